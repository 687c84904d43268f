/*
 * Shows an overdue order taken from the intent, with its overtime, fee and cabinet details, and
 * starts payment from the pay button. The button shows loading and calls requestOvertime, which
 * writes fresh overtime and fee values into orderItem. For renewal or temporary-open actions it
 * forwards the item to UserHireDelayLockActivity. For finish actions it chains requestRenewLock,
 * which stores the lock result and opens UserHirePayActivity with an entity from
 * buildPrePayEntity. Each forwarding path finishes this activity, and the shared orderItem is
 * changed along the way before it is passed on.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.network.v2.hire.HireDelayLockReq;
import com.zalnodex.witbox.common.network.v2.hire.HireLockResp;
import com.zalnodex.witbox.common.network.v2.take.DelayDataResp;
import com.zalnodex.witbox.common.network.v2.take.OrderItemResp;
import com.zalnodex.witbox.common.util.ActivityNavigator;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.ImageLoader;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.entity.PrePayEntity;
import com.zalnodex.witbox.enums.OrderAction;
import com.zalnodex.witbox.enums.TabType;
import com.zalnodex.witbox.ui.common.activity.WebViewActivity;

import library.network.model.HeaderReq;

public class OrderDelayActivity extends BaseTitleActivity {
    private TextView overtimeText;
    private TextView overtimeFeeText;
    private TextView feeRuleText;
    private ImageView iconImage;
    private ImageView stateImage;
    private TextView addressText;
    private TextView cabinNumText;
    private TextView latticeText;
    private Button payButton;

    /**
     * Order read in onLoad; the network callbacks overwrite its overtime, fee and lock time before
     * it is passed on.
     */
    private OrderItemResp orderItem;
    private TabType tabType;
    /**
     * Decides in requestOvertime which screen follows, and is copied into the prepay entity.
     */
    private OrderAction orderAction;

    /**
     * 构建支付实体
     */
    private PrePayEntity buildPrePayEntity(OrderItemResp orderDetailResp) {
        PrePayEntity entity = new PrePayEntity();
        entity.setTabType(tabType);
        entity.setAddr(orderDetailResp.getCabinBriefAddress());
        entity.setIcon(orderDetailResp.getIcon());
        entity.setCabinId(orderDetailResp.getCabinId());
        entity.setCabinNum(orderDetailResp.getCabinNum());
        entity.setLatticeNum(orderDetailResp.getLatticeNum());
        entity.setDelayDuration(orderDetailResp.getOvertime());
        // The money is whatever overtimeFee holds, which after requestRenewLock is the server's
        // payMoney.
        entity.setMoney(orderDetailResp.getOvertimeFee());
        // The lock time passed on is one less than the stored value: a lockTime of 300 becomes
        // 299.
        entity.setLockTime(orderDetailResp.getLockTime() - 1);
        entity.setOrderId(orderDetailResp.getOrderId());
        entity.setOrderAction(orderAction);

        return entity;
    }

    /**
     * 获取订单超时数据
     */
    private void requestOvertime() {
        HeaderReq headerReq = new HeaderReq();
        headerReq.setToken(AppPrefs.getToken(getContext()));
        // Asks the order service to count overtime for this order id, with the token in the
        // headers.
        ApiClient.getInstance().createServiceWithoutContext(headerReq.getHeaders(), "order")
                .countOvertime(orderItem.getOrderId()).enqueue(new ResponseCallback<DelayDataResp>(getContext()) {
            @Override
            public void onError(int code, String message) {
                hideLoading();
                ToastHelper.getInstance(getContext()).showToast(message);
            }

            @Override
            public void onSuccess(DelayDataResp data) {
                // A null body hides loading and asks the user to try later; orderItem is left
                // unchanged.
                if (null == data) {
                    hideLoading();
                    ToastHelper.getInstance(getContext()).showToast("稍后再试");
                    return;
                }

                orderItem.setOvertime(data.getOvertime());
                orderItem.setOvertimeFee(data.getOvertimeFee());
                if (orderAction == OrderAction.DELAYED_RENEWAL || orderAction == OrderAction.OPEN_TEMPORARY) {
                    hideLoading();
                    // Loading is hidden here because this branch ends the request chain.
                    navigateWithExtra(UserHireDelayLockActivity.class, "KEY_ORDER_ENTITY", orderItem);
                    finish();
                } else if (orderAction == OrderAction.FINISH || orderAction == OrderAction.FINISH_OPEN) {
                    // For finish actions loading stays visible until requestRenewLock answers.
                    ApiClient.getInstance().postTask(new Runnable() {
                        @Override
                        public void run() {
                            requestRenewLock();
                        }
                    });
                }
            }
        });
    }

    /**
     * 查询锁箱子时长。 主要是取锁箱的时间。 锁箱成功后，进入支付页只需要用返回值即可
     */
    private void requestRenewLock() {
        // One request object supplies both the headers with the token and the form fields with the
        // order id.
        HireDelayLockReq hireLockReq = new HireDelayLockReq();
        hireLockReq.setToken(AppPrefs.getToken(getContext()));
        hireLockReq.setOrderId(orderItem.getOrderId());
        ApiClient.getInstance().createServiceWithoutContext(hireLockReq.getHeaders(), "order")
                .renewLock(hireLockReq.getFieldMap()).enqueue(new ResponseCallback<HireLockResp>(getContext()) {
            @Override
            public void onError(int code, String message) {
                ToastHelper.getInstance(getContext()).showToast(message);
                hideLoading();
            }

            @Override
            public void onSuccess(HireLockResp data) {
                // Loading is hidden first, so both the null-body path and the success path clear
                // it.
                hideLoading();
                if (null == data) {
                    ToastHelper.getInstance(getContext()).showToast("稍后再试");
                    return;
                }

                // The lock response overwrites the values from requestOvertime, and payMoney
                // replaces the overtime fee.
                orderItem.setOvertime(data.getOvertime());
                orderItem.setOvertimeFee(data.getPayMoney());
                orderItem.setLockTime(data.getLockTime());

                Bundle bundle = new Bundle();
                // The prepay entity travels in a Bundle under KEY_PRE_PAY_ENTITY, so it is
                // serialized.
                bundle.putSerializable("KEY_PRE_PAY_ENTITY", buildPrePayEntity(orderItem));
                ActivityNavigator.getInstance(getContext()).navigateTo(UserHirePayActivity.class, bundle);

                finish();
            }
        });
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
        // The KEY_ORDER_ENTITY extra must be present, because the next two lines read type and
        // action from it.
        orderItem = (OrderItemResp) getIntent().getSerializableExtra("KEY_ORDER_ENTITY");
        tabType = TabType.valueOf(orderItem.getType());
        orderAction = OrderAction.valueOf(orderItem.getOrderAction());
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_order_delay;
    }

    @Override
    public void onRefresh() {
        feeRuleText.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    public void onRetry() {
        overtimeText.setText(String.format("您的订单已经超时%s", orderItem.getOvertime()));
        // The string resource is formatted with a color int and the fee, then rendered as HTML.
        overtimeFeeText.setText(Html.fromHtml(String.format(getString(R.string.str_order_delay_fee),
                getResources().getColor(R.color.text_color_f32525), orderItem.getOvertimeFee())));

        ImageLoader.getInstance(getContext()).loadImage(orderItem.getIcon(), iconImage);
        // The state image appears only for delayed orders.
        stateImage.setVisibility(orderItem.isOrderDelay() ? View.VISIBLE : View.GONE);
        addressText.setText(String.format("地址：%s", orderItem.getCabinBriefAddress()));
        // Captions come from the tab type, so the cabinet and lattice labels change with it.
        cabinNumText.setText(String.format("%s号：%s", tabType.str(), orderItem.getCabinNum()));
        latticeText.setText(String.format("%s号：%s", tabType.strSub(), orderItem.getLatticeNum()));
    }

    @Override
    public boolean isInlineLoading() {
        return false;
    }

    @Override
    public void leftClick(View v) {
        // Leaves without sending any request.
        finish();
    }

    @Override
    public void onContentViewCreated(View layout) {
        hideRightControls();

        overtimeText = (TextView) findViewById(R.id.order_delay_overtime);
        overtimeFeeText = (TextView) findViewById(R.id.order_delay_overtime_fee);
        feeRuleText = (TextView) findViewById(R.id.order_delay_fee_rule);
        iconImage = (ImageView) findViewById(R.id.hire_take_info_icon);
        stateImage = (ImageView) findViewById(R.id.hire_take_state_img);
        addressText = (TextView) findViewById(R.id.hire_take_info_txt_1);
        cabinNumText = (TextView) findViewById(R.id.hire_take_info_txt_2);
        latticeText = (TextView) findViewById(R.id.hire_take_info_txt_3);
        payButton = (Button) findViewById(R.id.order_delay_pay_btn);
    }

    @Override
    public void onOtherClick(View v) {
        int id = v.getId();
        // The fee-rule text opens a web page with a fixed title and address.
        if (id == feeRuleText.getId()) {
            navigateWithExtras(WebViewActivity.class, new String[]{
                    "KEY_TITLE",
                    "KEY_URL"
            }, new String[]{
                    "超时费用规则",
                    "https://service.example/static/timeoutrule.htm"
            });
        } else if (id == payButton.getId()) {
            // Loading is shown before the task is posted and is hidden by requestOvertime or
            // requestRenewLock.
            showLoading(null);

            // 查询超时费用后再跳转
            ApiClient.getInstance().postTask(new Runnable() {
                @Override
                public void run() {
                    requestOvertime();
                }
            });
        }
    }

    @Override
    public void rightClick(View v) {

    }
}
