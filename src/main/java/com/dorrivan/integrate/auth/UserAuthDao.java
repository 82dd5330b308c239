/*
 * Lazily created singleton that reads and writes single fields of a user's auth record. Each
 * method builds a fresh UserAuthHelper keyed by uid, so every call goes straight to that user's
 * preference file. Getters load the whole record through select and return one field. Setters
 * write only the field they name.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;

public class UserAuthDao {

	private static UserAuthDao mInstance;

	private UserAuthDao() {

	}

	public static UserAuthDao getInstance() {
		if (mInstance == null) {
			mInstance = new UserAuthDao();
		}
		return mInstance;
	}

	/**
	 * Writes type, remaining time and channel flag together; the uid is not stored as a value but
	 * picks the file.
	 */
	public void createUser(Activity context, UserAuthBean user) {
		UserAuthHelper helper = new UserAuthHelper(context, user.getUid());
		helper.insert(user);
	}

	public int getRemainTime(Activity context, String uid) {
		UserAuthHelper helper = new UserAuthHelper(context, uid);
		UserAuthBean user = helper.select();
		// A user never written reads back as 0 here, because select falls back to defaults for
		// missing keys.
		return user.getRemainingTime();
	}

	public String getUserType(Activity context, String uid) {
		UserAuthHelper helper = new UserAuthHelper(context, uid);
		UserAuthBean user = helper.select();
		return user.getType();
	}

	public boolean isFromChannel(Activity context, String uid) {
		UserAuthHelper helper = new UserAuthHelper(context, uid);
		UserAuthBean user = helper.select();
		return user.isFromChannel();
	}

	public void setFromChannel(Activity context, UserAuthBean user) {
		UserAuthHelper helper = new UserAuthHelper(context, user.getUid());
		helper.updateFromChannel(user.isFromChannel());
	}

	public void setRemainTime(Activity context, UserAuthBean user) {
		UserAuthHelper helper = new UserAuthHelper(context, user.getUid());
		helper.updateReminTime(user.getRemainingTime());
	}

	public void setUserType(Activity context, UserAuthBean user) {
		UserAuthHelper helper = new UserAuthHelper(context, user.getUid());
		helper.updateType(user.getType());
	}
}
