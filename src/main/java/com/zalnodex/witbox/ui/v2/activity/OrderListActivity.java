/*
 * Lists the user's orders page by page, optionally filtered by a status from the intent, and
 * offers actions on each row. loadPage decides whether another page exists using totalPages. When
 * one does, it posts a PageLoadTask that calls loadOrderPage, and loadOrderPage updates totalPages
 * from each response. bindItem colours and fills each row from the order's state, then gives every
 * action view an ItemClickListener bound to that row's order. That listener shows a cached
 * password, requests a new open code (requestOpenPwd, then showShare), checks overtime before
 * renewal (checkDelayAndRenew), or hands the order to OrderFinishActivity. The list reloads when a
 * LIST_DATA_CHANGED broadcast arrives.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseListViewActivity;
import com.zalnodex.witbox.common.base.adapter.CommonViewHolder;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.ClickThrottle;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.ObjectDiskCache;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.network.v2.index.InitMainResp;
import com.zalnodex.witbox.common.network.v2.take.DelayDataResp;
import com.zalnodex.witbox.common.network.v2.take.OpenPwdResp;
import com.zalnodex.witbox.common.network.v2.take.OrderItemResp;
import com.zalnodex.witbox.common.network.v2.take.OrderListReq;
import com.zalnodex.witbox.common.network.v2.take.ShareInfoResp;
import com.zalnodex.witbox.enums.OrderAction;
import com.zalnodex.witbox.enums.TabType;
import com.zalnodex.witbox.dialog.ConfirmDialog;
import com.zalnodex.witbox.ui.common.activity.OpenPwdSettingActivity;
import com.zalnodex.witbox.ui.v2.widget.SharePopupWindow;

import library.network.model.HeaderReq;
import library.network.model.ListResp;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseListViewActivity<OrderItemResp> {

    /**
     * Created lazily on the first share and then reused for later shares, so registerApp runs
     * again each time. It is released in onDestroy.
     */
    private SharePopupWindow shareDialog;

    // 状态
    private int status;
    // 总页数
    private int totalPages;

    /**
     * Set by each accepted item click and read by isInlineLoading. It is cleared again in
     * requestOpenPwd's callbacks.
     */
    private boolean actionInProgress = false;

    @Override
    public boolean supportsLoadMore() {
        return true;
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    public String[] getReceiverActions() {
        return new String[]{
                "LIST_DATA_CHANGED"
        };
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void loadPage(int currPage, int pageSize) {
        // totalPages starts at 0, so page 1 is always requested. Later pages are requested only
        // while they do not exceed the last known total. For example, with totalPages 3, a request
        // for page 4 just marks the list finished and delivers no items.
        if (1 != currPage && totalPages < currPage) {
            setFinished(true);
            onDataLoaded(null);
        } else {
            ApiClient.getInstance().postTask(new PageLoadTask(currPage, pageSize));
        }
    }

    private void loadOrderPage(int currPage, int pageSize) {
        OrderListReq req = new OrderListReq();
        req.setToken(AppPrefs.getToken(getContext()));
        req.setCurrPage(currPage);
        req.setPageSize(pageSize);
        // The default of -1 means no status filter, and the field is then left out of the request.
        if (-1 != status) {
            req.setStatus(status);
        }
        ApiClient.getInstance().createServiceWithoutContext(req.getHeaders(), "order")
                .listOrders(req.getFieldMap()).enqueue(new ResponseCallback<ListResp<OrderItemResp>>(getContext()) {
            @Override
            public void onError(int code, String msg) {
                hideLoading();
                ToastHelper.getInstance(getContext()).showToast(msg);
            }

            @Override
            public void onSuccess(ListResp<OrderItemResp> resp) {
                // Without page info, totalPages keeps its old value and the list is not marked
                // finished. When the loaded page is the last one, for example page 3 of 3, loading
                // more stops at once.
                if (resp.getPageInfo() != null) {
                    totalPages = resp.getPageInfo().getTotalPage();
                    if (totalPages <= currPage) {
                        setFinished(true);
                    }
                }
                onDataLoaded(resp.getResult());
                hideLoading();
            }
        });
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {
        // Reloads from the first page when an order changes elsewhere, for example after
        // OrderFinishActivity ends one.
        if (action.contentEquals(getReceiverActions()[0])) {
            reload();
        }
    }

    @Override
    public void bindItem(CommonViewHolder holder, OrderItemResp item) {
        // A running order uses darker text and any other state uses grey. The duration is
        // orange-red when a running order is overdue and green when it is on time. The finish
        // button background switches on the delay flag alone.
        holder.setTextColor(R.id.order_item_addr, item.isOrderTasking() ? R.color.text_color_333333 : R.color.text_color_999999)
                .setTextColor(R.id.order_item_duration, item.isOrderTasking() ? item.isOrderDelay() ? R.color.text_color_eb611d : R.color.text_color_8dd837 : R.color.text_color_999999)
                .setTextColor(R.id.order_item_ordernum, item.isOrderTasking() ? R.color.text_color_666666 : R.color.text_color_999999)
                .setTextColor(R.id.order_item_id, item.isOrderTasking() ? R.color.text_color_666666 : R.color.text_color_999999)
                .setTextColor(R.id.order_item_subid, item.isOrderTasking() ? R.color.text_color_666666 : R.color.text_color_999999)
                .setTextColor(R.id.order_item_payed_time, item.isOrderTasking() ? R.color.text_color_666666 : R.color.text_color_999999)
                .setTextColor(R.id.order_item_create_time, item.isOrderTasking() ? R.color.text_color_666666 : R.color.text_color_999999)
                .setTextColor(R.id.order_item_expire_time, item.isOrderTasking() ? R.color.text_color_666666 : R.color.text_color_999999)
                .setTextColor(R.id.order_item_end_time, item.isOrderTasking() ? R.color.text_color_666666 : R.color.text_color_999999)
                .setTextColor(R.id.order_item_payed, item.isOrderTasking() ? R.color.text_color_666666 : R.color.text_color_999999)
                .setBackgroundRes(R.id.item_9_finish_order, !item.isOrderDelay() ?
                R.drawable.selector_coners_btn_click_bg : R.drawable.selector_coners_btn_click_bg2);
        // The prefix and the value are chosen together. A running overdue order shows 已超时 plus its
        // overtime. A running on-time order shows 已存 plus its duration. Every other order shows 存放
        // plus its duration. Later in this method the cost is formatted with two decimals, so 12.5
        // shows as 12.50元. The code button for a BOX order reads 查看开柜码 or 生成开柜码 depending on
        // isUserPwd, while a MINI order always reads 生成门禁码. A fresh listener per view binds each
        // action to this row's order.
        String pre = item.isOrderTasking() ? (item.isOrderDelay() ? "已超时" : "已存") : "存放";
        // 绑定数据
        holder
                // 地址
                .setText(R.id.order_item_addr, item.getCabinBriefAddress())
                // 时长（存放时长或超时时长）
                .setText(R.id.order_item_duration, String.format("%s%s", pre, item.isOrderTasking() && item.isOrderDelay() ? item.getOvertime() : item.getDuration()))
                // 订单编号
                .setText(R.id.order_item_ordernum, item.getOrderId())
                // 柜子编号
                .setText(R.id.order_item_id_desc, String.format("%s编号", TabType.valueOf(item.getType()).str()))
                .setText(R.id.order_item_id, item.getCabinNum())
                // 格口编号
                .setText(R.id.order_item_subid_desc, String.format("%s编号", TabType.valueOf(item.getType()).strSub()))
                .setText(R.id.order_item_subid, item.getLatticeNum())
                // 付款时间
                .setText(R.id.order_item_payed_time, item.getUseTime())
                // 存放时间
                .setText(R.id.order_item_create_time, item.getOrderBeginTime())
                // 到期时间
                .setText(R.id.order_item_expire_time, item.getOrderExpireTime())
                // 结束时间
                .setText(R.id.order_item_end_time, item.getOrderEndTime())
                // 付款金额
                .setText(R.id.order_item_payed, String.format("%1$.2f元", item.getCost()))
                // 优惠券
                .setText(R.id.order_item_coupon, item.getCoupon())
                // 类型
                .setText(R.id.order_item_type, TabType.valueOf(item.getType()) == TabType.BOX ? "储物格" : "迷你仓")
                // 开柜码/门禁码按钮文案
                .setText(R.id.item_9_create_code, TabType.valueOf(item.getType()) == TabType.BOX ? item.isUserPwd() ? "查看开柜码" : "生成开柜码" : "生成门禁码")
                // 超时或延时续费
                .setText(R.id.item_9_order_delay_or_open, !item.isOrderDelay() ? "延时续费" : "超时续费");
        // 状态控制
        holder.setVisible(R.id.order_item_7, item.isOrderTasking())
                .setVisible(R.id.order_item_8, item.isOrderFinished() || item.isOrderErrorPay() || item.isOrderEnsure())
                .setVisible(R.id.item_9_finish_order, false)
                .setVisible(R.id.order_item_state_img, item.isOrderDelay() && item.isOrderTasking())
                .setVisible(R.id.order_item_type, TabType.valueOf(item.getType()) == TabType.MINI)
                .setVisible(R.id.order_item_14, !TextUtils.isEmpty(item.getCoupon()))
                // 系列状态
                .setVisible(R.id.order_item_10, item.isOrderTasking())
                .setVisible(R.id.order_item_11, item.isOrderFinished())
                .setVisible(R.id.order_item_12, item.isOrderErrorPay())
                .setVisible(R.id.order_item_13, item.isOrderEnsure());
        // 控件点击事件
        holder.setOnClickListener(R.id.item_9_create_code, new ItemClickListener(item))
                .setOnClickListener(R.id.item_9_order_delay_or_open, new ItemClickListener(item))
                .setOnClickListener(R.id.item_9_finish_order, new ItemClickListener(item))
                .setOnClickListener(R.id.order_item_12, new ItemClickListener(item));
    }

    @Override
    public void onItemClicked(OrderItemResp item) {
        // do nothing
    }

    @Override
    public void onItemLongClicked(OrderItemResp item) {
        // do nothing
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.layout_order_list_item;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // With no extra the value is -1, which means the list is unfiltered.
        status = getIntent().getIntExtra("KEY_ORDER_STATUS", -1);
    }

    @Override
    public boolean isInlineLoading() {
        // While an item action runs, this reports no inline loading even if the base class would.
        return super.isInlineLoading() && !actionInProgress;
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        hideRightControls();
        getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        // Rows are separated by a transparent gap one dimension resource (dp16) high instead of a
        // drawn line.
        int dividerHeight = (int) getContext().getResources().getDimension(R.dimen.dp16);
        getListView().setDividerHeight(dividerHeight);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The popup is released and the reference cleared so that a later share would build a new
        // one.
        if (shareDialog != null) {
            shareDialog.release();
            shareDialog = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The index refresh is sent only when the screen is really finishing, not merely stopped,
        // and only for the status value 2.
        if (isFinishing()) {
            if (2 == status) {
                LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast("REFRESH_INDEX_INIT");
            }
        }
    }

    /**
     * item控件点击事件
     */
    private class ItemClickListener implements View.OnClickListener {
        /**
         * The order of the row this listener was created for. Changes such as setOpen are made to
         * this same object.
         */
        private OrderItemResp item;

        public ItemClickListener(OrderItemResp item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Clicks that ClickThrottle rejects as too fast are dropped before any state changes.
            if (ClickThrottle.isFastClick()) {
                return;
            }

            int id = v.getId();
            actionInProgress = true;
            if (id == R.id.item_9_create_code) {
                // 生成开柜/门禁码
                if (item.isUserPwd()) {
                    // 查看密码
                    InitMainResp initMainResp = ObjectDiskCache.getInstance(getContext())
                            .load(InitMainResp.class);
                    // An existing password is read from the cached InitMainResp instead of the
                    // server. If no cache or password exists, the not-set dialog appears, and both
                    // dialogs lead to OpenPwdSettingActivity.
                    if (null != initMainResp && !TextUtils.isEmpty(initMainResp.getCabinPwd())) {
                        ConfirmDialog.showCabinPwd(getContext(), initMainResp.getCabinPwd(), view -> navigateTo(OpenPwdSettingActivity.class));
                    } else {
                        ConfirmDialog.showPwdNotSet(getContext(), view -> navigateTo(OpenPwdSettingActivity.class));
                    }
                } else {
                    // 生成密码
                    showLoading(null);
                    // The order id and tab type are captured now, so the request uses this row's
                    // values.
                    ApiClient.getInstance().postTask(() -> requestOpenPwd(item.getOrderId(), TabType.valueOf(item.getType())));
                }
            } else if (id == R.id.item_9_order_delay_or_open) {
                // 续费
                showLoading(null);
                // Loading is hidden by checkDelayAndRenew's callbacks.
                ApiClient.getInstance().postTask(() -> checkDelayAndRenew(item));
            } else if (id == R.id.item_9_finish_order) {
                // 结束订单
                item.setOpen(false);
                // The open flag is forced off, so OrderFinishActivity takes its closed-cabin path.
                // For a BOX order that means showing the list section and asking for confirmation.
                navigateWithExtra(OrderFinishActivity.class, "KEY_ORDER_ENTITY", item);
            } else if (id == R.id.order_item_12) {
                // 去支付
                navigateTo(WaitPayOrderListActivity.class);
            }
        }
    }

    /**
     * 加载分页任务
     */
    private class PageLoadTask implements Runnable {
        private int page;
        private int pageSize;

        public PageLoadTask(int page, int pageSize) {
            this.page = page;
            this.pageSize = pageSize;
        }

        @Override
        public void run() {
            // Defers loadOrderPage through ApiClient.postTask, carrying the page number and page
            // size that loadPage was given.
            loadOrderPage(page, pageSize);
        }
    }

    /**
     * 请求开柜密码
     */
    private void requestOpenPwd(String orderId, TabType tabType) {
        // Sends the token header and the order id to createOpenPassword. On success the returned
        // code is shown with a share option.
        HeaderReq req = new HeaderReq();
        req.setToken(AppPrefs.getToken(getContext()));
        ApiClient.getInstance().createServiceWithoutContext(req.getHeaders(), "order")
                .createOpenPassword(orderId).enqueue(new ResponseCallback<OpenPwdResp>(getContext()) {
            @Override
            public void onError(int code, String msg) {
                hideLoading();
                // The in-progress flag is cleared on both success and error, so inline loading can
                // resume.
                actionInProgress = false;
                ToastHelper.getInstance(getContext()).showToast(msg);
            }

            @Override
            public void onSuccess(OpenPwdResp data) {
                hideLoading();
                actionInProgress = false;
                // 提示
                showShare(data, tabType);
            }
        });
    }

    /**
     * 展示开柜码对话框，可分享
     */
    private void showShare(OpenPwdResp data, TabType tabType) {
        // The share step runs only when the user acts in the open-code dialog, and the view passed
        // to the dialog's callback anchors the popup.
        ConfirmDialog.showOpenPwd(getContext(), data, tabType, view -> {
            ShareInfoResp shareInfoResp = data.getShare();
            // Sharing needs an app id from the response. If the share info or its app id is
            // missing, a failure toast appears and no popup is created.
            if (null == shareInfoResp || TextUtils.isEmpty(shareInfoResp.getAppid())) {
                ToastHelper.getInstance(getContext()).showToast("参数异常，分享失败");
            } else {
                if (null == shareDialog) {
                    shareDialog = new SharePopupWindow(getContext());
                }
                shareDialog.registerApp(shareInfoResp.getAppid());
                shareDialog.show(view, shareInfoResp);
            }
        });
    }

    /**
     * 检测超期，跳转至续费界面
     */
    private void checkDelayAndRenew(OrderItemResp item) {
        // Asks countOvertime for the row's order, and its result chooses which renewal screen
        // opens.
        HeaderReq req = new HeaderReq();
        req.setToken(AppPrefs.getToken(getContext()));
        ApiClient.getInstance().createServiceWithoutContext(req.getHeaders(), "order")
                .countOvertime(item.getOrderId()).enqueue(new ResponseCallback<DelayDataResp>(getContext()) {
            @Override
            public void onError(int code, String msg) {
                hideLoading();
                ToastHelper.getInstance(getContext()).showToast(msg);
            }

            @Override
            public void onSuccess(DelayDataResp delayResp) {
                if (delayResp != null) {
                    item.setOvertime(delayResp.getOvertime());
                    item.setOvertimeFee(delayResp.getOvertimeFee());
                    // Overdue orders get DELAYED_RENEWAL and go to OrderDelayActivity. All others
                    // get RENEWAL and go to UserHireDelayLockActivity. The overtime figures are
                    // copied first so that either screen receives them with the order.
                    item.setOrderAction((delayResp.isOrderDelay() ? OrderAction.DELAYED_RENEWAL : OrderAction.RENEWAL).value());
                    // 跳转至续费界面
                    Class<?> clazz = delayResp.isOrderDelay() ? OrderDelayActivity.class : UserHireDelayLockActivity.class;
                    navigateWithExtra(clazz, "KEY_ORDER_ENTITY", item);
                } else {
                    // An empty success body leaves the order untouched and only asks the user to
                    // try later.
                    ToastHelper.getInstance(getContext()).showToast("稍后再试");
                }
                // Loading is hidden after either branch, including after navigation has started.
                hideLoading();
            }
        });
    }

}
