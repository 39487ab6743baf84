package com.evlaro.dtmf;

import com.skype.Call;

/** Receives the keys a caller presses, as decoded by DtmfMonitor. */
public interface DtmfListener {

    void dtmfDigitReceived(String digit, Call call) throws Exception;
}
