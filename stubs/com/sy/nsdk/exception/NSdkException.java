/* Stand-in for the NSdk aggregation framework (not available): thrown when NSdk cannot serve a call. */
package com.sy.nsdk.exception;

public class NSdkException extends Exception {
    private static final long serialVersionUID = 1L;

    public NSdkException(String message) {
        super(message);
    }
}
