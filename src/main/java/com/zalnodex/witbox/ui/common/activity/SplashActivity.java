/*
 * Shows a guide built from two splash drawables plus an inflated overlay view, with the title bar
 * hidden. The overlay's welcome button opens LoginActivity and finishes the splash. Every other
 * callback is empty.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;
import com.zalnodex.witbox.ui.common.widget.GuideContoler;

public class SplashActivity extends BaseTitleActivity {

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_splash;
	}

	@Override
	public boolean isStatusBarEnabled() {
		return false;
	}

	@Override
	public void onLoad() {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onRetry() {

	}

	@Override
	public void leftClick(View v) {

	}

	@Override
	public void rightClick(View v) {

	}

	@Override
	public void onContentViewCreated(View contentView) {
		setAnimateOnFinish(false);
		setTitleBarVisible(false);
		int[] resIds = new int[]{R.drawable.splash_1, R.drawable.splash_2};
		GuideContoler controller = new GuideContoler(getContext());
		// Inflated with no parent and handed to the controller, which decides where it appears
		// among the pages.
		View appearView = LayoutInflater.from(getContext()).inflate(R.layout.activity_splash_suspend, null);
		controller.setPages(resIds, appearView);
		appearView.findViewById(R.id.btn_welcome).setOnClickListener(v -> {
			navigateTo(LoginActivity.class);
			// Finishing after navigation takes the splash off the back stack, so Back from login
			// does not return here.
			finish();
		});
	}

	@Override
	public void onOtherClick(View v) {

	}

	@Override
	public void onAction(Context context, String action, Intent data) {

	}

	@Override
	public String[] getReceiverActions() {
		return new String[0];
	}
}
