package com.evlaro.call;

import com.evlaro.callrecord.AppConfig;
import com.evlaro.dtmf.DtmfMonitor;

/** What the call engine shares: the DTMF monitor, the voicemail folder and the Skype account. */
public class Storage {

    /** Set by the start before a CallHandler is made. */
    public static DtmfMonitor dtmfMonitor;
    /** Voicemails go to voicemailDir/<extension>/; the recordings folder the recorded-calls panel lists. */
    public static String voicemailDir = AppConfig.recordsRoot;
    /** The Skype account the PBX answers for, as the call log keeps it. */
    public static String accountId;
}
