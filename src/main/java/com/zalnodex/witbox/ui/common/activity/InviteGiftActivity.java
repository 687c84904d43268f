/*
 * Declares a title-bar screen whose hooks are all empty and whose content layout id is 0.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;

public class InviteGiftActivity extends BaseTitleActivity {

    @Override
    public int getContentLayoutId() {
        // Returns 0 as the layout id, so nothing here chooses a content layout. What 0 means is
        // left to the base class.
        return 0;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public String[] getReceiverActions() {
        return new String[0];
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

    }

    @Override
    public void onOtherClick(View v) {

    }
}
