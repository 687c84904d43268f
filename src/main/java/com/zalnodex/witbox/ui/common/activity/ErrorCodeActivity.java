/*
 * Shows help text for a user whose verification code fails. The layout's tip strings are turned
 * into styled HTML, and a tap on the third tip starts a call. It asks for READ_PHONE_STATE through
 * its base class, though onPermissionGranted takes no action. The left title control finishes the
 * screen, and the other hooks are empty.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.PermissionApplyActivity;
import com.zalnodex.witbox.common.util.WebUtils;

public class ErrorCodeActivity extends PermissionApplyActivity {

    @Override
    public String[] getRequiredPermissions() {
        // The base class requests these permissions. The grant callback below is empty, so nothing
        // here depends on the result.
        return new String[]{Manifest.permission.READ_PHONE_STATE};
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
    public void onLoad() {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_error_code;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void leftClick(View v) {
        finish();
    }

    @Override
    public void rightClick(View v) {

    }

    @Override
    public void onContentViewCreated(View contentView) {
        hideRightControls();
        TextView tips1 = (TextView) findViewById(R.id.error_code_tips1);
        // The layout text holds HTML markup as plain text. Reading it back and passing it through
        // Html.fromHtml renders that markup.
        tips1.setText(Html.fromHtml(tips1.getText().toString()));
        TextView tips2 = (TextView) findViewById(R.id.error_code_tips2);
        tips2.setText(Html.fromHtml(tips2.getText().toString()));
        TextView tips3 = (TextView) findViewById(R.id.error_code_tips3);
        // The third tip's text is a format template. str_error_code_tips4 fills its placeholder
        // before the HTML is rendered, so the same string both appears in the tip and is used for
        // the call below.
        String template3 = tips3.getText().toString();
        String tip4 = getString(R.string.str_error_code_tips4);
        tips3.setText(Html.fromHtml(String.format(template3, tip4)));
        tips3.setOnClickListener(v -> {
            String servicePhone = getString(R.string.str_error_code_tips4);
            // WebUtils.createCallIntent builds the intent from str_error_code_tips4, the same
            // value inserted into the tip.
            startActivity(WebUtils.createCallIntent(servicePhone));
        });
    }

    @Override
    public void onOtherClick(View v) {

    }
}
