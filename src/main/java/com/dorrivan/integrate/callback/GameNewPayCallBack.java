package com.dorrivan.integrate.callback;

/**
 * Pay callback that also receives the SDK order id; SDKDYB hands it on as a GamePayCallBack.
 */
public interface GameNewPayCallBack extends GamePayCallBack {
    void payTransactionId(String transactionId);
}
