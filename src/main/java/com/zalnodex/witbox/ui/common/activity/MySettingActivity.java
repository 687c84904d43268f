/*
 * Settings screen. onContentViewCreated binds the rows, onRefresh makes this activity their click
 * listener and the logout button's, and onRetry writes the version label. onResume redraws the
 * real-name authentication icon from AppPrefs each time the screen comes back to the front. Clicks
 * land in onOtherClick: two rows open WebViewActivity with a title and URL, and the auth and
 * password rows open activities. Logout asks for confirmation, shows a loading state and passes
 * this activity as the BooleanToggleListener to SessionManager.checkLogin. onToggle ends the
 * loading state.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;
import com.zalnodex.witbox.common.listener.BooleanToggleListener;
import com.zalnodex.witbox.common.account.SessionManager;
import com.zalnodex.witbox.common.util.AppInfoUtil;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.RawPropertiesReader;
import com.zalnodex.witbox.dialog.ConfirmDialog;
import com.zalnodex.witbox.ui.v2.activity.UserAuthActivity;

import library.lsettingview.LSettingItem;
import library.network.enums.HttpModeType;

public class MySettingActivity extends BaseTitleActivity implements BooleanToggleListener, LSettingItem.OnLSettingItemClick {

	private LSettingItem pwdSetting;
	private LSettingItem accountBind;
	private LSettingItem normalProblem;
	private LSettingItem msgs;
	private LSettingItem protocol;
	private LSettingItem authReal;
	private ImageView authStateIcon;
	private Button logoutButton;
	private TextView appVersionText;

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_my_setting;
	}

	@Override
	public void onLoad() {

	}

	@Override
	public void onRefresh() {
		accountBind.setOnLSettingItemClick(this);
		normalProblem.setOnLSettingItemClick(this);
		msgs.setOnLSettingItemClick(this);
		protocol.setOnLSettingItemClick(this);
		authReal.setOnLSettingItemClick(this);
		pwdSetting.setOnLSettingItemClick(this);
		logoutButton.setOnClickListener(this);
	}

	@Override
	public void onRetry() {
		// In release mode the label shows only the version name. Otherwise the format comes from
		// the raw properties key "version" and receives three arguments in order: the version
		// name, "12016" and the mode's str().
		if (HttpModeType.valueOf(4) == HttpModeType.RELEASE) {
			appVersionText.setText(String.format("当前版本号：V%s", AppInfoUtil.getVersionName(getContext())));
		} else {
			appVersionText.setText(String.format(RawPropertiesReader.getConfigValue(getContext(), "version"), AppInfoUtil.getVersionName(getContext()), "12016", HttpModeType.valueOf(4).str()));
		}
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
		accountBind = (LSettingItem) findViewById(R.id.my_setting_account_bind);
		normalProblem = (LSettingItem) findViewById(R.id.my_setting_normal_problem);
		msgs = (LSettingItem) findViewById(R.id.my_setting_msgs);
		protocol = (LSettingItem) findViewById(R.id.my_setting_protocal);
		authReal = (LSettingItem) findViewById(R.id.my_setting_auth_real);
		authStateIcon = (ImageView) findViewById(R.id.my_setting_auth_state);
		pwdSetting = (LSettingItem) findViewById(R.id.my_pwd_setting);
		logoutButton = findViewById(R.id.logout_btn);
		appVersionText = findViewById(R.id.my_setting_app_version);
	}

	@Override
	public void onOtherClick(View v) {
		Class destClazz = null;
		int vid = v.getId();
		// The account-bind row and the messages row are registered for clicks, but both end here
		// with no action.
		if (vid == accountBind.getId()) {
			return;
		} else if (vid == normalProblem.getId()) {
			// The extra keys must match the ones WebViewActivity.onLoad reads; the title passed
			// here takes priority over the page's own title.
			navigateWithExtras(WebViewActivity.class, new String[]{"KEY_TITLE", "KEY_URL"}, new String[]{"常见问题", "https://app.example/static/problem.htm"});
		} else if (vid == msgs.getId()) {
			return;
		} else if (vid == protocol.getId()) {
			navigateWithExtras(WebViewActivity.class, new String[]{"KEY_TITLE", "KEY_URL"}, new String[]{"服务协议", "https://app.example/static/agreement.htm"});
		} else if (vid == authReal.getId()) {
			// An already authenticated user stays on this screen; only an unauthenticated one is
			// sent to UserAuthActivity.
			if (AppPrefs.isAuthenticated(getContext())) {
				return;
			}
			destClazz = UserAuthActivity.class;
		} else if (vid == pwdSetting.getId()) {
			destClazz = OpenPwdSettingActivity.class;
		} else if (vid == logoutButton.getId()) {
			// Loading is shown only after the user confirms. onToggle hides it whatever the
			// success flag is.
			ConfirmDialog.show(getContext(), view -> {
				showLoading("正在退出，请稍后");
				SessionManager.getInstance(getContext()).checkLogin(MySettingActivity.this);
			});
		}
		if (destClazz != null) {
			navigateTo(destClazz);
		}
	}

	@Override
	public void rightClick(View v) {
	}

	@Override
	public void onLSettingItemClick(View v, boolean isChecked) {
		// The checked state is ignored and the event is forwarded as a plain click.
		super.onClick(v);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Done in onResume rather than once at setup, so returning from UserAuthActivity shows the
		// new state.
		authStateIcon.setImageResource(AppPrefs.isAuthenticated(getContext()) ? R.drawable.ic_auth_success : R.drawable.ic_auth_goto);
	}

	@Override
	public void onToggle(boolean success) {
		hideLoading();
	}

	@Override
	public void onAction(Context context, String action, Intent data) {

	}

	@Override
	public String[] getReceiverActions() {
		return new String[0];
	}
}
