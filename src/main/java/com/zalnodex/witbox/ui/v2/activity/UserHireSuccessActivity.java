/*
 * Shows the order summary after a hire payment succeeds, using the PrePayEntity passed by the
 * payment page. onRetry fills in the order number, address, cabin and lattice numbers, plus a
 * prompt that depends on the action and tab type. When the entity says the user's password is
 * used, it reads the cached index data and shows either the cabin password or a not-set prompt;
 * both dialogs lead to the password settings page. The two buttons either open the order list or
 * just close the page.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;
import com.zalnodex.witbox.common.network.v2.index.InitMainResp;
import com.zalnodex.witbox.common.util.ObjectDiskCache;
import com.zalnodex.witbox.dialog.ConfirmDialog;
import com.zalnodex.witbox.entity.PrePayEntity;
import com.zalnodex.witbox.enums.OrderAction;
import com.zalnodex.witbox.enums.TabType;
import com.zalnodex.witbox.ui.common.activity.OpenPwdSettingActivity;

public class UserHireSuccessActivity extends BaseTitleActivity {

    private PrePayEntity prePayEntity;

    private TextView descText;
    private TextView orderIdText;
    private TextView addrText;
    private TextView idText;
    private TextView subIdText;
    private Button listOrderButton;
    private Button mainButton;

    @Override
    public String[] getReceiverActions() {
        return new String[0];
    }

    @Override
    public void onAction(Context context, String action, Intent data) {

    }

    @Override
    public void onLoad() {
        // Assumes the extra is present; onRetry dereferences the entity without a check.
        prePayEntity = (PrePayEntity) getIntent().getSerializableExtra("KEY_PRE_PAY_ENTITY");
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_user_hire_success;
    }

    @Override
    public void onRefresh() {
        listOrderButton.setOnClickListener(this);
        mainButton.setOnClickListener(this);
    }

    @Override
    public void onRetry() {
        OrderAction orderAction = prePayEntity.getOrderAction();
        // Only the BOX tab with a create action gets a prompt; every other combination clears the
        // text.
        if (orderAction == OrderAction.CREATE && prePayEntity.getTabType() == TabType.BOX) {
            descText.setText("请您到指定地点开始寄存吧！");
        } else if (orderAction == OrderAction.CREATE_OPEN && prePayEntity.getTabType() == TabType.BOX) {
            descText.setText("您的格门已打开，快放东西吧！");
        } else {
            descText.setText("");
        }
        orderIdText.setText(String.format("订单编号：%s", prePayEntity.getOrderId()));
        addrText.setText(String.format("地址：%s", prePayEntity.getAddr()));
        idText.setText(String.format("%s编号：%s", prePayEntity.getTabType().str(), prePayEntity.getCabinNum()));
        subIdText.setText(String.format("%s编号：%s", prePayEntity.getTabType().strSub(), prePayEntity.getLatticeNum()));
        if (prePayEntity.isUserPwd()) {
            // Reads the locally cached index response rather than requesting it. A missing cache
            // entry or an empty password both lead to the not-set dialog.
            InitMainResp initMainResp = ObjectDiskCache.getInstance(getContext()).load(InitMainResp.class);
            if (initMainResp == null || TextUtils.isEmpty(initMainResp.getCabinPwd())) {
                ConfirmDialog.showPwdNotSet(getContext(), v -> {
                    navigateTo(OpenPwdSettingActivity.class);
                });
            } else {
                ConfirmDialog.showCabinPwd(getContext(), initMainResp.getCabinPwd(), v -> {
                    navigateTo(OpenPwdSettingActivity.class);
                });
            }
        }
    }

    @Override
    public void rightClick(View view) {

    }

    @Override
    public void leftClick(View view) {
        finish();
    }

    @Override
    public void onContentViewCreated(View rootView) {
        hideRightControls();
        descText = findViewById(R.id.hire_success_desc);
        orderIdText = findViewById(R.id.hire_success_orderid);
        addrText = findViewById(R.id.hire_success_addr);
        idText = findViewById(R.id.hire_success_id);
        subIdText = findViewById(R.id.hire_success_subid);
        listOrderButton = findViewById(R.id.hire_success_listorder_btn);
        mainButton = findViewById(R.id.hire_success_main_btn);
    }

    @Override
    public void onOtherClick(View v) {
        int id = v.getId();
        // Opening the order list also closes this page, so back from the list does not return
        // here.
        if (listOrderButton.getId() == id) {
            navigateTo(OrderListActivity.class);
            finish();
        } else if (mainButton.getId() == id) {
            finish();
        }
    }
}
