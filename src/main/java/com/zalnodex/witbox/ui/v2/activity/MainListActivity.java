/*
 * Box list screen with two tabs, both showing WitboxListFragment. Each tab change is broadcast
 * locally as TAB_TYPE_CHANGED with its position. onLoad reads the starting TabType from the
 * intent, and onRetry then selects tab 1 for MINI and tab 0 otherwise. When the activity stops
 * while finishing, it broadcasts REFRESH_INDEX_INIT.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.enums.TabType;
import com.zalnodex.witbox.ui.v2.fragment.WitboxListFragment;

/**
 * @projectName WitBox.
 * @packageName com.zalnodex.witbox.ui.v2.activity.
 * @description 盒子列表页.
 */
public class MainListActivity extends MainBaseActivity {
    /**
     * 当前选中的tab类型.
     */
    private TabType tabType;

    @Override
    public String[] getRequiredPermissions() {
        return new String[0];
    }

    @Override
    public String[] getReceiverActions() {
        return new String[0];
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {

    }

    @Override
    public void onPermissionGranted(String permission) {

    }

    @Override
    public void onTabChanged(int tabIndex) {
        Intent tabChanged = new Intent("TAB_TYPE_CHANGED");
        tabChanged.putExtra("KEY_TAB_POSITION", tabIndex);
        LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast(tabChanged);
    }

    @Override
    public void onLoad() {
        hideRightControls();
        // 获取上一页面Tab的状态
        int currentTabPosition = getIntent().getIntExtra("KEY_TAB_TYPE", TabType.BOX.value());
        // 处理上一页面需要传递的参数
        tabType = TabType.valueOf(currentTabPosition);
    }

    @Override
    public Class<?>[] getFragmentClasses() {
        // Both tabs use the same fragment class; they differ only by the KEY_TAB_TYPE argument
        // that MainBaseActivity sets.
        return new Class<?>[]{WitboxListFragment.class, WitboxListFragment.class};
    }

    @Override
    public void onRetry() {
        // Relies on onLoad having set tabType.
        switch (tabType) {
            case MINI:
                setCurrentTab(1);
                break;
            default:
                setCurrentTab(0);
        }
    }

    @Override
    public void leftClick(View v) {
        finish();
    }

    @Override
    public void rightClick(View v) {

    }

    @Override
    public void onOtherClick(View v) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing separates leaving the screen for good from being merely hidden, so the
        // refresh broadcast is sent only on exit.
        if (isFinishing()) {
            LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast("REFRESH_INDEX_INIT");
        }
    }
}
