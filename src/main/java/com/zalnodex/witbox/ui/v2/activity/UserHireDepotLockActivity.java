/*
 * Lets the user pick a price rule for a chosen cabin lattice and spec, locks it as a new order,
 * and moves on to the payment screen. onLoad reads the cabin, lattice, display label, spec and tab
 * type from the intent extras, and onRetry starts loadPriceInfo and resets the total to zero. The
 * price callback fills cabinInfo, styleItem, the grid and the info rows, then preselects the first
 * price; the total is that price alone. Submitting sends the chosen rule with the lattice and
 * spec, and buildPrePayEntity combines the loaded cabin and spec, the selected price and the lock
 * response into the payment extras.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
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
import com.zalnodex.witbox.common.network.v2.hire.HireLockReq;
import com.zalnodex.witbox.common.network.v2.hire.HireLockResp;
import com.zalnodex.witbox.common.network.v2.hire.HirePriceReq;
import com.zalnodex.witbox.common.network.v2.hire.HirePriceResp;
import com.zalnodex.witbox.common.network.v2.hire.PriceItem;
import com.zalnodex.witbox.common.network.v2.hire.StyleItem;
import com.zalnodex.witbox.common.network.v2.index.MapDataResp;
import com.zalnodex.witbox.common.util.ActivityNavigator;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.ImageLoader;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.entity.PrePayEntity;
import com.zalnodex.witbox.enums.OrderAction;
import com.zalnodex.witbox.enums.TabType;

import java.math.BigDecimal;
import java.util.List;

public class UserHireDepotLockActivity extends BaseTitleActivity implements AdapterView.OnItemClickListener {
    /**
     * cabinId and styleId are sent in both the price and the lock requests, latticeId only in the
     * lock request, and latticeDisplay is only shown in the lattice row.
     */
    private String cabinId;
    private String latticeId;
    private String latticeDisplay;
    private String styleId;
    private TabType tabType = TabType.BOX;

    private MapDataResp cabinInfo;
    private StyleItem styleItem;
    /**
     * Null until a non-empty price list loads, and submission is blocked while it is null.
     */
    private PriceItem selectedPrice;

    private TextView addrText;
    private ImageView infoIcon;
    private TextView markText;
    private TextView cabinNumText, latticeText, sizeText;

    private TextView ruleDescText;
    private GridView ruleGrid;
    private PriceAdapter adapter;

    private TextView totalMoneyText;
    private Button submitButton;

    @Override
    public void onLoad() {
        Bundle bundle = getIntent().getExtras();
        cabinId = bundle.getString("KEY_ID");
        latticeId = bundle.getString("KEY_SUB_ID");
        latticeDisplay = bundle.getString("KEY_SUB_ID_VIEW");
        styleId = bundle.getString("KEY_STYLE_ID");
        // When the extra is missing the MINI value is used, which overrides the BOX initializer.
        tabType = TabType.valueOf(bundle.getInt("KEY_TAB_TYPE", TabType.MINI.value()));
    }

    @Override
    public int getContentLayoutId() {
        // Shares the renewal screen's layout, and its three info rows are reused here for cabin
        // number, lattice and size.
        return R.layout.activity_user_hire_delay_lock;
    }

    @Override
    public void onRefresh() {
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
        if (checkNetworkAvailable()) {
            showLoading(null);
            ApiClient.getInstance().postTask(() -> loadPriceInfo());
        }
        // The total starts at zero here and changes only once selectFirstPrice or a grid tap picks
        // a price.
        totalMoneyText.setText(String.format("总价：¥%1$.2f", BigDecimal.ZERO));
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

        addrText = findViewById(R.id.hire_lock_addr);
        infoIcon = findViewById(R.id.hire_lock_info_icon);
        markText = findViewById(R.id.hire_lock_info_mark);

        cabinNumText = findViewById(R.id.hire_lock_info_txt_1);
        latticeText = findViewById(R.id.hire_lock_info_txt_2);
        sizeText = findViewById(R.id.hire_lock_info_txt_3);

        ruleDescText = findViewById(R.id.hire_lock_rule_desc);
        ruleGrid = findViewById(R.id.hire_lock_rule_grid);

        totalMoneyText = findViewById(R.id.hire_lock_total_money);
        submitButton = findViewById(R.id.hire_lock_btn);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the already-checked item returns early. The total is the price alone with no fee
        // added, so 5 shows as "总价：¥5.00".
        PriceItem priceItem = (PriceItem) parent.getItemAtPosition(position);
        if (priceItem == null || priceItem.isChecked()) {
            return;
        }
        for (int j = 0; j < adapter.getCount(); j++) {
            PriceItem pItem = adapter.getItem(j);
            if (pItem.getId().contentEquals(priceItem.getId())) {
                pItem.setChecked(true);
                selectedPrice = priceItem;
                totalMoneyText.setText(String.format("总价：¥%1$.2f", pItem.getPrice()));
            } else {
                pItem.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Text colour and checked state follow each item's flag, so changing the selection only needs
     * notifyDataSetChanged.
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
        // With an empty list nothing is checked and selectedPrice is left unchanged.
        for (int i = 0; i < adapter.getCount(); i++) {
            PriceItem priceItem = adapter.getItem(i);
            if (i == 0) {
                priceItem.setChecked(true);
                selectedPrice = priceItem;
                totalMoneyText.setText(String.format("总价：¥%1$.2f", priceItem.getPrice()));
            } else {
                priceItem.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onOtherClick(View view) {
        // Submission waits for a chosen price rule; without one, only a prompt toast appears.
        if (view.getId() == submitButton.getId()) {
            if (selectedPrice == null) {
                ToastHelper.getInstance(getContext()).showToast("选择租用时长");
                return;
            }
            showLoading(null);
            ApiClient.getInstance().postTask(() -> submitLock());
        }
    }

    /**
     * The lock request carries the tab type's value together with the cabin, lattice, spec and
     * rule ids.
     */
    private void submitLock() {
        HireLockReq req = new HireLockReq();
        req.setToken(AppPrefs.getToken(getContext()));
        req.setType(tabType.value());
        req.setCabinId(cabinId);
        req.setLatticeId(latticeId);
        req.setSpecId(styleId);
        req.setRuleId(selectedPrice.getId());

        ApiClient.getInstance().createServiceWithoutContext(req.getHeaders(), "order").lockCabin(req.getFieldMap())
                .enqueue(new ResponseCallback<HireLockResp>(getContext()) {
            @Override
            public void onSuccess(HireLockResp data) {
                // On success the payment screen opens with the built extras and this screen
                // finishes, so going back skips it.
                hideLoading();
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
     * Requests the prices for the chosen cabin and spec from the cabin service.
     */
    private void loadPriceInfo() {
        HirePriceReq req = new HirePriceReq();
        req.setToken(AppPrefs.getToken(getContext()));
        req.setCabinId(cabinId);
        req.setSpecId(styleId);

        ApiClient.getInstance().createServiceWithoutContext(req.getHeaders(), "cabin").getPriceList(req.getFieldMap())
                .enqueue(new ResponseCallback<HirePriceResp>(getContext()) {
            @Override
            public void onSuccess(HirePriceResp data) {
                // Any exception while reading the response, including an empty spec list failing
                // at get(0), shows the network-error view. The finally block hides the loader on
                // both paths.
                try {
                    cabinInfo = data.getCabin();

                    styleItem = data.getSpecList().get(0);
                    List<PriceItem> priceList = styleItem.getPriceList();
                    ruleGrid.setAdapter(adapter = new PriceAdapter(ruleGrid, R.layout.layout_recharge_grid_item, priceList));

                    // The address, icon and cabin number come from the response, while the lattice
                    // row shows the label passed in the intent.
                    addrText.setText(String.format("%s地址：%s", tabType.strParent(), cabinInfo.getCabinBriefAddress()));
                    ImageLoader.getInstance(getContext()).loadImage(styleItem.getIcon(), infoIcon);

                    cabinNumText.setText(String.format("%s号：%s", tabType.str(), cabinInfo.getCabinNum()));
                    latticeText.setText(String.format("仓位：%s", latticeDisplay));
                    sizeText.setText(String.format("尺寸：%s", styleItem.getSize()));

                    cabinNumText.setVisibility(View.VISIBLE);
                    latticeText.setVisibility(View.VISIBLE);
                    sizeText.setVisibility(View.VISIBLE);
                    // The three info rows are made visible only here, after the data has arrived,
                    // and the mark is hidden.
                    markText.setVisibility(View.GONE);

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
     * The cabin, lattice and order ids come from the lock response, and the order action is always
     * CREATE. Duration and money come from the selected price rather than from the response.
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
        entity.setCabinId(resp.getCabinId());
        entity.setCabinNum(resp.getCabinNum());
        entity.setLatticeNum(resp.getLatticeNum());
        entity.setDuration(selectedPrice.getTimesValue());
        entity.setMoney(selectedPrice.getPrice());
        // One is subtracted from the response's lock time, so 600 becomes 599.
        entity.setLockTime(resp.getLockTime() - 1);
        entity.setOrderId(resp.getOrderId());
        entity.setOrderAction(OrderAction.CREATE);
        return entity;
    }
}
