/*
 * Real-name result: a type string on success, a code and message on failure.
 */
package com.dorrivan.integrate.callback;

public interface GameRealNameCallBack {
    void onSuccess(String type);

    void onFail(int code, String msg);
}
