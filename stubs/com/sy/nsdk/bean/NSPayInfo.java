/* Stand-in for the NSdk aggregation framework (not available): order data for NSdk.pay; price is in cents. */
package com.sy.nsdk.bean;

public class NSPayInfo {
    public String gameName;
    public String productId;
    public String productName;
    public String productDesc;
    public int price;
    public int ratio;
    public int buyNum;
    public int coinNum;
    public int serverId;
    public String serverName;
    public int roleLevel;
    public String uid;
    public String roleId;
    public String roleName;
    public String giftId;
    /** The game's order id. */
    public String privateField;
}
