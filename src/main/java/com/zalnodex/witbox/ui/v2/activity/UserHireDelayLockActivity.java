/*
 * Shows an existing order for renewal, loads the price rules for its cabin and spec, and submits a
 * renewal before moving on to the payment screen. onLoad reads the order from the intent,
 * onContentViewCreated binds the views, onRefresh wires the listeners, and onRetry fills in the
 * order details and starts loadPriceInfo. The price callback stores cabinInfo and styleItem,
 * builds the grid adapter and preselects the first price. Each selection shows that price plus the
 * order's overtime fee as the total. Submitting sends the chosen rule id, and on success
 * buildPrePayEntity merges the order, the loaded cabin and spec, and the response into the payment
 * extras.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;
import com.zalnodex.witbox.common.base.adapter.BaseItemAdapter;
import com.zalnodex.witbox.common.base.adapter.CommonViewHolder;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.network.v2.hire.HireDelayLockReq;
import com.zalnodex.witbox.common.network.v2.hire.HireLockResp;
import com.zalnodex.witbox.common.network.v2.hire.HirePriceReq;
import com.zalnodex.witbox.common.network.v2.hire.HirePriceResp;
import com.zalnodex.witbox.common.network.v2.hire.PriceItem;
import com.zalnodex.witbox.common.network.v2.hire.StyleItem;
import com.zalnodex.witbox.common.network.v2.index.MapDataResp;
import com.zalnodex.witbox.common.network.v2.take.OrderItemResp;
import com.zalnodex.witbox.common.util.ActivityNavigator;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.ImageLoader;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.entity.PrePayEntity;
import com.zalnodex.witbox.enums.OrderAction;
import com.zalnodex.witbox.enums.TabType;

import java.math.BigDecimal;
import java.util.List;

public class UserHireDelayLockActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {
    /**
     * The order being renewed, which every later step reads, so the intent must carry it under
     * "KEY_ORDER_ENTITY".
     */
    private OrderItemResp orderItem;
    private TabType tabType = TabType.BOX;
    private StyleItem styleItem;
    /**
     * Taken from the order in onLoad. It decides whether feeText is shown and is passed on to the
     * payment screen.
     */
    private OrderAction orderAction = null;
    /**
     * Stays null until selectFirstPrice or a grid tap sets it, and either needs a non-empty price
     * list to have loaded. onOtherClick refuses to submit while it is null.
     */
    private PriceItem selectedPrice;
    /**
     * Set by the price-list callback before selectedPrice is assigned, so by the time a submit
     * succeeds it is filled. buildPrePayEntity reads the cabin's coordinates and address from it.
     */
    private MapDataResp cabinInfo;

    private TextView openDailyText;
    private TextView addrText;
    private ImageView infoIcon;
    private ImageView stateImage;
    private TextView markText;
    private TextView cabinInfoText, infoText2, feeText;

    private TextView ruleDescText;
    private GridView ruleGrid;
    private PriceAdapter adapter;

    private TextView totalMoneyText;
    private Button submitButton;

    @Override
    public void onLoad() {
        // With no such extra, orderItem is null and the next line throws, because tabType and
        // orderAction are both derived from the order right away.
        orderItem = (OrderItemResp) getIntent().getSerializableExtra("KEY_ORDER_ENTITY");
        tabType = TabType.valueOf(orderItem.getType());
        orderAction = OrderAction.valueOf(orderItem.getOrderAction());
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_user_hire_delay_lock;
    }

    @Override
    public void onRefresh() {
        // This activity receives the grid's item taps in onItemClick. Both calls need the views
        // that onContentViewCreated bound.
        ruleGrid.setOnItemClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public String[] getReceiverActions() {
        return new String[0];
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {

    }

    @Override
    public void onRetry() {
        // The price request runs only when the network check passes. The order details below are
        // filled in either way, from orderItem alone.
        if (checkNetworkAvailable()) {
            showLoading(null);
            ApiClient.getInstance().postTask(() -> loadPriceInfo());
        }
        // The first title is used when the order is already overdue and the second otherwise; the
        // same flag decides whether stateImage is shown.
        setTitle(orderItem.isOrderDelay() ? "超时续费" : "延时续费");

        addrText.setText(String.format("%s地址：%s", tabType.strParent(), orderItem.getCabinBriefAddress()));
        ImageLoader.getInstance(getContext()).loadImage(orderItem.getIcon(), infoIcon);

        markText.setVisibility(View.GONE);
        stateImage.setVisibility(orderItem.isOrderDelay() ? View.VISIBLE : View.GONE);

        // Example: cabin number 12 and lattice 3 give "12号" plus the tab's main label, a comma,
        // then "3号" plus the tab's sub label.
        cabinInfoText.setText(String.format("%s号%s,%s号%s",
                orderItem.getCabinNum(),
                TabType.valueOf(orderItem.getType()).str(),
                orderItem.getLatticeNum(),
                TabType.valueOf(orderItem.getType()).strSub()));
        cabinInfoText.setVisibility(View.VISIBLE);

        // For any other action feeText keeps whatever visibility the layout gives it.
        if (orderAction == OrderAction.DELAYED_RENEWAL || orderAction == OrderAction.OPEN_TEMPORARY) {
            feeText.setText(Html.fromHtml(String.format(getString(R.string.str_order_delay_txt3_fee), orderItem.getOvertimeFee())));
            feeText.setVisibility(View.VISIBLE);
        }
        // Until a price is chosen the total is just the overtime fee, so a fee of 2.5 shows as
        // "总价：¥2.50". Selecting a price replaces it with price plus fee.
        totalMoneyText.setText(String.format("总价：¥%1$.2f", BigDecimal.ZERO.add(orderItem.getOvertimeFee())));
    }

    @Override
    public void leftClick(View view) {
        finish();
    }

    @Override
    public void rightClick(View view) {

    }

    @Override
    public void onContentViewCreated(View contentView) {
        hideRightControls();

        openDailyText = findViewById(R.id.hire_lock_open_daily);
        // Keeps the opening-hours text on one line instead of wrapping.
        openDailyText.setHorizontallyScrolling(true);

        addrText = findViewById(R.id.hire_lock_addr);
        infoIcon = findViewById(R.id.hire_lock_info_icon);
        stateImage = findViewById(R.id.hire_lock_state_img);
        markText = findViewById(R.id.hire_lock_info_mark);

        cabinInfoText = findViewById(R.id.hire_lock_info_txt_1);
        infoText2 = findViewById(R.id.hire_lock_info_txt_2);
        feeText = findViewById(R.id.hire_lock_info_txt_3);

        ruleDescText = findViewById(R.id.hire_lock_rule_desc);
        ruleGrid = findViewById(R.id.hire_lock_rule_grid);

        totalMoneyText = findViewById(R.id.hire_lock_total_money);
        submitButton = findViewById(R.id.hire_lock_btn);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the already-checked item returns early, so the total and the grid are not
        // redrawn.
        PriceItem priceItem = (PriceItem) parent.getItemAtPosition(position);
        if (priceItem == null || priceItem.isChecked()) {
            return;
        }
        // Matches by id rather than by position, so every item whose id equals the tapped one is
        // checked and all others are unchecked. The grid redraws once after the loop. Example: a
        // price of 5.00 with an overtime fee of 2.50 shows "总价：¥7.50".
        for (int j = 0; j < adapter.getCount(); j++) {
            PriceItem pItem = adapter.getItem(j);
            if (pItem.getId().contentEquals(priceItem.getId())) {
                pItem.setChecked(true);
                selectedPrice = priceItem;
                totalMoneyText.setText(String.format("总价：¥%1$.2f", pItem.getPrice().add(orderItem.getOvertimeFee())));
            } else {
                pItem.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Renders each price rule through a formatted HTML string, with white text for the checked
     * item and dark text for the others. The cell's checked state follows the item, so changing
     * the selection only needs notifyDataSetChanged.
     */
    private class PriceAdapter extends BaseItemAdapter<PriceItem> {
        public PriceAdapter(AbsListView parent, int layoutId, List<PriceItem> data) {
            super(parent, layoutId, data);
        }

        @Override
        public void convert(CommonViewHolder holder, PriceItem item) {
            holder.setText(R.id.recharege_moneytype_grid_item, Html.fromHtml(String.format(getString(R.string.str_hire_rule_item),
                    getResources().getColor(item.isChecked() ? R.color.white : R.color.text_color_333333),
                    item.getTimesValue(),
                    item.getPrice())))
                    .setChecked(R.id.recharege_moneytype_grid_item, item.isChecked());
        }
    }

    // Checks the first price item by default and shows its total.
    public void selectFirstPrice() {
        // With an empty list the loop does nothing, nothing is checked and selectedPrice is left
        // as it was.
        for (int i = 0; i < adapter.getCount(); i++) {
            PriceItem priceItem = adapter.getItem(i);
            if (i == 0) {
                priceItem.setChecked(true);
                selectedPrice = priceItem;
                totalMoneyText.setText(String.format("总价：¥%1$.2f", priceItem.getPrice().add(orderItem.getOvertimeFee())));
            } else {
                priceItem.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOtherClick(View view) {
        // Only the submit button is handled here. The guard makes sure a price rule was picked
        // before the request starts.
        if (view.getId() == submitButton.getId()) {
            if (selectedPrice == null) {
                ToastHelper.getInstance(getContext()).showToast("选择租用时长");
                return;
            }
            showLoading(null);
            ApiClient.getInstance().postTask(() -> submitDelayLock());
        }
    }

    /**
     * Sends the order id and the chosen rule id, together with the saved token, to the order
     * service's renew call.
     */
    private void submitDelayLock() {
        HireDelayLockReq req = new HireDelayLockReq();
        req.setToken(AppPrefs.getToken(getContext()));
        req.setOrderId(orderItem.getOrderId());
        req.setRuleId(selectedPrice.getId());

        ApiClient.getInstance().createServiceWithoutContext(req.getHeaders(), "order").renewLock(req.getFieldMap())
                .enqueue(new ResponseCallback<HireLockResp>(getContext()) {
            @Override
            public void onSuccess(HireLockResp data) {
                hideLoading();
                // A null body ends the flow with a toast and keeps this screen open. Otherwise the
                // payment screen opens and this screen finishes, so going back does not return
                // here.
                if (data == null) {
                    ToastHelper.getInstance(getContext()).showToast("稍后再试");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_PRE_PAY_ENTITY", buildPrePayEntity(data));
                ActivityNavigator.getInstance(getContext()).navigateTo(UserHirePayActivity.class, bundle);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                ToastHelper.getInstance(getContext()).showToast(message);
                hideLoading();
            }
        });
    }

    /**
     * Requests the prices for the order's cabin and lattice spec from the cabin service.
     */
    private void loadPriceInfo() {
        HirePriceReq req = new HirePriceReq();
        req.setToken(AppPrefs.getToken(getContext()));
        req.setCabinId(orderItem.getCabinId());
        req.setSpecId(orderItem.getLatticeSpec());

        ApiClient.getInstance().createServiceWithoutContext(req.getHeaders(), "cabin").getPriceList(req.getFieldMap())
                .enqueue(new ResponseCallback<HirePriceResp>(getContext()) {
            @Override
            public void onSuccess(HirePriceResp data) {
                // Any exception while reading the response, such as an empty spec list failing on
                // get(0), shows the network-error view. The finally block hides the loader on both
                // paths.
                try {
                    cabinInfo = data.getCabin();
                    // Opening hours are shown only for the BOX tab, and the row's parent is hidden
                    // when the hours are empty.
                    if (tabType == TabType.BOX) {
                        openDailyText.setText(String.format("营业时间：%s", cabinInfo.getOpenDaily()));
                        ((ViewGroup) openDailyText.getParent()).setVisibility(TextUtils.isEmpty(cabinInfo.getOpenDaily()) ? View.GONE : View.VISIBLE);
                    }

                    // Only the first spec is used. Its price list feeds the grid, and
                    // selectFirstPrice checks its first entry.
                    styleItem = data.getSpecList().get(0);
                    List<PriceItem> priceList = styleItem.getPriceList();
                    // The adapter field is assigned inline here. onItemClick and selectFirstPrice
                    // both depend on it.
                    ruleGrid.setAdapter(adapter = new PriceAdapter(ruleGrid, R.layout.layout_recharge_grid_item, priceList));

                    selectFirstPrice();
                } catch (Exception e) {
                    showNetworkError(null);
                } finally {
                    hideLoading();
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastHelper.getInstance(getContext()).showToast(message);
                showNetworkError(null);
                hideLoading();
            }
        });
    }

    /**
     * Relies on cabinInfo and styleItem from the price load. The duration comes from the original
     * order, while the overtime and the amount come from the renewal response.
     */
    private PrePayEntity buildPrePayEntity(HireLockResp resp) {
        PrePayEntity entity = new PrePayEntity();
        entity.setTabType(tabType);
        entity.setLatLng(new LatLng(cabinInfo.getCabinLat(), cabinInfo.getCabinLng()));
        entity.setAddr(cabinInfo.getCabinBriefAddress());
        entity.setIcon(styleItem.getIcon());
        entity.setMark(styleItem.getRmark());
        entity.setSize(styleItem.getSize());
        entity.setSpecName(styleItem.getSpecName());
        entity.setCabinId(orderItem.getCabinId());
        entity.setCabinNum(orderItem.getCabinNum());
        entity.setLatticeNum(orderItem.getLatticeNum());
        entity.setDuration(orderItem.getDuration());
        entity.setDelayDuration(resp.parseOvertime());
        entity.setMoney(resp.getPayMoney());
        // The response's lock time is passed on reduced by one, so 600 becomes 599.
        entity.setLockTime(resp.getLockTime() - 1);
        entity.setOrderId(orderItem.getOrderId());
        entity.setOrderAction(orderAction);
        return entity;
    }
}
