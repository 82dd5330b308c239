/*
 * Receives a string result for a request, either on success or on failure.
 */
package com.dorrivan.sdk.domain;

interface RequestListener {
    void onSuccess(String response);

    void onFailed(String response);
}
