package com.dorrivan.integrate.network;

/**
 * The server's base URL, as DomainOptimizeLib chose it; each request appends its path
 * ("api/login") to it.
 */
public class HttpUrl {
    private static HttpUrl instance;
    private String url;

    private HttpUrl() {
    }

    public static HttpUrl getInstance() {
        if (instance == null) {
            instance = new HttpUrl();
        }
        return instance;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
