/*
 * Shows a web page, whose URL is given at construction, in a dialog with a small back icon drawn
 * over the top-left corner. The constructor builds the views, configures the WebView (JavaScript,
 * DOM storage, a DybInterface exposed to scripts as "dybsdk") and starts loading before the dialog
 * is shown. Links not starting with "http" are handed to other apps through an ACTION_VIEW intent;
 * the rest load in place. The back icon, the back key and dismiss all destroy the WebView and null
 * both fields.
 */
package com.dorrivan.achive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.ResourceUtil;

@SuppressLint("SetJavaScriptEnabled")
public class SimulatePyDlg extends Dialog {

	/**
	 * Both this and mContext are set to null by dismiss.
	 */
	private WebView mWebView;
	private String mUrl;
	private Activity mContext;

	/**
	 * Views are built and the URL starts loading here, before show().
	 */
	public SimulatePyDlg(Activity context, String url) {
		super(context);
		mContext = context;
		mUrl = url;
		initView();
	}

	/**
	 * LOAD_NO_CACHE makes each load bypass the cache; the "dybsdk" object lets page scripts call
	 * into the DybInterface bound to this dialog.
	 */
	private void configWebview() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.addJavascriptInterface(new DybInterface(this), "dybsdk");
		// Only shouldOverrideUrlLoading adds behaviour; the other overrides just call super.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links that are not http(s) are handed to other apps.
				if (!url.startsWith("http")) {
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mContext.startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// True is returned even when no app could open the link, so the WebView never
					// tries to load such a URL itself.
					return true;
				}
				// False lets the WebView load http and https pages itself.
				return false;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		RelativeLayout rootLayout = new RelativeLayout(mContext);
		rootLayout.setBackgroundColor(Color.WHITE);
		mWebView = new WebView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		params.width = LinearLayout.LayoutParams.FILL_PARENT;
		params.height = LinearLayout.LayoutParams.FILL_PARENT;
		mWebView.setLayoutParams(params);
		configWebview();
		mWebView.loadUrl(mUrl);
		rootLayout.addView(mWebView);
		
		ImageView back = new ImageView(mContext);
		// The icon is looked up by resource name at runtime.
		back.setBackgroundResource(ResourceUtil.getMipmapId(mContext, "dyb_pay_ic_back"));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// An 18 dp square with 8 dp left and 16 dp top margins; added after the WebView, so it is
		// drawn above it.
		layoutParams.width = DeviceUtil.dip2px(18);
		layoutParams.height = DeviceUtil.dip2px(18);
		layoutParams.setMargins(DeviceUtil.dip2px(8), DeviceUtil.dip2px(16), 0, 0);
		back.setLayoutParams(layoutParams);
		back.setOnClickListener(clickListener);
		rootLayout.addView(back);
		
		setContentView(rootLayout);

		Window dialogWindow = getWindow();
		WindowManager windowManager = (WindowManager) mContext.getSystemService(android.content.Context.WINDOW_SERVICE);
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int orientation = mContext.getResources().getConfiguration().orientation;
		// Three fifths of screen width; portrait is square, landscape a third as tall. A 1080-wide
		// portrait screen gives 648x648, a 1920-wide landscape one 1152x384.
		lp.width = screenWidth / 5 * 3;
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			lp.height = lp.width;
		} else {
			lp.height = lp.width / 3;
		}
		System.out.println(lp.width + "_" + lp.height);
		dialogWindow.setAttributes(lp);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Loads a blank page before destroy so the current content stops; the field is nulled
		// because a destroyed WebView must not be used again.
		mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		mWebView.clearHistory();
		mWebView.destroy();
		mWebView = null;
		mContext = null;
	}
	
	@Override
	public void onBackPressed() {
		dismiss();
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initView attaches it to the back icon.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dismiss();
		}
	};

	/**
	 * Runs on the first show, after initView; its MATCH_PARENT layout replaces the width and
	 * height set there. It also makes the background transparent and lets a touch outside cancel
	 * the dialog.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setCanceledOnTouchOutside(true);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}
}
