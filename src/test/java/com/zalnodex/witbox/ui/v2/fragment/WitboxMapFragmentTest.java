/*
 * Drives the map screen with the device position set through the amap.location property, which the
 * location client reads when it delivers each fix. It checks the cabin card, the route titles for
 * a walk and for a drive, the advice shown for a near cabin, and the hire and navigation intents.
 * showMap sets the position before starting the activity, finds MapViewFragment inside the current
 * fragment and waits for C001's marker and a stored fix; tap clicks a marker's icon view. tearDown
 * clears the property, so a later test does not inherit a position.
 */
package com.zalnodex.witbox.ui.v2.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;
import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.ui.v2.activity.MainMapActivity;
import com.zalnodex.witbox.ui.v2.activity.ThirdPartyNavigationActivity;
import com.zalnodex.witbox.ui.v2.activity.UserHireLockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WitboxMapFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInBackend backend;
    private MainMapActivity main;
    private MapViewFragment map;
    private View box;

    @Before
    public void setUp() {
        Host.freshProcess();
        backend = Host.freshBackend();
        Host.signIn("13800138000");
        AppPrefs.setHireGuideShown(context, true);
    }

    @After
    public void tearDown() {
        backend.stop();
        System.clearProperty("amap.location");
    }

    private void showMap(String location) {
        // Must be set before the screen starts, because the first fix reads it when it is
        // delivered.
        System.setProperty("amap.location", location);
        main = Host.start(MainMapActivity.class, new Intent());
        box = main.getCurrentFragment().getView();
        map = (MapViewFragment) main.getCurrentFragment().getChildFragmentManager().findFragmentById(R.id.fragment_map_view);
        // Tapping needs both C001's marker and a stored successful fix.
        Host.waitUntil(() -> map.getMarkerById("C001") != null && AppPrefs.isLocationSuccess(context));
        // a user looks at the map for a moment before tapping
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Marker tap(String cabinId) {
        Marker marker = map.getMarkerById(cabinId);
        // The marker's icon view carries the map's marker click handling.
        Host.click(marker.view);
        return marker;
    }

    @Test
    public void boxMarkersShowTheCabinAndPlanAWalk() {
        showMap("30.2741,120.1551");
        // The fix from the property is stored in preferences unchanged.
        assertEquals(30.2741, AppPrefs.getLastLatitude(context), 1e-9);
        assertNull(map.getMarkerById("C101"));

        // a tap on the map right before the marker still leaves the route to be planned
        Host.click(((ViewGroup) ((ViewGroup) map.getView()).getChildAt(0)).getChildAt(0));
        Marker marker = tap("C001");
        // The tap fills the cabin card: shown, with C001's address and its cell count.
        assertEquals(View.VISIBLE, box.findViewById(R.id.home_box_position_item).getVisibility());
        assertEquals("西湖文化广场东门", ((TextView) box.findViewById(R.id.home_box_position_item_addr)).getText().toString());
        assertEquals("共4个格子", ((TextView) box.findViewById(R.id.home_box_position_item_desc)).getText().toString());
        // Planning first shows a toast; once the walk is planned the marker's title gives minutes
        // and metres, and that title also appears on screen.
        Host.waitUntil(() -> "正在规划路线...".equals(ShadowToast.getTextOfLatestToast()));
        Host.waitUntil(() -> marker.getTitle() != null);
        assertTrue(marker.getTitle(), marker.getTitle().matches("时间\\d+分钟  距离\\d+m"));
        assertTrue(Host.texts(main).contains(marker.getTitle()));

        // Hire on the card must start UserHireLockActivity for C001.
        Host.click(box.findViewById(R.id.home_box_position_item_hire));
        Intent hire = Host.nextStarted();
        assertEquals(UserHireLockActivity.class.getName(), hire.getComponent().getClassName());
        assertEquals("C001", hire.getStringExtra("KEY_ID"));

        View window = box.findViewById(R.id.info_window_desc);
        // Tapping the info window text must start ThirdPartyNavigationActivity.
        Host.click(window);
        assertEquals(ThirdPartyNavigationActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void farAwayCabinIsDrivenToAndANearOneWalked() {
        // From this position C002 is far away, so its title gives hours, minutes and kilometres
        // with one decimal, as for a drive.
        showMap("39.9088,116.3975");
        Marker marker = tap("C002");
        Host.waitUntil(() -> marker.getTitle() != null);
        assertTrue(marker.getTitle(), marker.getTitle().matches("时间\\d+小时\\d+分钟  距离\\d+\\.\\dkm"));

        // The location button takes a new fix from the changed property, and the wait checks that
        // the new latitude was stored.
        System.setProperty("amap.location", "30.2722,120.1631");
        Host.click(main.findViewById(R.id.main_location_btn));
        Host.waitUntil(() -> Math.abs(AppPrefs.getLastLatitude(context) - 30.2722) < 1e-9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // C001's route must finish before C002 is tapped from the new position.
        tap("C001");
        Host.waitUntil(() -> map.getMarkerById("C001").getTitle() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Marker near = tap("C002");
        // From here C002 is near, so its title is the walk advice and not a route.
        Host.waitUntil(() -> "距离较近，建议步行前往".equals(near.getTitle()));
    }
}
