/*
 * Mirrors the Activity callbacks, including back, configuration change and permission results,
 * without passing the activity. ActivityListenerAdapter supplies empty versions of all of them.
 */
package com.dorrivan.integrate.callback;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's lifecycle as SDKDYB forwards it to a channel.
 */
public interface IActivityListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Bundle savedInstanceState);

    void onDestroy();

    void onNewIntent(Intent intent);

    void onPause();

    /**
     * Results that arrive before any listener is set are held and delivered once one is, in
     * arrival order, as DYBSDKFacadeTest checks with codes 104 and 106.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onRestart();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onStart();

    void onStop();
}
