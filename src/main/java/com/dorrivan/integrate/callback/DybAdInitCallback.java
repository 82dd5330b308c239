/*
 * A single notice that ad init finished; there is no failure method.
 */
package com.dorrivan.integrate.callback;

public interface DybAdInitCallback {
    void onSuccess();
}
