/* Stand-in for the NSdk aggregation framework (not available): app identity passed to NSdk.init. */
package com.sy.nsdk.bean;

public class NSAppInfo {
    public String appId;
    public String appKey;
}
