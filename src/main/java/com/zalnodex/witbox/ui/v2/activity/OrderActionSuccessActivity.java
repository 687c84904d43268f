/*
 * Shows a success message for the order action passed in the intent, then closes itself after a
 * short delay. The left title button, the done button and the back key all go through
 * finishDelayed, which shows loading for 500 ms before finishing. onDestroy removes pending
 * callbacks, so a delayed finish is dropped if the activity is destroyed first.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;
import com.zalnodex.witbox.enums.OrderAction;

public class OrderActionSuccessActivity extends BaseTitleActivity {
    private TextView descText;
    private Button doneButton;

    private OrderAction action;
    /**
     * Created with the thread's own looper and used only for the delayed finish.
     */
    private Handler handler = new Handler();

    /**
     * 延时关闭页面
     */
    private void finishDelayed() {
        showLoading(null);
        // Finishing runs 500 ms later; repeated taps post several callbacks, and onDestroy removes
        // all of them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                finish();
            }
        }, 500L);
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
        // A missing extra defaults to 0 before conversion; onRetry reads the resulting action for
        // the description text.
        action = OrderAction.valueOf(getIntent().getIntExtra("KEY_ORDER_ACTION", 0));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_order_action_success;
    }

    @Override
    public void onRefresh() {
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onRetry() {
        descText.setText(action.str());
    }

    @Override
    public boolean isInlineLoading() {
        return false;
    }

    @Override
    public void leftClick(View v) {
        finishDelayed();
    }

    @Override
    public void onContentViewCreated(View layout) {
        hideRightControls();

        descText = (TextView) findViewById(R.id.action_success_desc);
        doneButton = (Button) findViewById(R.id.action_success_btn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishDelayed();
            // Returning true consumes the back key, so the activity closes only through
            // finishDelayed.
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onOtherClick(View v) {
        int id = v.getId();
        if (id == doneButton.getId()) {
            finishDelayed();
        }
    }

    @Override
    public void rightClick(View v) {

    }
}
