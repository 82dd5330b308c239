/* Stand-in for the NSdk aggregation framework (not available): the calls NSdk makes on a channel binding. */
package com.sy.nsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import java.util.Map;

public interface NSdkApi {
    void init(Activity activity, Map<String, String> configs);

    void login(Activity activity);

    void logout(Activity activity);

    void accountSwitch(Activity activity);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onBackPressed(Activity activity);

    void onConfigurationChanged(Activity activity, Configuration newConfig);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    ExtComponent getNSExtComponent();

    void exit(Activity activity);
}
