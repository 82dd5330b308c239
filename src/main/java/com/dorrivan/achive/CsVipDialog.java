/*
 * Shows a web page inside a dialog built entirely in code: a colored header holding a close text
 * button, above a WebView that fills the rest. The constructor stores the Activity and URL, then
 * runs initView. initView builds the views, configures the WebView through configWebview, starts
 * loading the URL and sizes the window from the screen metrics. Links whose scheme does not start
 * with "http" are handed to other apps through an ACTION_VIEW intent instead of loading in the
 * page. Back steps through the page history before closing, and dismiss destroys the WebView and
 * clears both references.
 */
package com.dorrivan.achive;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 客服和VIP的dialog
 */

@SuppressLint("SetJavaScriptEnabled")
public class CsVipDialog extends Dialog {

    /**
     * Used for child views, starting external activities and reading screen metrics; set to null
     * in dismiss.
     */
    private Activity mContext;
    private String mUrl;
    /**
     * Created in initView and set to null after dismiss, which is why onBackPressed checks it
     * before use.
     */
    private WebView mWebView;

    public CsVipDialog(Activity context,String url) {
        super(context);
        mContext = context;
        mUrl = url;
        initView();
    }

    /**
     * Runs before loadUrl in initView, so the settings and clients apply to the first load.
     */
    private void configWebview() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置与Js交互的权限
        webSettings.setUseWideViewPort(true);//支持viewport
        webSettings.setLoadWithOverviewMode(true);
        // Each load is fetched from the network rather than taken from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 请求时不使用缓存
        mWebView.setVerticalScrollBarEnabled(false);//不显示滚动条
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);// 支持通过JS打开新窗口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);// 启用dom存储
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // Any certificate error aborts that load instead of proceeding with it.
                handler.cancel();// 证书错误时取消加载

            }


            /**
             * 刚要跳转到某处时，执行本函数
             * @param view WebView
             * @param url String
             * @return boolean
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself; returning true tells it
                // the URL was handled here.
                boolean override=false;

                //非http链接交给外部应用打开
                if(!url.startsWith("http")){
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK lets the target start in its own task; SINGLE_TOP reuses the
                        // top instance when it is the same activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();

                    }
                    override   = true;
                }
                return  override;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
    }
    /**
     * Scales dp by the system density and adds 0.5, so a later int cast rounds to the nearest
     * pixel. At density 2.625, 30dp gives 78.75 + 0.5 = 79.25, which the cast turns into 79.
     */
    public static float dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }



    private void initView() {

        // Must be called before setContentView, which comes further down in this method.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout.LayoutParams params;
        // 背景容器
        LinearLayout rootLayout = new LinearLayout(mContext);
        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setOrientation(LinearLayout.VERTICAL);


        //头部
        RelativeLayout headLayout = new RelativeLayout(mContext);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The header is fixed at 40dp high and full width, and the vertical root places the
        // WebView below it.
        params.height = (int)dip2px(40f);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // END gravity puts the close button at the right edge of the header, vertically centered.
        headLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        headLayout.setBackgroundColor(Color.parseColor("#87CEFA"));
        headLayout.setLayoutParams(params);


        //头部--关闭按钮
        TextView closeView  = new TextView(mContext);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        closeParams.width = (int)dip2px(30f);
        closeParams.height = (int)dip2px(30f);
        closeParams.rightMargin = (int)dip2px(10f);
        closeParams.addRule(RelativeLayout.START_OF);
        closeView.setLayoutParams(closeParams);
        closeView.setGravity(Gravity.CENTER);
        closeView.setText("关闭");
        closeView.setClickable(true);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard avoids running dismiss, and its WebView teardown, while the dialog is
                // not on screen.
                if (CsVipDialog.this.isShowing()){
                    dismiss();
                }
            }
        });

        //WebView
        mWebView = new WebView(mContext);
        // Full-size params make the WebView take the space left below the header.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height  = WindowManager.LayoutParams.MATCH_PARENT;
        mWebView.setLayoutParams(params);
        configWebview();
        mWebView.loadUrl(mUrl);



        //添加到容器上
        headLayout.addView(closeView);//关闭按钮
        rootLayout.addView(headLayout);//头部
        rootLayout.addView(mWebView);//WebView



        //设置显示View
        setContentView(rootLayout);

        //设置控件属性
        Window dialogWindow = getWindow();
        // The window width is 80% of the display width, with the integer division done first: 1080
        // px gives 1080 / 10 * 8 = 864.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        //获取宽高
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        int orientation = mContext.getResources().getConfiguration().orientation;  // 获取屏幕方向

        p.width = width / 10 * 8;

        // A portrait screen 1080 px wide gives 864 x 864; a landscape screen 2340 px wide gives
        // 1872 x 936.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {    // 竖屏时高度与宽度相同
            p.height = p.width;
        } else {
            p.height = p.width / 2;
        }

        dialogWindow.setAttributes(p);

        // Touches outside the dialog do not close it, which leaves the close button and the back
        // key to do so.
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        //清除资源
        mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        mWebView.clearHistory();
        mWebView.destroy();
        // Both references are cleared after teardown; the null check in onBackPressed relies on
        // this.
        mWebView = null;
        mContext = null;
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own history, and closes the dialog only when there is no
        // page to go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            dismiss();
        }
    }
}
