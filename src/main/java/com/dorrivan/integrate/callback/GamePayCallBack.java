/*
 * Pay outcome: success, failure or cancel, with no details.
 */
package com.dorrivan.integrate.callback;

public interface GamePayCallBack {
    void paySuccess();

    void payFail();

    void payCancel();
}
