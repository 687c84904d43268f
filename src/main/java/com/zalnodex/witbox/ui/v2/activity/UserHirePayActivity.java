/*
 * Runs the payment page for a locker hire order described by the PrePayEntity passed in the
 * launching intent, from the pay tap to the result screen. Tapping pay shows a loading state, asks
 * the "hire" service for a prepay order through requestPrepay, and hands the response to PayPlugin
 * in startPay. When the plugin reports success, transactionId and payReturned are saved, and the
 * next onResume runs PayResultQueryTask. Its success picks the result page from orderAction, sends
 * two local broadcasts and closes this page. A countdown started in onRetry disables the pay
 * button when the lock time runs out, and back or left-click then simply close the page instead of
 * offering to cancel.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.network.v2.hire.PrepayReq;
import com.zalnodex.witbox.common.network.v2.hire.PrepayResp;
import com.zalnodex.witbox.common.network.v2.take.OrderItemResp;
import com.zalnodex.witbox.common.util.ActivityNavigator;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.AsyncTaskRunner;
import com.zalnodex.witbox.common.util.ImageLoader;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.dialog.ConfirmDialog;
import com.zalnodex.witbox.entity.PrePayEntity;
import com.zalnodex.witbox.enums.OrderAction;
import com.zalnodex.witbox.util.PayResultQueryTask;

import library.lsettingview.LSettingItem;
import library.network.model.HeaderReq;
import library.paysdk.PayPlugin;
import library.paysdk.core.PayBack;
import library.paysdk.enums.PayType;
import library.paysdk.model.PayEntity;
import library.paysdk.model.WxEntity;
import library.paysdk.model.ZfbEntity;

public class UserHirePayActivity extends BaseTitleActivity implements LSettingItem.OnLSettingItemClick {

    private TextView addrText;
    private ImageView iconView;
    private ImageView stateImage;
    private TextView sizeText;
    private TextView infoText1;
    private TextView infoText2;
    private TextView infoText3;
    private TextView timerText;
    private TextView totalMoneyText;
    private Button payNowButton;
    private LSettingItem wxPayItem;
    private LSettingItem zfbPayItem;

    /**
     * Read from the intent in onLoad; the rendering, request and navigation code all dereference
     * it without a null check.
     */
    private PrePayEntity prePayEntity;

    /**
     * Starts on PAY_WX_APP to match the item checked in onContentViewCreated.
     */
    private PayType payType = PayType.PAY_WX_APP;

    private CountDownTimer countDownTimer;

    /**
     * Copied from the prepay response only when the pay plugin reports success, and then sent to
     * the result query.
     */
    private String transactionId;
    /**
     * Set when the pay plugin returns success and cleared in onResume, so each successful payment
     * triggers exactly one result query.
     */
    private boolean payReturned;

    private OrderAction orderAction;

    /**
     * Kept so onDestroy can ask the still-running query to cancel.
     */
    private PayResultQueryTask queryTask;

    /**
     * The loading state stays up until one of the two callbacks hides it; failure leaves the page
     * open so the user can try again.
     */
    private void queryPayResult() {
        showLoading("正在查询支付结果...");
        AsyncTaskRunner.execute(queryTask = new PayResultQueryTask(getContext(), transactionId, new PayBack() {
            @Override
            public void failure(int code, String message) {
                ToastHelper.getInstance(getContext()).showToast("支付失败，稍后再试");
                hideLoading();
            }

            @Override
            public void success() {
                // Both create variants store the cabin id under the tab type and the logged-in
                // account before opening the hire success page with the same entity.
                if (orderAction == OrderAction.CREATE || orderAction == OrderAction.CREATE_OPEN) {
                    AppPrefs.setCreateId(getContext(), prePayEntity.getTabType().value(), AppPrefs.getLoginAccount(getContext()), prePayEntity.getCabinId());
                    navigateWithExtra(UserHireSuccessActivity.class, "KEY_PRE_PAY_ENTITY", prePayEntity);
                } else if (orderAction == OrderAction.FINISH || orderAction == OrderAction.FINISH_OPEN) {
                    if (orderAction == OrderAction.FINISH_OPEN) {
                        ToastHelper.getInstance(getContext()).showToast("柜子已打开，别忘了取走哦！");
                    }
                    ActivityNavigator.getInstance(getContext()).navigateTo(OrderActionSuccessActivity.class, "KEY_ORDER_ACTION", orderAction.value());
                } else if (orderAction == OrderAction.OPEN_TEMPORARY) {
                    // The temporary-open result page expects an order item, so one is assembled
                    // from the entity's icon, address, cabin number, lattice number and tab type.
                    OrderItemResp orderItemResp = new OrderItemResp();
                    orderItemResp.setIcon(prePayEntity.getIcon());
                    orderItemResp.setCabinBriefAddress(prePayEntity.getAddr());
                    orderItemResp.setCabinNum(prePayEntity.getCabinNum());
                    orderItemResp.setLatticeNum(prePayEntity.getLatticeNum());
                    orderItemResp.setType(prePayEntity.getTabType().value());
                    navigateWithExtra(TemporaryOpenSuccessActivity.class, "KEY_ORDER_ENTITY", orderItemResp);
                } else {
                    ActivityNavigator.getInstance(getContext()).navigateTo(OrderActionSuccessActivity.class, "KEY_ORDER_ACTION", orderAction.value());
                }
                // Listeners for these two actions can reload their lists and index data after a
                // paid order changes.
                LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast(new Intent("LIST_DATA_CHANGED"));
                LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast(new Intent("REFRESH_INDEX_INIT"));
                hideLoading();
                finish();
            }
        }));
    }

    /**
     * Runs on the task posted by onOtherClick, with the loading state already shown; on success
     * the loading state is left for startPay to clear.
     */
    private void requestPrepay() {
        PrepayReq prepayReq = new PrepayReq();
        prepayReq.setToken(AppPrefs.getToken(getContext()));
        prepayReq.setOrderId(prePayEntity.getOrderId());
        prepayReq.setMoney(prePayEntity.getMoney());
        prepayReq.setPayChannel(payType.value());
        OrderAction action = orderAction;
        // A create-and-open order is sent to the server with OPEN_TEMPORARY as the next step,
        // while orderAction itself stays CREATE_OPEN for the result navigation.
        if (orderAction == OrderAction.CREATE_OPEN) {
            action = OrderAction.OPEN_TEMPORARY;
        }
        prepayReq.setNextStep(action.value());
        ApiClient.getInstance().createServiceWithoutContext(prepayReq.getHeaders(), "hire")
                .prepay(prepayReq.getFieldMap())
                .enqueue(new ResponseCallback<PrepayResp>(getContext()) {
                    @Override
                    public void onError(int code, String msg) {
                        ToastHelper.getInstance(getContext()).showToast(msg);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(PrepayResp data) {
                        startPay(data);
                    }
                });
    }

    // Asks before leaving; an unpaid new order is cancelled, otherwise the page just closes.
    private void confirmCancelPay() {
        ConfirmDialog.showCancelPayDialog(getContext(), v -> {
            if (orderAction == OrderAction.CREATE || orderAction == OrderAction.CREATE_OPEN) {
                cancelOrder();
            } else {
                finish();
            }
        });
    }

    @Override
    public String[] getReceiverActions() {
        // Listens for no broadcasts, so onAction is never expected to be called.
        return new String[0];
    }

    @Override
    public void onAction(Context context, String action, Intent data) {

    }

    @Override
    public void onLoad() {
        // Assumes the launching intent carries extras with a PrePayEntity under
        // KEY_PRE_PAY_ENTITY; otherwise the following lines throw.
        Bundle bundle = getIntent().getExtras();
        prePayEntity = (PrePayEntity) bundle.getSerializable("KEY_PRE_PAY_ENTITY");
        orderAction = prePayEntity.getOrderAction();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_user_hire_pay;
    }

    @Override
    public void onLSettingItemClick(View v, boolean isChecked) {
        int id = v.getId();
        if (id == wxPayItem.getId()) {
            zfbPayItem.setChecked(!isChecked);
            payType = PayType.PAY_WX_APP;
        } else if (id == zfbPayItem.getId()) {
            wxPayItem.setChecked(!isChecked);
            payType = PayType.PAY_ZFB_APP;
        }
    }

    @Override
    public void onRefresh() {
        wxPayItem.setOnLSettingItemClick(this);
        zfbPayItem.setOnLSettingItemClick(this);
        // The pay button reports to this activity's click handling, which routes it to
        // onOtherClick.
        payNowButton.setOnClickListener(this);
    }

    /**
     * Relies on prePayEntity from onLoad and the views from onContentViewCreated. Each action
     * group shows a different set of info lines; an action outside these groups keeps the layout's
     * default visibility.
     */
    @Override
    public void onRetry() {
        addrText.setText(String.format("%s地址：%s", prePayEntity.getTabType().strParent(), prePayEntity.getAddr()));
        ImageLoader.getInstance(getContext()).loadImageWithPlaceholder(prePayEntity.getIcon(), iconView, R.drawable.ic_hire_box_style_small);
        if (orderAction == OrderAction.CREATE || orderAction == OrderAction.CREATE_OPEN) {
            sizeText.setText(prePayEntity.getSize());
            infoText1.setVisibility(View.VISIBLE);
            infoText2.setVisibility(View.VISIBLE);
            // With cabin 12 and lattice 3 this reads "12号…,3号…", with the tab type's labels
            // filling the gaps.
            infoText1.setText(String.format("%s号%s,%s号%s", prePayEntity.getCabinNum(), prePayEntity.getTabType().str(), prePayEntity.getLatticeNum(), prePayEntity.getTabType().strSub()));
            infoText2.setText(String.format("使用时长%s", prePayEntity.getDuration()));
        } else if (orderAction == OrderAction.RENEWAL) {
            sizeText.setVisibility(View.GONE);
            infoText1.setVisibility(View.VISIBLE);
            infoText2.setVisibility(View.VISIBLE);
            infoText1.setText(String.format("%s号%s,%s号%s", prePayEntity.getCabinNum(), prePayEntity.getTabType().str(), prePayEntity.getLatticeNum(), prePayEntity.getTabType().strSub()));
            infoText2.setText(String.format("使用时长%s", prePayEntity.getDuration()));
        } else if (orderAction == OrderAction.DELAYED_RENEWAL || orderAction == OrderAction.OPEN_TEMPORARY) {
            sizeText.setVisibility(View.GONE);
            infoText1.setVisibility(View.VISIBLE);
            infoText2.setVisibility(View.VISIBLE);
            infoText3.setVisibility(View.VISIBLE);
            infoText1.setText(String.format("%s号%s,%s号%s", prePayEntity.getCabinNum(), prePayEntity.getTabType().str(), prePayEntity.getLatticeNum(), prePayEntity.getTabType().strSub()));
            infoText2.setText(String.format("使用时长%s", prePayEntity.getDuration()));
            infoText3.setText(Html.fromHtml(String.format(getString(R.string.str_order_delay_txt3_time), prePayEntity.getDelayDuration())));
            stateImage.setVisibility(View.VISIBLE);
        } else if (orderAction == OrderAction.FINISH || orderAction == OrderAction.FINISH_OPEN) {
            sizeText.setVisibility(View.GONE);
            infoText1.setVisibility(View.VISIBLE);
            infoText3.setVisibility(View.VISIBLE);
            infoText1.setText(String.format("%s号%s,%s号%s", prePayEntity.getCabinNum(), prePayEntity.getTabType().str(), prePayEntity.getLatticeNum(), prePayEntity.getTabType().strSub()));
            infoText3.setText(Html.fromHtml(String.format(getString(R.string.str_order_delay_txt3_time), prePayEntity.getDelayDuration())));
            stateImage.setVisibility(View.VISIBLE);
        }
        // The resolved color int and the money are passed to the string resource in that order.
        totalMoneyText.setText(Html.fromHtml(String.format(getString(R.string.str_hire_pre_pay_total), getResources().getColor(R.color.text_color_333333), prePayEntity.getMoney())));
        timerText.setText(String.format("%s已成功锁定，请在%d秒内完成支付", prePayEntity.getTabType().strSub(), prePayEntity.getLockTime()));
        // The seconds are widened to long before multiplying, so a large lock time cannot overflow
        // int. With a lock time of 300, the timer runs 300000 ms and ticks every 1000 ms.
        countDownTimer = new CountDownTimer(prePayEntity.getLockTime() * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 299999 ms left is shown as 299 seconds.
                timerText.setText(String.format("%s已成功锁定，请在%d秒内完成支付", prePayEntity.getTabType().strSub(), millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                timerText.setText(String.format("您好，%s锁定已超时，请重新选择", prePayEntity.getTabType().strSub()));
                // Once the button is disabled, leftClick and the back key close the page directly
                // instead of offering to cancel the order.
                payNowButton.setEnabled(false);
                cancel();
            }
        }.start();
    }

    @Override
    public void rightClick(View view) {
    }

    /**
     * Behaves the same as the back key: it asks for confirmation only while payment is still
     * possible.
     */
    @Override
    public void leftClick(View view) {
        if (payNowButton.isEnabled()) {
            confirmCancelPay();
        } else {
            finish();
        }
    }

    @Override
    public void onContentViewCreated(View rootView) {
        hideRightControls();
        addrText = findViewById(R.id.hire_lock_addr);
        iconView = findViewById(R.id.hire_lock_info_icon);
        stateImage = findViewById(R.id.hire_lock_state_img);
        sizeText = findViewById(R.id.hire_lock_info_mark);
        infoText1 = findViewById(R.id.hire_lock_info_txt_1);
        infoText2 = findViewById(R.id.hire_lock_info_txt_2);
        infoText3 = findViewById(R.id.hire_lock_info_txt_3);
        timerText = findViewById(R.id.hire_lock_timer);
        totalMoneyText = findViewById(R.id.hire_lock_total_money);
        wxPayItem = findViewById(R.id.hire_lock_pay_by_wx);
        // Both items are disabled and the ZFB item is hidden, so unless a caller changes this the
        // page pays through the WX channel set in payType.
        wxPayItem.setChecked(true);
        wxPayItem.setEnabled(false);
        zfbPayItem = findViewById(R.id.hire_lock_pay_by_zfb);
        zfbPayItem.setChecked(false);
        zfbPayItem.setEnabled(false);
        zfbPayItem.setVisibility(View.GONE);
        payNowButton = findViewById(R.id.hire_lock_pay_now);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pending result query and the countdown, so neither keeps updating views after
        // the activity is destroyed.
        if (queryTask != null) {
            queryTask.cancel(true);
            queryTask = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the system does not finish the activity on its
        // own; the confirmation dialog or finish() decides.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (payNowButton.isEnabled()) {
                confirmCancelPay();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onOtherClick(View v) {
        if (v.getId() == payNowButton.getId()) {
            // The loading state shown here is cleared later by requestPrepay's error callback or
            // by startPay.
            showLoading(null);
            ApiClient.getInstance().postTask(() -> requestPrepay());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Leaving the page for the external payment and coming back triggers this resume, so the
        // query runs after the pay flow returns control.
        if (payReturned) {
            payReturned = false;
            queryPayResult();
        }
    }

    private void startPay(PrepayResp data) {
        // A missing response or an empty appid cannot start a payment, so it is reported as a
        // failure and the loading state is cleared.
        if (data == null || TextUtils.isEmpty(data.getAppid())) {
            ToastHelper.getInstance(getContext()).showToast("支付失败，稍后再试");
            hideLoading();
            return;
        }
        PayEntity payEntity = null;
        if (payType == PayType.PAY_WX_APP) {
            payEntity = new WxEntity(
                    data.getAppid(),
                    data.getTimestamp(),
                    data.getNonceStr(),
                    data.getPartnerid(),
                    data.getPrepayid(),
                    data.getPkg(),
                    data.getSign()
            );
            payEntity.setPayType(PayType.PAY_WX_APP);
        } else if (payType == PayType.PAY_ZFB_APP) {
            // For this channel the entity is built only with the pay type; none of the prepay
            // fields are passed.
            payEntity = new ZfbEntity(null);
            payEntity.setPayType(PayType.PAY_ZFB_APP);
        }
        PayPlugin.getPayPlugin().pay(getContext(), payEntity, new PayBack() {
            @Override
            public void failure(int code, String message) {
                ToastHelper.getInstance(getContext()).showToast("支付失败，稍后再试");
                hideLoading();
            }

            @Override
            public void success() {
                // The query itself is deferred to onResume; here only the state it needs is
                // recorded.
                payReturned = true;
                transactionId = data.getTransactionId();
                hideLoading();
            }
        });
    }

    /**
     * Used only from the cancel confirmation for unpaid create orders; the request runs on
     * ApiClient's posted task after the loading state appears.
     */
    private void cancelOrder() {
        showLoading(null);
        ApiClient.getInstance().postTask(() -> requestCancelOrder());
    }

    private void requestCancelOrder() {
        HeaderReq req = new HeaderReq();
        req.setToken(AppPrefs.getToken(getContext()));
        ApiClient.getInstance().createServiceWithoutContext(req.getHeaders(), "order")
                .cancelOrder(prePayEntity.getOrderId())
                .enqueue(new ResponseCallback<Object>(getContext()) {
                    // The page is closed whether or not cancellation succeeded; an error only adds
                    // a toast with the server message.
                    @Override
                    public void onError(int code, String msg) {
                        hideLoading();
                        ToastHelper.getInstance(getContext()).showToast(msg);
                        finish();
                    }

                    @Override
                    public void onSuccess(Object data) {
                        hideLoading();
                        finish();
                    }
                });
    }
}
