/*
 * Plain holder for one role's zone id, role id and level, all kept as strings with no checks.
 */
package com.dorrivan.integrate.bean;

/**
 * 类名: BindZoneParams 
 * 类描述: 分区登录时角色-分区信息对应关系
 */
public class BindZoneParams {
	
	// 角色对应分区Id
	private String zoneId;
	// 角色Id 	
	private String roleId;
	// 角色等级 	
	private String level;
	
	
	public String getLevel() {
		return level;
	}
	public String getRoleId() {
		return roleId;
	}
	public String getZoneId() {
		return zoneId;
	}
	/**
	 * @param level 角色等级
	 */
	public void setLevel(String level) {
		this.level = level;
	}
	/**
	 * @param roleId 角色Id
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	/**
	 * @param zoneId 角色对应分区Id
	 */
	public void setZoneId(String zoneId) {
		this.zoneId = zoneId;
		
	}	
	
	@Override
	public String toString() {
		// Joins the fields as zoneId:…;roleId:…;level:…, so unset fields print as null, e.g.
		// zoneId:3;roleId:null;level:10.
		StringBuffer buffer = new StringBuffer();

		buffer.append("zoneId:" + zoneId)
			.append(";roleId:"+roleId)
			.append(";level:"+level);
		return buffer.toString();
	}
	
}
