/*
 * Holds the data object of a server reply, filled in by HttpResult, and converts it into a
 * UserAuthBean.
 */
package com.dorrivan.integrate.auth.http;

import com.dorrivan.integrate.auth.UserAuthBean;

public class HttpData {
	private String msg;
	private int remainTime;
	private String userType;
	
	
	/**
	 * 转换成授权bean对象
	 * 
	 * @param uid
	 * @param data
	 */
	public static UserAuthBean toUserAuthBean(String uid, HttpData data) {
		// Copies uid, remaining time and user type, but not msg. data is read without a check, so
		// it must not be null; HttpResult.getData() returns null when the reply lacks a data
		// object.
		UserAuthBean bean = new UserAuthBean();
		bean.setUid(uid);
		bean.setRemainingTime(data.getRemainTime());
		bean.setType(data.getUserType());
		return bean;
	}
	
	public String getMsg() {
		return msg;
	}
	public int getRemainTime() {
		return remainTime;
	}
	public String getUserType() {
		return userType;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setRemainTime(int remainTime) {
		this.remainTime = remainTime;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	
	

}
