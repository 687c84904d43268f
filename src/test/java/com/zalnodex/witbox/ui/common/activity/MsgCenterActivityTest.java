/*
 * Checks paging and read marking in the message center, starting from 22 unread messages. The
 * first page holds 20 rows, and only the rows actually drawn are marked read on the server.
 * Scrolling to the end loads the remaining 2, even after a refresh and a load-more overlap.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnodex.witbox.Host;
import com.zalnodex.witbox.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.StandInBackend;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterActivityTest {

    @Test
    public void messagesPageAndShownOnesAreMarkedRead() {
        Host.freshProcess();
        StandInBackend backend = Host.freshBackend();
        Host.signIn("13800138000");
        assertEquals(22, Host.api("index/init").optInt("newMsgCount"));
        MsgCenterActivity messages = Host.start(MsgCenterActivity.class, new Intent());
        ListView list = messages.getListView();
        Host.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20 && list.getChildCount() > 0);
        int shown = list.getChildCount();
        // For example, if 8 rows are drawn, the server's count must fall from 22 to 14; rows that
        // were never drawn stay unread.
        Host.waitUntil(() -> Host.api("index/init").optInt("newMsgCount") == 22 - shown);

        list.setSelection(19);
        Host.waitUntil(() -> list.getLastVisiblePosition() >= 19);
        // a pull down and a pull up at once: the load-more gives way to the refresh and closes its footer
        PullToRefreshListView pull = messages.findViewById(R.id.pull_refresh_list);
        messages.onRefresh();
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Once the refresh has ended, a second scroll to row 19 must still load the next page.
        Host.waitUntil(() -> !pull.isRefreshing());
        list.setSelection(19);
        Host.waitUntil(() -> list.getLastVisiblePosition() >= 19);
        pull.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The 20 rows of the first page plus the 2 loaded after give 22.
        Host.waitUntil(() -> list.getAdapter().getCount() == 22);
        backend.stop();
    }
}
