/*
 * Tracks the application's live activities in creation order, so other code can find the newest
 * one or finish them all. init creates the single instance and registers it with the Application
 * once; until then getInstance returns null. Created activities are appended and destroyed ones
 * removed; the other callbacks do nothing.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class LifecycleCallbacks  implements Application.ActivityLifecycleCallbacks {
	public static LifecycleCallbacks mInstance;
	List<Activity> mActivitys = new ArrayList<Activity>();
	private LifecycleCallbacks() {
	}
	public static LifecycleCallbacks getInstance(){
		return mInstance;
	}
	/**
	 * Returns the last-created activity still alive, which need not be the one in the foreground;
	 * null when none is tracked.
	 */
	public Activity getTopActivity(){
		if(mActivitys!=null && !mActivitys.isEmpty())
		return mActivitys.get(mActivitys.size()-1);
		else
		return null;
	}
	/**
	 * Only calls finish; entries leave the list as each destroyed callback arrives.
	 */
	public void closeAllActivity(){
		if(mActivitys!=null){
			for(Activity activity:mActivitys){
				activity.finish();
			}
		}
	}

	public static void init(Application appContext){
		if(mInstance == null){
			mInstance = new LifecycleCallbacks();
			appContext.registerActivityLifecycleCallbacks(mInstance);
		}
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		if(mActivitys!=null)
			mActivitys.add(activity);
	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle){

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		if(activity!=null||!mActivitys.isEmpty()){
			if(mActivitys.contains(activity)){
				mActivitys.remove(activity);
			}
		}
	}

}
