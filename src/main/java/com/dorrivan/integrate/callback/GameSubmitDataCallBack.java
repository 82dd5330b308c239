/*
 * submitData outcome: success, failure or cancel, with no details.
 */
package com.dorrivan.integrate.callback;

public interface GameSubmitDataCallBack {
    void submitDataSuccess();

    void submitDataFail();

    void submitDataCancel();
}
