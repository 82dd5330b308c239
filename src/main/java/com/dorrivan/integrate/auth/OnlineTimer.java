/*
 * Counts a user's playing time and reports it to the server in five-minute slices. start stamps
 * the current second and, on the UI thread, schedules one shared Timer. Each tick of that timer
 * posts message 291 to a main-thread Handler, which submits ONLINE_TIME, deducts it from the
 * remaining time kept by UserAuthDao and may show a tip. cancelTimerAndSubmit stops the timer and
 * reports the whole minutes since the last tick, which currentTime marks for both paths.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.dorrivan.integrate.auth.http.AuthRequest;
import com.dorrivan.integrate.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

public class OnlineTimer {

	private static final int ONLINE_TIME = 5; // 每5分钟提交一次时长

	private static final long TIME_TICK = 5 * 60 * 1000; // 5分钟
	private static long currentTime = 0L;

	private static Timer mTimer;
	private static OnlineTimer instance;

	private OnlineTimer() {
	}

	public static void cancelTimerAndSubmit(String uid) {
		cancelTimerAndSubmit(uid, true);
	}

	public static void cancelTimerAndSubmit(String uid, boolean needSubmit) {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
			// 统计在线时长，并提交给服务器
			int restTime = (int) (System.currentTimeMillis() / 1000 - currentTime) / 60;
			// restTime uses integer division, so partial minutes are dropped: 290 seconds since
			// the last tick gives 4, and 50 seconds gives 0.
			LogUtil.i("cancel time, restTime=" + restTime);
			LogUtil.i("submit=" + needSubmit);
			if (needSubmit) {
				AuthRequest.submitOnline(uid, restTime);
			}
		}

	}

	public static OnlineTimer getInstance() {
		if (instance == null) {
			instance = new OnlineTimer();
		}
		return instance;
	}

	public void start(final Activity activity, final String uid) {
		LogUtil.i("start timer");
		currentTime = System.currentTimeMillis() / 1000;
		// 启动计时器，每隔5分钟提示一次
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Created on the UI thread, so handleMessage runs there even though ticks fire on
				// the Timer thread.
				Handler myHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 291) {

							currentTime = System.currentTimeMillis() / 1000; // 当前系统的秒数
							int remainTime = UserAuthDao.getInstance().getRemainTime(activity, uid);
							AuthRequest.submitOnline(uid, ONLINE_TIME); // 上传时长
							remainTime = remainTime - ONLINE_TIME; // 剩余时长
							UserAuthBean bean = new UserAuthBean();
							bean.setUid(uid);
							bean.setRemainingTime(remainTime);
							UserAuthDao.getInstance().setRemainTime(activity, bean); // 保存时长到本地
							// 更新剩余时长，并保存到本地

							if (remainTime == 5 || remainTime == 4 || remainTime == 3
									|| remainTime == 2 || remainTime == 1) {
								// Reached when the remaining time is 1 to 5 after the deduction,
								// for example 10 becoming 5; the return skips the limit check
								// below.
								UserAuthTipsFragment.forUserTipsFragment(activity, "您的账号还有5分钟即将被强制下线。",
										2);

								return;
							}

							if (remainTime <= 0) {
								UserAuthTipsFragment.forUserTipsFragment(activity, "您的账号已到达每日游戏时间上限。", 0,
										!UserAuthBean.TYPE_NOT_CHECK.equals(UserAuthDao.getInstance().getUserType(activity, uid)));
							}
						}

					}
				};

				// A repeated start keeps the running timer and its first handler; only currentTime
				// is reset.
				if (mTimer == null) {
					LogUtil.i("new Timer");
					mTimer = new Timer();
					mTimer.schedule(new TimerTask() {
						@Override
						public void run() {
							myHandler.sendEmptyMessage(291);
						}
					}, TIME_TICK, TIME_TICK);
				}

			}
		});

	}

}
