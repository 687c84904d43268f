/*
 * Robolectric tests of the map-app chooser, which receives a NavigationEntity destination. It
 * either hands the destination to an installed map app or sends the user to that app's market
 * page. No backend is involved, so there is no teardown; setUp builds the destination and starts
 * the chooser before each test.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.entity.NavigationEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyNavigationActivityTest {

    private ThirdPartyNavigationActivity chooser;

    @Before
    public void setUp() {
        Host.freshProcess();
        // Coordinates and address travel in the KEY_NAVIGATION_ENTITY extra; the tests check that
        // the coordinates reappear in the map app's intent.
        NavigationEntity target = new NavigationEntity();
        target.setLat(30.2769);
        target.setLng(120.1619);
        target.setAddr("西湖文化广场东门");
        chooser = Host.start(ThirdPartyNavigationActivity.class, new Intent().putExtra("KEY_NAVIGATION_ENTITY", target));
    }

    @Test
    public void installedMapAppGetsTheDestination() {
        // Registering the com.autonavi.minimap package makes it count as installed. The btn_gd_map
        // tap then targets that package, passes the coordinates as lat and lon query parameters
        // and closes the chooser.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        Host.click(chooser.findViewById(R.id.btn_gd_map));
        Intent navigate = Host.nextStarted();
        assertEquals("com.autonavi.minimap", navigate.getPackage());
        assertTrue(navigate.getDataString().contains("lat=30.2769&lon=120.1619"));
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void missingMapAppOpensTheMarket() {
        // Nothing is installed for com.tencent.map, so the tap opens its market page and shows a
        // not-installed toast instead of navigating.
        Host.click(chooser.findViewById(R.id.btn_tx_map));
        assertEquals("market://details?id=com.tencent.map", Host.nextStarted().getDataString());
        Host.waitUntil(() -> "您尚未安装腾讯地图".equals(ShadowToast.getTextOfLatestToast()));
    }
}
