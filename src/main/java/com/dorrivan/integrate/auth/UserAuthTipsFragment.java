/*
 * Shows the anti-addiction dialog in one of four modes. The message, mode and checked flag are
 * carried through fragment arguments, so they survive recreation. onCreateView arranges the two
 * buttons for the mode, and forced-offline mode also stops UserAuthManage's timer without
 * submitting. The button listeners hand control back to UserAuthManage: continuing calls
 * involkLogin and startTimer, real-name cases call showDybOrChannels, and going offline calls
 * logout; every click then dismisses the dialog.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorrivan.integrate.util.ResourceUtil;

public class UserAuthTipsFragment extends DialogFragment {

    /**
     * Dialog width as a fraction of screen width: 0.6 in landscape, 0.8 in portrait.
     */
    private static final double LANDSCAPE_SCREEN_SIZE = 0.6;
    private static final double PORTRAIT_SCREEN_SIZE = 0.8;
    private static final String KEY_MSG = "key_msg";
    private static final String KEY_MODE = "key_mode";
    private static final String KEY_CHECKED = "key_checked";
    private String msg;
    /**
     * 该Fragment有4种显示模式 (或状态)
     * 强制下线
     * 无法验证实名和无剩余时间免费提示模式
     * 有剩余时间提示模式
     * 即将强制下线模式
     */
    private int mMode;
    /**
     * Sets the forced-offline button layout and decides what the cancel button does in every mode;
     * true unless a caller passes false.
     */
    private boolean mChecked;

    /**
     * @param activity
     * @param msg
     * @param mode     显示模式
     */
    public static void forUserTipsFragment(Activity activity, String msg, int mode) {
        // Checked defaults to true, so cancel continues into the game instead of logging out.
        show(activity, msg, mode, true);
    }

    /**
     * @param activity
     * @param msg
     * @param mode     显示模式
     * @param checked  强制下线模式下，为true时只显示“下线”按钮，为false时取消按钮文案为“下线”
     **/
    public static void forUserTipsFragment(Activity activity, String msg, int mode, boolean checked) {
        show(activity, msg, mode, checked);
    }

    private static void show(Activity activity, String msg, int mode, boolean checked) {
        UserAuthTipsFragment fragment = new UserAuthTipsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MSG, msg);
        bundle.putInt(KEY_MODE, mode);
        bundle.putBoolean(KEY_CHECKED, checked);
        fragment.setArguments(bundle);
        // Added without a container under an empty tag, so each call shows a new dialog. Allowing
        // state loss lets it be shown from callbacks that arrive after the activity saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, "").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults apply only when a key is absent: an empty message, not-check mode and checked
        // true.
        msg = getArguments().getString(KEY_MSG, "");
        mMode = getArguments().getInt(KEY_MODE, MODE_NOT_CHECK);
        mChecked = getArguments().getBoolean(KEY_CHECKED, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Must run before the content view is attached to the dialog window.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Views are found by resource name through ResourceUtil, so the layout must define tv_msg,
        // btn_check and btn_cancel.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_auth_tips"), container);
        TextView tvMsg = (TextView) view.findViewById(ResourceUtil.getId(getActivity(), "tv_msg"));
        Button btnCheck = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_check"));
        btnCheck.setOnClickListener(checkListener);
        Button btnCancel = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_cancel"));
        btnCancel.setOnClickListener(cancelListener);
        tvMsg.setText(msg);

        switch (mMode) {
            case MODE_FORCE_OFFLINE://强制下线
                if (mChecked) {
                    btnCancel.setVisibility(View.GONE);
                    btnCheck.setText("下线");
                } else {
                    btnCancel.setText("下线");
                }
                // Back presses and outside taps cannot close it, so the player must choose a
                // button.
                setCancelable(false);
                // Stops the timer without submitting partial minutes as soon as this view is
                // built.
                UserAuthManage.cancelTimerAndSubmit(false);
                break;
            case MODE_NOT_CHECK://无法验证实名和无剩余时间免费提示模式
                break;
            case MODE_TIPS://有剩余时间提示模式
            case MODE_PRE_OFFLINE://即将强制下线模式
                btnCancel.setVisibility(View.GONE);
                btnCheck.setText("好的");
                break;
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            if (UserAuthUtils.isScreenLandscape(getActivity())) {
                // Example: a 1920-pixel-wide landscape screen gives a 1152-pixel dialog; the
                // height fills the window.
                dialog.getWindow().setLayout((int) (dm.widthPixels * LANDSCAPE_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                // Example: a 1080-pixel-wide portrait screen gives an 864-pixel dialog.
                dialog.getWindow().setLayout((int) (dm.widthPixels * PORTRAIT_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    View.OnClickListener checkListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (mMode) {
                case MODE_NOT_CHECK://未验证时先显示实名弹窗
                    UserAuthManage.showDybOrChannels(getActivity(), msg);
                    break;
                case MODE_TIPS:
                    UserAuthManage.involkLogin(getActivity());
                    UserAuthManage.startTimer(getActivity());
                    break;
                // Only dismisses, so the timer keeps running toward forced offline.
                case MODE_PRE_OFFLINE:
                    break;
                case MODE_FORCE_OFFLINE: //强制下线时点击"下线"按钮
                    if (mChecked) {//已实名直接下线
                        UserAuthManage.logout();
                    } else {
                        // All three branches open real-name registration. Only the not-logged-in
                        // case passes null, which picks UserAuthFragment's form without a message.
                        if (msg.contains("不得重复体验游客")) {// 不允许游客登录
                            UserAuthManage.showDybOrChannels(getActivity(), msg);
                        } else if (UserAuthManage.isLogin()) {//客态验证不过，提示下线强制实名验证
                            UserAuthManage.showDybOrChannels(getActivity(), msg);
                        } else {//未登录的情况
                            UserAuthManage.showDybOrChannels(getActivity(), null);
                        }
                    }
                    break;
            }
            // Runs after every mode, the pre-offline one included.
            dismiss();
        }
    };
    View.OnClickListener cancelListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // mChecked is false only when a caller passed checked=false; in that case cancel logs
            // out, unless a pay block or the repeated-guest message applies. With mChecked true,
            // as in the not-check mode, cancel lets the player continue and starts timing.
            if (!mChecked) {
                if (msg.contains("不得重复体验游客")) {// 不允许游客登录时仍进入游戏
                    UserAuthManage.involkLogin(getActivity());
                } else if (UserAuthManage.mIsPay) {//支付禁止直接dismiss
                    dismiss();
                } else {
                    UserAuthManage.logout();
                }
            } else {
                UserAuthManage.involkLogin(getActivity());
                UserAuthManage.startTimer(getActivity());
            }
            dismiss();
        }
    };

    /**
     * These ints travel in the arguments bundle; a missing mode falls back to MODE_NOT_CHECK.
     */
    public static final int MODE_FORCE_OFFLINE = 0;    //强制下线
    public static final int MODE_NOT_CHECK = 1;     //无法验证实名和无剩余时间免费提示模式
    public static final int MODE_TIPS = 2;      //有剩余时间提示模式
    public static final int MODE_PRE_OFFLINE = 3;   //即将强制下线模式
}
