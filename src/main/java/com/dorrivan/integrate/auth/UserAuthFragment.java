/*
 * Dialog asking for a name and ID card number. show adds a non-cancelable instance carrying an
 * optional back message. The confirm button sends both fields through AuthRequest.checkIdCard and,
 * on success, reruns authorization through UserAuthManage and closes. The close button either
 * shows the back message as a tip or, with none, starts login, then closes. onStart sizes the
 * window to a share of the screen width.
 */
package com.dorrivan.integrate.auth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.dorrivan.integrate.auth.http.AuthRequest;
import com.dorrivan.integrate.auth.http.HttpResult;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ResourceUtil;

public class UserAuthFragment extends DialogFragment {
	/**
	 * Share of the screen width used in portrait; LANDSCAPE_SCREEN_SIZE is the landscape share.
	 */
	private static final double PORTRAIT_SCREEN_SIZE = 0.95;
	private static final double LANDSCAPE_SCREEN_SIZE = 0.6;
	private EditText etNameEditText;
	private EditText etIdCardNum;
	private Button btnSureButton;
	/**
	 * Text shown in a tip when the dialog is closed; if it is null or empty, closing sends the
	 * user to login instead.
	 */
	private String mBackMsg;

	/**
	 * Shared by the close ImageButton and the confirm button; any id other than the close button's
	 * is treated as confirm.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == ResourceUtil.getId(getActivity(), "dyb_auth_btn_close")) {

				if (!TextUtils.isEmpty(mBackMsg)) {
					// A message containing this text is shown with tip type 1 and anything else
					// with type 0; both pass false.
					if (mBackMsg.contains("禁止消费")) {
						UserAuthTipsFragment.forUserTipsFragment(getActivity(), mBackMsg, 1, false);
					} else {
						UserAuthTipsFragment.forUserTipsFragment(getActivity(), mBackMsg, 0, false);
					}
				} else {
					UserAuthManage.involkLogin(getActivity());
				}

				UserAuthFragment.this.dismiss();

			} else {

				try {
					// Exceptions thrown while starting the request are only printed, and the
					// dialog stays open.
					checkIdCard();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	};

	private void checkIdCard() throws Exception {

		// Stays disabled until a callback arrives, so repeated taps send no more requests; both
		// callbacks enable it again.
		btnSureButton.setClickable(false);
		AuthRequest.checkIdCard(etNameEditText.getEditableText().toString(), etIdCardNum.getEditableText()
				.toString(), new AuthRequest.AuthRequestListener() {

			@Override
			public void onFailed(String msg) {
				btnSureButton.setClickable(true);
				// Goes through toast, which posts to the UI thread, so it works from whichever
				// thread delivers the callback.
				toast(msg);
				LogUtil.e(msg);
			}

			@Override
			public void onSuccess(HttpResult result) {
				btnSureButton.setClickable(true);
				// Uses the uid held by UserAuthManage rather than one passed to this dialog.
				UserAuthManage.reAuth(getActivity(), UserAuthManage.getUid());
				UserAuthFragment.this.dismiss();
			}
		});

	}

	public static void forUserAuthFragment(Activity context) {
		show(context, null);
	}

	public static void forUserAuthFragment(Activity context, String backMsg) {
		show(context, backMsg);
	}

	@SuppressLint("CommitTransaction")
	private static void show(Activity context, String backMsg) {
		UserAuthFragment fragment = new UserAuthFragment();
		fragment.setBackMsg(backMsg);
		// The back key cannot close it, so only the two buttons lead out.
		fragment.setCancelable(false);
		FragmentTransaction transaction = context.getFragmentManager().beginTransaction();
		// Added without a container, so it shows only as a dialog; commitAllowingStateLoss also
		// lets it be shown after the activity has saved its state.
		transaction.add(fragment, "").commitAllowingStateLoss();
	}

	private void toast(final String msg) {
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public String getBackMsg() {
		return mBackMsg;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the inflated layout visible.
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "dyb_auth_layout"), container);
		etNameEditText = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_name"));
		etNameEditText.setHintTextColor(Color.WHITE); // 设置提示框的字体颜色为白色
		etIdCardNum = (EditText) view.findViewById(ResourceUtil.getId(getActivity(), "et_id_card_num"));
		etIdCardNum.setHintTextColor(Color.WHITE); // 设置提示框的字体颜色为白色
		btnSureButton = (Button) view.findViewById(ResourceUtil.getId(getActivity(), "btn_sure"));
		btnSureButton.setOnClickListener(onClickListener);
		ImageButton imgBtn = (ImageButton) view.findViewById(ResourceUtil.getId(getActivity(), "dyb_auth_btn_close"));
		imgBtn.setOnClickListener(onClickListener);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		final Dialog dialog = getDialog();
		if (dialog != null) {

			DisplayMetrics dm = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

			// For example, a 1080-pixel-wide portrait screen gives 1026 pixels and a 1920-pixel
			// landscape screen gives 1152; the height always fills the screen.
			if (UserAuthUtils.isScreenLandscape(getActivity())) {
				dialog.getWindow().setLayout((int) (dm.widthPixels * LANDSCAPE_SCREEN_SIZE),
						LayoutParams.MATCH_PARENT);
			} else {
				dialog.getWindow().setLayout((int) (dm.widthPixels * PORTRAIT_SCREEN_SIZE),
						LayoutParams.MATCH_PARENT);
			}
		}
	}

	public void setBackMsg(String backMsg) {
		mBackMsg = backMsg;
	}

}
