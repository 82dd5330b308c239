/*
 * Plain value holder for one user's auth record: id, age or verification type code, remaining time
 * and whether the login came from a channel outside the SDK. UserAuthHelper fills it from per-user
 * storage and writes it back.
 */
package com.dorrivan.integrate.auth;

public class UserAuthBean {

	public static final String TYPE_NONE = ""; // 初始未设置值
	/**
	 * OnlineTimer compares the stored type against this code to choose the flag passed with the
	 * daily-limit tip.
	 */
	public static final String TYPE_NOT_CHECK = "0"; // 未认证
	public static final String TYPE_ADULT = "1"; // 18岁以上
	public static final String TYPE_UNDER_8 = "2"; // 8岁以下
	public static final String TYPE_BETWEEN_8_16 = "3"; // 8-16岁
	public static final String TYPE_BETWEEN_16_18 = "4"; // 16-18岁

	public UserAuthBean() {
		super();
	}

	public UserAuthBean(String uid, String type, int remainingTime, boolean fromChannel) {
		super();
		this.uid = uid;
		this.type = type;
		this.remainingTime = remainingTime;
		this.fromChannel = fromChannel;
	}

	private String uid;
	private String type;
	/**
	 * OnlineTimer stores this value after subtracting each tick, so it can reach zero or go below.
	 */
	private int remainingTime; // 剩余的可上网时间
	private boolean fromChannel; // 是否是sdk外的渠道登录

	public int getRemainingTime() {
		return remainingTime;
	}

	public String getType() {
		return type;
	}

	public String getUid() {
		return uid;
	}

	public boolean isFromChannel() {
		return fromChannel;
	}

	public void setFromChannel(boolean fromChannel) {
		this.fromChannel = fromChannel;
	}

	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

}
