/*
 * Ad component calls: init reports readiness through DybAdInitCallback.onSuccess, and banner,
 * insert and video ads each report show, click, close and failure through their own callback.
 * Video also has an overload taking an int videoMode.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;

import com.dorrivan.integrate.callback.DybAdInitCallback;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;

public interface IAd {
    void init(Activity activity, DybAdInitCallback callback);

    void showBannerAd(Activity activity, DybBannerAdCallback cb);

    void showInsertAd(Activity activity, DybInsertAdCallback cb);

    void showVideoAd(Activity activity, DybVideoAdCallback cb);

    void showVideoAd(Activity activity, int videoMode, DybVideoAdCallback cb);
}
