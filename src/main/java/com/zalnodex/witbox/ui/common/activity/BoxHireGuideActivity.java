/*
 * Shows a full-screen guide page with no title bar. Its only action is a button that closes the
 * screen. The base class drives the hooks: onContentViewCreated looks up the button, onRefresh
 * attaches the click listener, and onRetry records in AppPrefs that the guide has been shown.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.Button;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;
import com.zalnodex.witbox.common.util.AndroidVersion;
import com.zalnodex.witbox.common.util.AppPrefs;

public class BoxHireGuideActivity extends BaseTitleActivity {

    /**
     * Null until onContentViewCreated looks it up. onRefresh and onOtherClick both dereference it,
     * so they rely on that hook running first.
     */
    private Button goHireButton;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_box_hire_guide;
    }

    @Override
    public void onRefresh() {
        goHireButton.setOnClickListener(this);
    }

    @Override
    public void onRetry() {
        AppPrefs.setHireGuideShown(getContext(), true);
    }

    @Override
    public String[] getReceiverActions() {
        return new String[0];
    }

    @Override
    public boolean isInlineLoading() {
        return false;
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {

    }

    @Override
    public void onLoad() {

    }

    @Override
    public void leftClick(View v) {

    }

    @Override
    public void rightClick(View v) {

    }

    @Override
    public void onContentViewCreated(View contentView) {
        setTitleBarVisible(false);
        setBaseBackground(0);
        goHireButton = (Button) findViewById(R.id.goto_hire_btn);
        // When AndroidVersion.isOreoOrLater() is true, the screen takes the orientation of the
        // activity beneath it. Otherwise it is fixed to portrait.
        setRequestedOrientation(AndroidVersion.isOreoOrLater()
                ? ActivityInfo.SCREEN_ORIENTATION_BEHIND
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onOtherClick(View view) {
        // Clicks arrive here through the listener set in onRefresh. Only the hire button is
        // handled, and it just finishes the activity.
        if (view.getId() == goHireButton.getId()) {
            finish();
        }
    }
}
