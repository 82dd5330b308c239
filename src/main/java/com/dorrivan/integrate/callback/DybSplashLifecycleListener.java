/*
 * Lifecycle events of a splash activity, each passing the activity itself, unlike
 * IActivityListener, which receives no activity. There is no back, configuration, permission or
 * save-state event here, only create through destroy, new intent and activity result.
 */
package com.dorrivan.integrate.callback;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public interface DybSplashLifecycleListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onCreate(Activity activity, Bundle bundle);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onPause(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity);

    void onStart(Activity activity);

    void onStop(Activity activity);
}
