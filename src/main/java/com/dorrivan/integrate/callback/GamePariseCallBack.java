/*
 * Parise outcome: success, failure or cancel, with no details.
 */
package com.dorrivan.integrate.callback;

public interface GamePariseCallBack {
    void pariseSuccess();

    void pariseFail();

    void pariseCancel();
}
