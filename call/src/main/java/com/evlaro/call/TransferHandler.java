package com.evlaro.call;

/**
 * The hand-over of a call to this desktop. CallHandler keeps one for ConnectToThisDialog; the
 * dialog takes the call itself, so nothing of it is called.
 */
public class TransferHandler {
}
