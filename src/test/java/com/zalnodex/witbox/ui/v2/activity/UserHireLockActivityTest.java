package com.zalnodex.witbox.ui.v2.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
        hire = Host.start(UserHireLockActivity.class, new Intent().putExtra("KEY_ID", "C001").putExtra("KEY_TAB_TYPE", 0));
        total = hire.findViewById(R.id.hire_lock_total_money);
        Host.waitUntil(() -> "¥2.00".equals(total.getText().toString()));
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void styleDurationAndCouponMakeTheLockedPrice() {
        RecyclerView styles = hire.findViewById(R.id.hire_lock_style_grid);
        Host.waitUntil(() -> styles.getChildCount() == 2);
        Host.click(styles.getChildAt(1));
        Host.waitUntil(() -> "¥3.00".equals(total.getText().toString()));
        GridView rules = hire.findViewById(R.id.hire_lock_rule_grid);
        Host.clickItem(rules, 1);
        assertEquals("¥15.00", total.getText().toString());

        Host.click(hire.findViewById(R.id.hire_lock_coupon_desc));
        Intent couponsIntent = Host.nextStarted();
        assertEquals("C001", couponsIntent.getStringExtra("KEY_ID"));
        CouponListActivity coupons = Host.start(CouponListActivity.class, couponsIntent);
        ListView list = coupons.getListView();
        Host.waitUntil(() -> list.getChildCount() > 1);
        Host.clickItem(list, 0);
        Host.waitUntil(() -> "¥13.00".equals(total.getText().toString()));

        Host.click(hire.findViewById(R.id.hire_lock_btn));
        Intent pay = Host.nextStarted();
        PrePayEntity entity = (PrePayEntity) pay.getSerializableExtra("KEY_PRE_PAY_ENTITY");
        assertEquals(0, new BigDecimal("13").compareTo(entity.getMoney()));
        assertEquals("11", entity.getLatticeNum());
    }

    @Test
    public void uncheckedAgreementRefusesTheHire() {
        ((CheckBox) hire.findViewById(R.id.hire_lock_agree_btn)).setChecked(false);
        assertFalse(hire.findViewById(R.id.hire_lock_btn).isEnabled());
        ((CheckBox) hire.findViewById(R.id.hire_lock_agree_btn)).setChecked(true);
        assertTrue(hire.findViewById(R.id.hire_lock_btn).isEnabled());
    }
}
