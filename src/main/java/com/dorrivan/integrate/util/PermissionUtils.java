/*
 * Helps check and request Android runtime permissions, with one bulk request over a fixed list and
 * single-permission checks that request automatically when a permission is missing. It also
 * buffers permission results as PermissionBean entries in a static list when no callback was
 * available. noticedPermission later replays them through DYBSDK.onRequestPermissionsResult.
 */
package com.dorrivan.integrate.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.PermissionBean;

import java.util.ArrayList;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class PermissionUtils {
	/**
	 * checkAllPermissionAndRequest asks in one request for every permission of this list not held.
	 */
	public static final String[] PERMISSIONS = {
		"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
		"android.permission.CALL_PHONE", "android.permission.ACCESS_FINE_LOCATION",
		"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE",
		"android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_LOGS",
		"android.permission.SYSTEM_ALERT_WINDOW", "android.permission.READ_CONTACTS",
		"android.permission.CAMERA", "android.permission.CHANGE_NETWORK_STATE",
		"android.permission.RECORD_AUDIO", "android.permission.WAKE_LOCK",
		"android.permission.WRITE_SETTINGS", "android.permission.RECEIVE_BOOT_COMPLETED",
	};
	
	public static final int REQUEST_LOCATION = 101;
    public static final int REQUEST_EXTERNAL_STORAGE = 102;
    public static final int REQUEST_CALL_PHONE = 103;
    public static final int REQUEST_CAMERA = 104;
    public static final int REQUEST_READ_CONTACTS = 105;
    public static final int REQUEST_RECORD_AUDIO = 106;
    public static final int REQUEST_MORE_PERMISSIONS_CODE_VIDEO = 108;
    public static final int REQUEST_READ_PHONE_STATE = 88;
     
    /**
     * Shared static buffer, created on the first add and emptied after each replay.
     */
    public static ArrayList<PermissionBean> mUnnoticedPermissions;
    
    public static void addUnnoticedPermission(PermissionBean bean){
    	// The list is created even when bean is null, which is then ignored.
    	if(mUnnoticedPermissions == null)
    		mUnnoticedPermissions = new ArrayList<PermissionBean>();
    	
    	if(bean != null){
    		Log.i("DYB_SDK", "callback is null , save Permission info: " + bean.toString());
    		mUnnoticedPermissions.add(bean);
    	}
    }
    
    public static void noticedPermission(){
    	if(mUnnoticedPermissions != null && mUnnoticedPermissions.size() > 0){
    		Log.i("DYB_SDK", "notice Permission info size： " + mUnnoticedPermissions.size());
        	for(PermissionBean bean : mUnnoticedPermissions){
        		// Each saved result is handed on in the order it was added; the list is then
        		// cleared so nothing is delivered twice.
        		DYBSDK.onRequestPermissionsResult(bean.requestCode, bean.permissions, bean.grantResults);
        	}
        	mUnnoticedPermissions.clear();
    	}
    }
    
    /**
     * One request with requestCode for all that are not held, so one the app can never be granted
     * does not keep the others from being asked.
     */
    public static void checkAllPermissionAndRequest(Activity activity, int requestCode){
    	// Holds the permission names not granted now, in list order; the request below receives
    	// them all together.
    	ArrayList<String> missing = new ArrayList<String>();
    	for (String permission : PERMISSIONS) {
    		if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
    			missing.add(permission);
    		}
		}
    	// Skipped when everything is held, so no dialog or result callback happens.
    	if (!missing.isEmpty()) {
    		requestPermissions(activity, missing.toArray(new String[0]), requestCode);
    	}
    }
    
	public static boolean checkPermission(Context context, String permission){
		// On API 22 and below, permissions are granted at install time, so the check reports true
		// without asking.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			Log.i("DYB_SDK", "sdk version less then 23 permission acquires permissions by default");
			return true;
		}else{
			int permissionCheck = ContextCompat.checkSelfPermission(context, permission);
			
			if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
				Log.i("DYB_SDK", "sdk has permission: " + permission);
			}
			else {
				Log.i("DYB_SDK", "sdk don't have permission: " + permission);
				// The cast needs the Context to be an Activity. The request uses
				// REQUEST_READ_PHONE_STATE whatever permission is asked, and the answer arrives
				// later through the result callback while this call returns false.
				PermissionUtils.requestPermissions((Activity) context, permission, REQUEST_READ_PHONE_STATE);
				Log.i("DYB_SDK", "auto request permission: " + permission);
				return false;
			}
		}
		return true;
	}

	/**
	 * Wraps a single permission in a one-element array for the array overload below.
	 */
	public static void requestPermissions(@NonNull Activity activity,
			@NonNull String permission, int requestCode) {
		ActivityCompat.requestPermissions(activity,new String[]{permission}, requestCode);
	}

    public static void requestPermissions(@NonNull Activity activity,
                                          @NonNull String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions,requestCode);
    }

}
