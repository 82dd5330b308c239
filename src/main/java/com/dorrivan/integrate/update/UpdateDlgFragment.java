/*
 * Shows the update prompt as a DialogFragment whose buttons and cancel actions report to a static
 * UpdateClickListener. startFragment stores the listener and adds a new fragment with no
 * container. onCreateView inflates the layout by resource name, and onStart sets the dialog
 * window's width to a fraction of the screen width that depends on orientation. Because the
 * listener is static, every instance shares it, and a null argument to startFragment keeps the
 * previous listener.
 */
package com.dorrivan.integrate.update;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.dorrivan.integrate.auth.UserAuthUtils;
import com.dorrivan.integrate.util.ResourceUtil;

public class UpdateDlgFragment extends DialogFragment{
    /**
     * Fractions of the screen width: a 1080 px portrait screen gives 972 px, and a 1920 px
     * landscape screen gives 960 px.
     */
    private static final double PORTRAIT_SCREEN_SIZE = 0.9, LANDSCAPE_SCREEN_SIZE = 0.5;

    public interface UpdateClickListener {
        public void onUpdate();
        public void onCancel();
    }

    /** 更新对话框点击回调. */
    private static UpdateClickListener mUpdateClickListener;

    /**
     * 启动更新对话框.
     * @param activity
     * @param listener
     */
    public static void startFragment(final Activity activity, final UpdateClickListener listener) {
        if (null != listener) {
            mUpdateClickListener = listener;
        }
        UpdateDlgFragment fragment = new UpdateDlgFragment();
        // commitAllowingStateLoss lets the dialog be added even after the activity has saved its
        // state, where commit would throw.
        activity.getFragmentManager().beginTransaction().add(fragment, "").commitAllowingStateLoss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title is removed and the background made transparent, so the inflated layout alone
        // defines how the dialog looks.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The layout and button ids are looked up by name at runtime through ResourceUtil.
        View view = inflater.inflate(ResourceUtil.getLayoutId(getContext(), "dyb_update_layout"), container);

        Button btnUpdate = view.findViewById(ResourceUtil.getId(getContext(), "btn_update"));
        btnUpdate.setOnClickListener(onClickListener);

        Button btnCancel = view.findViewById(ResourceUtil.getId(getContext(), "btn_cancel"));
        btnCancel.setOnClickListener(onClickListener);

        return view;
    }

    /**
     * Dialog Fragment中，需要在Start阶段重新设置DlgFragment的大小.
     */
    @Override
    public void onStart() {
        // Height is set to match the parent, and only the width depends on orientation.
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            if (UserAuthUtils.isScreenLandscape(getActivity())) { //宽度50%.
                dialog.getWindow().setLayout((int) (dm.widthPixels * LANDSCAPE_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
            } else { //宽度90%.
                dialog.getWindow().setLayout((int) (dm.widthPixels * PORTRAIT_SCREEN_SIZE), ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    /** The back key or a touch outside the dialog counts as 暂不更新. */
    @Override
    public void onCancel(DialogInterface dialog) {
        // This path runs through the dialog's own cancel, not the click listener, so the cancel is
        // reported here.
        super.onCancel(dialog);
        mUpdateClickListener.onCancel();
    }

    /** onClick. */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Any view other than the update button counts as cancel, and both branches notify the
            // listener before dismissing.
            if (v.getId() == ResourceUtil.getId(UpdateDlgFragment.this.getActivity(), "btn_update")) {
                mUpdateClickListener.onUpdate();
                UpdateDlgFragment.this.dismissAllowingStateLoss();
            } else {
                mUpdateClickListener.onCancel();
                UpdateDlgFragment.this.dismissAllowingStateLoss();
            }
        }
    };

}
