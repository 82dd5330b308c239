/*
 * Stand-in for the Egret runtime (a game engine and renderer, not available): it loads and draws
 * nothing. It keeps the external interfaces the game registers, logs what native code sends to JS,
 * and lets the start play the JS side through callFromJs.
 */
package org.egret.egretnativeandroid;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

public class EgretNativeAndroid {
    public static final String TAG = "EgretNative";

    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
    }

    public final Config config = new Config();
    private final Activity activity;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private FrameLayout rootLayout;
    private static EgretNativeAndroid current;

    public EgretNativeAndroid(Activity activity) {
        this.activity = activity;
        current = this;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        Log.i(TAG, "initialize " + url);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        if (rootLayout == null) {
            rootLayout = new FrameLayout(activity);
        }
        return rootLayout;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
    }

    /** Native code calling a JS function: there is no JS here, so it is logged. */
    public void callExternalInterface(String name, String message) {
        Log.i(TAG, name + " " + message);
    }

    /** The JS side calling the native interface registered under name; used by the start only. */
    public static void callFromJs(String name, String message) {
        INativePlayer.INativeInterface callback = current == null ? null : current.interfaces.get(name);
        if (callback == null) {
            Log.e(TAG, "no external interface " + name);
        } else {
            callback.callback(message);
        }
    }
}
