/*
 * Builds a login result. Both constructors fill channel, app id and SDK version from SDKDYB's
 * config and create a DeviceInfo. The setters then take the user id, token and third-party values.
 * toJsonString writes a chosen subset of the fields into the login JSON from JsonUtil and returns
 * it as a string.
 */
package com.dorrivan.integrate.bean;

import android.content.Context;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.helper.DeviceInfo;
import com.dorrivan.integrate.util.JsonUtil;

/**
 * 类名: LoginResult 
 * 类描述: 登录结果实体
 */
public class LoginResult {
	private int advChannel;
	private String channelName;
	private String subChannel;
	private String thirdAccoutId;
	private String appId;
	private String userId;
	private String token;
	private String exInfo;
	private String sdkVersion;
	private DeviceInfo deviceInfo;
	private String thirdAppId;
	
	/**
	 * SDKDYB.getInstance().getSDKParams() must return a config here. advChannel goes through
	 * Integer.parseInt, so "1001" gives 1001, while a missing or non-numeric value throws
	 * NumberFormatException. subChannel starts as the same advChannel text, and channelName is
	 * read under the literal key "channelName".
	 */
	public LoginResult(Context context){
		super();
		// These four start as empty strings rather than null, so they serialize as "" until set.
		// thirdAccoutId gets no initial value and stays null until setThirdAccoutId is called.
		thirdAppId = "";
		userId = "";
		token = "";
		exInfo = "";		
		deviceInfo = new DeviceInfo(context);
		SDKConfigData sdkConfig = SDKDYB
				.getInstance().getSDKParams();
		this.advChannel = Integer.parseInt(sdkConfig
				.getValue(SDKConfigData.Params.ADV_CHANNEL));
		this.channelName = sdkConfig
				.getValue("channelName");
		this.subChannel = sdkConfig
				.getValue(SDKConfigData.Params.ADV_CHANNEL);
		this.appId = sdkConfig
				.getValue(SDKConfigData.Params.SDK_APP_ID);
		this.sdkVersion = sdkConfig
				.getValue(SDKConfigData.Params.SDK_VERSION);		
	}
	/**
	 * Same as the Context constructor, except that DeviceInfo is built without a Context.
	 */
	public LoginResult(){
		super();
		thirdAppId = "";
		userId = "";
		token = "";
		exInfo = "";		
		deviceInfo = new DeviceInfo();
		SDKConfigData sdkConfig = SDKDYB
				.getInstance().getSDKParams();
		this.advChannel = Integer.parseInt(sdkConfig
				.getValue(SDKConfigData.Params.ADV_CHANNEL));
		this.channelName = sdkConfig
				.getValue("channelName");
		this.subChannel = sdkConfig
				.getValue(SDKConfigData.Params.ADV_CHANNEL);
		this.appId = sdkConfig
				.getValue(SDKConfigData.Params.SDK_APP_ID);
		this.sdkVersion = sdkConfig
				.getValue(SDKConfigData.Params.SDK_VERSION);		
	}
	public int getAdvChannel() {
		return advChannel;
	}
	public String getAppId() {
		return appId;
	}
	public String getChannelName() {
		return channelName;
	}
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	public String getExInfo() {
		return exInfo;
	}
	public String getSdkVersion() {
		return sdkVersion;
	}
	public String getSubChannel() {
		return subChannel;
	}
	public String getThirdAccoutId() {
		return thirdAccoutId;
	}

	public String getThirdAppId() {
		return thirdAppId;
	}
	public String getToken() {
		return token;
	}
	public String getUserId() {
		return userId;
	}
	/**
	 * @param appId
	 *            渠道sdk日志上报系统中申请注册的AppId
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}
	/**
	 * @param exInfo
	 *            渠道透传数据
	 */
	public void setExInfo(String exInfo) {
		this.exInfo = exInfo;
	}
	/**
	 * @param subChannel
	 *            渠道子渠道标示符
	 */
	public void setSubChannel(String subChannel) {
		this.subChannel = subChannel;
	}
	/**
	 * @param thirdAccoutId
	 *            渠道侧用户唯一标示(与userId区别是 此用户ID是与第三方帐号对应)
	 */
	public void setThirdAccoutId(String thirdAccoutId) {
		this.thirdAccoutId = thirdAccoutId;
	}
	/**
	 * @param thirdAppId
	 *            渠道上 AppId
	 */
	public void setThirdAppId(String thirdAppId) {
		this.thirdAppId = thirdAppId;
	}
	/**
	 * @param token
	 *            每次登录sdk服务器验证玩家帐号是否有效的标示，游戏服务器通过此标示
	 *            验证服务端是否通过sdk服务器登录（格式自定）
	 */
	public void setToken(String token) {
		this.token = token;
	}
	/**
	 * @param userId
	 *            此处的userId必须唯一，验证时候有效（sdk服务器接口）
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String toJsonString() {
		// Writes appId, advChannel, channelName, userId, token, sdkVersion, exInfo and thirdAppId.
		// deviceInfo comes from JsonUtil.getDeviceSimpleJson() rather than from the field, and
		// subChannel and thirdAccoutId are not written.
		return JsonUtil.getLoginJson().setValue("appId", appId)
				.setValue("advChannel", advChannel).setValue("channelName", channelName)
				.setValue("userId", userId)
				.setValue("token", token)
				.setValue("sdkVersion", sdkVersion)
				.setValue("exInfo", exInfo)
				.setValue("deviceInfo", JsonUtil.getDeviceSimpleJson())
				.setValue("thirdAppId", thirdAppId).toString();
				
	}
	
	

	
	
	

}
