/*
 * Asks at start-up for the subclass's required runtime permissions and handles the answer. Granted
 * ones are reported one by one through onPermissionGranted, and any denial shows one dialog that
 * names the denied permissions by label. The dialog's button sends the user to the matching
 * settings screen and closes the activity. The request runs from onPreBuild, so during initData it
 * comes after onLoad and before initListeners and onRetry.
 */
package com.zalnodex.witbox.common.base.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.Gravity;
import android.view.View;

import com.zalnodex.witbox.common.R;
import com.zalnodex.witbox.common.util.AppSettingsOpener;
import com.zalnodex.witbox.common.util.ClickThrottle;
import com.zalnodex.witbox.common.util.DialogBuilder;
import com.zalnodex.witbox.common.util.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PermissionApplyActivity extends BaseTitleActivity {

	@Override
	protected void onPreBuild() {
		super.onPreBuild();
		//App所需权限
		requestMissingPermissions(getRequiredPermissions());
	}

	public abstract String[] getRequiredPermissions();

	protected void requestMissingPermissions(String[] permissions) {
		// Only ask for these permissions on runtime when running Android 6.0 or higher
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Only permissions not yet granted are requested; when all are granted, or the array
			// is null or empty, no request is made.
			List<String> needApply = new ArrayList<>();
			List<String> hasApply = new ArrayList<>();
			if (permissions != null && permissions.length > 0) {
				for (String permission : permissions) {
					if (hasPermission(permission)) {
						hasApply.add(permission);
					} else {
						needApply.add(permission);
					}
				}
			}
			if (!needApply.isEmpty()) {
				// The request code 0x7F is the one onRequestPermissionsResult checks.
				requestPermissions(needApply.toArray(new String[needApply.size()]), 0x7F);
			}
		}
	}

	/**
	 * 权限已授予
	 * @param permission permission
	 */
	public abstract void onPermissionGranted(String permission);

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		if (requestCode == 0x7F) {
			StringBuilder permissionNames = new StringBuilder();
			// Labels already added are remembered, so permissions that share a label, such as
			// coarse and fine location, are named once.
			Map<String, String> hasFind = new HashMap<>();
			List<String> needGuide = new ArrayList<>();
			for (int i = 0; i < grantResults.length; i++) {
				int result = grantResults[i];
				if (result == PackageManager.PERMISSION_GRANTED) {
					onPermissionGranted(permissions[i]);
				} else {
					String name = getPermissionLabel(permissions[i]);
					if (!hasFind.containsKey(name)) {
						permissionNames.append(name);
						// Each label is followed by a separator; the trailing one is removed
						// before the dialog is shown.
						permissionNames.append("、");
						hasFind.put(name, permissions[i]);
					}
					// Every denied permission is kept, but only the first is used to choose the
					// settings screen.
					needGuide.add(permissions[i]);
				}
			}
			if (permissionNames.length() > 0 && !needGuide.isEmpty()) {
				permissionNames.delete(permissionNames.length() - 1, permissionNames.length());
				showPermissionDialog(permissionNames.toString(), needGuide.get(0));
			}
		}
	}

	/**
	 * 提示权限拒绝
	 * @param name 权限名称
	 * @param permission 被拒绝的权限
	 */
	private void showPermissionDialog(final String name,final String permission) {
		// The dialog text is built as HTML, with the joined labels inserted by String.format.
		final View view = View.inflate(getContext(), R.layout.layout_txt_btn1_dialog, null);
		DialogBuilder dialog = DialogBuilder.getInstance(getActivity());
		dialog.showView(view,true)
				.setTextGravity(R.id.dialog_txt_desc, Gravity.LEFT)
				.setText(R.id.dialog_txt_desc, Html.fromHtml(String.format("<font color = #ff0000 >温馨提示：</font><br/><br/>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;使用App前，需要访问你的%s权限，请到设置中开启。",
						name)))
				.setClickListener(R.id.dialog_btn_ok, v -> {
					// The dialog closes before the throttle check, so a throttled tap dismisses it
					// but leaves the activity open without opening settings.
					dialog.dismiss();
					if (ClickThrottle.isFastClick()){
						return;
					}
					ToastHelper.getInstance(getContext()).showToast("请开启对应权限重新进入");
					// A denial of REQUEST_INSTALL_PACKAGES opens the unknown-sources settings
					// page; any other denial opens the app's settings page.
					if(permission.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)){
						startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES));
					}else {
						openAppSettings();
					}
					// The activity finishes after opening settings, so the user must enter it
					// again after granting.
					finish();
				});
	}

	// 检查应用是否已经有了某项权限
	@TargetApi(Build.VERSION_CODES.M)
	private boolean hasPermission(String permission) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
		}
		// Below Android 6.0 every permission counts as held.
		return true;
	}

	private void openAppSettings() {
		AppSettingsOpener.open(this);
	}

	/**
	 * 获取权限请求的中文名称
	 * @param permission permission
	 * @return 名称
	 */
	@NonNull
	private String getPermissionLabel(String permission){
		// Permissions not matched below keep this default label, and the two location and two
		// storage permissions each share one label.
		String name = "系统";
		if (permission.equals(Manifest.permission.ACCESS_COARSE_LOCATION) || permission.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
			name = "定位";
		} else if (permission.equals(Manifest.permission.CAMERA)) {
			name = "相机";
		} else if (permission.equals(Manifest.permission.READ_CONTACTS)) {
			name = "联系人";
		} else if (permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE) || permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			name = "读写SD卡";
		} else if (permission.equals(Manifest.permission.REQUEST_INSTALL_PACKAGES)) {
			name = "未知来源";
		} else if (permission.equals(Manifest.permission.WRITE_SETTINGS)) {
			name = "读写设置";
		}
		return name;
	}

}
