/*
 * Shows the result of a successful temporary open for the OrderItemResp passed under
 * KEY_ORDER_ENTITY. onLoad reads the item and its TabType. onContentViewCreated looks up the views
 * that onRefresh and onRetry then use, and onRetry fills in the icon, address, cabin number and
 * lattice number. Both the back control and the confirm button close the screen.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;
import com.zalnodex.witbox.common.network.v2.take.OrderItemResp;
import com.zalnodex.witbox.common.util.ImageLoader;
import com.zalnodex.witbox.enums.TabType;

public class TemporaryOpenSuccessActivity extends BaseTitleActivity {

    private ImageView iconView;
    private TextView addressView;
    private TextView cabinNumText;
    private TextView latticeView;
    private Button confirmButton;
    private OrderItemResp orderItem;
    private TabType tabType;

    @Override
    public String[] getReceiverActions() {
        return new String[0];
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {

    }

    @Override
    public void onLoad() {
        // The intent must carry a serialized OrderItemResp, because the next line calls getType on
        // it.
        orderItem = (OrderItemResp) getIntent().getSerializableExtra("KEY_ORDER_ENTITY");
        // Derived once and reused for both the cabin label and the lattice label in onRetry.
        tabType = TabType.valueOf(orderItem.getType());
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_temporary_open_success;
    }

    @Override
    public void onRefresh() {
        // Confirm clicks go to onOtherClick, which matches them by id.
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onRetry() {
        // The icon loads through ImageLoader from the order's icon value, while the three texts
        // are set directly.
        ImageLoader.getInstance(getContext()).loadImage(orderItem.getIcon(), iconView);
        addressView.setText(String.format("地址：%s", orderItem.getCabinBriefAddress()));
        // The label comes from tabType.str() and the lattice label below from strSub(), so both
        // captions follow the order type.
        cabinNumText.setText(String.format("%s号：%s", tabType.str(), orderItem.getCabinNum()));
        latticeView.setText(String.format("%s号：%s", tabType.strSub(), orderItem.getLatticeNum()));
    }

    @Override
    public void leftClick(View v) {
        finish();
    }

    @Override
    public void rightClick(View v) {

    }

    @Override
    public void onContentViewCreated(View v) {
        hideRightControls();
        iconView = (ImageView) findViewById(R.id.hire_take_info_icon);
        addressView = (TextView) findViewById(R.id.hire_take_info_txt_1);
        cabinNumText = (TextView) findViewById(R.id.hire_take_info_txt_2);
        latticeView = (TextView) findViewById(R.id.hire_take_info_txt_3);
        confirmButton = (Button) findViewById(R.id.open_success_main_btn);
    }

    @Override
    public void onOtherClick(View v) {
        // Only the confirm button is handled, and it does the same as the back control.
        if (v.getId() == confirmButton.getId()) {
            finish();
        }
    }

}
