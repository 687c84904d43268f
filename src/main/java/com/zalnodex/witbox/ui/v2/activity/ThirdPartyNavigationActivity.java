/*
 * Shows a transparent pop-up of map-app buttons and hands the destination held in a
 * NavigationEntity extra to the chosen external navigation app. onLoad reads the entity, and
 * onContentViewCreated hides the title bar, sets the orientation and wires the buttons. Each
 * navigate method checks whether its package is installed, then either starts that package with an
 * app-specific URI built from the entity's latitude and longitude, or shows a toast and opens the
 * store page for the package. The activity finishes after any handled click, and also when a touch
 * is released above the dialog layout.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseTitleActivity;
import com.zalnodex.witbox.common.util.AndroidVersion;
import com.zalnodex.witbox.common.util.CoordinateOffset;
import com.zalnodex.witbox.common.util.DeviceUtil;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.entity.NavigationEntity;

public class ThirdPartyNavigationActivity extends BaseTitleActivity {

    /**
     * Set once in onLoad from the intent extra. It stays null if the caller put no entity under
     * that key, and the navigate methods read it without a check.
     */
    private NavigationEntity navigationEntity;

    @Override
    public String[] getReceiverActions() {
        return new String[0];
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {

    }

    @Override
    public void onLoad() {
        // The key must match the one the starting code used, and the stored object must be a
        // NavigationEntity or the cast throws.
        navigationEntity = (NavigationEntity) getIntent().getSerializableExtra("KEY_NAVIGATION_ENTITY");
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_pop_navigation;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public void leftClick(View leftView) {

    }

    @Override
    public void rightClick(View rightView) {

    }

    @Override
    public void onContentViewCreated(View contentView) {
        setTitleBarVisible(false);
        setBaseBackground(Color.TRANSPARENT);
        // From Oreo on, the orientation follows the activity underneath; on older versions it is
        // fixed to portrait.
        if (AndroidVersion.isOreoOrLater()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The activity is the listener for all five buttons, and onOtherClick tells them apart by
        // id. btn_cancel matches no branch there, so it only reaches finish().
        findViewById(R.id.btn_tx_map).setOnClickListener(this);
        findViewById(R.id.btn_gd_map).setOnClickListener(this);
        findViewById(R.id.btn_bd_map).setOnClickListener(this);
        findViewById(R.id.btn_google_map).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onOtherClick(View v) {

        // A failure in any navigate method, such as a missing store app or a missing entity, is
        // printed in the catch below, so finish() still runs.
        int i = v.getId();
        // Exceptions from any branch, including a failed startActivity, are printed instead of
        // escaping. finish() still runs.
        try {
            if (i == R.id.btn_tx_map) {// 腾讯地图
                //判断是否安装了腾讯地图应用
                navigateTencentMap();
            } else if (i == R.id.btn_gd_map) {// 高德地图
                //判断是否安装了高德地图应用
                navigateGaodeMap();
            } else if (i == R.id.btn_bd_map) {// 百度地图
                //判断是否安装了百度地图应用
                navigateBaiduMap();
            } else if (i == R.id.btn_google_map) {
                navigateGoogleMaps();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs for every click, including after the install-or-store fallback, so the pop-up never
        // stays open after a choice.
        finish();
    }

    /**
     * 调用google地图导航
     */
    private void navigateGoogleMaps() {
        //判断是否安装了谷歌地图
        if (DeviceUtil.isPackageInstalled(getContext(), "com.google.android.apps.maps")) {
            //终点
            double endLat = navigationEntity.getLat();
            // The raw doubles are concatenated into the URI, so a destination at 31.2, 121.5 gives
            // q=31.2,121.5.
            double endLng = navigationEntity.getLng();

            // 构建 Uri
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + endLat + "," + endLng + "&mode=d");

            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            // setPackage limits the intent to that one app, so no chooser or other handler of the
            // scheme is offered.
            mapIntent.setPackage("com.google.android.apps.maps");

            startActivity(mapIntent);
        } else {
            ToastHelper.getInstance(getContext()).showToast("您尚未安装谷歌地图");
            // openMarket has no check of its own; without a store app, startActivity throws and
            // the exception is printed by onOtherClick.
            openMarket("com.google.android.apps.maps");
        }
    }

    /**
     * 调用百度地图导航
     */
    private void navigateBaiduMap() {
        //判断是否安装了百度地图
        if (DeviceUtil.isPackageInstalled(getContext(), "com.baidu.BaiduMap")) {
            //终点
            //转车时间最短,传送时间最短
            double[] bdMapCoordinate = CoordinateOffset.offsetCoordinate(navigationEntity.getLat(), navigationEntity.getLng());
            // Unlike the other routes, the coordinates first go through
            // CoordinateOffset.offsetCoordinate. Element 0 and then element 1 of its result fill
            // the location parameter in that order.
            String pathUrl = "baidumap://map/navi?location=" + bdMapCoordinate[0] + "," + bdMapCoordinate[1] + "&type=TIME";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pathUrl));
            intent.setPackage("com.baidu.BaiduMap");
            startActivity(intent);
        } else {
            ToastHelper.getInstance(getContext()).showToast("您尚未安装百度地图");
            openMarket("com.baidu.BaiduMap");
        }
    }

    /**
     * 调用腾讯地图导航
     */
    private void navigateTencentMap() {
        //判断是否安装了腾讯地图
        if (DeviceUtil.isPackageInstalled(getContext(), "com.tencent.map")) {
            String endAddr = navigationEntity.getAddr();
            double endLat = navigationEntity.getLat();
            double endLng = navigationEntity.getLng();
            // Only this route passes the address as well as the coordinates. Uri.encode escapes
            // characters such as spaces and '&' so the address cannot split the query; for
            // example, "A&B" becomes "A%26B".
            Intent map = new Intent(Intent.ACTION_VIEW, Uri.parse("qqmap://map/routeplan?type=drive&fromcoord=CurrentLocation&to=" + Uri.encode(endAddr) + "&tocoord=" + endLat + "," + endLng));
            map.setPackage("com.tencent.map");
            startActivity(map);
        } else {
            ToastHelper.getInstance(getContext()).showToast("您尚未安装腾讯地图");
            openMarket("com.tencent.map");
        }
    }

    /**
     * 跳转应用市场下载指定的地图应用
     */
    private void openMarket(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                .parse(String.format("market://details?id=%s", packageName)));
        startActivity(intent);
    }

    /**
     * 调用高德地图导航
     */
    private void navigateGaodeMap() {
        //判断是否安装了高德地图
        if (DeviceUtil.isPackageInstalled(getContext(), "com.autonavi.minimap")) {
            double endLat = navigationEntity.getLat();
            double endLng = navigationEntity.getLng();
            // Latitude and longitude are sent as separate lat and lon parameters, next to fixed
            // sourceApplication, dev and style values.
            String uri = "androidamap://navi?sourceApplication=" + "shapp" + "&lat=" + endLat + "&lon=" + endLng + "&dev=0" + "&style=0";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } else {
            ToastHelper.getInstance(getContext()).showToast("您尚未安装高德地图");
            openMarket("com.autonavi.minimap");
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach here. A release whose y lies above the
        // dialog's top edge closes the screen: with top 800, a release at y=300 finishes, but one
        // at y=900 does not.
        int top = findViewById(R.id.dialog_layout).getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < top) {
                finish();
            }
        }
        // Every event is reported as handled, including the down and move events that come before
        // the release.
        return true;
    }

}
