/*
 * Exercises the main map screen against a fresh backend with a signed-in user. It covers the
 * start-up prompts for unpaid and overdue orders, the running-order banner and the one-time hire
 * guide. It also covers the version check with its download and install, mini-store access
 * requests sent by local broadcast, and the path when a permission is denied. The rest checks the
 * chosen tab across list mode and rotation, the double back press, and the timer that asks for
 * fresh cabin data. setUp marks the hire guide as already shown so it does not get in the way of
 * other tests, and tearDown stops the backend.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.FileUtils;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.UpdateTimeGate;
import com.zalnodex.witbox.service.TimerService;
import com.zalnodex.witbox.ui.common.activity.BoxHireGuideActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainMapActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInBackend backend;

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
    }

    /**
     * Locks a cabin under a rule through order/lock with type "0" and returns the order id from
     * the reply. The first test counts such an order as one awaiting payment.
     */
    private String hire(String cabinId, String ruleId) {
        return Host.api("order/lock", "type", "0", "cabinId", cabinId, "ruleId", ruleId).optString("orderId");
    }

    @Test
    public void countersBringTheUnreadBadgeAndTheUnpaidPrompt() {
        // One lock gives one unpaid order, hence the "1" in the expected dialog text.
        hire("C001", "P11");
        MainMapActivity main = Host.start(MainMapActivity.class, new Intent());
        Dialog dialog = Host.dialog("您有1笔订单待支付");
        // The title icon must be built from the new-message selector, which shows the unread
        // badge.
        assertEquals(R.drawable.selector_new_msg_btn,
                shadowOf(((android.widget.ImageView) main.findViewById(R.id.title_right_img)).getDrawable()).getCreatedFromResId());
        Host.click(dialog.findViewById(R.id.dialog_btn_ok));
        assertEquals(WaitPayOrderListActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void overdueOrderPromptsAndRunningOrderBannerOpensTheOrders() {
        // Host.runningOrder gives an order in progress, which backend.overdue then marks as
        // overdue by 60000.
        String orderId = Host.runningOrder("C001", "P11");
        backend.overdue(orderId, 60000);
        MainMapActivity main = Host.start(MainMapActivity.class, new Intent());
        Dialog dialog = Host.dialog("您有超时的订单");
        Host.click(dialog.findViewById(R.id.dialog_btn_ok));
        Intent orders = Host.nextStarted();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        // Status 2 is the filter the overdue prompt hands to the order list.
        assertEquals(2, orders.getIntExtra("KEY_ORDER_STATUS", -1));

        View box = main.getCurrentFragment().getView();
        assertEquals(View.VISIBLE, box.findViewById(R.id.main_tasking_order).getVisibility());
        TextView desc = box.findViewById(R.id.main_tasking_order_desc);
        ((Spannable) desc.getText()).getSpans(0, desc.length(), ClickableSpan.class)[0].onClick(desc);
        assertEquals(OrderListActivity.class.getName(), Host.nextStarted().getComponent().getClassName());
    }

    @Test
    public void hireGuideIsShownOnce() {
        // This reverses the setUp default so the test sees a first visit.
        AppPrefs.setHireGuideShown(context, false);
        Host.start(MainMapActivity.class, new Intent());
        Intent guide = Host.nextStarted();
        assertEquals(BoxHireGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The guide is started from the same intent the main screen sent. Its hire button must
        // finish it and record that it was shown.
        BoxHireGuideActivity shown = Host.start(BoxHireGuideActivity.class, guide);
        Host.click(shown.findViewById(R.id.goto_hire_btn));
        assertTrue(shown.isFinishing());
        assertTrue(AppPrefs.isHireGuideShown(context));

        Host.start(MainMapActivity.class, new Intent());
        Host.waitUntil(() -> true);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A second visit must not start the guide again; the test passes if nothing was started or
        // if some other screen was.
        assertTrue(next == null || !BoxHireGuideActivity.class.getName().equals(next.getComponent() == null ? null : next.getComponent().getClassName()));
    }

    /**
     * Installing a downloaded APK needs this permission, so the update flow requests it.
     */
    private static final String INSTALL = Manifest.permission.REQUEST_INSTALL_PACKAGES;

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        // Publishing version 2 makes the backend report a newer build, so the start-up check must
        // offer the update.
        backend.publishVersion(2);
        MainMapActivity main = Host.start(MainMapActivity.class, new Intent());
        Host.click(Host.dialog("发现新版本").findViewById(R.id.dialog_btn_ok));
        assertEquals(INSTALL, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INSTALL);
        // 0x7F is the request code the main screen uses for permission requests; the denial test
        // checks it too.
        main.onRequestPermissionsResult(0x7F, new String[]{INSTALL}, new int[]{PackageManager.PERMISSION_GRANTED});

        Intent install = Host.nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(FileUtils.getApkFilePath(context, "2"));
        // The install intent carries a content URI from the app's FileProvider, not a file path.
        assertEquals(FileProvider.getUriForFile(context, "com.zalnodex.witbox.fileprovider", apk), install.getData());
        try (okhttp3.Response served = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(Host.api("app/info/view").getString("upgrade_download")).build()).execute()) {
            // The saved APK must match, byte for byte, what the backend serves at the advertised
            // upgrade_download address.
            assertArrayEquals(served.body().bytes(), Files.readAllBytes(apk.toPath()));
        }
        // The app's own folder stays closed to other apps; the installer reads through the provider.
        assertEquals("rwx------", java.nio.file.attribute.PosixFilePermissions.toString(
                Files.getPosixFilePermissions(apk.getParentFile().toPath())));
    }

    @Test
    public void sameVersionIsNeitherPromptedNorDownloaded() throws InterruptedException {
        // The permission is granted up front, so a lack of permission cannot be the reason nothing
        // is installed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(INSTALL);
        Host.start(MainMapActivity.class, new Intent());
        // Waiting until the stored check time is positive shows the version check ran before the
        // absence of a prompt is judged.
        Host.waitUntil(() -> AppPrefs.getLongPref(context, "PRE_UPDATE_DAY_TIME_STEP") > 0);
        Host.waitUntil(() -> true);
        Dialog latest = ShadowDialog.getLatestDialog();
        // The test passes with no dialog at all, or with one unrelated to a new version.
        assertTrue(latest == null || !((TextView) latest.findViewById(R.id.dialog_txt_desc)).getText().toString().contains("新版本"));

        Host.start(MainMapActivity.class, new Intent());
        Thread.sleep(1000);
        Host.waitUntil(() -> true);
        // Drains every started intent; none may be an ACTION_VIEW install.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(started.getAction()));
        }
    }

    @Test
    public void miniStoreAccessIsAppliedFor() {
        Host.start(MainMapActivity.class, new Intent());
        // A local APPLY_MINI_VIEW broadcast with a cabin id in KEY_ID opens the apply dialog.
        LocalBroadcastHelper.getInstance(context).sendLocalBroadcast(new Intent("APPLY_MINI_VIEW").putExtra("KEY_ID", "C101"));
        Host.click(Host.dialog("申请权限").findViewById(R.id.dialog_btn_ok));
        Host.dialog("申请已提交");

        // C001 gets the same dialog, but the request must end in the toast saying the mini store
        // does not exist.
        LocalBroadcastHelper.getInstance(context).sendLocalBroadcast(new Intent("APPLY_MINI_VIEW").putExtra("KEY_ID", "C001"));
        Host.click(Host.dialog("申请权限").findViewById(R.id.dialog_btn_ok));
        Host.waitUntil(() -> "该迷你店不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void deniedPermissionLeadsToTheAppSettings() {
        MainMapActivity main = Host.start(MainMapActivity.class, new Intent());
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(0x7F, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.CAMERA));

        // Location is granted but the camera is denied; that one denial is enough for the settings
        // prompt, and the screen then finishes.
        main.onRequestPermissionsResult(0x7F, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        Host.click(Host.dialog("需要访问你的相机权限").findViewById(R.id.dialog_btn_ok));
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Host.nextStarted().getAction());
        assertTrue(main.isFinishing());
    }

    @Test
    public void listModeOpensOnTheChosenTabAndTheTimerRuns() {
        MainMapActivity main = Host.start(MainMapActivity.class, new Intent());
        // Tab 1 must be carried into list mode as KEY_TAB_TYPE.
        main.setCurrentTab(1);
        Host.click(main.findViewById(R.id.main_listmode_btn));
        Intent list = Host.nextStarted();
        assertEquals(MainListActivity.class.getName(), list.getComponent().getClassName());
        // Entering list mode also starts TimerService.
        assertEquals(TimerService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(1, list.getIntExtra("KEY_TAB_TYPE", -1));
    }

    @Test
    public void chosenTabStaysShownAfterARotation() {
        org.robolectric.android.controller.ActivityController<MainMapActivity> controller =
                Robolectric.buildActivity(MainMapActivity.class, new Intent()).setup();
        controller.get().setCurrentTab(1);
        // recreate destroys and rebuilds the activity as a configuration change does; the pager
        // must still show tab 1 afterwards.
        MainMapActivity main = controller.recreate().get();
        assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void backTwiceLeavesTheMainScreen() {
        MainMapActivity main = Host.start(MainMapActivity.class, new Intent());
        // The first press only warns with a toast and leaves the screen open.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void timerServiceAsksForFreshCabinsOnceTheyAreDue() {
        List<String> refreshes = new ArrayList<>();
        // Records each REFRESH_MAP_DATA_LIST broadcast sent through the local broadcast helper.
        LocalBroadcastHelper.getInstance(context).registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                refreshes.add(intent.getAction());
            }
        }, "REFRESH_MAP_DATA_LIST");
        Robolectric.buildService(TimerService.class).create().startCommand(0, 1);
        // Timeline: nothing has arrived at 30 s and exactly one broadcast has arrived at 61 s, so
        // the first refresh falls between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(refreshes.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(1, refreshes.size());
        // Marking the box positions as refreshed resets the due time, so 60 more seconds, 121 s in
        // all, bring no second broadcast.
        UpdateTimeGate.markBoxPositionRefreshed(context);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(1, refreshes.size());
    }
}
