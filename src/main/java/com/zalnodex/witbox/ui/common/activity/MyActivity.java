/*
 * Shows the user's profile screen and routes its rows to other screens. onContentViewCreated binds
 * the views, and onRefresh registers this activity as the click listener of each setting row.
 * onRetry then fills the masked account, the avatar and the customer-service number from the login
 * response cached on disk. Row clicks come back through onLSettingItemClick as plain clicks.
 * onOtherClick maps the clicked view's id to an activity to open, or to a contact popup for the
 * customer-service row. When the screen stops while finishing, it sends the REFRESH_INDEX_INIT
 * local broadcast.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.PermissionApplyActivity;
import com.zalnodex.witbox.common.network.common.login.LoginResp;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.ImageLoader;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.ObjectDiskCache;
import com.zalnodex.witbox.common.util.StringMasker;
import com.zalnodex.witbox.common.widget.CircleImageView;
import com.zalnodex.witbox.ui.v2.activity.CouponListActivity;
import com.zalnodex.witbox.ui.v2.activity.OrderListActivity;
import com.zalnodex.witbox.ui.v2.widget.ServiceContactPopup;

import library.lsettingview.LSettingItem;

public class MyActivity extends PermissionApplyActivity implements LSettingItem.OnLSettingItemClick {

	private CircleImageView userIcon;
	private TextView userAccount;
	private LSettingItem orderList;
	private LSettingItem couponList;
	private LSettingItem inviteGift;
	private LSettingItem msgNotify;
	private LSettingItem kefuCenter;
	private LSettingItem settingItem;

	/**
	 * The account text does not depend on the cached response, so it is set first. If the response
	 * is null, the avatar line throws after the account is already shown, and the customer-service
	 * tag stays unset. Any exception is swallowed, leaving the views as they were.
	 */
	private void loadUserInfo() {
		try {
			LoginResp userInfo = ObjectDiskCache.getInstance(getContext()).load(LoginResp.class);
			userAccount.setText(StringMasker.maskString(AppPrefs.getLoginAccount(getContext()), 4, '*'));
			ImageLoader.getInstance(getContext()).loadImageWithPlaceholder(userInfo.getPicImage(), userIcon, R.drawable.ic_user_default_icon);
			// The number travels on the row's tag so that onOtherClick can read it back from the
			// clicked view.
			kefuCenter.setTag(userInfo.getCustomerServerNumber());
		} catch (Exception ignore) {

		}
	}

	@Override
	public String[] getRequiredPermissions() {
		return new String[]{ Manifest.permission.READ_PHONE_STATE };
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_my;
	}

	@Override
	public void onLoad() {

	}

	@Override
	public void onRefresh() {
		// Needs the fields bound in onContentViewCreated; a null field here throws
		// NullPointerException.
		orderList.setOnLSettingItemClick(this);
		couponList.setOnLSettingItemClick(this);
		inviteGift.setOnLSettingItemClick(this);
		msgNotify.setOnLSettingItemClick(this);
		kefuCenter.setOnLSettingItemClick(this);
		settingItem.setOnLSettingItemClick(this);
	}

	@Override
	public void onRetry() {
		loadUserInfo();
	}

	@Override
	public void leftClick(View v) {
		finish();
	}

	@Override
	public void onContentViewCreated(View contentView) {
		hideRightControls();
		setDividerVisible(false);
		userIcon = findViewById(R.id.my_user_icon);
		userAccount = findViewById(R.id.my_user_account);
		orderList = findViewById(R.id.my_history_order_list);
		couponList = findViewById(R.id.my_coupon_list);
		inviteGift = findViewById(R.id.my_invite_gift);
		msgNotify = findViewById(R.id.my_msg_notify);
		kefuCenter = findViewById(R.id.my_kefu_center);
		settingItem = findViewById(R.id.my_setting);
	}

	@Override
	public void onPermissionGranted(String permission) {

	}

	@Override
	public void onOtherClick(View v) {
		// Stays null for an id that matches no row, so such a click does nothing.
		Class destClazz = null;
		int vid = v.getId();
		if (vid == orderList.getId()) {
			destClazz = OrderListActivity.class;
		} else if (vid == couponList.getId()) {
			destClazz = CouponListActivity.class;
		} else if (vid == inviteGift.getId()) {
			destClazz = InviteGiftActivity.class;
		} else if (vid == msgNotify.getId()) {
			destClazz = MsgCenterActivity.class;
		} else if (vid == kefuCenter.getId()) {
			String telTxt = null;
			// A missing or blank tag, for example after loadUserInfo failed, shows an error tip
			// string in the popup instead of a phone number.
			if (v.getTag() == null || TextUtils.isEmpty(v.getTag().toString())) {
				telTxt = getString(R.string.str_error_code_tips4);
			} else {
				telTxt = v.getTag().toString();
			}
			new ServiceContactPopup(getContext(), telTxt).show(v);
			// This row opens a popup rather than an activity, so the method ends here.
			return;
		} else if (vid == settingItem.getId()) {
			destClazz = MySettingActivity.class;
		}
		if (destClazz != null) {
			navigateTo(destClazz);
		}
	}

	@Override
	public void onLSettingItemClick(View v, boolean isChecked) {
		// The checked state is dropped and the event is passed on as a plain click.
		super.onClick(v);
	}

	@Override
	public void rightClick(View v) {
		navigateTo(MsgCenterActivity.class);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// isFinishing is false when the screen is only covered, for example by OrderListActivity.
		// The broadcast is therefore sent on leaving the screen, not on every navigation away from
		// it.
		if (isFinishing()) {
			LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast("REFRESH_INDEX_INIT");
		}
	}

	@Override
	public void onAction(Context context, String action, Intent data) {

	}

	@Override
	public String[] getReceiverActions() {
		return new String[0];
	}

}
