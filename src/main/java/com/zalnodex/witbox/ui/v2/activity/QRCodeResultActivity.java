/*
 * Lists one cabin's orders, reached from the scanner with the cabin id under KEY_ID, and lets the
 * user take items out temporarily or finish an order. BaseListViewActivity drives paging through
 * loadPage, which posts a LoadPageTask. loadOrderPage then requests status-2 orders for cabinId
 * from the "order" service and returns the rows through onDataLoaded, while totalPage carries over
 * between pages. A row's temporary-open button runs checkDelay, which sends overdue orders to
 * OrderDelayActivity and otherwise confirms before openTemporary. A footer button starts a new
 * hire from the incoming extras, and a LIST_DATA_CHANGED broadcast reloads the list.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseListViewActivity;
import com.zalnodex.witbox.common.base.adapter.CommonViewHolder;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.network.v2.index.InitMainResp;
import com.zalnodex.witbox.common.network.v2.take.DelayDataResp;
import com.zalnodex.witbox.common.network.v2.take.OrderItemResp;
import com.zalnodex.witbox.common.network.v2.take.OrderListReq;
import com.zalnodex.witbox.common.util.ActivityNavigator;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.ClickThrottle;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.ObjectDiskCache;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.dialog.ConfirmDialog;
import com.zalnodex.witbox.enums.OrderAction;
import com.zalnodex.witbox.enums.TabType;

import library.network.model.HeaderReq;
import library.network.model.ListResp;

public class QRCodeResultActivity extends BaseListViewActivity<OrderItemResp> {

    /**
     * The intent extras are kept so that the footer button can add KEY_ORDER_ACTION and pass the
     * same bundle on to UserHireLockActivity.
     */
    private Bundle extras;
    /**
     * Read from KEY_ID in onLoad and sent with every page request.
     */
    private String cabinId;
    /**
     * Stays 0 until a response carries page info, so before that only page 1 is requested; with
     * totalPage 0, page 2 goes to the setFinished branch.
     */
    private int totalPage;

    @Override
    public boolean supportsLoadMore() {
        return true;
    }

    @Override
    protected boolean hasHeader() {
        return false;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public String[] getReceiverActions() {
        // onAction compares against index 0, so this single action is the one that triggers
        // reload.
        return new String[]{"LIST_DATA_CHANGED"};
    }

    @Override
    public void loadPage(int page, int pageSize) {
        // Page 1 always loads, and later pages load only up to totalPage. With totalPage 3, page 4
        // sends no request: setFinished(true) runs and null data is delivered.
        if (1 == page || totalPage >= page) {
            ApiClient.getInstance().postTask(new LoadPageTask(page, pageSize));
        } else {
            setFinished(true);
            onDataLoaded(null);
        }
    }

    /**
     * Carries page and pageSize into loadOrderPage when ApiClient runs the posted task.
     */
    private class LoadPageTask implements Runnable {
        private int page;
        private int pageSize;

        public LoadPageTask(int page, int pageSize) {
            this.page = page;
            this.pageSize = pageSize;
        }

        @Override
        public void run() {
            loadOrderPage(page, pageSize);
        }
    }

    private void loadOrderPage(final int page, int pageSize) {
        OrderListReq body = new OrderListReq();
        body.setToken(AppPrefs.getToken(getContext()));
        body.setCabinId(cabinId);
        body.setCurrPage(page);
        body.setPageSize(pageSize);
        // The status is fixed at 2 for every page, so the list is filtered the same way on each
        // load.
        body.setStatus(2);

        // The headers and form fields both come from the same OrderListReq, including the token
        // set above.
        ApiClient.getInstance().createServiceWithoutContext(body.getHeaders(), "order").listOrders(body.getFieldMap()).enqueue(new ResponseCallback<ListResp<OrderItemResp>>(
                getContext()) {

            @Override
            public void onError(int code, String msg) {
                // On error the rows are not delivered and setFinished is not called, so the list
                // state stays as it was.
                hideLoading();
                ToastHelper.getInstance(getContext()).showToast(msg);
            }

            @Override
            public void onSuccess(ListResp<OrderItemResp> result) {
                // Page info may be absent. Then totalPage keeps its old value and setFinished is
                // skipped. On the last page, for example page 2 of 2, setFinished(true) runs
                // before the data is delivered.
                if (null != result.getPageInfo()) {
                    totalPage = result.getPageInfo().getTotalPage();
                    if (totalPage <= page) {
                        setFinished(true);
                    }
                }
                onDataLoaded(result.getResult());
                // Loading is hidden only after the rows have been handed to the list.
                hideLoading();
            }

        });
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {
        // Any other action is ignored.
        if (action.contentEquals(getReceiverActions()[0]))
            reload();
    }

    @Override
    public void bindItem(CommonViewHolder holder, final OrderItemResp item) {
        // Text color: tasking and delayed gives eb611d, tasking on time gives 8dd837, and not
        // tasking gives 999999. The finish button uses the second background only for delayed
        // orders.
        holder.setTextColor(R.id.order_item_duration, item.isOrderTasking() ? (item.isOrderDelay() ? R.color.text_color_eb611d : R.color.text_color_8dd837) : R.color.text_color_999999)
                .setBackgroundRes(R.id.item_9_finish_order, !item.isOrderDelay() ? R.drawable.selector_coners_btn_click_bg : R.drawable.selector_coners_btn_click_bg2);
        // The duration prefix follows the same three cases as the color above.
        String orderStr = item.isOrderTasking() ? (item.isOrderDelay() ? "已超时" : "已存") : "存放";

        // A delayed tasking order shows its overtime after the prefix, and every other order shows
        // its duration. The cost is formatted to two decimals, so 3.5 becomes "3.50元".
        holder.setText(R.id.order_item_addr, item.getCabinBriefAddress()).setText(R.id.order_item_duration, String.format("%s%s", orderStr, item.isOrderTasking() && item.isOrderDelay() ? item.getOvertime() : item.getDuration()))
                .setText(R.id.order_item_ordernum, item.getOrderId()).setText(R.id.order_item_id_desc, String.format("%s编号", TabType.valueOf(item.getType()).str())).setText(R.id.order_item_id, item.getCabinNum())
                .setText(R.id.order_item_subid_desc, String.format("%s编号", TabType.valueOf(item.getType()).strSub())).setText(R.id.order_item_subid, item.getLatticeNum())
                .setText(R.id.order_item_payed_time, item.getUseTime()).setText(R.id.order_item_create_time, item.getOrderBeginTime()).setText(R.id.order_item_expire_time, item.getOrderExpireTime())
                .setText(R.id.order_item_end_time, item.getOrderEndTime()).setText(R.id.order_item_payed, String.format("%1$.2f元", item.getCost())).setText(R.id.order_item_coupon, item.getCoupon())
                .setText(R.id.item_9_order_delay_or_open, "临时取物").setText(R.id.item_9_finish_order, "取物并结束租用");

        // The state image shows only for delayed tasking orders. The coupon row needs a non-empty
        // coupon, the divider needs a tasking or finished order, and order_item_10 needs a tasking
        // order.
        holder.setVisible(R.id.order_item_8, false).setVisible(R.id.order_item_state_img, item.isOrderDelay() && item.isOrderTasking()).setVisible(R.id.order_item_type, false)
                .setVisible(R.id.order_item_14, !TextUtils.isEmpty(item.getCoupon())).setVisible(R.id.item_9_create_code, false).setVisible(R.id.order_item_divider, item.isOrderTasking() || item.isOrderFinished())
                .setVisible(R.id.order_item_10, item.isOrderTasking());
        // Each bind creates listeners that hold this row's item, so a click acts on the order
        // shown in that row.
        holder.setOnClickListener(R.id.item_9_order_delay_or_open, new OrderItemClickListener(item)).setOnClickListener(R.id.item_9_finish_order, new OrderItemClickListener(item));
    }

    private void checkDelay(final OrderItemResp item) {
        HeaderReq headers = new HeaderReq();
        headers.setToken(AppPrefs.getToken(getContext()));
        // The overtime check is made per order id before any temporary open.
        ApiClient.getInstance().createServiceWithoutContext(headers.getHeaders(), "order").countOvertime(item.getOrderId()).enqueue(new ResponseCallback<DelayDataResp>(getContext()) {

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                ToastHelper.getInstance(getContext()).showToast(msg);
            }

            @Override
            public void onSuccess(DelayDataResp result) {
                hideLoading();
                // A null result shows a retry-later toast and changes nothing.
                if (null != result) {
                    // The overtime, fee and OPEN_TEMPORARY action are written into the item before
                    // either branch, so the screen that opens next receives them in the serialized
                    // item.
                    item.setOvertime(result.getOvertime());
                    item.setOvertimeFee(result.getOvertimeFee());
                    item.setOrderAction(OrderAction.OPEN_TEMPORARY.value());
                    if (result.isOrderDelay()) {
                        navigateWithExtra(OrderDelayActivity.class, "KEY_ORDER_ENTITY", item);
                        finish();
                    } else {
                        // A confirmed dialog shows loading and posts openTemporary; if the dialog
                        // is dismissed, nothing more happens.
                        ConfirmDialog.showConfirm(getContext(), new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                showLoading(null);
                                ApiClient.getInstance().postTask(() -> openTemporary(item));
                            }
                        });
                    }
                } else {
                    ToastHelper.getInstance(getContext()).showToast("稍后再试");
                }
            }

        });
    }

    private void openTemporary(final OrderItemResp item) {
        HeaderReq headers = new HeaderReq();
        headers.setToken(AppPrefs.getToken(getContext()));
        ApiClient.getInstance().createServiceWithoutContext(headers.getHeaders(), "order").temporaryOpen(item.getOrderId()).enqueue(new ResponseCallback<DelayDataResp>(getContext()) {

            @Override
            public void onError(int code, String msg) {
                hideLoading();
                ToastHelper.getInstance(getContext()).showToast(msg);
            }

            @Override
            public void onErrorWithData(int code, String msg, DelayDataResp data) {
                super.onErrorWithData(code, msg, data);
                if (data != null && 2 == code) {
                    item.setOvertime(data.getOvertime());
                    item.setOvertimeFee(data.getOvertimeFee());
                    item.setOrderAction(OrderAction.OPEN_TEMPORARY.value());
                    navigateWithExtra(OrderDelayActivity.class, "KEY_ORDER_ENTITY", item);
                    finish();
                }
            }

            @Override
            public void onSuccess(DelayDataResp result) {
                hideLoading();
                // The updated item is passed so the success screen can show its cabin and lattice.
                navigateWithExtra(TemporaryOpenSuccessActivity.class, "KEY_ORDER_ENTITY", item);
                finish();
            }

        });
    }

    @Override
    public void onItemClicked(OrderItemResp item) {

    }

    @Override
    public int getItemLayoutId() {
        return R.layout.layout_order_list_item;
    }

    @Override
    public void onLoad() {
        // The super call runs first. getExtras must return a bundle, because it is used directly
        // here and in onOtherClick.
        super.onLoad();
        extras = getIntent().getExtras();
        cabinId = extras.getString("KEY_ID");
    }

    @Override
    public void onItemLongClicked(OrderItemResp item) {

    }

    @Override
    public void onContentViewCreated(View v) {
        super.onContentViewCreated(v);
        hideRightControls();
        // A transparent divider 16dp tall leaves a gap between the cards.
        getListView().setDivider(new ColorDrawable(0));
        // getDimension returns pixels, and the cast drops any fraction.
        int space = (int) getContext().getResources().getDimension(R.dimen.dp16);
        getListView().setDividerHeight(space);
        // The view built by createFooterView goes in as a footer that cannot be selected.
        getListView().addFooterView(createFooterView(), null, false);
        getListView().setHeaderDividersEnabled(false);
    }

    private View createFooterView() {
        // The footer reuses the result header layout and hides its description and image, so only
        // the button is left visible.
        View root = View.inflate(getActivity(), R.layout.layout_qrcode_result_header, null);
        root.findViewById(R.id.qrcode_goto_hire_desc).setVisibility(View.GONE);
        root.findViewById(R.id.qrcode_goto_hire_img).setVisibility(View.GONE);
        // Taps on the button are handled in onOtherClick, which checks qrcode_goto_hire_btn.
        root.findViewById(R.id.qrcode_goto_hire_btn).setOnClickListener(this);
        return root;
    }

    @Override
    public void onOtherClick(View v) {
        super.onOtherClick(v);
        if (v.getId() == R.id.qrcode_goto_hire_btn) {
            // A cached delay order takes priority: the index is asked to refresh and this screen
            // closes instead of starting a hire.
            InitMainResp info = ObjectDiskCache.getInstance(getContext()).load(InitMainResp.class);
            if (info != null && info.hasDelayOrder()) {
                LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast("REFRESH_INDEX_INIT");
                finish();
            } else {
                // Defaults to true when the scanner did not set KEY_USABLE_STATE.
                boolean usable = extras.getBoolean("KEY_USABLE_STATE", true);
                if (usable) {
                    // The same extras already hold KEY_ID, so UserHireLockActivity gets the cabin
                    // id plus CREATE_OPEN, as on the scanner's direct path.
                    extras.putInt("KEY_ORDER_ACTION", OrderAction.CREATE_OPEN.value());
                    ActivityNavigator.getInstance(getContext()).navigateTo(UserHireLockActivity.class, extras);
                    finish();
                } else {
                    ToastHelper.getInstance(getContext()).showToast("该柜子暂时无法使用");
                }
            }

        }
    }

    private class OrderItemClickListener implements View.OnClickListener {

        private OrderItemResp orderItem;

        public OrderItemClickListener(OrderItemResp item) {
            orderItem = item;
        }

        @Override
        public void onClick(View v) {
            // Rapid repeated taps are dropped, so each request is sent once.
            if (ClickThrottle.isFastClick()) return;
            int vid = v.getId();
            if (vid == R.id.item_9_order_delay_or_open) {
                showLoading(null);
                ApiClient.getInstance().postTask(() -> checkDelay(orderItem));
            } else if (vid == R.id.item_9_finish_order) {
                // The open flag is set on the item before the dialog, whether or not the user
                // confirms.
                orderItem.setOpen(true);
                ConfirmDialog.showFinishConfirm(getContext(), new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Only navigation happens here, so this list stays open behind
                        // OrderFinishActivity.
                        navigateWithExtra(OrderFinishActivity.class, "KEY_ORDER_ENTITY", orderItem);
                    }
                });
            }
        }

    }
}
