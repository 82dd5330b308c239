/* Stand-in for the NSdk aggregation framework (not available): login result handed to the game. */
package com.sy.nsdk.bean;

public class NSLoginResult {
    public String uid;
    public String channelUid;
    public String sid;
    public String msg;
    public boolean success;

    public NSLoginResult(String uid, String channelUid, String sid, String msg, boolean success) {
        this.uid = uid;
        this.channelUid = channelUid;
        this.sid = sid;
        this.msg = msg;
        this.success = success;
    }
}
