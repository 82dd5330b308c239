/*
 * Carries a game role's server, identity, level, balance and extra-info strings plus an integer
 * submit type, read and written through plain accessors. Every setter stores its value as given,
 * with no checks. toString prints each field on its own line.
 */
package com.dorrivan.integrate.bean;

public class SubmitExtraDataParams {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleVIPLevel;
    private String society;
    private String roleBalance;
    private String rExInfo;
    /**
     * An int, so it reads 0 until setSubmitType is called.
     */
    private int submitType;

    /**
     * Returns "0" when no balance was set, while the other getters return null as it stands.
     */
    public String getRoleBalance() {
        return roleBalance == null ? "0" : roleBalance;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleVIPLevel() {
        return roleVIPLevel;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getSociety() {
        return society;
    }

    public int getSubmitType() {
        return submitType;
    }

    public String getrExInfo() {
        return rExInfo;
    }

    public void setRoleBalance(String roleBalance) {
        this.roleBalance = roleBalance;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setSociety(String society) {
        this.society = society;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public void setrExInfo(String rExInfo) {
        this.rExInfo = rExInfo;
    }

    @Override
    public String toString() {
        // Reads the raw fields, so an unset roleBalance prints as null here even though
        // getRoleBalance reports "0".
        return "serverId=" + serverId + "\n" +
                " serverName=" + serverName + "\n" +
                " roleId=" + roleId + "\n" +
                " roleName=" + roleName + "\n" +
                " roleLevel=" + roleLevel + "\n" +
                " roleVIPLevel=" + roleVIPLevel + "\n" +
                " roleBalance=" + roleBalance + "\n" +
                " society=" + society + "\n" +
                " rExInfo=" + rExInfo + "\n" +
                " submitType=" + submitType;
    }
}
