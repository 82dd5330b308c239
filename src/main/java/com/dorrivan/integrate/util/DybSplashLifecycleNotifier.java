/*
 * Forwards activity lifecycle events to one listener that is created by reflection when the shared
 * instance is first built. getIntance lazily creates that single instance, and its constructor
 * loads the listener once. Each forwarding method then passes its arguments unchanged to the
 * listener. When loading fails, the listener stays null and every forwarding call does nothing, so
 * callers need no null checks of their own.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dorrivan.integrate.callback.DybSplashLifecycleListener;

public class DybSplashLifecycleNotifier {
    /**
     * Created on the first getIntance call and kept for the life of the process; later calls
     * return the same object.
     */
    private static DybSplashLifecycleNotifier mIntance;
    private DybSplashLifecycleListener mListener;

    private DybSplashLifecycleNotifier() {
        if (mListener == null)
            mListener = initListener();

    }

    public static DybSplashLifecycleNotifier getIntance() {
        if (mIntance == null)
            mIntance = new DybSplashLifecycleNotifier();
        return mIntance;
    }

    /**
     * Loads the class named by className and creates it with its no-argument constructor. Any
     * failure, including a class that is not a DybSplashLifecycleListener, is caught, printed and
     * turned into a null result.
     */
    private DybSplashLifecycleListener initListener() {
        String className = "";
        DybSplashLifecycleListener listener;
        try {
            listener = (DybSplashLifecycleListener) Class.forName(className).newInstance();
        } catch (Exception e) {
            System.out.println("");
            e.printStackTrace();
            listener = null;
            System.out.println("");
        }
        return listener;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mListener != null)
            mListener.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onCreate(Activity activity, Bundle bundle) {
        if (mListener != null)
            mListener.onCreate(activity, bundle);
    }

    public void onDestroy(Activity activity) {
        if (mListener != null)
            mListener.onDestroy(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (mListener != null)
            mListener.onNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        if (mListener != null)
            mListener.onPause(activity);
    }

    public void onRestart(Activity activity) {
        if (mListener != null)
            mListener.onRestart(activity);
    }

    public void onResume(Activity activity) {
        if (mListener != null)
            mListener.onResume(activity);
    }

    public void onStart(Activity activity) {
        if (mListener != null)
            mListener.onStart(activity);
    }

    public void onStop(Activity activity) {
        if (mListener != null)
            mListener.onStop(activity);
    }
}
