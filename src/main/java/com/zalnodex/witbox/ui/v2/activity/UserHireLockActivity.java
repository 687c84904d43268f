/*
 * Lets the user pick a size (style) and a duration (price rule) at one cabin, shows the resulting
 * price, optionally with a coupon, then reserves the slot and opens the payment screen. onLoad
 * reads the intent extras and creates the style adapter. onRetry posts loadPrices, whose success
 * feeds bindCabin; that fills the address and style list, then selectFirstUsableStyle rebuilds the
 * rule grid and selectFirstRule prices the first rule through refreshPrice. refreshPrice either
 * shows the rule's own price or asks the server through requestTotalPrice when a coupon is set.
 * The pay button's tag holds whatever was last priced, and the pay click posts lockCabin, whose
 * result becomes a PrePayEntity.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.adapter.SpaceItemDecoration;
import com.zalnodex.witbox.adapter.VrRecyAdapter;
import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;
import com.zalnodex.witbox.common.base.adapter.BaseItemAdapter;
import com.zalnodex.witbox.common.base.adapter.CommonViewHolder;
import com.zalnodex.witbox.common.util.StringMasker;
import com.zalnodex.witbox.common.util.ActivityNavigator;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.common.util.ScreenUtil;
import com.zalnodex.witbox.common.network.ApiService;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.network.v2.coupon.CouponEntity;
import com.zalnodex.witbox.common.network.v2.hire.HireLockReq;
import com.zalnodex.witbox.common.network.v2.hire.HireLockResp;
import com.zalnodex.witbox.common.network.v2.hire.HirePriceReq;
import com.zalnodex.witbox.common.network.v2.hire.HirePriceResp;
import com.zalnodex.witbox.common.network.v2.hire.PriceItem;
import com.zalnodex.witbox.common.network.v2.hire.StyleItem;
import com.zalnodex.witbox.common.network.v2.hire.TotalPriceResp;
import com.zalnodex.witbox.common.network.v2.index.MapDataResp;
import com.zalnodex.witbox.entity.PrePayEntity;
import com.zalnodex.witbox.enums.OrderAction;
import com.zalnodex.witbox.enums.TabType;
import com.zalnodex.witbox.ui.common.activity.WebViewActivity;

import java.math.BigDecimal;
import java.util.List;

import library.network.model.BaseResp;
import library.network.model.HeaderReq;

import retrofit2.Call;

/**
 * Implements two click interfaces: the AdapterView one serves the rule GridView and the
 * VrRecyAdapter one serves the horizontal style list, so each onItemClick overload handles one of
 * them.
 */
public class UserHireLockActivity extends BaseTitleActivity implements
        AdapterView.OnItemClickListener, VrRecyAdapter.OnItemClickListener {

    private VrRecyAdapter styleAdapter;
    private GridView ruleGrid;
    private RuleAdapter ruleAdapter;
    /**
     * Currently checked duration rule; reset to null whenever the style changes, and lockCabin
     * reads its id, so the pay click refuses to lock while it is null.
     */
    private PriceItem selectedRule;
    /**
     * Currently checked style; lockCabin and buildPrePayEntity read its id and display fields.
     */
    private StyleItem selectedStyle;
    private TabType tabType = TabType.BOX;
    /**
     * Cabin data from the price response, kept for the address text and later copied into the
     * PrePayEntity.
     */
    private MapDataResp cabin;
    /**
     * Selected coupon id; null or empty makes refreshPrice use the rule's own price instead of a
     * server total.
     */
    private String couponId;
    /**
     * Last total shown to the user, set in both pricing paths and handed on as the order money.
     */
    private BigDecimal money;

    private TextView openDailyView;
    private TextView addressView;
    private TextView styleDescView;
    private TextView ruleDescView;
    private RecyclerView styleList;
    private TextView totalMoneyView;
    private Button payButton;
    /**
     * Optional style filter from the extras; sent with the price request only when not empty.
     */
    private String specId;
    private View couponLayout;
    private View protocolLayout;
    private TextView mobileView;
    private TextView couponDescView;
    private ProgressBar couponLoading;
    private CheckBox agreeCheckBox;
    private TextView protocolDetailView;
    private ProgressBar totalMoneyLoading;

    private String cabinId;
    /**
     * Optional lattice id from the extras; sent with the lock request only when not empty.
     */
    private String latticeId;

    /**
     * Pending server total request, kept so a newer request or a switch back to no coupon can
     * cancel it before its late reply overwrites the price.
     */
    private Call<BaseResp<TotalPriceResp>> totalPriceCall;
    private int couponCount = 0;
    private OrderAction orderAction;

    public UserHireLockActivity() {
        money = BigDecimal.ZERO;
    }

    @Override
    public String[] getReceiverActions() {
        // Only action this screen registers for; the coupon picker reports its choice through it.
        return new String[]{"USER_HIRE_SELECT_COUPON_RESULT"};
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {
        if (action.contentEquals("USER_HIRE_SELECT_COUPON_RESULT")) {
            // A missing entity means the user picked no coupon, so couponId is cleared and the row
            // falls back to the available-count text built from couponCount.
            CouponEntity entity = (CouponEntity) intent.getSerializableExtra("KEY_COUPON_ENTITY");
            if (entity != null) {
                couponId = entity.getId();
                couponDescView.setText(Html.fromHtml(String.format(getString(R.string.str_hire_use_coupon),
                        entity.getCategoryName(), entity.getFreeValueStr())));
            } else {
                couponId = null;
                couponDescView.setText(String.format("%d张可用", couponCount));
            }
            // Reprices the current rule with the new coupon state; if no rule is selected
            // refreshPrice only shows a toast.
            refreshPrice(selectedRule);
        }
    }

    @Override
    public void onRefresh() {
        addressView.setOnClickListener(this);
        styleAdapter.setOnItemClickListener(this);
        ruleGrid.setOnItemClickListener(this);
        payButton.setOnClickListener(this);
        couponDescView.setOnClickListener(this);
        protocolDetailView.setOnClickListener(this);
        // Payment needs both the agreement tick and a non-null tag; the tag is null while a coupon
        // total is loading, so ticking the box then does not enable the button.
        agreeCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                payButton.setEnabled(isChecked && payButton.getTag() != null));
    }

    @Override
    public void onItemClick(View v, int position) {
        // Clicking the already checked style does nothing; an unusable style only shows a toast.
        StyleItem newStyle = (StyleItem) styleAdapter.getItem(position);
        if (newStyle != null && !newStyle.isChecked()) {
            if (newStyle.isUsable()) {
                for (int i = 0; i < styleAdapter.getItemCount(); i++) {
                    StyleItem style = (StyleItem) styleAdapter.getItem(i);
                    // Ids are compared with ==, and the loop checks the matching style and
                    // unchecks every other one. For the match, selectedRule is cleared and the
                    // rule grid is rebuilt from that style's price list, then its first rule is
                    // selected, which also refreshes the price.
                    if (style.getId() == newStyle.getId()) {
                        style.setChecked(true);
                        selectedStyle = newStyle;
                        List<PriceItem> prices = null;
                        selectedRule = null;
                        if (style.isChecked()) {
                            prices = style.getPriceList();
                        }
                        ruleGrid.setAdapter(ruleAdapter = new RuleAdapter(ruleGrid, R.layout.layout_recharge_grid_item, prices));
                        selectFirstRule();
                    } else {
                        style.setChecked(false);
                    }
                }
                styleAdapter.notifyDataSetChanged();
            } else
                ToastHelper.getInstance(getContext())
                        .showToast(String.format("您来晚了，%s已被其他金主承包，再看看规格的%s吧？", tabType.strSub(), tabType.strSub()));
        }
    }

    /**
     * Checks only the first usable style and unchecks the rest. styleCheckedIndex counts entries
     * skipped so far, and a style is checked only when usable and its index still equals that
     * count. For example with [unusable, usable, usable]: index 0 is skipped (count 1), index 1
     * matches and is checked, and index 2 no longer matches (1 ≠ 2). If no style is usable, all
     * are unchecked and the rule grid is left as it was.
     */
    public void selectFirstUsableStyle() {
        // Checks the first style if it is usable and unchecks all others
        int styleCheckedIndex = 0;
        for (int i = 0; i < styleAdapter.getItemCount(); i++) {
            StyleItem style = (StyleItem) styleAdapter.getItem(i);
            if (style.isUsable() && styleCheckedIndex == i) {
                style.setChecked(true);
                selectedStyle = style;
                List<PriceItem> prices = null;
                selectedRule = null;
                if (style.isChecked()) {
                    prices = style.getPriceList();
                }
                // Same rebuild as a click: a new RuleAdapter over this style's prices, then the
                // first rule is selected and priced.
                ruleGrid.setAdapter(ruleAdapter = new RuleAdapter(ruleGrid, R.layout.layout_recharge_grid_item, prices));
                selectFirstRule();
            } else {
                styleCheckedIndex++;
                style.setChecked(false);
            }
        }
        styleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoad() {
        // Tab type and order action fall back to BOX and CREATE when the extras lack them. The
        // style adapter is created after the tab type is read because it is built with it.
        Bundle bundle = getIntent().getExtras();
        cabinId = bundle.getString("KEY_ID");
        latticeId = bundle.getString("KEY_SUB_ID");
        specId = bundle.getString("KEY_STYLE_ID");
        tabType = TabType.valueOf(bundle.getInt("KEY_TAB_TYPE", TabType.BOX.value()));
        orderAction = OrderAction.valueOf(bundle.getInt("KEY_ORDER_ACTION", OrderAction.CREATE.value()));
        styleList.setAdapter(styleAdapter = new VrRecyAdapter<>(getContext(), tabType));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_user_hire_lock;
    }

    /**
     * Renders each price rule into a checkable grid cell; the string resource is filled with a
     * text colour (white when checked, dark otherwise), the duration value and the price.
     */
    private class RuleAdapter extends BaseItemAdapter<PriceItem> {

        public RuleAdapter(AbsListView parent, int layoutId, List<PriceItem> data) {
            super(parent, layoutId, data);
        }

        @Override
        public void convert(CommonViewHolder holder, PriceItem item) {
            holder.setText(R.id.recharege_moneytype_grid_item, Html.fromHtml(String.format(getString(R.string.str_hire_rule_item),
                    getResources().getColor(item.isChecked() ? R.color.white : R.color.text_color_333333),
                    item.getTimesValue(), item.getPrice())))
                    .setChecked(R.id.recharege_moneytype_grid_item, item.isChecked());
        }
    }

    /**
     * Checks the rule at index 0, stores it as selectedRule and prices it, then unchecks the rest.
     * With no rules the loop does nothing and selectedRule stays as the caller left it.
     */
    public void selectFirstRule() {
        // Selects the first rule and unchecks the others
        for (int i = 0; i < ruleAdapter.getCount(); i++) {
            PriceItem rule = ruleAdapter.getItem(i);
            if (i == 0) {
                rule.setChecked(true);
                selectedRule = rule;
                refreshPrice(rule);
            } else {
                rule.setChecked(false);
            }
        }
        ruleAdapter.notifyDataSetChanged();
    }

    @Override
    public void onContentViewCreated(View view) {
        hideRightControls();
        openDailyView = (TextView) findViewById(R.id.hire_lock_open_daily);
        openDailyView.setHorizontallyScrolling(true);
        addressView = (TextView) findViewById(R.id.hire_lock_addr);
        styleDescView = (TextView) findViewById(R.id.hire_lock_style_desc);
        ruleDescView = (TextView) findViewById(R.id.hire_lock_rule_desc);
        styleList = (RecyclerView) findViewById(R.id.hire_lock_style_grid);
        ruleGrid = (GridView) findViewById(R.id.hire_lock_rule_grid);
        totalMoneyView = (TextView) findViewById(R.id.hire_lock_total_money);
        payButton = (Button) findViewById(R.id.hire_lock_btn);
        // Styles scroll horizontally, with item spacing of 12dp and 6dp converted to pixels.
        styleList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleList.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dp2px(getContext(), 12),
                ScreenUtil.dp2px(getContext(), 6)));
        mobileView = (TextView) findViewById(R.id.hire_lock_mobile);
        couponLayout = findViewById(R.id.hire_lock_coupon_layout);
        protocolLayout = findViewById(R.id.hire_lock_protocol_layout);
        couponDescView = (TextView) findViewById(R.id.hire_lock_coupon_desc);
        couponLoading = (ProgressBar) findViewById(R.id.hire_lock_coupon_loading);
        agreeCheckBox = (CheckBox) findViewById(R.id.hire_lock_agree_btn);
        protocolDetailView = (TextView) findViewById(R.id.hire_lock_protocol_detail);
        totalMoneyLoading = (ProgressBar) findViewById(R.id.hire_lock_total_money_loading);
    }

    @Override
    public void onRetry() {
        // Data loads only when the network is up; the title, style hint and masked account are set
        // either way.
        if (checkNetworkAvailable()) {
            showLoading(null);
            ApiClient.getInstance().postTask(() -> loadPrices());
            showProtocol();
        }
        setTitle(tabType == TabType.BOX ? "租格子" : "租仓位");
        styleDescView.setText(String.format("请选择%s大小（单位：%s）",
                tabType.strSub(), tabType == TabType.BOX ? "cm" : "m"));
        // The login account is masked by StringMasker before display; the lock request sends the
        // unmasked value.
        mobileView.setText(StringMasker.maskString(AppPrefs.getLoginAccount(getContext()), 4, '*'));
    }

    private void showProtocol() {
        // The agreement section is made visible only on the BOX tab; other tabs keep the layout's
        // own visibility.
        if (tabType == TabType.BOX) {
            protocolLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadPrices() {
        HirePriceReq req = new HirePriceReq();
        req.setToken(AppPrefs.getToken(getContext()));
        req.setCabinId(cabinId);
        if (!TextUtils.isEmpty(specId))
            req.setSpecId(specId);
        // Price data comes from the "cabin" service with the token carried in headers.
        ApiService service = ApiClient.getInstance().createServiceWithoutContext(req.getHeaders(), "cabin");
        service.getPriceList(req.getFieldMap())
                .enqueue(new ResponseCallback<HirePriceResp>(getContext()) {
                    @Override
                    public void onError(int code, String message) {
                        ToastHelper.getInstance(getContext()).showToast(message);
                        showNetworkError(null);
                        hideLoading();
                    }

                    @Override
                    public void onSuccess(HirePriceResp data) {
                        bindCabin(data);
                    }
                });
    }

    private void bindCabin(HirePriceResp data) {
        // Any exception while binding, such as a missing cabin object, is turned into the
        // network-error state, and finally hides loading on both paths.
        try {
            cabin = data.getCabin();
            if (tabType == TabType.BOX) {
                // The opening-hours row is hidden by hiding its parent when the hours are empty.
                openDailyView.setText(String.format("营业时间：%s", cabin.getOpenDaily()));
                ((ViewGroup) openDailyView.getParent()).setVisibility(TextUtils.isEmpty(cabin.getOpenDaily()) ? View.GONE : View.VISIBLE);
            }
            addressView.setText(String.format("%s地址：%s", tabType.strParent(), cabin.getCabinBriefAddress()));
            // Adds the returned styles to the adapter, then auto-selects the first usable one,
            // which in turn selects and prices its first rule.
            styleAdapter.addItems(data.getSpecList());
            selectFirstUsableStyle();
        } catch (Exception e) {
            showNetworkError(null);
        } finally {
            hideLoading();
        }
    }

    @Override
    public void leftClick(View v) {
        finish();
    }

    @Override
    public void rightClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the rule grid is handled here; a click on the already checked rule is ignored.
        if (parent.getId() == ruleGrid.getId()) {
            PriceItem rule = (PriceItem) parent.getItemAtPosition(position);
            if (rule != null && !rule.isChecked()) {
                for (int i = 0; i < ruleAdapter.getCount(); i++) {
                    PriceItem item = ruleAdapter.getItem(i);
                    // Rules are matched by string id; the match becomes selectedRule and is
                    // priced, and all others are unchecked.
                    if (item.getId().contentEquals(rule.getId())) {
                        item.setChecked(true);
                        selectedRule = rule;
                        refreshPrice(item);
                    } else {
                        item.setChecked(false);
                    }
                }
                ruleAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Two pricing paths. With no coupon the rule's price is shown at once, for example 12.5 is
     * formatted by %1$.2f as ¥12.50, and the rule becomes the pay button's tag. With a coupon the
     * spinner replaces the total, and payment is disabled with a null tag until requestTotalPrice
     * succeeds.
     */
    private void refreshPrice(PriceItem rule) {
        if (rule == null) {
            ToastHelper.getInstance(getContext()).showToast("请选择使用时长");
        } else {
            if (TextUtils.isEmpty(couponId)) {
                // A coupon total still on its way would overwrite this price when it arrives.
                if (totalPriceCall != null) {
                    totalPriceCall.cancel();
                }
                totalMoneyLoading.setVisibility(View.GONE);
                totalMoneyView.setVisibility(View.VISIBLE);
                // The button follows the agreement box here because a priced rule is now in the
                // tag.
                payButton.setEnabled(agreeCheckBox.isChecked());
                payButton.setTag(rule);
                totalMoneyView.setText(String.format("¥%1$.2f", money = rule.getPrice()));
            } else {
                // With a coupon the total price is calculated by the server
                totalMoneyLoading.setVisibility(View.VISIBLE);
                totalMoneyView.setVisibility(View.INVISIBLE);
                payButton.setEnabled(false);
                payButton.setTag(null);
                // The server call runs through ApiClient's posted task with the rule id; couponId
                // is read when the task runs.
                ApiClient.getInstance().postTask(() -> requestTotalPrice(rule.getId()));
            }
        }
    }

    @Override
    public void onOtherClick(View v) {
        // Address clicks are registered but ignored, and any view not matched below returns
        // without navigating.
        if (v.getId() == addressView.getId()) return;
        Class cls = null;
        String[] keys = null;
        String[] values = null;
        if (v.getId() == couponDescView.getId()) {
            cls = CouponListActivity.class;
            // Passes the current coupon id so the list can mark it; the choice comes back as the
            // broadcast handled in onAction.
            keys = new String[]{"KEY_ID", "KEY_COUPON_ID"};
            values = new String[]{cabinId, couponId};
        } else if (v.getId() == protocolDetailView.getId()) {
            cls = WebViewActivity.class;
            keys = new String[]{"KEY_TITLE", "KEY_URL"};
            values = new String[]{"一格服务协议", "https://service.example/static/agreement.htm"};
        } else if (v.getId() == payButton.getId()) {
            // Locking needs a style and then a rule; the loading indicator is shown before the
            // lock task is posted and is hidden in the lock callbacks.
            if (selectedStyle == null) {
                ToastHelper.getInstance(getContext()).showToast("选择要租用的尺寸");
            } else if (selectedRule != null) {
                showLoading(null);
                ApiClient.getInstance().postTask(() -> lockCabin());
            } else {
                ToastHelper.getInstance(getContext()).showToast("选择租用时长");
            }
            return;
        } else {
            return;
        }
        // Keys and values are parallel arrays, so each branch above builds them with the same
        // length.
        navigateWithExtras(cls, keys, values);
    }

    /**
     * Cancels any earlier call that is not already cancelled so only the newest total updates the
     * screen. On error only a toast is shown, so the spinner stays and payment remains disabled
     * until the next refresh.
     */
    private void requestTotalPrice(String ruleId) {
        HeaderReq req = new HeaderReq();
        req.setToken(AppPrefs.getToken(getContext()));
        ApiService service = ApiClient.getInstance().createServiceWithoutContext(req.getHeaders(), "cabin");
        if (totalPriceCall != null && !totalPriceCall.isCanceled()) {
            totalPriceCall.cancel();
            totalPriceCall = null;
        }
        totalPriceCall = service.calculateTotalPrice(ruleId, couponId);
        totalPriceCall.enqueue(new ResponseCallback<TotalPriceResp>(getContext()) {
            @Override
            public void onError(int code, String message) {
                ToastHelper.getInstance(getContext()).showToast(message);
            }

            @Override
            public void onSuccess(TotalPriceResp data) {
                totalMoneyLoading.setVisibility(View.GONE);
                totalMoneyView.setVisibility(View.VISIBLE);
                payButton.setEnabled(agreeCheckBox.isChecked());
                // The tag becomes the server total, which together with the agreement tick keeps
                // the pay button enabled.
                payButton.setTag(data);
                totalMoneyView.setText(String.format("¥%1$.2f", money = data.getPrice()));
            }
        });
    }

    /**
     * Builds the lock request from the cabin, selected style and rule, tab type and login account,
     * adding lattice and coupon ids only when present, and sends it to the "order" service. On
     * success it opens the pay screen and finishes this one so back does not return to the
     * selection.
     */
    private void lockCabin() {
        HireLockReq req = new HireLockReq();
        req.setToken(AppPrefs.getToken(getContext()));
        req.setType(tabType.value());
        req.setCabinId(cabinId);
        req.setSpecId(selectedStyle.getId());
        req.setRuleId(selectedRule.getId());
        req.setMobile(AppPrefs.getLoginAccount(getContext()));
        if (!TextUtils.isEmpty(latticeId)) {
            req.setLatticeId(latticeId);
        }
        if (!TextUtils.isEmpty(couponId)) {
            req.setCouponId(couponId);
        }
        ApiService service = ApiClient.getInstance().createServiceWithoutContext(req.getHeaders(), "order");
        service.lockCabin(req.getFieldMap()).enqueue(new ResponseCallback<HireLockResp>(getContext()) {
            @Override
            public void onError(int code, String message) {
                ToastHelper.getInstance(getContext()).showToast(message);
                hideLoading();
            }

            @Override
            public void onSuccess(HireLockResp data) {
                hideLoading();
                Bundle bundle = new Bundle();
                bundle.putSerializable("KEY_PRE_PAY_ENTITY", buildPrePayEntity(data));
                ActivityNavigator.getInstance(getContext()).navigateTo(UserHirePayActivity.class, bundle);
                finish();
            }
        });
    }

    /**
     * Merges the cabin from the price load, the selected style and rule, the last shown money and
     * the lock response into the entity the pay screen receives; it reads cabin, selectedStyle and
     * selectedRule, so it only runs after a successful load and selection.
     */
    private PrePayEntity buildPrePayEntity(HireLockResp data) {
        PrePayEntity prePayEntity = new PrePayEntity();
        prePayEntity.setTabType(tabType);
        prePayEntity.setLatLng(new LatLng(cabin.getCabinLat(), cabin.getCabinLng()));
        prePayEntity.setAddr(cabin.getCabinBriefAddress());
        prePayEntity.setIcon(selectedStyle.getIcon());
        prePayEntity.setMark(selectedStyle.getRmark());
        prePayEntity.setSize(selectedStyle.getSize());
        prePayEntity.setSpecName(selectedStyle.getSpecName());
        prePayEntity.setCabinId(data.getCabinId());
        prePayEntity.setCabinNum(data.getCabinNum());
        prePayEntity.setLatticeNum(data.getLatticeNum());
        prePayEntity.setDuration(selectedRule.getTimesValue());
        // Carries the last displayed total, whether it came from the rule price or the
        // coupon-adjusted server total.
        prePayEntity.setMoney(money);
        prePayEntity.setLockTime(data.getLockTime() - 1);
        prePayEntity.setOrderId(data.getOrderId());
        prePayEntity.setOrderAction(orderAction);
        prePayEntity.setUserPwd(cabin.isUserPwd());
        return prePayEntity;
    }
}
