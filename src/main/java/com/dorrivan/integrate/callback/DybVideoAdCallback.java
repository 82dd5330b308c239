/*
 * Video ad outcomes; unlike banner and insert ads, it also reports onAdComplete.
 */
package com.dorrivan.integrate.callback;

public interface DybVideoAdCallback {
    void onAdClosed(int code);

    void onAdShow();

    void onAdClicked();

    void onAdComplete();

    void onAdFailed(String message);
}
