/*
 * Plain holder for invite settings: a channel number, an invite link and an image link, stored
 * without checks.
 */
package com.dorrivan.integrate.bean;

/**
 * 类名: InviteParams 
 * 类描述: 邀请的相关参数
 */

public class InviteParams {
	private int inviteChannel;
	private String inviteUrl;
	private String inviteImageUrl;
	
	public int getInviteChannel() {
		return inviteChannel;
	}
	public String getInviteImageUrl() {
		return inviteImageUrl;
	}
	public String getInviteUrl() {
		return inviteUrl;
	}
	/**
	 * @param inviteChannel 渠道申请激活的渠道号
	 */
	public void setInviteChannel(int inviteChannel) {
		// inviteChannel is a primitive int, so an object that never sets it reports 0.
		this.inviteChannel = inviteChannel;
	}
	/**
	 * @param inviteImageUrl 邀请图片的Url
	 */
	public void setInviteImageUrl(String inviteImageUrl) {
		this.inviteImageUrl = inviteImageUrl;
	}
	/**
	 * @param inviteUrl  这个url初始值要使用活动链接(如果没有就给个可下载游戏的位置链接url)
	 */
	public void setInviteUrl(String inviteUrl) {
		this.inviteUrl = inviteUrl;
	}	
	
	
	@Override
	public String toString() {
		// Produces inviteChannel:…;inviteUrl:…;inviteImageUrl:…, with unset URLs printed as null.
		StringBuffer buffer = new StringBuffer();

		buffer.append("inviteChannel:" + inviteChannel)
			.append(";inviteUrl:"+inviteUrl)
			.append(";inviteImageUrl:"+inviteImageUrl);
		return buffer.toString();
	}
	
	
}
