/*
 * Builds a code-only dialog that simulates SDK interactions such as login, account switch,
 * payment, exit and logout, where the dialog's type picks what each button does. The constructor
 * stores the texts and type, then initView builds a title, a scrolling body, a divider and a one-
 * or two-button bar, sized to three quarters of the screen. Clicks route through onClick to
 * positive or negative, which call into SDK helpers. Login and switch keep the dialog open, write
 * the result into the body via setContent, and showHint turns it into a single-button notice that
 * closes on the next click. Dismissing clears the activity reference, so later updates do nothing.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.LifecycleCallbacks;

/**
 * 模拟dialog
 */
public class SimulateDialog extends Dialog implements View.OnClickListener{
    /**
     * Type codes select the branch taken in positive and negative; setType can change the type
     * after construction, and showHint switches it to TYPE_HINT.
     */
    public static final int TYPE_LOGIN = 0;
    public static final int TYPE_SET_DATA_BY_ENTER = 1;
    public static final int TYPE_SET_DATA_BY_CREATE = 2;
    public static final int TYPE_SET_DATA_BY_LEVELUP = 3;
    public static final int TYPE_SET_DATA_BY_EXIT = 4;
    public static final int TYPE_PAY = 5;
    public static final int TYPE_HINT = 6;
    public static final int TYPE_CHECK = 7;
    public static final int TYPE_EXIT_APP = 8;
    public static final int TYPE_SWITCH = 9;
    public static final int TYPE_CUSTOMER_SERVICE = 10;
    public static final int TYPE_CHECK_SWITCH = 11;
    public static final int TYPE_LOGOUT = 12;
    public static final int TYPE_FORUM = 13;


    private TextView mTitleTv;
    private TextView mContentTv;
    private TextView mPositiveTv;
    private TextView mNegativeTv;
    private View mVLine;

    private String titleStr;
    private String contentStr;
    private String positiveStr;
    private String negativeStr;
    private Activity mContext;

    /**
     * Set only through setPayParams; a TYPE_PAY dialog needs both fields set before either button
     * is pressed, since both the pay and cancel branches use them.
     */
    private PayParams mPayParams;
    private GameNewPayCallBack mPayCallBack;
    private int mType;

    /**
     * The whole view hierarchy is built right here, so these texts are what appear; an empty or
     * null negativeStr gives a single-button dialog.
     */
    public SimulateDialog(Activity context, int type,String titleStr, String contentStr, String positiveStr, String negativeStr) {
        super(context);
        this.titleStr = titleStr;
        this.contentStr = contentStr;
        this.positiveStr = positiveStr;
        this.negativeStr = negativeStr;
        this.mContext = context;
        this.mType = type;
        initView();
    }

    //dp转成像素
    public static float dip2px(float dpValue) {
        // Uses the system display density rather than the activity's. The added 0.5 rounds to the
        // nearest pixel when callers cast to int, e.g. 14dp at density 1.75 gives 24.5 + 0.5 = 25.
        // Text sizes pass the float uncast, so they come out half a pixel larger.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (dpValue * scale + 0.5f);
    }

    // 初始化ui
    private void initView(){
        // Must come before setContentView, because window features cannot be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        //acting dialog root layout
        LinearLayout contentLayout = new LinearLayout(mContext);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams titleLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        titleLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // titleLp is used only by the title, giving it a fixed 48dp height.
        titleLp.height = (int)dip2px(48);


        //title textview
        mTitleTv = new TextView(mContext);
        mTitleTv.setText(titleStr);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(18));
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setTextColor(Color.WHITE);
        mTitleTv.setBackgroundColor(Color.parseColor("#819FF7"));
        mTitleTv.setLayoutParams(titleLp);

        //scroll
        ScrollView scrollView = new ScrollView(mContext);
        LinearLayout.LayoutParams scrollLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        scrollLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Zero height with weight 1 makes the scroll area take whatever height is left after the
        // 48dp title, the 1px divider and the 48dp button bar, so long content scrolls instead of
        // pushing the buttons out of the window.
        scrollLp.height = 0;
        scrollLp.weight = 1;
        // Padding here and the divider margins below are raw pixels, not dp.
        scrollView.setPadding(20, 20, 20, 20);
        scrollView.setLayoutParams(scrollLp);

        //text content
        mContentTv = new TextView(mContext);
        LinearLayout.LayoutParams contentTvLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        contentTvLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentTvLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mContentTv.setText(contentStr);
        mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(14));
        mContentTv.setLineSpacing(1.2f,1.2f);
        mContentTv.setTextColor(Color.BLACK);
        mContentTv.setLayoutParams(contentTvLp);
        scrollView.addView(mContentTv);

        // bottom layout
        LinearLayout bottomLayout = new LinearLayout(mContext);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams bottomLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        bottomLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        bottomLp.height = (int)dip2px(48);
        bottomLp.gravity = Gravity.CENTER_VERTICAL;
        bottomLayout.setLayoutParams(bottomLp);

        //textview layout params
        LinearLayout.LayoutParams tvLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        // Both buttons share this params object, each with zero width and weight 1, so they split
        // the bar equally when both exist.
        tvLp.width = 0;
        tvLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        tvLp.weight = 1;

        //positive button
        mPositiveTv = new TextView(mContext);
        mPositiveTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(20));
        mPositiveTv.setClickable(true);
        mPositiveTv.setText(positiveStr);
        mPositiveTv.setGravity(Gravity.CENTER);
        mPositiveTv.setTextColor(Color.parseColor("#00CCFF"));
        mPositiveTv.setLayoutParams(tvLp);
        mPositiveTv.setOnClickListener(this);

        bottomLayout.addView(mPositiveTv);



        //negative button
        if(!TextUtils.isEmpty(negativeStr)){
            mNegativeTv = new TextView(mContext);
            mNegativeTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip2px(20));
            mNegativeTv.setText(negativeStr);
            mNegativeTv.setClickable(true);
            mNegativeTv.setGravity(Gravity.CENTER);
            mNegativeTv.setTextColor(Color.parseColor("#00CCFF"));
            mNegativeTv.setLayoutParams(tvLp);
            mNegativeTv.setOnClickListener(this);

            mVLine = new View(mContext);
            LinearLayout.LayoutParams vLineLp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // One pixel wide, with top and bottom margins that keep the divider shorter than the
            // bar.
            vLineLp.width = 1;
            vLineLp.topMargin = 8;
            vLineLp.bottomMargin = 8;
            vLineLp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mVLine.setBackgroundColor(Color.parseColor("#aaaaaa"));
            mVLine.setLayoutParams(vLineLp);
            bottomLayout.addView(mVLine);
            bottomLayout.addView(mNegativeTv);
        }

        //horizontal line
        View hLine = new View(mContext);
        LinearLayout.LayoutParams hLineLp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        hLineLp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        hLineLp.leftMargin = 30;
        hLineLp.rightMargin = 30;
        hLineLp.height = 1;
        hLine.setBackgroundColor(Color.parseColor("#aaaaaa"));
        hLine.setLayoutParams(hLineLp);

		// The add order fixes the vertical stacking: title, body, divider, buttons.
		contentLayout.addView(mTitleTv);
		contentLayout.addView(scrollView);
        contentLayout.addView(hLine);
        contentLayout.addView(bottomLayout);

        setContentView(contentLayout);

        Window dialogWindow = getWindow();
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics screenInfo = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(screenInfo);

        int width = screenInfo.widthPixels;
        int height = screenInfo.heightPixels;
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Integer division comes before the multiply: 1080 px gives 1080/4 = 270, times 3 = 810,
        // and 1081 also gives 810 because the remainder is dropped.
        lp.width = width/4*3;
        lp.height = height/4*3;
        dialogWindow.setAttributes(lp);
    }




    @Override
    public void onClick(View v) {
        // With no negative button mNegativeTv is null, and the clicked view is never null, so only
        // the positive branch can match.
        if(v == mPositiveTv){
            positive();
        }else if(v == mNegativeTv){
            negative();
        }
    }

    /**
     * negative button
     */
    private void negative(){
        // Only login and pay have negative-side effects: login reports failure to SDKHelper, and
        // pay reports a cancel to the callback stored by setPayParams. Every type then dismisses.
        switch (mType){
            case TYPE_LOGIN:
                SDKHelper.loginFail();
                break;
            case TYPE_PAY:
                mPayCallBack.payCancel();
                break;
            default:
                break;
        }

        dismiss();
    }

    /**
     * positive button
     */
    private void positive(){
        // Unlike negative, positive dismisses only in some branches. Login and switch leave the
        // dialog open to show the result, and exit-app ends the process.
        switch (mType){
            case TYPE_LOGIN:
                // The callback rewrites the body and turns the dialog into a notice; on success
                // the floating view is also attached to the activity. On failure SDKHelper is
                // told, as when the negative button is pressed.
                SimulateUtils.getInstance().login(mContext,
                        "test2008",
                        new SimulateUtils.SimulateUtilsCallBack() {
                            @Override
                            public void onSuccess(String msg) {
                                setContent("登录成功！以下是登录信息\n\n" + msg);
                                showHint();
                                showFloatView();
                            }

                            @Override
                            public void onFail(String msg) {
                                setContent("登录失败！以下是失败信息\n\n" + msg);
                                SDKHelper.loginFail();
                                showHint();
                            }
                        });
                break;
            case TYPE_PAY:
                // The stored params and callback are handed to the SDK's pay flow and this dialog
                // closes, so the outcome reaches the caller only through that callback.
                SDKDYB.getInstance().startPay(mContext,mPayParams,mPayCallBack);
                dismiss();
                break;
            case TYPE_HINT:
            case TYPE_SET_DATA_BY_CREATE:
            case TYPE_SET_DATA_BY_ENTER:
            case TYPE_SET_DATA_BY_LEVELUP:
            case TYPE_SET_DATA_BY_EXIT:
            case TYPE_CUSTOMER_SERVICE:
            case TYPE_FORUM:
                dismiss();
                break;
            case TYPE_SWITCH:
                // Same flow as login with a different account argument, except that success does
                // not attach the floating view.
                SimulateUtils.getInstance().login(mContext,
                        "test2018",
                        new SimulateUtils.SimulateUtilsCallBack() {
                            @Override
                            public void onSuccess(String msg) {
                                setContent("登录成功！以下是登录信息\n\n" + msg);
                                showHint();
                            }

                            @Override
                            public void onFail(String msg) {
                                setContent("登录失败！以下是失败信息\n\n" + msg);
                                SDKHelper.loginFail();
                                showHint();
                            }
                        });
                break;
            case TYPE_CHECK:
                // Replaces this dialog with an exit confirmation. Its positive button quits the
                // app, and its negative button only closes it, through negative's default branch.
                new SimulateDialog(mContext, TYPE_EXIT_APP,"提示", "是否退出游戏？", "是的", "再玩玩").show();
                dismiss();

                break;
            case TYPE_EXIT_APP:
                // Activities are closed first, then System.exit ends the process, so this branch
                // never reaches a dismiss.
                LifecycleCallbacks.getInstance().closeAllActivity();
                System.exit(0);
                break;
            case TYPE_CHECK_SWITCH:
                SDKHelper.doSwitch();
                dismiss();
                break;
            case TYPE_LOGOUT:
                SDKHelper.onLogout();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Attaches the singleton FloatView to the activity's content on the UI thread; the parent
     * check keeps repeated logins from adding it twice. Exceptions are swallowed so a failure here
     * does not disturb the login result already shown.
     */
    private void showFloatView(){
        try {

            if(mContext!=null && mContext instanceof Activity){
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT);
                        // mContext is checked again inside the runnable because dismiss may have
                        // cleared it by the time the posted task runs.
                        if (mContext != null && FloatView.getInstance(mContext).getParent() == null)
                        {
                            mContext.addContentView(FloatView.getInstance(mContext), param);
                        }
                    }
                });
            }
        }catch (Exception e){}
    }


    @Override
    public void dismiss() {
        super.dismiss();

        // After this, setContent and showHint do nothing, as for a login result that arrives after
        // the dialog was cancelled.
        mContext = null;
    }

    /**
     * Posts to the UI thread so login callbacks can call it from any thread; does nothing once
     * dismissed.
     */
    public void setContent(final String content){
        if(mContentTv != null && mContext != null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mContentTv.setText(content);
                }
            });
        }
    }

    /**
     * Must be called before any click on a TYPE_PAY dialog.
     */
    public void setPayParams(PayParams payParams, GameNewPayCallBack gameNewPayCallBack){
        this.mPayParams = payParams;
        this.mPayCallBack = gameNewPayCallBack;
    }

    /**
     * Changes only which branch the next click takes; the view is not rebuilt, so the button texts
     * stay as constructed.
     */
    public void setType(int type){
        mType = type;
    }

    public  void showHint(){
        if (mContext == null) return;
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Switching to TYPE_HINT makes the next positive click simply dismiss.
                mType = TYPE_HINT;
                mPositiveTv.setText("知道了");

                // the negative button and divider exist only when a negative text was given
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
