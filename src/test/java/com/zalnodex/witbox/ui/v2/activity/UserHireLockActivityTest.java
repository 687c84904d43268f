/*
 * Drives the hire screen for cabin C001 against a backend made fresh for each test. It checks how
 * the chosen style, rule and coupon make the total, that a coupon cleared late wins over the
 * server's coupon total, and that the agreement checkbox gates the hire button. setUp resets the
 * process, makes the backend and signs in before it starts the screen, then waits for the starting
 * total of ¥2.00, so every test begins from a loaded price. tearDown stops the backend that setUp
 * started.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.entity.PrePayEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserHireLockActivityTest {

    private StandInBackend backend;
    private UserHireLockActivity hire;
    private TextView total;

    @Before
    public void setUp() {
        Host.freshProcess();
        backend = Host.freshBackend();
        Host.signIn("13800138000");
        // KEY_ID names the cabin whose prices the screen loads; the first test starts a second
        // screen with these same extras.
        hire = Host.start(UserHireLockActivity.class, new Intent().putExtra("KEY_ID", "C001").putExtra("KEY_TAB_TYPE", 0));
        total = hire.findViewById(R.id.hire_lock_total_money);
        // All later totals are measured from this one: ¥2.00, then ¥3.00 after the style tap,
        // ¥15.00 after the rule and ¥13.00 after the coupon.
        Host.waitUntil(() -> "¥2.00".equals(total.getText().toString()));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void styleDurationAndCouponMakeTheLockedPrice() {
        RecyclerView styles = hire.findViewById(R.id.hire_lock_style_grid);
        // Both style cells must be laid out before the second one can be tapped.
        Host.waitUntil(() -> styles.getChildCount() == 2);
        // a second hire screen keeps its own style taps
        Host.start(UserHireLockActivity.class, new Intent().putExtra("KEY_ID", "C001").putExtra("KEY_TAB_TYPE", 0));
        // styles and total still belong to the screen from setUp, so a change here shows that the
        // tap reached that screen and not the one just started.
        Host.click(styles.getChildAt(1));
        Host.waitUntil(() -> "¥3.00".equals(total.getText().toString()));
        GridView rules = hire.findViewById(R.id.hire_lock_rule_grid);
        // The total is read right after the rule click with no wait, unlike the coupon below,
        // which waits for the server.
        Host.clickItem(rules, 1);
        assertEquals("¥15.00", total.getText().toString());

        Host.click(hire.findViewById(R.id.hire_lock_coupon_desc));
        // The coupon tap must start the coupon list with the same cabin id.
        Intent couponsIntent = Host.nextStarted();
        assertEquals("C001", couponsIntent.getStringExtra("KEY_ID"));
        // The recorded intent is started by hand, so the list runs with the extras the hire screen
        // gave it.
        CouponListActivity coupons = Host.start(CouponListActivity.class, couponsIntent);
        ListView list = coupons.getListView();
        Host.waitUntil(() -> list.getChildCount() > 1);
        Host.clickItem(list, 0);
        // The first coupon takes the total from ¥15.00 to ¥13.00 once the server's coupon total
        // arrives.
        Host.waitUntil(() -> "¥13.00".equals(total.getText().toString()));

        Host.click(hire.findViewById(R.id.hire_lock_btn));
        Intent pay = Host.nextStarted();
        // The hire button hands the locked order to the next screen as a PrePayEntity extra.
        PrePayEntity entity = (PrePayEntity) pay.getSerializableExtra("KEY_PRE_PAY_ENTITY");
        // compareTo ignores scale, so 13, 13.0 and 13.00 all pass, where BigDecimal.equals would
        // also compare the scale.
        assertEquals(0, new BigDecimal("13").compareTo(entity.getMoney()));
        assertEquals("11", entity.getLatticeNum());
    }

    @Test
    public void clearedCouponOutlastsTheLateCouponTotal() throws InterruptedException {
        Host.click(hire.findViewById(R.id.hire_lock_coupon_desc));
        CouponListActivity coupons = Host.start(CouponListActivity.class, Host.nextStarted());
        Host.waitUntil(() -> coupons.getListView().getChildCount() > 1);
        Host.clickItem(coupons.getListView(), 0);
        // Drains the main looper so the coupon pick is fully handled and its request to the server
        // is sent.
        shadowOf(Looper.getMainLooper()).idle();
        // the server's total for the coupon arrives; before it is handled the user clears the coupon
        for (long end = System.currentTimeMillis() + 5000; shadowOf(Looper.getMainLooper()).isIdle()
                && System.currentTimeMillis() < end; ) {
            // Sleeps while the main looper stays idle, for at most five seconds; the loop ends
            // once the server's answer is queued, and after a timeout the test goes on anyway.
            Thread.sleep(10);
        }
        // An empty result broadcast clears the coupon, and sendBroadcastSync delivers it at once,
        // ahead of the answer that is still queued.
        LocalBroadcastManager.getInstance(hire).sendBroadcastSync(new Intent("USER_HIRE_SELECT_COUPON_RESULT"));
        // Only now does the queued coupon total run, and it must not overwrite the cleared state.
        shadowOf(Looper.getMainLooper()).idle();
        // The total is back to the starting ¥2.00 and is still visible.
        assertEquals("¥2.00", total.getText().toString());
        assertEquals(View.VISIBLE, total.getVisibility());
    }

    @Test
    public void uncheckedAgreementRefusesTheHire() {
        ((CheckBox) hire.findViewById(R.id.hire_lock_agree_btn)).setChecked(false);
        // The button follows the checkbox at once, with no wait, in both directions.
        assertFalse(hire.findViewById(R.id.hire_lock_btn).isEnabled());
        ((CheckBox) hire.findViewById(R.id.hire_lock_agree_btn)).setChecked(true);
        assertTrue(hire.findViewById(R.id.hire_lock_btn).isEnabled());
    }
}
