/*
 * Base for login screens built on PermissionApplyActivity. It gives empty handlers for the
 * title-bar clicks, broadcasts and granted permissions, reports non-inline loading and no
 * broadcast actions, and asks for external storage read/write and phone-state permissions.
 */
package com.zalnodex.witbox.common.app;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zalnodex.witbox.common.base.activity.PermissionApplyActivity;

public abstract class ILoginActivity extends PermissionApplyActivity {

    @Override
    public void leftClick(View view) {

    }

    @Override
    public void rightClick(View view) {

    }

    @Override
    public void onAction(Context context, String action, Intent intent) {

    }

    @Override
    public boolean isInlineLoading() {
        return false;
    }

    @Override
    public void onPermissionGranted(String permission) {

    }

    @Override
    public String[] getReceiverActions() {
        // Requests no broadcast actions.
        return new String[0];
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
    }
}
