/*
 * Hosts the Egret runtime in a single Android activity and forwards its lifecycle and system
 * callbacks, all but onKeyDown, to the SDKWrapper singleton. onCreate builds the runtime
 * container, checks for OpenGL ES 2.0, sets runtime options, loads the game page and installs the
 * runtime's root view. It then initializes the wrapper and hands it the runtime, so messages from
 * the game's JavaScript can reach native code. onPause and onResume also pause and resume the
 * runtime itself.
 */
package com.lorrato;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class MainActivity extends Activity {

    private final String TAG = "MainActivity";
    /**
     * Runtime container created in onCreate; onPause and onResume call it directly.
     */
    private EgretNativeAndroid nativeAndroid;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first, then the SDK gets the same result for its own requests.
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity does not finish here; back handling is left to the
        // wrapper, which notifies the game and the SDK.
        SDKWrapper.getInstance().onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 创建一个白鹭引擎运行的容器。
         * Create a container for the Egret runtime.
         */
        nativeAndroid = new EgretNativeAndroid(this);
        /**
         * 检测是否支持OpenGLES2.0
         * Check whether the device supports OpenGL ES 2.0.
         */
        if (!nativeAndroid.checkGlEsVersion()) {
            // Returning here skips the view, the SDK init and the bridge setup, so the activity
            // shows no game content.
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }
        /**
         * 配置Egret运行时参数。
         * Config Egret runtime parameter.
         */
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = true;
        nativeAndroid.config.clearCache = false;
        nativeAndroid.config.loadingTimeout = 0;

        // The current time in milliseconds is appended, so each launch requests a distinct URL and
        // a cached copy of the page is not reused.
        String url = "https://game-res.example/game_h5/index.html?jzsj_channel=default&native_v=2&timestamp=" + System.currentTimeMillis();
        // A failed initialize also returns before setContentView and the wrapper setup.
        if (!nativeAndroid.initialize(url)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        /**
         * 设置视图。
         * Set to the view.
         */
        setContentView(nativeAndroid.getRootFrameLayout());


        // The wrapper is set up only after the view is in place; this activity serves as both its
        // Context and its Activity.
        SDKWrapper.getInstance().init(this, this,  savedInstanceState);
        // Until this call the wrapper holds no runtime, and its calls into JavaScript would have
        // nothing to send through.
        SDKWrapper.getInstance().setExternalInterfaces(nativeAndroid);
        // Keeps the display on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // super runs before the SDK is told, the reverse of the order used in
        // onConfigurationChanged.
        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent( intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /**
         * 暂停Egret Runtime
         * Pause Egret Runtime.
         */
        nativeAndroid.pause();
        // The runtime is paused before the SDK is told; onResume resumes it in the same order.
        SDKWrapper.getInstance().onPause();
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKWrapper.getInstance().onRequestPermissionsResult( requestCode, permissions, grantResults);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // The wrapper's handler for this event is empty, so only super restores state.
        SDKWrapper.getInstance().onRestoreInstanceState( savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 恢复运行Egret Runtime
         * Resume running Egret Runtime.
         */
        nativeAndroid.resume();
        SDKWrapper.getInstance().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // The SDK writes into outState before super saves the activity's own state.
        SDKWrapper.getInstance().onSaveInstanceState( outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        SDKWrapper.getInstance().onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        SDKWrapper.getInstance().onStop();
    }
}
