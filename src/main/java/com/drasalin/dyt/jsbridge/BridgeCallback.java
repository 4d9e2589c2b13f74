package com.drasalin.dyt.jsbridge;

/**
 * Receives a page's answer to a message. Override either method: onCallBack hands the answer on
 * to onResult unless it is overridden itself.
 */
public abstract class BridgeCallback {

    public void onCallBack(String data) {
        onResult(data);
    }

    public void onResult(String data) {
    }
}
