/*
 * Test screen for DYBSDK. onCreate starts SDK init and registers the account-switch listener, and
 * each lifecycle callback is forwarded to the SDK. Public methods taking a View, shaped as layout
 * click handlers, trigger login, payment, role data upload and ads. Every SDK result is reported
 * as a toast.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.manager.DYBAdComponent;
import com.dorrivan.integrate.util.ConstantUtil;
import com.jy.jzxy.jiug.R;

import java.util.Random;

public class MainActivity extends Activity {

	/**
	 * Posts through runOnUiThread so SDK callbacks arriving on any thread can show a toast; on the
	 * UI thread it runs at once.
	 */
	private void toast(final String msg) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dyb_test_main_activity);

		// The init result is reported only by toast; nothing else waits for initSuccess before the
		// buttons work.
		DYBSDK.initSDK(this, new GameInitCallBack() {
			@Override
			public void initSuccess() {
				toast("DYBSDK 初始化成功！");
			}

			@Override
			public void initFail() {
				toast("DYBSDK 初始化失败，请退出重试！");
			}
		});

		DYBSDK.onCreate(savedInstanceState);

		// On an account switch the login flow is started again; login ignores its View, so null is
		// passed.
		DYBSDK.switchListener(this, new SDKSwitchCallBack() {
			@Override
			public void doSwitch() {
				toast("DYBSDK 切换账号!");
				login(null);
			}
		});
	}

	/**
	 * This and the lifecycle overrides below run the framework's handling first, then forward the
	 * same event to DYBSDK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DYBSDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		DYBSDK.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DYBSDK.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		// Back is handed to the SDK exit flow and reported as handled, so the framework's own back
		// handling in super.onKeyDown does not run.
		case KeyEvent.KEYCODE_BACK: {
			DYBSDK.exit(this, new GameExitCallBack() {
				@Override
				public void cancelExit() {
				}

				@Override
				public void didExit() {
					// Ends the whole process once the SDK confirms exit; cancelExit leaves the
					// game running.
					System.exit(0);
				}
			});
			handled = true;
			break;
		}
		default:
			// Keys other than back keep the default Activity behaviour.
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		DYBSDK.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DYBSDK.onPause();
	}

	@Override
	public void onRestart() {
		super.onRestart();
		DYBSDK.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DYBSDK.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		DYBSDK.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		DYBSDK.onStop();
	}

	/**
	 * Only onAdShow reacts; close, click and failure are ignored.
	 */
	public void bannerAd(View view) {
		DYBAdComponent.getInstance().showBannerAd(this, new DybBannerAdCallback() {
			@Override
			public void onAdClosed(int code) {

			}

			@Override
			public void onAdShow() {
				toast("banner xianshi");
			}

			@Override
			public void onAdClicked() {

			}

			@Override
			public void onAdFailed(String message) {

			}
		});
	}

	/**
	 * create, entry, exitGame and levelup only pick the submit type passed to setData.
	 */
	public void create(View view) {
		setData(ConstantUtil.CREATE_ROLE);
	}

	public void entry(View view) {
		setData(ConstantUtil.ENTER_GAME);
	}

	public void exitGame(View view) {
		setData(ConstantUtil.EXIT);
	}

	public void insertAd(View view) {
		// Same shape as the banner handler: only a shown ad gives a toast.
		DYBAdComponent.getInstance().showInsertAd(this, new DybInsertAdCallback() {
			@Override
			public void onAdClosed(int code) {

			}

			@Override
			public void onAdShow() {
				toast("insert show");
			}

			@Override
			public void onAdClicked() {

			}

			@Override
			public void onAdFailed(String message) {

			}
		});
	}

	public void levelup(View view) {
		setData(ConstantUtil.LEVEL_UP);
	}

	public void login(View view) {
		// The toast shows userId and token joined by an underscore, e.g. "42_abc".
		DYBSDK.login(this, "", new GameLoginCallBack() {
			@Override
			public void loginSuccess(LoginResult result) {
				toast("DYBSDK 登录成功！ " + result.getUserId() + "_" + result.getToken());
			}

			@Override
			public void loginFail() {
				toast("DYBSDK 登录失败！");
			}
		});

	}

	public void logout(View view) {
		DYBSDK.logout(this, new GameLogoutCallback() {
			@Override
			public void onLogout() {
				toast("DYBSDK 账号退出成功!");
			}
		});
	}

	public void pay(View view) {
		PayParams params = new PayParams();
		// A fresh random int as text, so it can be negative, e.g. "-42".
		params.setOrderId(String.valueOf(new Random().nextInt()));
		params.setServerId("2018");
		params.setServerName("班德尔城");
		params.setRoleId("666");
		params.setRoleLevel("999");
		params.setRoleName("李青");
		params.setExchangeRate("10");
		params.setRoleBalance("100");
		params.setRoleVIPLevel("10");

		params.setRoleParty("艾欧尼亚");
		params.setMoney("1");// 用户需支付的金额
		params.setCoinType("人民币");
		params.setProductId("1350");// 商品ID
		params.setProductName("10点劵");
		params.setProductDesc("获得10点劵");
		params.setCount(1);
		// Current time in whole seconds: 12345678 ms becomes "12345".
		params.setrExInfo(String.valueOf(System.currentTimeMillis() / 1000));
		// payTransactionId reports the transaction id in its own toast, apart from the success,
		// failure and cancel toasts.
		DYBSDK.startPay(this, params, new GameNewPayCallBack() {
			@Override
			public void payFail() {
				toast("DYBSDK 支付失败！");
			}

			@Override
			public void paySuccess() {
				toast("DYBSDK 支付成功！");
			}

			@Override
			public void payCancel() {
				toast("DYBSDK 支付取消！");
			}

			@Override
			public void payTransactionId(String transactionId) {
				toast("DYBSDK 交易流水号：" + transactionId);
			}
		});
	}

	/**
	 * 
	 * @param type
	 *            1=进入游戏|2=创建角色|3=角色升级|4=角色退出
	 */
	public void setData(final int type) {
		try {
			// Role and server values match the ones pay sends, so both flows describe the same
			// test role.
			SubmitExtraDataParams params = new SubmitExtraDataParams();
			params.setRoleLevel("999");
			params.setRoleId("666");
			params.setRoleName("李青");
			params.setRoleVIPLevel("10");
			params.setRoleBalance("100");
			params.setSubmitType(type);
			params.setServerName("班德尔城");
			params.setServerId("2018");
			params.setSociety("艾欧尼亚");
			params.setrExInfo(((System.currentTimeMillis() / 1000)) + "");// 扩展信息
			// type is final so these callbacks can read it to pick the message; a type outside the
			// four ConstantUtil values gets no toast.
			DYBSDK.setData(this, params, new GameSetDataBack() {

				@Override
				public void setDataSuccess() {
					switch (type) {
					case ConstantUtil.ENTER_GAME:
						toast("DYBSDK 用户信息上传成功！ ENTER_GAME");
						break;
					case ConstantUtil.CREATE_ROLE:
						toast("DYBSDK 用户信息上传成功！CREATE_ROLE");
						break;
					case ConstantUtil.LEVEL_UP:
						toast("DYBSDK 用户信息上传成功！ LEVEL_UP");
						break;
					case ConstantUtil.EXIT:
						toast("DYBSDK 用户信息上传成功！ EXIT");
						break;
					}
				}

				@Override
				public void setDataFail() {
					switch (type) {
					case ConstantUtil.ENTER_GAME:
						toast("DYBSDK 用户信息上传失败！ ENTER_GAME");
						break;
					case ConstantUtil.CREATE_ROLE:
						toast("DYBSDK 用户信息上传失败！ CREATE_ROLE");
						break;
					case ConstantUtil.LEVEL_UP:
						toast("DYBSDK 用户信息上传失败！ LEVEL_UP");
						break;
					case ConstantUtil.EXIT:
						toast("DYBSDK 用户信息上传失败！ EXIT");
						break;
					}
				}
			});
		} catch (Exception e) {
			// Exceptions thrown while building or submitting the params are shown as a toast
			// instead of propagating.
			toast(e.toString());
		}

	}

	public void switchAccount(View view) {
		// Uses the same success and failure toasts as login.
		DYBSDK.switchAccount(this, new GameLoginCallBack() {
			@Override
			public void loginSuccess(LoginResult result) {
				toast("DYBSDK 登录成功！ " + result.getUserId() + "_" + result.getToken());
			}

			@Override
			public void loginFail() {
				toast("DYBSDK 登录失败！");
			}
		});
	}

	public void videoAd(View view) {
		// Only completion of the video gives a toast; other events are ignored.
		DYBAdComponent.getInstance().showVideoAd(this, new DybVideoAdCallback() {
			@Override
			public void onAdClosed(int code) {

			}

			@Override
			public void onAdShow() {

			}

			@Override
			public void onAdClicked() {

			}

			@Override
			public void onAdComplete() {
				toast("shiping 播放完成");
			}

			@Override
			public void onAdFailed(String message) {

			}
		});
	}
}
