/*
 * Plain holder for a game's parameters on a channel: the Facebook app id, channel server address
 * key, app id and app key. The setters store these as given, without validation.
 */
package com.dorrivan.integrate.bean;

/**
 * 类名: ChannelSDKParams 
 * 类描述: 渠道参数
 */

public class ChannelSDKParams {
	private String facebookAppId;
	private String channelServerAddr;
	private String appId;
	private String appKey;
	
	public String getAppId() {
		return appId;
	}
	public String getAppKey() {
		return appKey;
	}
	public String getChannelServerAddr() {
		return channelServerAddr;
	}
	public String getFacebookAppId() {
		return facebookAppId;
	}
	/**
	 * @param appId 游戏在渠道上的appId
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}
	/**
	 * @param appKey 游戏在渠道上的appKey
	 */
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	/**
	 * @param channelServerAddr 渠道服务器地址KEY
	 */
	public void setChannelServerAddr(String channelServerAddr) {
		this.channelServerAddr = channelServerAddr;
	}
	/**
	 * @param facebookAppId Facebook渠道的Facebook AppId
	 */
	public void setFacebookAppId(String facebookAppId) {
		this.facebookAppId = facebookAppId;
	}	
	
	@Override
	public String toString() {
		// Lists the four fields in declaration order, separated by semicolons, each as name:value,
		// with unset fields printed as null.
		StringBuffer buffer = new StringBuffer();

		buffer.append("facebookAppId:" + facebookAppId)
			.append(";channelServerAddr:"+channelServerAddr)
			.append(";appId:"+appId)
			.append(";appKey:"+appKey);
		return buffer.toString();
	}
	
	
	
	
}
