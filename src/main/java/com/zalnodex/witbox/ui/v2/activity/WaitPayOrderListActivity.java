/*
 * Shows the user's unpaid orders grouped by cabin, shows the total owed and takes payment for it.
 * onRetry posts requestUnpaidOrders to ApiClient. Its response sets the total in payMoney and
 * hands the groups to WaitPayEntityTask, which flattens them into header and order rows for
 * OrderAdapter. The pay button calls requestPrepay, whose response goes to startPay and the
 * payment plugin. A plugin success only records paySucceeded and transactionId, and the next
 * onResume runs PayResultQueryTask to confirm before opening the success screen. payType is set by
 * the two setting items and read by both the prepay request and startPay.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.TextView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;
import com.zalnodex.witbox.common.base.adapter.CommonViewHolder;
import com.zalnodex.witbox.common.util.ActivityNavigator;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.AsyncTaskRunner;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.DateUtil;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.network.v2.hire.PrepayReq;
import com.zalnodex.witbox.common.network.v2.hire.PrepayResp;
import com.zalnodex.witbox.common.network.v2.hire.WaitpayResp;
import com.zalnodex.witbox.common.network.v2.index.MapDataResp;
import com.zalnodex.witbox.entity.WaitPayEntity;
import com.zalnodex.witbox.enums.OrderAction;
import com.zalnodex.witbox.ui.common.widget.SectionPinAdapter;
import com.zalnodex.witbox.ui.common.widget.SectionPinListView;
import com.zalnodex.witbox.util.PayResultQueryTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import library.lsettingview.LSettingItem;
import library.network.model.HeaderReq;
import library.paysdk.PayPlugin;
import library.paysdk.core.PayBack;
import library.paysdk.enums.PayType;
import library.paysdk.model.PayEntity;
import library.paysdk.model.WxEntity;
import library.paysdk.model.ZfbEntity;

public class WaitPayOrderListActivity extends BaseTitleActivity implements LSettingItem.OnLSettingItemClick {

    private TextView totalMoneyView;
    private SectionPinListView listView;
    private OrderAdapter adapter;
    private Button payNowButton;
    /**
     * Total owed, set only when the unpaid-order response arrives; it stays null until then, and
     * the pay button treats null as invalid.
     */
    private BigDecimal payMoney;

    private LSettingItem wxPayItem, zfbPayItem;
    /**
     * Defaults to the WX channel, matching wxPayItem being checked in onContentViewCreated; it is
     * sent as the pay channel and decides which entity startPay builds.
     */
    private PayType payType = PayType.PAY_WX_APP;

    @Override
    public String[] getReceiverActions() {
        // An empty array means there are no actions to listen for.
        return new String[0];
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {

    }

    @Override
    public void onLSettingItemClick(View view, boolean isChecked) {
        // The two items behave as a radio pair: the other item is set to the opposite of the
        // clicked one's state, and payType follows whichever item was clicked.
        if (view.getId() == wxPayItem.getId()) {
            zfbPayItem.setChecked(!isChecked);
            payType = PayType.PAY_WX_APP;
        } else if (view.getId() == zfbPayItem.getId()) {
            wxPayItem.setChecked(!isChecked);
            payType = PayType.PAY_ZFB_APP;
        }
    }

    @Override
    public void onLoad() {

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_waitpay_list;
    }

    @Override
    public void onRefresh() {
        // Relies on the views found in onContentViewCreated already being assigned; otherwise
        // these calls would throw NullPointerException.
        wxPayItem.setOnLSettingItemClick(this);
        zfbPayItem.setOnLSettingItemClick(this);
        payNowButton.setOnClickListener(this);
    }

    @Override
    public void onRetry() {
        // The loading indicator shown here is hidden by requestUnpaidOrders' error callback, or by
        // WaitPayEntityTask once the rows are ready.
        if (checkNetworkAvailable()) {
            showLoading(null);
            ApiClient.getInstance().postTask(
                    this::requestUnpaidOrders
            );
        }
    }

    @Override
    public void leftClick(View view) {
        finish();
    }

    @Override
    public void onContentViewCreated(View contentView) {
        hideRightControls();
        listView = (SectionPinListView) findViewById(R.id.waitpay_list);
        // A transparent divider with dp8 height spaces the rows apart without drawing a line.
        listView.setDivider(new ColorDrawable(0));
        listView.setDividerHeight((int) getContext().getResources().getDimension(R.dimen.dp8));
        // Layouts are listed in the same order as the view types that getViewType returns: 0 for a
        // section header and 1 for an order row.
        adapter = new OrderAdapter(listView, new int[]{R.layout.layout_location_item_header, R.layout.layout_waitpay_item});
        listView.setAdapter(adapter);

        totalMoneyView = (TextView) findViewById(R.id.waitpay_total_money);
        wxPayItem = (LSettingItem) findViewById(R.id.waitpay_pay_by_wx);
        // WX starts checked to match the default payType.
        wxPayItem.setChecked(true);
        wxPayItem.setEnabled(false);
        zfbPayItem = (LSettingItem) findViewById(R.id.waitpay_pay_by_zfb);
        zfbPayItem.setChecked(false);
        zfbPayItem.setEnabled(false);
        zfbPayItem.setVisibility(View.GONE);
        payNowButton = (Button) findViewById(R.id.waitpay_paynow_btn);
    }

    /**
     * Kept so that onDestroy can cancel a confirmation query that is still running.
     */
    private PayResultQueryTask queryTask;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != queryTask) {
            queryTask.cancel(true);
            queryTask = null;
        }
    }

    @Override
    public void onOtherClick(View view) {
        if (view.getId() == payNowButton.getId()) {
            // Blocks payment when the list has not loaded or the fee is absent (null), and when
            // the total is not positive; for example, 0.00 has signum 0, so only the toast is
            // shown.
            if (null == payMoney || payMoney.signum() <= 0) {
                ToastHelper.getInstance(getContext()).showToast("支付信息异常");
                return;
            }
            showLoading(null);
            ApiClient.getInstance().postTask(
                    this::requestPrepay
            );
        }
    }

    /**
     * Set by the plugin success callback in startPay and consumed once in onResume; transactionId
     * comes from the same prepay response and is passed to the query task.
     */
    private boolean paySucceeded;
    private String transactionId;

    @Override
    public void onResume() {
        super.onResume();
        if (paySucceeded) {
            // Cleared before querying, so that a later resume does not query the same payment
            // again.
            paySucceeded = false;
            queryPayResult();
        }
    }

    private void queryPayResult() {
        showLoading("正在查询支付结果...");
        // On failure the query only shows a toast; on success it opens OrderActionSuccessActivity
        // with the WAIT_PAY action and closes this screen.
        queryTask = new PayResultQueryTask(getContext(), transactionId, new PayBack() {
            @Override
            public void failure(int code, String message) {
                hideLoading();
                ToastHelper.getInstance(getContext()).showToast("支付失败，稍后再试");
            }

            @Override
            public void success() {
                hideLoading();
                ActivityNavigator.getInstance(getContext())
                        .navigateTo(OrderActionSuccessActivity.class, "KEY_ORDER_ACTION", OrderAction.WAIT_PAY.value());
                finish();
            }
        });
        AsyncTaskRunner.execute(queryTask);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The broadcast is sent only when the activity is really finishing, not when it merely
        // goes to the background.
        if (this.isFinishing()) {
            LocalBroadcastHelper.getInstance(getContext())
                    .sendLocalBroadcast("REFRESH_INDEX_INIT");
        }
    }

    @Override
    public void rightClick(View view) {

    }

    /**
     * 预支付
     */
    private void requestPrepay() {
        // The request carries the token, the whole payMoney total, the channel from payType and
        // WAIT_PAY as the next step.
        final PrepayReq req = new PrepayReq();
        req.setToken(AppPrefs.getToken(getContext()));
        req.setMoney(payMoney);
        req.setPayChannel(payType.value());
        req.setNextStep(OrderAction.WAIT_PAY.value());

        ApiClient.getInstance().createServiceWithoutContext(req.getHeaders(), "hire")
                .prepay(req.getFieldMap())
                .enqueue(new ResponseCallback<PrepayResp>(getContext()) {
                    @Override
                    public void onSuccess(PrepayResp resp) {
                        // Loading stays visible here; startPay or its plugin callbacks hide it.
                        startPay(resp);
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        ToastHelper.getInstance(getContext()).showToast(message);
                        hideLoading();
                    }
                });
    }

    private void startPay(final PrepayResp resp) {
        // A missing response or an empty appid counts as failure before the plugin is called.
        if (null == resp || TextUtils.isEmpty(resp.getAppid())) {
            ToastHelper.getInstance(getContext()).showToast("支付失败，稍后再试");
            hideLoading();
            return;
        }
        // 创建支付信息
        PayEntity payEntity = null;
        if (payType == PayType.PAY_WX_APP) {
            // The WX entity is built from the fields returned by prepay.
            payEntity = new WxEntity(resp.getAppid(), resp.getTimestamp(), resp.getNonceStr(), resp.getPartnerid(),
                    resp.getPrepayid(), resp.getPkg(), resp.getSign());
            payEntity.setPayType(PayType.PAY_WX_APP);
        } else if (payType == PayType.PAY_ZFB_APP) {
            payEntity = new ZfbEntity(null);
            payEntity.setPayType(PayType.PAY_ZFB_APP);
        }
        //启动支付
        PayPlugin.getPayPlugin().pay(getContext(), payEntity, new PayBack() {
            @Override
            public void failure(int code, String message) {
                ToastHelper.getInstance(getContext()).showToast("支付失败，稍后再试");
                hideLoading();
            }

            @Override
            public void success() {
                // A plugin success is only recorded; the server-side result is checked when
                // onResume calls queryPayResult. transactionId is read from the final resp
                // parameter.
                paySucceeded = true;
                transactionId = resp.getTransactionId();
                hideLoading();
            }
        });
    }

    private void requestUnpaidOrders() {

        final HeaderReq req = new HeaderReq();
        req.setToken(AppPrefs.getToken(getContext()));
        ApiClient.getInstance().createServiceWithoutContext(req.getHeaders(), "order")
                .getUnpaidOrderList()
                .enqueue(new ResponseCallback<WaitpayResp>(getContext()) {
                    @Override
                    public void onSuccess(final WaitpayResp resp) {
                        // The assignment inside the format call stores payFee in payMoney while
                        // also formatting it. The string resource takes a colour int followed by
                        // the amount, and Html.fromHtml renders the result.
                        totalMoneyView.setText(Html.fromHtml(String.format(getString(R.string.str_wait_pay_total),
                                getResources().getColor(R.color.text_color_333333),
                                (payMoney = resp.getPayFee()))));
                        // Rows are built off the main thread; loading is hidden later, in
                        // showEntities.
                        AsyncTaskRunner.execute(new WaitPayEntityTask(resp.getList()));
                    }

                    @Override
                    public void onError(int errorCode, String message) {
                        hideLoading();
                        ToastHelper.getInstance(getContext()).showToast(message);
                    }
                });
    }

    // Builds the sectioned list entries off the main thread and hands them to the adapter
    private class WaitPayEntityTask extends AsyncTask {

        /**
         * The raw groups from the response, read once in doInBackground.
         */
        List<WaitpayResp.ListBean> beans;

        public WaitPayEntityTask(List<WaitpayResp.ListBean> beans) {
            this.beans = beans;
        }

        private List<WaitPayEntity> buildEntities(List<WaitpayResp.ListBean> data) {
            // A null or empty list returns null, which showEntities turns into the empty-data
            // message.
            if (null == data || data.isEmpty()) {
                return null;
            }
            List<WaitPayEntity> entities = new ArrayList<>();
            // Each cabin group yields one header entity with only section set, then one row per
            // order. For example, two cabins with 3 and 1 orders give 6 entries: header, 3 rows,
            // header, 1 row.
            for (WaitpayResp.ListBean bean : data) {
                MapDataResp cabin = bean.getCabin();
                // 0.设置分类title
                WaitPayEntity title = new WaitPayEntity();
                title.setSection(cabin.getCabinBriefAddress());
                entities.add(title);
                // 1.设置分类明细
                List<WaitpayResp.ListBean.OrderBean> orders = bean.getOrders();
                for (WaitpayResp.ListBean.OrderBean order : orders) {
                    WaitPayEntity entity = new WaitPayEntity();
                    // 柜子信息
                    entity.setParentSection(cabin.getCabinBriefAddress());
                    entity.setLat(cabin.getCabinLat());
                    entity.setLng(cabin.getCabinLng());
                    entity.setAddr(cabin.getCabinBriefAddress());
                    entity.setCabinId(cabin.getCabinId());
                    entity.setCabinNum(cabin.getCabinNum());
                    entity.setType(cabin.getType());
                    // 订单信息
                    entity.setOrderId(order.getOrderId());
                    entity.setLatticeId(order.getLatticeId());
                    entity.setLatticeNum(order.getLatticeNum());
                    entity.setMark(order.getMark());
                    entity.setIcon(order.getIcon());
                    // The duration is formatted here, so the adapter shows the string as it is.
                    entity.setDuration(DateUtil.formatDuration(order.getDuration()));
                    entity.setMoney(order.getMoney());
                    // 添加数据
                    entities.add(entity);
                }
            }
            return entities;
        }

        protected List<WaitPayEntity> collectEntities(Object... values) {
            return buildEntities(beans);
        }

        protected void showEntities(List<WaitPayEntity> list) {
            // A non-empty list replaces the adapter's items; otherwise the network-error view
            // shows the message. Loading is hidden in both cases.
            if (null != list && !list.isEmpty()) {
                adapter.setItems(list);
            } else {
                showNetworkError("暂无数据，稍后再试");
            }
            hideLoading();
        }

        @Override
        protected Object doInBackground(Object[] values) {
            // doInBackground runs on a worker thread and onPostExecute on the main thread, so the
            // adapter is only touched on the main thread.
            return collectEntities(values);
        }

        @Override
        protected void onPostExecute(Object result) {
            showEntities((List) result);
        }
    }

    private class OrderAdapter extends SectionPinAdapter<WaitPayEntity> {
        public OrderAdapter(AbsListView view, int[] resources) {
            super(view, resources);
        }

        @Override
        public boolean isCustomItem(int pos) {
            // Section headers (type 0) are the items the pinned-section list treats as custom.
            return getItemViewType(pos) == 0;
        }

        @Override
        public int getViewType(int pos) {
            WaitPayEntity entity = (WaitPayEntity) getItem(pos);

            // Only header entities set section, so a non-empty section marks a header and an empty
            // one marks an order row.
            if (!TextUtils.isEmpty(entity.getSection())) {
                return 0;
            }
            return 1;
        }

        @Override
        public void bindItem(CommonViewHolder holder, WaitPayEntity data) {
            // The view type is worked out again from the holder's position, because bindItem
            // receives only the data.
            int type = getViewType(holder.getPosition());
            if (type == 0) {
                holder.setText(R.id.location_item_header, data.getSection());
                return;
            }

            // For example, cabinNum 3 and latticeNum 12 give "3号" plus the type's str, then "12号"
            // plus strSub. A money value of 5.5 shows as "待支付金额 ¥5.50".
            holder
                    .setText(R.id.hire_lock_info_txt_1,
                            String.format("%s号%s,%s号%s", data.getCabinNum(), data.getType().str(), data.getLatticeNum(), data.getType().strSub()))
                    .setText(R.id.hire_lock_info_txt_2, String.format("订单时长 %s", data.getDuration()))
                    .setText(R.id.hire_lock_info_txt_3, String.format("待支付金额 ¥%1$.2f", data.getMoney()))
                    .loadImage(R.id.hire_lock_info_icon, data.getIcon(), R.drawable.ic_hire_box_style_big);
            // 可见性
            holder.setVisible(R.id.hire_lock_info_txt_1, true)
                    .setVisible(R.id.hire_lock_info_txt_2, true)
                    .setVisible(R.id.hire_lock_info_txt_3, true)
                    .setVisible(R.id.hire_lock_info_mark, false);
        }
    }
}
