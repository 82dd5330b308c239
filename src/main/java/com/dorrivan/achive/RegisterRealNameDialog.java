/*
 * Collects a name and an ID card number for real-name verification, in a dialog inflated from a
 * layout resource looked up by name. Submitting first checks that both fields are filled and that
 * the number passes SignUtil.isIDNumber. It then applies a limit of ten attempts per day, kept in
 * SharedPreferences, and a one-second throttle. It records the attempt and passes the data to
 * UserManager.registerRealName, whose finish callback closes the dialog. The close button reports
 * a failure with code -1 through SDKHelper before dismissing. The window takes 60% of the screen
 * width in landscape or 95% in portrait, at full height.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.auth.SignUtil;
import com.dorrivan.integrate.auth.UserAuthUtils;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.DateUtil;
import com.dorrivan.integrate.util.ResourceUtil;

/**
 * 未实名提示页面
 */
public class RegisterRealNameDialog extends Dialog implements android.view.View.OnClickListener {

    private Activity mContext;
    /**
     * Fractions of the screen width used for the window in each orientation.
     */
    private final static double LANDSCAPE_SCREEN_SIZE = 0.6;
    private final static double PORTRAIT_SCREEN_SIZE = 0.95;

    /**
     * 姓名输入框
     */
    private EditText etNameEditText;

    /**
     * 身份证输入框
     */
    private EditText etIdCardNum;

    /**
     * 提交按钮
     */
    private Button btnSureButton;
    private ImageButton btnClose;

    // 防止快速点击
    private long mLastCommitTime = 0;
    /**
     * Dialog构造
     *
     * @param context Activity
     */
    public RegisterRealNameDialog(Activity context) {
        super(context);
        mContext = context;
        // CreateView requests the no-title feature, which has to happen before content is set, so
        // it runs first.
        setContentView(CreateView());

        WindowManager wm = this.mContext.getWindowManager();

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        if (UserAuthUtils.isScreenLandscape(mContext)) {

            // A landscape screen 2340 px wide gives a 1404 px window; a portrait screen 1080 px
            // wide gives 1026 px.
            getWindow().setLayout((int) (dm.widthPixels * LANDSCAPE_SCREEN_SIZE), WindowManager.LayoutParams.MATCH_PARENT);
        } else {
            getWindow().setLayout((int) (dm.widthPixels * PORTRAIT_SCREEN_SIZE), WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    private void addRecord(){
        // The count is stored under "realNameCount" as the day in yyyy-MM-dd form, an underscore,
        // then the count.
        SharedPreferences sp = mContext.getSharedPreferences("TAN", Context.MODE_PRIVATE);
        String value = sp.getString("realNameCount","");
        SharedPreferences.Editor editor = sp.edit();
        if (TextUtils.isEmpty(value)){
            editor.putString("realNameCount",DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd")+"_1");
        }else{
            String[] realSplits = value.split("_");
            // If the stored day is today, the count goes up by one, so "_3" becomes "_4"; any
            // other day restarts the count at 1.
            if (DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd").equals(realSplits[0])){
                int count = Integer.parseInt(realSplits[1]);
                count++;
                editor.putString("realNameCount",DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd")+"_"+count);
            }else{
                //日期不对，则重新计数
                editor.putString("realNameCount",DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd")+"_1");
            }
        }
        // apply updates the in-memory value at once and writes to disk in the background, so
        // canCommit sees the new count on the next tap.
        editor.apply();

    }

    /**
     * Returns false only when the stored day is today and the count is already 10 or more; a
     * missing value, or one without an underscore, allows submission.
     */
    private boolean canCommit() {
        SharedPreferences sp = mContext.getSharedPreferences("TAN", Context.MODE_PRIVATE);
        String value = sp.getString("realNameCount","");
        if (TextUtils.isEmpty(value)) return true;
        String[] realSplits = value.split("_");
        if (realSplits.length<2) return true;
        if (DateUtil.getDefaultTimeStringFormat("yyyy-MM-dd").equals(realSplits[0])){
            // After ten submissions today the stored count is 10, so the eleventh attempt is
            // refused.
            if (Integer.parseInt(realSplits[1])>=10){
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Both overloads add 0.5 to the scaled value. At density 2.0, 10dp gives 20.5 from the float
     * version and 20 from the int version, which truncates.
     */
    public static float dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    public static int dip2px(int dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    // 取消
    private void negative() {
        this.dismiss();
    }
    // 上传
    private void positive() {
        String name = etNameEditText.getText().toString().trim();
        String number = etIdCardNum.getText().toString().trim();


        // The input checks come first, so empty or invalid entries are rejected without using up
        // one of the day's attempts.
        if (TextUtils.isEmpty(name)) {
            showToast(mContext, "请输入真实姓名！");
            return;
        } else if (TextUtils.isEmpty(number)) {
            showToast(mContext, "请输入身份证号！");
            return;
        } else if (!SignUtil.isIDNumber(number)) {
            showToast(mContext, "请检查输入的身份证号是否正确！");
            return;
        }
        if (!canCommit()){
            //每天只能认证十次
            showToast(mContext,"今日认证次数已达十次，请明天再试！");
            return;
        }

        // A tap less than a second after the last accepted submission is rejected with a message.
        if (System.currentTimeMillis() - mLastCommitTime < 1000) {
            showToast(mContext,"请求过于频繁，请稍后提交！");
            return;
        }

        mLastCommitTime = System.currentTimeMillis();
        // The attempt is recorded before registerRealName is called, so it counts toward the daily
        // limit whatever the outcome.
        addRecord();

        // The dialog stays open until registerRealName calls onFinish.
        UserManager.getInstance().registerRealName(mContext, name, number, new onCommitFinish() {
            @Override
            public void onFinish() {
                RegisterRealNameDialog.this.dismiss();
            }
        });
    }

    private void showToast(final Activity activity, final String msg){
        // After dismiss, mContext is null, so later messages are skipped.
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     *
     * @return View
     */
    public View CreateView() {
        // Both window calls must come before setContentView in the constructor; with the
        // transparent background, only the inflated layout's own background shows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // The layout and the view ids are looked up by resource name at runtime through
        // ResourceUtil, so the layout must define et_name, et_id_card_num, btn_sure and
        // dyb_auth_btn_close.
        View contentView = View.inflate(mContext, ResourceUtil.getLayoutId(mContext, "dyb_auth_layout"), null);

        // 初始化各按钮
        etNameEditText = contentView.findViewById(ResourceUtil.getId(mContext, "et_name"));
        etIdCardNum = contentView.findViewById(ResourceUtil.getId(mContext, "et_id_card_num"));

        btnSureButton = contentView.findViewById(ResourceUtil.getId(mContext, "btn_sure"));
        btnSureButton.setOnClickListener(this);
        btnClose = contentView.findViewById(ResourceUtil.getId(mContext, "dyb_auth_btn_close"));
        btnClose.setOnClickListener(this);


        return contentView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mContext = null;
    }

    /**
     * Implemented in positive, where it dismisses the dialog once registerRealName reports that it
     * is done.
     */
    public interface onCommitFinish{
        void onFinish();
    }


    @Override
    public void onClick(View v) {
        // Both buttons share this listener and are told apart by identity.
        if (v == btnSureButton) {
            positive();
        } else if (v == btnClose) {
            // The failure is reported before negative dismisses the dialog.
            SDKHelper.registerRealNameFail(-1,"取消认证");
            negative();
        }
    }


}
