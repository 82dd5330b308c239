package com.dorrivan.integrate.bean;

/**
 * The WeChat account a channel reports through GameCheckWxAuthCallBack.onSuccess.
 */
public class WxUserInfo {
}
