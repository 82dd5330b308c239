/* Stand-in for the NSdk aggregation framework (not available): callback interface for NSdk results. */
package com.sy.nsdk;

public interface NSdkListener<T> {
    void callback(int code, T result);
}
