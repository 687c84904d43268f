/*
 * Shows the details of one order and, once the user confirms, ends it. onLoad reads the order from
 * the intent and derives its tab type. onContentViewCreated binds the views, onRefresh wires the
 * two buttons, and onRetry fills in the address, the cabin and lattice numbers, and the list or QR
 * section. The OK button starts a chain: checkDelayAndFinish asks the server for overtime first.
 * An overdue order is redirected to OrderDelayActivity. Otherwise finishOrder ends the order,
 * opens OrderActionSuccessActivity and broadcasts list and index refreshes.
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
import com.zalnodex.witbox.common.util.ActivityNavigator;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.ImageLoader;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.network.v2.take.DelayDataResp;
import com.zalnodex.witbox.common.network.v2.take.OrderFinishReq;
import com.zalnodex.witbox.common.network.v2.take.OrderItemResp;
import com.zalnodex.witbox.enums.OrderAction;
import com.zalnodex.witbox.enums.TabType;
import com.zalnodex.witbox.dialog.ConfirmDialog;

import library.network.model.HeaderReq;

/**
 * 订单结束
 */
public class OrderFinishActivity extends BaseTitleActivity {

    /**
     * Order passed in under KEY_ORDER_ENTITY. Its open flag decides both the layout and the finish
     * request. Its overtime fields and order action are overwritten before it is forwarded to
     * OrderDelayActivity.
     */
    private OrderItemResp orderItem;

    /**
     * Derived from orderItem's type in onLoad. Only BOX and MINI change the layout or trigger the
     * finish chain.
     */
    private TabType tabType;

    private View listParent;
    private View qrParent;

    private TextView qrDesc;

    private ImageView infoIcon;
    private TextView infoText1;
    private TextView cabinNumText;
    private TextView infoText3;

    private Button backButton;
    private Button okButton;

    @Override
    public String[] getReceiverActions() {
        // No broadcast actions are registered, so onAction has nothing to handle.
        return new String[0];
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {
        // do nothing
    }

    @Override
    public void onLoad() {
        // onRetry and onOtherClick both read orderItem and tabType, so these two fields must be
        // set here before either runs.
        this.orderItem = (OrderItemResp) getIntent().getSerializableExtra("KEY_ORDER_ENTITY");
        this.tabType = TabType.valueOf(orderItem.getType());
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_order_finish;
    }

    @Override
    public void onRefresh() {
        // Both buttons use this activity as their listener, and their clicks are told apart by id
        // in onOtherClick.
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onRetry() {
        // The drawable is shown while the order icon loads. Each label joins the tab type's own
        // wording with the value; for example, the cabin line is tabType.str() followed by the
        // cabin number.
        ImageLoader.getInstance(getContext()).loadImageWithPlaceholder(orderItem.getIcon(), infoIcon, R.drawable.ic_hire_box_style_small);
        infoText1.setText(String.format("地址：%s", orderItem.getCabinBriefAddress()));
        cabinNumText.setText(String.format("%s号：%s", tabType.str(), orderItem.getCabinNum()));
        infoText3.setText(String.format("%s号：%s", tabType.strSub(), orderItem.getLatticeNum()));
        // For a BOX order the two sections are always opposite: a closed box shows the list
        // section and an open one shows the QR section. A MINI order always shows QR. Any other
        // type keeps the layout's defaults.
        if (tabType == TabType.BOX) {
            qrDesc.setText(getString(R.string.str_order_finish_box));
            listParent.setVisibility(orderItem.isOpen() ? View.GONE : View.VISIBLE);
            qrParent.setVisibility(orderItem.isOpen() ? View.VISIBLE : View.GONE);
        } else if (tabType == TabType.MINI) {
            qrDesc.setText(getString(R.string.str_order_finish_mini));
            listParent.setVisibility(View.GONE);
            qrParent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void leftClick(View v) {
        finish();
    }

    @Override
    public void rightClick(View v) {
        // do nothing
    }

    @Override
    public boolean isInlineLoading() {
        return false;
    }

    @Override
    public void onContentViewCreated(View contentView) {
        // The right-hand controls are hidden, which leaves rightClick with nothing to do.
        hideRightControls();
        this.listParent = findViewById(R.id.order_finish_list_parent);
        this.qrParent = findViewById(R.id.order_finish_qr_parent);
        this.qrDesc = (TextView) findViewById(R.id.order_finish_qr_desc);
        this.infoIcon = (ImageView) findViewById(R.id.hire_take_info_icon);
        this.infoText1 = (TextView) findViewById(R.id.hire_take_info_txt_1);
        this.cabinNumText = (TextView) findViewById(R.id.hire_take_info_txt_2);
        this.infoText3 = (TextView) findViewById(R.id.hire_take_info_txt_3);
        this.backButton = (Button) findViewById(R.id.order_finish_back_btn);
        this.okButton = (Button) findViewById(R.id.order_finish_ok_btn);
    }

    @Override
    public void onOtherClick(View v) {
        int vId = v.getId();
        if (vId == backButton.getId()) {
            finish();
        } else if (vId == okButton.getId()) {
            // Only a BOX order that is not open asks for confirmation first. An open BOX order and
            // every MINI order go straight to the overtime check. Any other type does nothing.
            if (tabType == TabType.BOX) {
                if (!orderItem.isOpen()) {
                    ConfirmDialog.showFinishConfirm(getContext(), tabType, view -> {
                        showLoading(null);
                        // 先检测一下超期，再进行订单完成
                        ApiClient.getInstance().postTask(this::checkDelayAndFinish);
                    });
                } else {
                    showLoading(null);
                    // 先检测一下超期，再进行订单完成
                    ApiClient.getInstance().postTask(this::checkDelayAndFinish);
                }
            } else if (tabType == TabType.MINI) {
                showLoading(null);
                // 先检测一下超期，再进行订单完成
                ApiClient.getInstance().postTask(this::checkDelayAndFinish);
            }
        }
    }

    /**
     * 检测超期，进行订单结束
     */
    private void checkDelayAndFinish() {
        // Sends only the token header plus the order id to countOvertime. The loading indicator
        // shown by onOtherClick stays up until one of the outcomes below hides it or the chain
        // reaches finishOrder.
        HeaderReq req = new HeaderReq();
        req.setToken(AppPrefs.getToken(getContext()));
        ApiClient.getInstance().createServiceWithoutContext(req.getHeaders(), "order")
                .countOvertime(orderItem.getOrderId()).enqueue(new ResponseCallback<DelayDataResp>(getContext()) {
            @Override
            public void onError(int code, String msg) {
                hideLoading();
                ToastHelper.getInstance(getContext()).showToast(msg);
            }

            @Override
            public void onSuccess(DelayDataResp data) {
                // A success with no body is treated as a failed finish, because there is no way to
                // tell whether the order is overdue.
                if (data == null) {
                    hideLoading();
                    ToastHelper.getInstance(getContext()).showToast("结束订单失败");
                } else {
                    if (data.isOrderDelay()) {
                        hideLoading();
                        // The server's overtime figures are copied into the order so the delay
                        // screen can show them. The action tells that screen the renewal came from
                        // a finish attempt, either FINISH_OPEN or FINISH, depending on the open
                        // flag.
                        orderItem.setOvertime(data.getOvertime());
                        orderItem.setOvertimeFee(data.getOvertimeFee());
                        orderItem.setOrderAction((orderItem.isOpen() ? OrderAction.FINISH_OPEN : OrderAction.FINISH).value());
                        navigateWithExtra(OrderDelayActivity.class, "KEY_ORDER_ENTITY", orderItem);
                        finish();
                    } else {
                        // Loading is deliberately left shown here, because finishOrder hides it in
                        // its own callbacks.
                        ApiClient.getInstance().postTask(OrderFinishActivity.this::finishOrder);
                    }
                }
            }
        });
    }

    /**
     * 完成订单
     */
    private void finishOrder() {
        // Unlike the overtime check, this request carries the order id and open flag as form
        // fields next to the token headers.
        OrderFinishReq req = new OrderFinishReq();
        req.setToken(AppPrefs.getToken(getContext()));
        req.setOrderId(orderItem.getOrderId());
        req.setOpen(orderItem.isOpen());
        ApiClient.getInstance().createServiceWithoutContext(req.getHeaders(), "order")
                .finishOrder(req.getFieldMap()).enqueue(new ResponseCallback<DelayDataResp>(getContext()) {
            @Override
            public void onError(int code, String msg) {
                hideLoading();
                ToastHelper.getInstance(getContext()).showToast(msg);
            }

            @Override
            public void onErrorWithData(int code, String msg, DelayDataResp data) {
                // The server can still refuse with code 2 and overtime data, for example when the
                // order became overdue after the check. In that case the order takes the same
                // route to OrderDelayActivity as a delay found earlier. Other codes, or code 2
                // without data, do nothing more here.
                super.onErrorWithData(code, msg, data);
                if (data != null) {
                    if (2 == code) {
                        // 跳转至超期的提示界面
                        orderItem.setOvertime(data.getOvertime());
                        orderItem.setOvertimeFee(data.getOvertimeFee());
                        orderItem.setOrderAction((orderItem.isOpen() ? OrderAction.FINISH_OPEN : OrderAction.FINISH).value());
                        navigateWithExtra(OrderDelayActivity.class, "KEY_ORDER_ENTITY", orderItem);
                        finish();
                    }
                }
            }

            @Override
            public void onSuccess(DelayDataResp data) {
                hideLoading();
                // The reminder toast only appears when the cabin was opened as part of finishing.
                if (orderItem.isOpen()) {
                    ToastHelper.getInstance(getContext()).showToast("柜子已打开，别忘了取走哦！");
                }
                ActivityNavigator.getInstance(getContext()).navigateTo(
                        OrderActionSuccessActivity.class,
                        "KEY_ORDER_ACTION",
                        (orderItem.isOpen() ? OrderAction.FINISH_OPEN : OrderAction.FINISH).value());
                // LIST_DATA_CHANGED makes OrderListActivity reload its pages. REFRESH_INDEX_INIT
                // is sent for the index screen.
                LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast(new Intent("LIST_DATA_CHANGED"));
                LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast(new Intent("REFRESH_INDEX_INIT"));
                finish();
            }
        });
    }

}
