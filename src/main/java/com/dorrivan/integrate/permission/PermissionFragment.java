/*
 * Requests at runtime every permission the app's manifest declares that is not yet granted, then
 * notifies a callback. A caller gets an instance from getInstance, which stores the callback and
 * host activity, and then calls prepare to attach it with no view. Once the host activity is
 * created, onActivityCreated filters the manifest list and either issues one request or calls back
 * at once. The callback is also called after the system returns a request result, whatever was
 * granted or denied.
 */
package com.dorrivan.integrate.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionFragment extends Fragment {
    private Activity mActivity;
    /**
     * Request code passed to requestPermissions; the result handler does not compare against it.
     */
    private static final int DYB_REQUEST_CODE=1;
    private static OnPermission mCall ;

    /**
     * A null callback keeps the one stored by an earlier call; the callback is static, so the
     * latest call wins for every instance. The activity is this fragment's own.
     */
    public static PermissionFragment getInstance(Activity activity, OnPermission callback) {
        if (callback != null){
            mCall = callback;
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.mActivity = activity;
        return fragment;
    }


    /**
     * 获取AndroidManifest所配置的权限
     */
    private String[] getManifestPermissions() {
        Activity activity = getActivity();
        PackageManager packageManager = activity.getPackageManager();
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
            PackageInfo packInfo = packageManager.getPackageInfo(activity.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            List<String> arrayList = Arrays.asList(packInfo.requestedPermissions);
            return arrayList.toArray(new String[arrayList.size() - 1]);
        } catch (PackageManager.NameNotFoundException e) {
            // With a null result, onActivityCreated neither requests anything nor calls back.
            return null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        String[] permissions = getManifestPermissions();
        if (permissions != null) {
            List<String> list = new ArrayList<>();
            for (String permission : permissions){
                int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), permission);
                if (permissionCheck!= PackageManager.PERMISSION_GRANTED){
                    list.add(permission);
                }
            }
            // If every declared permission is already granted, the callback runs right away and no
            // request is made.
            if (list.size() > 0){
                String[] permissionsNoGranted = list.toArray(new String[list.size() - 1]);
                requestPermissions(permissionsNoGranted, DYB_REQUEST_CODE);
            }else {
                mCall.onPermissionResult();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Fires without looking at grantResults, so callers must check permissions again if they
        // need to know which were granted.
        mCall.onPermissionResult();
    }

    public void prepare() {
        FragmentManager fragmentManager = mActivity.getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // An empty tag and no container make this a headless fragment; commit is asynchronous, so
        // onActivityCreated runs after prepare returns.
        transaction.add(this, "");
        transaction.commit();
    }
}
