/*
 * Shows QuickSDK's splash screen on a white background. When the splash finishes, it opens the
 * game's main Activity, whose fully qualified class name is read from the "GameMainActivity"
 * config value.
 */
package com.sy.nsdk.quicksdk.v2_7_1;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.quicksdk.QuickSdkSplashActivity;
import com.sy.nsdk.util.ConfigUtils;
import com.sy.nsdk.util.Logger;

public class SplashActivity extends QuickSdkSplashActivity {

	@Override
	public int getBackgroundColor() {
		// 背景颜色
		return Color.WHITE;
	}

	@Override
	public void onSplashStop() {
		// 播放完成，打开第一个游戏的Activity
		String activityName = ConfigUtils.getValue(this, "GameMainActivity");
		if(TextUtils.isEmpty(activityName)) {
			Logger.getInstance().error("无法打开游戏主界面");
		} else {
			try {
				// If the class cannot be loaded or started, the exception is logged, finish is
				// skipped, and the splash Activity stays open.
				Class<?> mainActivity = Class.forName(activityName);
				startActivity(new Intent(this, mainActivity));
				finish();
			} catch (Exception e) {
				Logger.getInstance().exception("Show the main activity exception:", e);
			}
		}
	}
}
