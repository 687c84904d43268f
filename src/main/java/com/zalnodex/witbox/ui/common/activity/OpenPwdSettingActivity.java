/*
 * Lets the user set the box-opening password. PayPasswordEdit reports through
 * PasswordCompareListener: onPasswordFinished keeps the entered password and enables submit, and
 * onPasswordIncomplete disables it. A submit click checks that a password is stored, shows loading
 * and posts submitPassword to ApiClient. submitPassword sends updateCabinPassword with the saved
 * token as a header. On success it broadcasts REFRESH_INDEX_INIT, shows a toast and finishes; on
 * error it shows a toast and hides loading. For about 500 ms after onRefresh, each layout pass
 * asks for the soft keyboard.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LineHeightSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.InputMethodUtils;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.StringMasker;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.common.widget.PayPasswordEdit;

import library.network.model.HeaderReq;

public class OpenPwdSettingActivity extends BaseTitleActivity implements PayPasswordEdit.PasswordCompareListener {

	private Button submitButton;
	private PayPasswordEdit passwordEdit;
	private TextView boxPwdTips;
	private TextView boxPwdMobile;
	private TextView forgetTips;
	private String boxPassword;

	/**
	 * Used only for the delayed listener removal; onDestroy clears its queue so the removal cannot
	 * run after the activity is gone.
	 */
	private Handler handler = new Handler();

	/**
	 * Fires on every global layout while it is registered, so the keyboard request repeats until
	 * onRefresh's delayed task removes it.
	 */
	ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			InputMethodUtils.showSoftInput(getContext(), passwordEdit);
		}
	};

	/**
	 * Runs through ApiClient.postTask. Both callbacks hide the loading that onOtherClick showed,
	 * and only success closes the screen.
	 */
	private void submitPassword() {
		HeaderReq reqHeaders = new HeaderReq();
		reqHeaders.setToken(AppPrefs.getToken(getContext()));
		ApiClient.getInstance().createServiceWithoutContext(reqHeaders.getHeaders(), "member").updateCabinPassword(boxPassword).enqueue(new ResponseCallback(getContext()) {
			@Override
			public void onError(int errorCode, String errorMsg) {
				ToastHelper.getInstance(getContext()).showToast("密码设置失败");
				hideLoading();
			}

			@Override
			public void onSuccess(Object data) {
				// The same local action MyActivity sends when it finishes.
				LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast(new Intent("REFRESH_INDEX_INIT"));
				ToastHelper.getInstance(getContext()).showToast("密码设置成功");
				hideLoading();
				finish();
			}
		});
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_open_pwd_setting;
	}

	@Override
	public void onLoad() {

	}

	@Override
	public void onRefresh() {
		passwordEdit.setComparePassword(this);
		submitButton.setOnClickListener(this);
		passwordEdit.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		// Removing the listener after 500 ms stops later layouts from bringing the keyboard back,
		// for example after onPasswordFinished has hidden it.
		handler.postDelayed(() -> {
			passwordEdit.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
		}, 500);
	}

	@Override
	public void onRetry() {
		boxPwdMobile.setText(String.format("手机号码 %s", StringMasker.maskString(AppPrefs.getLoginAccount(getContext()), 4, '*')));
		Spannable styledSpannable = new SpannableString(Html.fromHtml(getString(R.string.str_pwd_setting_ui_forget_tips)));
		// chooseHeight runs for each line that overlaps characters 0 to 12. Only the line whose
		// end equals the span end (12) gets 16 px more descent and bottom, which adds a gap under
		// that line. A line ending at 8 is left as it is. setSpan throws if the text is shorter
		// than 12 characters.
		styledSpannable.setSpan(new LineHeightSpan() {

			@Override
			public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int lineHeight, Paint.FontMetricsInt fm) {
				if (end == ((Spanned) text).getSpanEnd(this)) {
					fm.descent += 16;
					fm.bottom += 16;
				}
			}
		}, 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		forgetTips.setText(styledSpannable);
	}

	@Override
	public boolean isInlineLoading() {
		return false;
	}

	@Override
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void onContentViewCreated(View contentView) {
		hideRightControls();
		boxPwdTips = findViewById(R.id.set_open_box_pwd_tips);
		boxPwdMobile = findViewById(R.id.set_open_box_pwd_mobile);
		passwordEdit = findViewById(R.id.set_open_box_pwd);
		submitButton = findViewById(R.id.set_open_pwd_btn);
		forgetTips = findViewById(R.id.set_open_box_pwd_forget_tips);
	}

	@Override
	public void onPasswordMatched(String message) {

	}

	@Override
	public void onPasswordMismatch(String message, String comparedPwd) {

	}

	@Override
	public void onPasswordFinished(String password) {
		// Kept until submit. onPasswordIncomplete disables the button but does not clear this
		// value.
		this.boxPassword = password;
		passwordEdit.setComparePassword("");
		submitButton.setEnabled(true);
		// Closes the keyboard once the last character is entered, so the enabled submit button is
		// not covered.
		InputMethodUtils.hideSoftInput(getContext(), getWindow().getDecorView());
	}

	@Override
	public void onPasswordIncomplete(String message) {
		submitButton.setEnabled(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onOtherClick(View v) {
		if (v.getId() == submitButton.getId()) {
			// boxPassword is null until the edit first reports a finished password.
			if (TextUtils.isEmpty(boxPassword)) {
				ToastHelper.getInstance(getContext()).showToast("输入开箱密码");
				return;
			}
			showLoading(null);
			// Loading is shown before the request is posted; submitPassword's callbacks are what
			// hide it.
			ApiClient.getInstance().postTask(this::submitPassword);
		}
	}

	@Override
	public void rightClick(View v) {

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity, outside views that consume them, close the keyboard.
		InputMethodUtils.hideSoftInput(getContext(), getWindow().getDecorView());
		return super.onTouchEvent(event);
	}

	@Override
	public void onAction(Context context, String action, Intent data) {

	}

	@Override
	public String[] getReceiverActions() {
		return new String[0];
	}
}
