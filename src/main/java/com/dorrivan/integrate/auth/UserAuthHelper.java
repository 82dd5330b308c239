/*
 * Stores one user's auth fields in a private SharedPreferences file named after the uid and maps
 * them to UserAuthBean on read. Writes use apply, so they reach disk in the background while later
 * reads already see them.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class UserAuthHelper {

	private SharedPreferences mSp;
	private String mUid;
	private final String TYPE = "type";
	private final String REMAIN_TIME = "remaining_time";
	private final String FROME_CHANNEL = "from_channel";

	public UserAuthHelper(Activity context, String uid) {
		super();
		mSp = context.getSharedPreferences(uid, Context.MODE_PRIVATE);
		mUid = uid;
	}

	public void insert(UserAuthBean user) {
		mSp.edit().putString(TYPE, user.getType()).putInt(REMAIN_TIME, user.getRemainingTime())
				.putBoolean(FROME_CHANNEL, user.isFromChannel()).apply();
	}

	/**
	 * Missing keys read as an empty type, zero remaining time and false, so an unknown uid gives a
	 * bean rather than null.
	 */
	public UserAuthBean select() {

		UserAuthBean user = new UserAuthBean();
		user.setUid(mUid);
		user.setType(mSp.getString(TYPE, ""));
		user.setRemainingTime(mSp.getInt(REMAIN_TIME, 0));
		user.setFromChannel(mSp.getBoolean(FROME_CHANNEL, false));
		return user;
	}

	public void updateFromChannel(boolean fromChannel) {
		mSp.edit().putBoolean(FROME_CHANNEL, fromChannel).apply();
	}

	public void updateReminTime(int remainingTime) {
		mSp.edit().putInt(REMAIN_TIME, remainingTime).apply();
	}

	public void updateType(String type) {
		mSp.edit().putString(TYPE, type).apply();
	}
}
