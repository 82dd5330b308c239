/*
 * A simulated login dialog, built entirely in code: a title bar, a scrollable area holding a
 * prompt, an account field and a hidden history list, then one or two buttons. On construction it
 * fills the field with the most recent account and lists every stored account, both read from the
 * '&'-separated "record" entry of the "TAN" preferences. The positive button checks the input
 * against a 6–10 letters-or-digits pattern and passes it to SimulateUtils.login. Either callback
 * replaces the content with the result text and switches to a hint state, where the single
 * remaining button closes the dialog. A success also attaches the float view and moves the account
 * to the front of the record.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrivan.integrate.helper.SDKHelper;

import java.util.regex.Pattern;

public class SimulateLgDialog extends Dialog implements View.OnClickListener{
	
	/**
	 * TYPE_LOGIN and TYPE_SWITCH take the same path in positive(); TYPE_HINT is private and is set
	 * only by showHint, after which the positive button just dismisses.
	 */
	public static final int TYPE_LOGIN = 0;
	public static final int TYPE_SWITCH = 1;
	private static final int TYPE_HINT = 3;
	
	private String titleStr;
	private String negativeStr;
	private String positiveStr;
	private TextView mTitleTv;
	private TextView mPositiveTv;
	private TextView mNegativeTv;
	private LinearLayout mContentLinearLayout;
	private TextView mContentTv;
	private EditText mEditText;
	
	/**
	 * Host activity used for views, preferences and runOnUiThread; dismiss sets it to null, and
	 * the posting methods check it first, so they do nothing afterwards.
	 */
	private Activity mContext;
	
	private int mType;
	private View mVLine;

	private TextView mHistoryTv;
	
	/**
	 * The whole view tree is built here, so the labels must be passed in now; a null or empty
	 * negativeStr gives a one-button dialog.
	 */
	public SimulateLgDialog(Activity context, int type, String title, String positiveStr, String negativeStr) {
		super(context);
		this.titleStr = title;
		this.positiveStr = positiveStr;
		this.negativeStr = negativeStr;
		
		this.mContext = context;
		mType = type;
		initView();
	}

	/**
	 * Uses the system display density and adds 0.5 before returning, e.g. at density 2.75, 48 dp
	 * gives 132.5.
	 */
	public static float dip2px(float dpValue) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return (dpValue * scale + 0.5f);
	}

	/**
	 * The int cast truncates after adding 0.5, so positive values round to nearest: 48 dp at
	 * density 2.75 is 132.5, which becomes 132.
	 */
	public static int dip2px(int dpValue) {
		final float scale = Resources.getSystem().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	
	/**
	 * Puts each stored account on its own line under a fixed heading, e.g. "abc123&xyz789" becomes
	 * the heading then "abc123\nxyz789\n"; with an empty record mHistoryTv stays GONE.
	 */
	private void getAccountHistory() {
		String history = "";
		final String historyText;
		SharedPreferences sp = mContext.getSharedPreferences("TAN", Context.MODE_PRIVATE);
		String record = sp.getString("record", "");
		System.out.println(record);
		if (!TextUtils.isEmpty(record)) {
			String[] split = record.split("&");
			System.out.println(split.length);
			if (split != null && split.length > 0) {
				String content = "";
				for (String s: split) {
					content = content + s + "\n";
				}
				history = "账号登录记录：\n" + content;
			}
		}
		historyText = history;
		if (!TextUtils.isEmpty(historyText)) {
			if (mHistoryTv != null && mContext != null) {
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mHistoryTv.setVisibility(View.VISIBLE);
						mHistoryTv.setText(historyText);
					}
				});
			}
		}
	}
	
	/**
	 * Takes the first entry, which save() keeps as the latest successful account; an empty record
	 * leaves the field blank.
	 */
	private void getLastAccount() {
		String account = "";
		final String lastAccount;
		SharedPreferences sp = mContext.getSharedPreferences("TAN", Context.MODE_PRIVATE);
		String record = sp.getString("record", "");
		if (!TextUtils.isEmpty(record)) {
			String[] split = record.split("&");
			if (split != null && split.length > 0) {
				account = split[0];
			}
		}
		lastAccount = account;
		if (!TextUtils.isEmpty(lastAccount)) {
			if (mEditText != null && mContext != null) {
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mEditText.setText(lastAccount);
					}
				});
			}
		}
	}
	
	/**
	 * Top to bottom: 48 dp title, weighted scroll area, 1 px divider, 48 dp button row.
	 * requestWindowFeature must run before setContentView.
	 */
	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		LinearLayout layout = new LinearLayout(mContext);
		layout.setBackgroundColor(Color.WHITE);
		layout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = dip2px(48);
		mTitleTv = new TextView(mContext);
		mTitleTv.setText(titleStr);
		mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(18));
		mTitleTv.setGravity(Gravity.CENTER);
		mTitleTv.setTextColor(Color.WHITE);
		mTitleTv.setBackgroundColor(Color.parseColor("#819FF7"));
		mTitleTv.setLayoutParams(layoutParams);
		
		ScrollView scrollView = new ScrollView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		// Zero height with weight 1 lets the scroll view take whatever height the title, divider
		// and button row leave.
		params.height = 0;
		params.weight = 1;
		scrollView.setPadding(20, 20, 20, 20);
		scrollView.setLayoutParams(params);
		
		mContentLinearLayout = new LinearLayout(mContext);
		mContentLinearLayout.setOrientation(LinearLayout.VERTICAL);
		
		mContentTv = new TextView(mContext);
		// One params object is shared by mContentTv, mEditText and mHistoryTv, so editing it
		// changes all three.
		LinearLayout.LayoutParams controlParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		controlParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
		controlParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		controlParams.topMargin = 20;
		
		mContentTv.setText("输入任意账号即可登录(6-10位英文或汉字组合)");
		mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
		mContentTv.setLineSpacing(1.2f, 1.2f);
		mContentTv.setTextColor(Color.GRAY);
		mContentTv.setLayoutParams(controlParams);		

		mContentLinearLayout.addView(mContentTv);
		
		int color = Color.parseColor("#819FF7");

		int bgColor = Color.parseColor("#FFFFFF");
		
		GradientDrawable drawable = new GradientDrawable();
		drawable.setColor(bgColor);
		drawable.setCornerRadius(10);
		drawable.setStroke(2, color);
		mEditText = new EditText(mContext);
		mEditText.setLayoutParams(controlParams);
		mEditText.setMinWidth(dip2px(150));
		mEditText.setMinHeight(dip2px(45));
		mEditText.setTextColor(color);
		mEditText.setBackgroundDrawable(drawable);
		mEditText.setSingleLine();
		
		
		mContentLinearLayout.addView(mEditText);
		
		mHistoryTv = new TextView(mContext);
		mHistoryTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
		mHistoryTv.setLineSpacing(1.2f, 1.2f);
		mHistoryTv.setTextColor(Color.GRAY);
		mHistoryTv.setLayoutParams(controlParams);		
		// Stays hidden unless getAccountHistory finds at least one stored account.
		mHistoryTv.setVisibility(View.GONE);
		
		mContentLinearLayout.addView(mHistoryTv);
		
		scrollView.addView(mContentLinearLayout);
		
		
		LinearLayout bottomLayout = new LinearLayout(mContext);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		bottomLayout.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		bottomParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		bottomParams.height = dip2px(48);
		bottomParams.gravity = Gravity.CENTER_VERTICAL;
		bottomLayout.setLayoutParams(bottomParams);
		
		LinearLayout.LayoutParams bottomItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Zero width with weight 1 splits the row equally between the buttons; a lone positive
		// button takes the whole width.
		bottomItemParams.width = 0;
		bottomItemParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
		bottomItemParams.weight = 1;

		mPositiveTv = new TextView(mContext);
		mPositiveTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(20));	
		mPositiveTv.setClickable(true);
		mPositiveTv.setText(positiveStr);
		mPositiveTv.setGravity(Gravity.CENTER);
		mPositiveTv.setTextColor(Color.parseColor("#00CCFF"));
		mPositiveTv.setLayoutParams(bottomItemParams);
		mPositiveTv.setOnClickListener(this);
		bottomLayout.addView(mPositiveTv);
		
		// The negative button and its separator exist only for a non-empty label, which is why
		// onClick and showHint must cope with them being null.
		if (!TextUtils.isEmpty(negativeStr)) {
			mNegativeTv = new TextView(mContext);
			mNegativeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(20));
			mNegativeTv.setText(negativeStr);
			mNegativeTv.setClickable(true);
			mNegativeTv.setGravity(Gravity.CENTER);
			mNegativeTv.setTextColor(Color.parseColor("#00CCFF"));
			mNegativeTv.setLayoutParams(bottomItemParams);
			mNegativeTv.setOnClickListener(this);
			
			mVLine = new View(mContext);
			LinearLayout.LayoutParams vLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			vLineParams.width = 1;
			vLineParams.topMargin = 8;
			vLineParams.bottomMargin = 8;
			vLineParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
			mVLine.setBackgroundColor(Color.parseColor("#aaaaaa"));
			mVLine.setLayoutParams(vLineParams);
			
			bottomLayout.addView(mVLine);
			bottomLayout.addView(mNegativeTv);
		}

		View hLine = new View(mContext);
		LinearLayout.LayoutParams hLineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		hLineParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
		hLineParams.leftMargin = 30;
		hLineParams.rightMargin = 30;
		hLineParams.height = 1;
		hLine.setBackgroundColor(Color.parseColor("#aaaaaa"));
		hLine.setLayoutParams(hLineParams);
		
		layout.addView(mTitleTv);
		layout.addView(scrollView);
		layout.addView(hLine);

		layout.addView(bottomLayout);
		
		setContentView(layout);
		

		
		// Sized from raw pixels, dividing before multiplying: a 1080x1920 screen gives 1080/4*3 =
		// 810 by 1920/4*3 = 1440.
		Window dialogWindow = getWindow();
		WindowManager windowManager = (WindowManager) mContext.getSystemService(android.content.Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.width = screenWidth/4*3;
		lp.height = screenHeight/4*3; 
		dialogWindow.setAttributes(lp);
		// Both run only after the views exist, since each null-checks its view before posting an
		// update.
		getLastAccount();
		getAccountHistory();
	}
	
	/**
	 * Reports the failure to SDKHelper before closing.
	 */
	private void negative() {
		SDKHelper.loginFail();
		dismiss();
	}

	/**
	 * Trimmed input must be 6–10 ASCII letters or digits: "abc123" passes, while "abc12" or
	 * "abc_123" only shows a toast and keeps the dialog open. Both callbacks update the UI only
	 * through runOnUiThread-based methods, so they do not rely on the thread they arrive on.
	 */
	private void positive() {
		switch (mType) {
		case TYPE_LOGIN:
		case TYPE_SWITCH:
			if (mEditText != null) {
				final String account = mEditText.getText().toString().trim();
				if (!Pattern.matches("^[A-Za-z0-9]{6,10}$", account)) {
					showToast(mContext, "输入账号不合法");
					return;
				}
				SimulateUtils.getInstance().login(mContext, account, new SimulateUtils.SimulateUtilsCallBack() {
					
					@Override
					public void onSuccess(String content) {
						setContent("登录成功！以下是登录信息\n\n" + content);
						showFloatView();
						showHint();
						// The account is stored only after a successful login, and only while
						// mContext is still set.
						save(account);
					}
					
					@Override
					public void onFail(String error) {
						setContent("登录失败！以下是失败信息\n\n" + error);
						SDKHelper.loginFail();
						showHint();
					}
				});
			}
			break;
		case TYPE_HINT:
			mContext = null;
			dismiss();
			break;
		default:
			break;
		}
	}
	
	// Accounts are kept as one '&'-separated string, the last used one first.
	private void save(String account) {
		if (mContext != null) {
			SharedPreferences sp = mContext.getSharedPreferences("TAN", Context.MODE_PRIVATE);
			String record = sp.getString("record", "");
			Editor edit = sp.edit();
			if (TextUtils.isEmpty(record)) {
				edit.putString("record", account);
			} else {
				// Wrapping both sides in '&' matches whole entries only, so "abc123" is not found
				// inside "xabc123&def456".
				if (("&" + record + "&").contains("&" + account + "&")) {
					String[] split = record.split("&");
					// Swaps the match with the first entry rather than shifting: saving "ccc333"
					// into "aaa111&bbb222&ccc333" gives "ccc333&bbb222&aaa111".
					for (int i = 0; i < split.length; i++) {
						if (split[i].equals(account)) {
							String tmp = split[0];
							split[0] = split[i];
							split[i] = tmp;
						}
					}
					String value = "";
					for (String s: split) {
						// An empty value marks the first entry, so no leading '&' is written.
						if (TextUtils.isEmpty(value)) {
							value = s;
						} else {
							value = value + "&" + s;
						}
					}
					edit.putString("record", value);
				} else {
					// New accounts are prepended; this method puts no cap on how many accumulate.
					edit.putString("record", account + "&" + record);
				}
			}
			// apply() queues the write in the background without waiting for it.
			edit.apply();
		}
		
	}

	/**
	 * FloatView is a per-activity instance added as extra content only while it has no parent, so
	 * repeated logins do not add it twice. Any exception raised while posting is ignored.
	 */
	private void showFloatView() {
		try {
			if (mContext != null && mContext instanceof Activity) {
				mContext.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						// mContext is checked again because the dialog may be dismissed before the
						// posted runnable runs.
						if (mContext != null && FloatView.getInstance(mContext).getParent() == null) {
							mContext.addContentView(FloatView.getInstance(mContext), params);
						}
					}
				});

			}
		} catch (Exception e) {
			
		}
	}
	
	private void showToast(final Activity activity, final String message) {
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		mContext = null;
	}
	
	@Override
	public void onClick(View v) {
		if (v == mPositiveTv) {
			positive();
		} else if (v == mNegativeTv) {
			negative();
		}
	}
	
	/**
	 * Drops the account field and history from the content area, leaving only the text view with
	 * the new message.
	 */
	public void setContent(final String content) {
		if (mContentTv != null && mContext != null) {
			mContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mContentLinearLayout.removeAllViews();
					mContentLinearLayout.addView(mContentTv);
					mContentTv.setText(content);
				}
			});
		}
	}
	
	public void setType(int type) {
		mType = type;
	}
	
	/**
	 * mType changes inside the posted runnable, so positive() sees TYPE_HINT only after it has run
	 * on the UI thread.
	 */
	public void showHint() {
		if (mContext == null) return;
		mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mType = TYPE_HINT;
				mPositiveTv.setText("知道了");
				if (mNegativeTv != null) {
					mNegativeTv.setVisibility(View.GONE);
				}
				if (mVLine != null) {
					mVLine.setVisibility(View.GONE);
				}
			}
		});
	}
}
