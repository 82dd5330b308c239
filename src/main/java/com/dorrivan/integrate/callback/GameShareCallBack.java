/*
 * Share outcome: success, failure or cancel, with no details.
 */
package com.dorrivan.integrate.callback;

public interface GameShareCallBack {
    void shareSuccess();

    void shareFail();

    void shareCancel();
}
