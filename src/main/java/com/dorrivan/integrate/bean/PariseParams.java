/*
 * Plain holder for a player role's avatar URL; toString prints it as mainFaceUrl:…, or
 * mainFaceUrl:null when unset.
 */
package com.dorrivan.integrate.bean;

public class PariseParams {
	// 玩家角色头像Url	
	private String mainFaceUrl;	

	public String getMainFaceUrl() {
		return mainFaceUrl;
	}

	/**
	 * @param mainFaceUrl 玩家角色头像Url
	 */
	public void setMainFaceUrl(String mainFaceUrl) {
		this.mainFaceUrl = mainFaceUrl;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("mainFaceUrl:" + mainFaceUrl);
		return buffer.toString();
	}
	
	
}
