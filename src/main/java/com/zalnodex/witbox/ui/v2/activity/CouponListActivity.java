/*
 * Shows a user's coupons and returns the chosen one to the caller through a local broadcast.
 * onLoad reads the user id and the currently selected coupon id from the launching intent;
 * loadPage posts a task that fetches the whole list for that user with the stored token and passes
 * it to onDataLoaded. bindItem greys out expired coupons and marks the selected unexpired one;
 * tapping an unexpired coupon broadcasts it and finishes. An added bottom button broadcasts the
 * same action with no coupon, and it is hidden when no coupon was selected.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseListViewActivity;
import com.zalnodex.witbox.common.base.adapter.CommonViewHolder;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.network.v2.coupon.CouponEntity;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.ToastHelper;

import java.util.List;

import library.network.model.HeaderReq;

/**
 * @projectName WitBox.
 * @packageName com.zalnodex.witbox.ui.v2.activity.
 * @description 优惠券列表页面.
 */
public class CouponListActivity extends BaseListViewActivity<CouponEntity> {

    /**
     * 用户Id.
     */
    private String userId;
    /**
     * 已选中优惠券Id.
     */
    private String couponId;
    /**
     * 暂不使用按钮.
     */
    private Button clearButton;

    /**
     * Fixed id given to the added button so that the swipe layout can be placed ABOVE it by id.
     */
    private int clearButtonId = 0x1024;

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    public String[] getReceiverActions() {
        return new String[]{};
    }

    @Override
    public void loadPage(int pageIndex, int pageSize) {
        // The page index and size are ignored. The whole list is fetched in one request, since
        // supportsLoadMore returns false.
        ApiClient.getInstance().postTask(() -> {
            loadCoupons();
        });
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {
    }

    @Override
    public void bindItem(CommonViewHolder viewHolder, CouponEntity couponEntity) {
        // Expired coupons always get grey text and the expire icon. Only unexpired ones can show
        // the selected icon, when their id matches couponId.
        viewHolder.setText(R.id.coupon_item_coupon_title, couponEntity.getTitle())
                .setText(R.id.coupon_item_free_info, couponEntity.getFreeValueStr())
                .setText(R.id.coupon_item_couponid, couponEntity.getCouponCode())
                .setText(R.id.coupon_item_category, couponEntity.getCategoryName())
                .setText(R.id.coupon_item_usearea, couponEntity.getUseScope())
                .setText(R.id.coupon_item_coupon_remark, couponEntity.getRemark())
                .setText(R.id.coupon_item_coupon_obtaintime, couponEntity.getReceiveTime())
                .setText(R.id.coupon_item_coupon_endtime, couponEntity.getExpireTime());
        // 优惠券时间判断
        if (couponEntity.hasExpired()) {
            //优惠券已过期
            viewHolder.setTextColor(R.id.coupon_item_free_info, R.color.text_color_999999)
                    .setImageRes(R.id.coupon_item_coupon_state, R.drawable.ic_coupon_expire);
        } else {
            //优惠券未过期
            viewHolder.setTextColor(R.id.coupon_item_free_info, R.color.text_color_e14747)
                    .setImageRes(R.id.coupon_item_coupon_state, isSelectedCoupon(couponEntity.getId()) ? R.drawable.ic_coupon_selected : R.drawable.ic_coupon_default);
        }
    }

    @Override
    public boolean supportsLoadMore() {
        return false;
    }

    @Override
    public void onItemClicked(CouponEntity couponEntity) {
        // Without a user id (for example when the intent lacked KEY_ID), or for an expired coupon,
        // the tap does nothing.
        if (TextUtils.isEmpty(userId)
                || couponEntity.hasExpired()) {//优惠券过期或userId为空时不能点击
            return;
        }
        // The receiver finds the coupon under KEY_COUPON_ENTITY, so CouponEntity has to be a
        // Parcelable or Serializable extra.
        Intent intent = new Intent("USER_HIRE_SELECT_COUPON_RESULT");
        intent.putExtra("KEY_COUPON_ENTITY", couponEntity);
        LocalBroadcastHelper.getInstance(getContext()).sendLocalBroadcast(intent);
        finish();
    }

    @Override
    public void onItemLongClicked(CouponEntity couponEntity) {
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.layout_coupon_list_item;
    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        hideRightControls();
        // 设置分割线
        getListView().setDivider(new ColorDrawable(Color.TRANSPARENT));
        // 设置每条item之间的间隙
        int dp16 = (int) getContext().getResources().getDimension(R.dimen.dp16);
        // The dimension is read in pixels; with transparent dividers this leaves a 16dp gap
        // between items.
        getListView().setDividerHeight(dp16);
        // 添加暂停使用优惠券功能
        if (contentView instanceof RelativeLayout) {
            // The button is built only when the content root is a RelativeLayout.
            RelativeLayout mainRelativeLayout = (RelativeLayout) contentView;
            // 创建一个暂停使用优惠券按钮
            clearButton = new Button(getContext());
            clearButton.setId(clearButtonId);
            clearButton.setText("暂不使用");
            clearButton.setTextSize(16);
            clearButton.setTextColor(getResources().getColor(R.color.text_color_333333));
            clearButton.setBackgroundColor(getResources().getColor(R.color.gainsboro));
            // 设置暂不使用按钮的点击事件
            clearButton.setOnClickListener(view -> {
                // 发送广播：没有优惠券,但是得清除上次选择的优惠券
                LocalBroadcastHelper.getInstance(getContext())
                        .sendLocalBroadcast("USER_HIRE_SELECT_COUPON_RESULT");
                // The broadcast carries no coupon extra, which the receiver treats as clearing the
                // earlier choice.
                finish();
            });
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The button is pinned to the bottom and the swipe layout is placed above it, so the
            // list does not sit under the button.
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            clearButton.setLayoutParams(buttonParams);
            // The cast assumes the swipe layout is a direct child of this RelativeLayout.
            RelativeLayout.LayoutParams swipeParams = (RelativeLayout.LayoutParams) getSwipeRefreshLayout().getLayoutParams();
            swipeParams.addRule(RelativeLayout.ABOVE, clearButtonId);
            getSwipeRefreshLayout().setLayoutParams(swipeParams);
            mainRelativeLayout.addView(clearButton);
        }
    }

    @Override
    public void onLoad() {
        super.onLoad();
        Intent intent = getIntent();
        userId = intent.getStringExtra("KEY_ID");
        couponId = intent.getStringExtra("KEY_COUPON_ID");
        // With no coupon chosen there is nothing to clear, so the button is hidden. This relies on
        // onContentViewCreated having built the button.
        if (TextUtils.isEmpty(couponId)){
            // 隐藏暂不使用按钮
            clearButton.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否为已选中的优惠券.
     */
    private boolean isSelectedCoupon(String selectedCouponId) {
        // The ids are compared ignoring case, and the result is false when no coupon id was
        // passed, so nothing is marked.
        return !TextUtils.isEmpty(couponId) && couponId.equalsIgnoreCase(selectedCouponId);
    }

    /**
     * 更新优惠券列表.
     */
    private void loadCoupons() {
        // The request header carries the stored login token.
        HeaderReq headerReq = new HeaderReq();
        headerReq.setToken(AppPrefs.getToken(getContext()));
        // The list is fetched from the coupon service for the userId read in onLoad.
        ApiClient.getInstance().createServiceWithoutContext(headerReq.getHeaders(), "coupon").listCoupons(userId).enqueue(new ResponseCallback<List<CouponEntity>>(getContext()) {
            @Override
            public void onSuccess(List<CouponEntity> couponEntities) {
                // The data reaches the base list before the loading indicator is hidden.
                onDataLoaded(couponEntities);
                hideLoading();
            }

            @Override
            public void onError(int code, String msg) {
                // On error the list is not updated, and the server's message is shown.
                hideLoading();
                ToastHelper.getInstance(getContext()).showToast(msg);
            }
        });
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }
}
