/*
 * Routes the game's ad calls (init, banner, interstitial and rewarded video) to a channel ad
 * adapter that ComponentFactory supplies, through one lazily created shared instance. The
 * no-argument init() must run first to load the adapter. Until it runs, or if the factory returns
 * null, each show call only writes a log line. The init callback is still told success on that
 * path, so game start-up is not held up.
 */
package com.dorrivan.integrate.manager;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.DYBAdAdapter;
import com.dorrivan.integrate.callback.DybAdInitCallback;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;
import com.dorrivan.integrate.util.ConstantUtil;

public class DYBAdComponent {
    private DYBAdAdapter adComponent;
    private static DYBAdComponent instance;
    private DYBAdComponent() {}

    public static DYBAdComponent getInstance() {
        // Double-checked creation: the outer check skips locking once the instance exists, and the
        // inner check stops two threads that both saw null from each building an instance.
        if (instance == null) {
            synchronized (DYBAdComponent.class) {
                if (instance == null) {
                    instance = new DYBAdComponent();
                }
            }
        }
        return instance;
    }

    /**
     * Posts the toast through runOnUiThread, so it can be used from a worker thread.
     */
    private void showToast(final Activity activity,final String message) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void init() {
        // The cast expects the factory to return a DYBAdAdapter or null for TYPE_AD; any other
        // type throws ClassCastException here.
        adComponent = (DYBAdAdapter) ComponentFactory.getInstance().initComponent(ConstantUtil.TYPE_AD);
    }
    /**
     * 广告初始化方法
     *
     * @param activity
     * @param callback 广告初始化回调
     *
     */
    public void init(Activity activity, DybAdInitCallback callback) {
        if (adComponent != null) {
            adComponent.init(activity, callback);
        } else {
            Log.i("DYB_SDK", "广告插件初始化调用成功，待打渠道包~");
            // With no adapter, onSuccess runs at once on the caller's thread, so callback must be
            // non-null here.
            callback.onSuccess();
        }
    }

    /**
     * 显示Banner广告接口
     *
     * @param activity
     * @param callback Banner广告接口
     *
     */
    public void showBannerAd(Activity activity, DybBannerAdCallback callback) {
        if (adComponent != null) {
            adComponent.showBannerAd(activity, callback);
        } else {
            // In this fallback the banner callback is never invoked. The interstitial and video
            // fallbacks below behave the same way, so a caller waiting on them gets no result.
            Log.i("DYB_SDK", "请求banner广告成功，待打渠道包~");
        }
    }
    /**
     * 显示插屏广告接口
     *
     * @param activity
     * @param callback 插屏广告接口
     *
     */
    public void showInsertAd(Activity activity, DybInsertAdCallback callback) {
        if (adComponent != null) {
            adComponent.showInsertAd(activity, callback);
        } else {
            Log.i("DYB_SDK", "请求插屏广告成功，待打渠道包~");
        }
    }
    /**
     * 显示激励视频广告接口
     *
     * @param activity
     * @param callback 激励视频广告接口
     *
     */
    public void showVideoAd(Activity activity, int videoType, DybVideoAdCallback callback) {
        // videoType is passed through unchanged; the two-argument overload leaves the choice of
        // video type to the adapter.
        if (adComponent != null) {
            adComponent.showVideoAd(activity, videoType, callback);
        } else {
            Log.i("DYB_SDK", "请求视频广告成功，待打渠道包~");
        }
    }

    /**
     * 显示激励视频广告接口
     *
     * @param activity
     * @param callback 激励视频广告接口
     *
     */
    public void showVideoAd(Activity activity, DybVideoAdCallback callback) {
        if (adComponent != null) {
            adComponent.showVideoAd(activity, callback);
        } else {
            Log.i("DYB_SDK", "请求视频广告成功，待打渠道包~");
        }
    }
}
