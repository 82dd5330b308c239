/*
 * Carries the role and server details handed over when the customer service screen opens, plus a
 * position value. Every value except position is a string, and the setters store them without
 * checks.
 */
package com.dorrivan.integrate.bean;

/**
 * 类名: CustomerServiceParams 
 * 类描述: 进入客服中心Activity时角色信息参数
 */
public class CustomerServiceParams {
	// 游戏对应区服Id
	private String serverId;
	// 游戏对应区服名 	
	private String serverName;
	// 角色Id 	
	private String roleId;
	// 角色name 
	private String roleName;
	// 角色等级 
	private String roleLevel;
	// vip 等级 	
	private String roleVipLevel;
	// 玩家是否角色是否有可能充值 1:是 0:否
	private String totalRecharg;
	// POSITION_SELECT_SERVICE  进入角色选择界面
	// POSITION_GAME  	 进入游戏中
	private int position;
	
	
	/**
	 * The field comment lists POSITION_SELECT_SERVICE and POSITION_GAME, but nothing restricts the
	 * value. An object whose position is never set reports 0, which none of the three constants
	 * equals.
	 */
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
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

	public String getRoleVipLevel() {
		return roleVipLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getTotalRecharg() {
		return totalRecharg;
	}

	/**
	 * @param roleId 角色Id
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * @param roleLevel 角色等级
	 */
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	/**
	 * @param roleName 角色name
	 */
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * @param roleVipLevel vip 等级
	 */
	public void setRoleVipLevel(String roleVipLevel) {
		this.roleVipLevel = roleVipLevel;
	}

	/**
	 * @param serverId 游戏对应区服Id
	 */
	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	/**
	 * @param serverName 游戏对应区服名
	 */
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	/**
	 * @param totalRecharg 玩家是否角色是否有可能充值(1:是 0:否)
	 */
	public void setTotalRecharg(String totalRecharg) {
		// The field comment expects "1" or "0", but any string is stored.
		this.totalRecharg = totalRecharg;
	}

	/**
	 * Values for position: 1 is POSITION_SELECT_SERVICE, 2 is POSITION_GAME and 3 is
	 * POSITION_SVIP.
	 */
	public static final int POSITION_SELECT_SERVICE = 1;
	public static final int POSITION_GAME = 2;
	public static final int POSITION_SVIP =	3;
	
	
	@Override
	public String toString() {
		// Puts each field on its own line after its name, so unset strings show as null and an
		// unset position as 0.
		return 
				"serverId=" + serverId + 
				"\n serverName=" + serverName + 
				"\n roleId=" + roleId + 
				"\n roleName=" + roleName + 
				"\n roleLevel=" + roleLevel + 
				"\n roleVipLevel=" + roleVipLevel + 
				"\n totalRecharg=" + totalRecharg + 
				"\n position=" + position;
	}
	
}
