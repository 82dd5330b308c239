/* Stand-in for the NSdk aggregation framework (not available): state recorded by the channel callbacks. */
package com.sy.nsdk;

public enum SDKState {
    Default, Inited, Logined
}
