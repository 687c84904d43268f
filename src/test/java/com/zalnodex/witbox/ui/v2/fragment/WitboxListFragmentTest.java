/*
 * Drives the cabin list in MainListActivity from a stored position, with C001 recorded as the
 * cabin this user last hired. It checks how rows are sectioned and sorted, that picking a row
 * reports the cabin by local broadcast and closes the list, and how search and a full cabin
 * behave. shown() reads the adapter into section names marked with # and addresses, and every
 * assertion compares against that list.
 */
package com.zalnodex.witbox.ui.v2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.entity.MapDataEntity;
import com.zalnodex.witbox.ui.v2.activity.MainListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WitboxListFragmentTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private StandInBackend backend;
    private MainListActivity list;
    private ListView rows;

    @Before
    public void setUp() {
        Host.freshProcess();
        backend = Host.freshBackend();
        Host.signIn("13800138000");
        // Distances in the nearby section are taken from this stored, successful position.
        AppPrefs.setLocationSuccess(context, true);
        AppPrefs.setLastLatitude(context, 30.2700);
        AppPrefs.setLastLongitude(context, 120.1700);
        // Records C001 as this user's last hire on tab 0, which is what fills the first section.
        AppPrefs.setCreateId(context, 0, "13800138000", "C001");
        list = Host.start(MainListActivity.class, new Intent().putExtra("KEY_TAB_TYPE", 0));
        rows = list.findViewById(R.id.location_list);
        // Waits until the adapter holds more than one row before any test reads it.
        Host.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private List<String> shown() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            MapDataEntity entity = (MapDataEntity) rows.getAdapter().getItem(i);
            // Null items are left out, so names can be shorter than the adapter's count.
            if (entity != null) {
                names.add(entity.getSection() != null ? "#" + entity.getSection() : entity.getAddr());
            }
        }
        return names;
    }

    @Test
    public void sectionsPutTheLastHiredFirstAndTheRestByDistance() {
        // C001 appears twice: under the last-hired section and again in distance order under the
        // nearby section.
        assertEquals(List.of("#常用", "西湖文化广场东门", "#附近", "武林广场地铁站C口", "西湖文化广场东门", "湖滨银泰"), shown());

        List<Intent> picked = new ArrayList<>();
        // Catches the pick broadcast that a row tap must send.
        LocalBroadcastHelper.getInstance(context).registerLocalReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                picked.add(intent);
            }
        }, "USER_HIRE_BY_LIST_MODE");
        // Row 3 is the first nearby cabin, after the two section rows and the last-hired row, so
        // its pick must carry C002 and close the list.
        Host.clickItem(rows, 3);
        Host.waitUntil(() -> !picked.isEmpty());
        assertEquals("C002", picked.get(0).getStringExtra("KEY_ID"));
        assertTrue(list.isFinishing());
    }

    @Test
    public void searchMatchesAddressesAndAFullCabinCannotBePicked() {
        ((TextView) list.findViewById(R.id.search_editview)).setText("银泰");
        // Search matches on address, and only one address contains the text.
        Host.waitUntil(() -> shown().equals(List.of("湖滨银泰")));
        Host.clickItem(rows, 0);
        // That cabin is full, so the tap gives a toast instead of a pick.
        Host.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("您来晚了"));

        ((TextView) list.findViewById(R.id.search_editview)).setText("不存在的地方");
        // A search with no match shows text in the empty view.
        Host.waitUntil(() -> "无匹配内容".equals(((TextView) list.findViewById(R.id.location_empty_view)).getText().toString()));
    }
}
