/* Stand-in for the NSdk aggregation framework (not available): role data for NSdk.submitGameInfo. */
package com.sy.nsdk.bean;

public class NSRoleInfo {
    public String uid;
    public String roleId;
    public String roleName;
    public String roleCtime;
    public String roleLevel;
    public String roleLevelMtime;
    public String zoneId;
    public String zoneName;
    public String ext;
    public String dataType;
}
