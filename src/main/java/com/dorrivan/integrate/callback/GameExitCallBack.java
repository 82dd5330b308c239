/*
 * The player either cancels the exit or the exit went through.
 */
package com.dorrivan.integrate.callback;

public interface GameExitCallBack {
    void cancelExit();

    void didExit();
}
