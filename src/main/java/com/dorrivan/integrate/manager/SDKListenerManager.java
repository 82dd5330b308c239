/*
 * Holds one callback reference for each kind of SDK event, behind plain getters and setters with
 * no checks or other logic. A getter returns null until its setter has been called, and calling a
 * setter again replaces the earlier callback, so only one callback per event is kept at a time.
 * Two setters for the logout callback write the same field, and the pay callback sits in a field
 * whose name differs from its accessors. The fields are ordinary instance fields with no
 * synchronization, shared by whatever code holds this instance.
 */
package com.dorrivan.integrate.manager;

import com.dorrivan.integrate.callback.GameAntiAddictionCallBack;
import com.dorrivan.integrate.callback.GameCheckWxAuthCallBack;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameInviteCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GamePariseCallBack;
import com.dorrivan.integrate.callback.GamePayCallBack;
import com.dorrivan.integrate.callback.GameRealNameCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.GameShareCallBack;
import com.dorrivan.integrate.callback.GameSubmitDataCallBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;

public class SDKListenerManager {

	private GameInitCallBack initCallBack;
	private GameLoginCallBack loginCallBack;
	private GameCheckWxAuthCallBack checkWxAuthListener;
	private GameLogoutCallback logoutCallback;
	/**
	 * Reached only through getPayCallBack and setPayCallBack, whose names do not match this field
	 * name.
	 */
	private GamePayCallBack pyCallBack;
	private GameShareCallBack shareCallBack;
	private SDKSwitchCallBack switchCallBack;
	private GameExitCallBack exitCallBack;
	private GameAntiAddictionCallBack antiAddictionCallBack;
	private GameSubmitDataCallBack submitDataCallBack;
	private GameInviteCallBack inviteCallBack;
	/** 点赞 **/
	private GamePariseCallBack pariseCallBack;
	private GameSetDataBack setDataBack;
	private GameRealNameCallBack realNameCallback;
	private GameRealNameInfoCallBack realNameInfoCallback;
	/**
	 * Each getter below returns the stored reference as is, which is null if the matching setter
	 * was never called or was passed null.
	 */
	public GameAntiAddictionCallBack getAntiAddictionCallBack() {
		return antiAddictionCallBack;
	}
	public GameCheckWxAuthCallBack getCheckWxAuthListener() {
		return checkWxAuthListener;
	}
	public GameExitCallBack getExitCallBack() {
		return exitCallBack;
	}
	public GameInitCallBack getInitCallBack() {
		return initCallBack;
	}
	public GameInviteCallBack getInviteCallBack() {
		return inviteCallBack;
	}
	public GameLoginCallBack getLoginCallBack() {
		return loginCallBack;
	}
	public GameLogoutCallback getLogoutCallback() {
		return logoutCallback;
	}
	public GamePariseCallBack getPariseCallBack() {
		return pariseCallBack;
	}
	public GamePayCallBack getPayCallBack() {
		return pyCallBack;
	}
	public GameRealNameCallBack getRealNameCallback() {
		return realNameCallback;
	}
	public GameRealNameInfoCallBack getRealNameInfoCallback() {
		return realNameInfoCallback;
	}
	public GameSetDataBack getSetDataBack() {
		return setDataBack;
	}
	public GameShareCallBack getShareCallBack() {
		return shareCallBack;
	}
	public GameSubmitDataCallBack getSubmitDataCallBack() {
		return submitDataCallBack;
	}
	public SDKSwitchCallBack getSwitchCallBack() {
		return switchCallBack;
	}
	/**
	 * Each setter stores its argument without a null check, so passing null clears that callback.
	 */
	public void setAntiAddictionCallBack(
			GameAntiAddictionCallBack antiAddictionCallBack) {
		this.antiAddictionCallBack = antiAddictionCallBack;
	}
	public void setCheckWxAuthListener(GameCheckWxAuthCallBack checkWxAuthListener) {
		this.checkWxAuthListener = checkWxAuthListener;
	}
	public void setExitCallBack(GameExitCallBack exitCallBack) {
		this.exitCallBack = exitCallBack;
	}
	public void setInitCallBack(GameInitCallBack initCallBack) {
		this.initCallBack = initCallBack;
	}
	public void setInviteCallBack(GameInviteCallBack inviteCallBack) {
		this.inviteCallBack = inviteCallBack;
	}
	public void setLoginCallBack(GameLoginCallBack loginCallBack) {
		this.loginCallBack = loginCallBack;
	}
	/**
	 * Both this method and setLogoutCallback assign logoutCallback, so whichever is called last
	 * decides which callback getLogoutCallback returns.
	 */
	public void setLogoutCallBack(GameLogoutCallback logoutCallback) {
		this.logoutCallback = logoutCallback;
	}
	public void setLogoutCallback(GameLogoutCallback logoutCallback) {
		this.logoutCallback = logoutCallback;
	}
	public void setPariseCallBack(GamePariseCallBack pariseCallBack) {
		this.pariseCallBack = pariseCallBack;
	}
	/**
	 * The parameter shares the field's name, so this assignment is what fills the pay slot
	 * returned by getPayCallBack.
	 */
	public void setPayCallBack(GamePayCallBack pyCallBack) {
		this.pyCallBack = pyCallBack;
	}
	public void setRealNameCallback(GameRealNameCallBack realNameCallback) {
		this.realNameCallback = realNameCallback;
	}
	public void setRealNameInfoCallback(GameRealNameInfoCallBack realNameInfoCallback) {
		this.realNameInfoCallback = realNameInfoCallback;
	}
	public void setSetDataBack(GameSetDataBack setDataBack) {
		this.setDataBack = setDataBack;
	}
	public void setShareCallBack(GameShareCallBack shareCallBack) {
		this.shareCallBack = shareCallBack;
	}
	public void setSubmitDataCallBack(GameSubmitDataCallBack submitDataCallBack) {
		this.submitDataCallBack = submitDataCallBack;
	}
	public void setSwitchCallBack(SDKSwitchCallBack switchCallBack) {
		this.switchCallBack = switchCallBack;
	}
	

}
