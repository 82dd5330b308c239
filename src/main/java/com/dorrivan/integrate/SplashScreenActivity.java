/*
 * Shows each bitmap found under the assets folder splash in turn on one full-screen ImageView,
 * then hands off through jumpMainActivity, which subclasses implement. onCreate loads every file
 * into the splash list, then calls startAnimation(0), which starts a chain: the end of each
 * image's animation starts the next index. After the last image the list is cleared and the view
 * hidden before the hand-off. An empty list hands off at once.
 */
package com.dorrivan.integrate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 闪屏页
 *
 */
public abstract class SplashScreenActivity extends Activity {
	
	public static final String TAG = SplashActivity.class.getName();
	
	protected SplashScreenActivity instance;
	
	private ImageView view;
	
	private ArrayList<Bitmap> splash;
	
	private PowerManager.WakeLock mWakeLock;
	
	/**
	 * Builds a fresh set on each call: fade in over 0 to 500 ms, hold, then fade out from 1500 to
	 * 2000 ms, so one image takes about two seconds and three take about six. Passing false keeps
	 * each child's own interpolator.
	 */
	private AnimationSet getAnimation() {
		
		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(500);
		
		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(1500);
		fadeOut.setDuration(500);

		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		
		return animation;
	}
	
	private void startAnimation(final int index) {
		
		Log.e(TAG, "开始动画" + index);
		
		// Reached when no bitmap was loaded, whether the folder was empty or listing failed, so
		// the activity still moves on.
		if(splash.size() == 0) {
			jumpMainActivity();
		} else {
			
			AnimationSet animation = getAnimation();
			
			view.setImageBitmap(splash.get(index));
			view.setAnimation(animation);
			
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				@Override
				public void onAnimationEnd(Animation animation) {
					Log.e(TAG, "完成动画" + index);
					// index is captured per call, so each listener knows its own position. With
					// three images, the listener for index 2 ends the chain.
					if(index == splash.size() - 1) {
						splash.clear();
						view.setVisibility(View.INVISIBLE);
						jumpMainActivity();
					} else {
						startAnimation(index + 1);
					}
				}
			});
		}
	}
	
	protected abstract void jumpMainActivity();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		
		view = new ImageView(instance);
		view.setScaleType(ScaleType.CENTER_CROP);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT);
		
		setContentView(view, params);
		
		splash = new ArrayList<Bitmap>();
		
		// If listing or opening fails partway, the bitmaps already added stay in the list and are
		// still shown.
		try {
			
			String[] files = instance.getAssets().list("splash");
			
			for (int i = 0; i < files.length; i++) {
				InputStream in = instance.getAssets().open("splash" + "/" +files[i]);
				Bitmap b = BitmapFactory.decodeStream(in);
				in.close();
				splash.add(b);
				Log.e(TAG, "闪屏 "+ (i+1)+" ==== " + files[i]);
			}
			
			
		} catch (IOException e) {
			Log.e(TAG, "读取 config_intergrate.properties 错误");
		}
		
		startAnimation(0);
		
	}

}
