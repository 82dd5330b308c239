/*
 * A single notice that the account has logged out.
 */
package com.dorrivan.integrate.callback;

public interface GameLogoutCallback {
    void onLogout();
}
