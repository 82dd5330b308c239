/*
 * Anti-addiction outcome for the game: doAntiAddiction, verified, or failed.
 */
package com.dorrivan.integrate.callback;

public interface GameAntiAddictionCallBack {
    void doAntiAddiction();

    void onVerifiedSucc();

    void onFail();
}
