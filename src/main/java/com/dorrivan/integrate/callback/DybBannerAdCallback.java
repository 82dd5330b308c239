/*
 * Banner ad outcomes: shown, clicked, closed with an int code, or failed with a message.
 */
package com.dorrivan.integrate.callback;

public interface DybBannerAdCallback {
    void onAdClosed(int code);

    void onAdShow();

    void onAdClicked();

    void onAdFailed(String message);
}
