package com.dorrivan.sdk.domain;

/**
 * Receives the chosen base URL: the default URL, a host from the CDN list, "" when no listed host
 * answered, or null when the CDN list could not be had.
 */
public interface DomainOptListener {
    void onOptDomain(String domain);
}
