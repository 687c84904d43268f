/*
 * Lists the user's messages page by page and reports unread ones to the server as read. loadPage
 * posts a LoadPageTask through ApiClient, which calls fetchMessages. The response records
 * totalPages and passes the rows to onDataLoaded. bindItem collects unread row ids into
 * unreadMsgIds. When UpdateTimeGate reports a check is due, it posts a copy of them to
 * markMessagesRead, which marks matching rows read and drops the sent ids. Finishing the screen
 * sends a REFRESH_INDEX_INIT local broadcast.
 */
package com.zalnodex.witbox.ui.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.base.activity.BaseListViewActivity;
import com.zalnodex.witbox.common.base.adapter.CommonViewHolder;
import com.zalnodex.witbox.common.network.ApiClient;
import com.zalnodex.witbox.common.network.ResponseCallback;
import com.zalnodex.witbox.common.network.common.usercenter.MsgItemResp;
import com.zalnodex.witbox.common.network.common.usercenter.MsgListReq;
import com.zalnodex.witbox.common.util.AppPrefs;
import com.zalnodex.witbox.common.util.LocalBroadcastHelper;
import com.zalnodex.witbox.common.util.ToastHelper;
import com.zalnodex.witbox.common.util.UpdateTimeGate;

import java.util.ArrayList;
import java.util.List;

import library.network.model.HeaderReq;
import library.network.model.ListResp;

public class MsgCenterActivity extends BaseListViewActivity<MsgItemResp> {

    /**
     * Holds the last page count reported by the server. It is 0 until a response with page info
     * arrives.
     */
    private int totalPages;
    /**
     * Ids of rows bound while unread and not yet confirmed read by the server. bindItem skips an
     * id that is already present.
     */
    private List<Long> unreadMsgIds = new ArrayList<>();

    private void fetchMessages(int currPage, int pageSize) {
        MsgListReq req = new MsgListReq();
        req.setToken(AppPrefs.getToken(getContext()));
        req.setCurrPage(currPage);
        req.setPrePageResult(pageSize);
        ApiClient.getInstance().createServiceWithoutContext(req.getHeaders(), "member")
                .listMessages(req.getFieldMap())
                .enqueue(new ResponseCallback<ListResp<MsgItemResp>>(getContext()) {
            @Override
            public void onSuccess(ListResp<MsgItemResp> resultBody) {
                if (resultBody.getPageInfo() != null) {
                    totalPages = resultBody.getPageInfo().getTotalPage();
                    // Reaching or passing the last page calls setFinished(true), e.g. totalPages 3
                    // with currPage 3. A response without page info leaves totalPages unchanged.
                    if (totalPages <= currPage) {
                        setFinished(true);
                    }
                }
                // Rows are passed on even when page info is missing. hideLoading runs after that
                // here and also on error.
                onDataLoaded(resultBody.getResult());
                hideLoading();
            }

            @Override
            public void onError(int statusCode, String message) {
                hideLoading();
            }
        });
    }

    private void markMessagesRead(List<Long> sent) {
        HeaderReq headerReq = new HeaderReq();
        headerReq.setToken(AppPrefs.getToken(getContext()));
        ApiClient.getInstance().createServiceWithoutContext(headerReq.getHeaders(), "member")
                .updateMessageStatus(sent)
                .enqueue(new ResponseCallback(getContext()) {
            @Override
            public void onError(int statusCode, String message) {
                ToastHelper.getInstance(getContext()).showToast(message);
            }

            @Override
            public void onSuccess(Object resultBody) {
                // Recording the check first means isMsgStateDue governs the next send from
                // bindItem, even if no rows are updated locally.
                UpdateTimeGate.markMsgStateChecked(getContext());
                List<MsgItemResp> list = getAdapter().getItems();
                // With no rows to update locally, the sent ids are simply dropped.
                if (list == null || list.isEmpty()) {
                    unreadMsgIds.removeAll(sent);
                    return;
                }
                // Only rows whose id is in this batch are set to read. Ids added after the copy
                // was taken stay queued. For example, sent [5, 7] with unreadMsgIds [5, 7, 9]
                // leaves [9].
                for (MsgItemResp itemResp : list) {
                    if (sent.contains(itemResp.getId())) {
                        itemResp.setMsgRead(1);
                    }
                }
                unreadMsgIds.removeAll(sent);
                // Hands the updated list back to the adapter after the read flags change.
                getAdapter().setItems(list);
            }
        });
    }

    @Override
    protected boolean hasHeader() {
        return true;
    }

    @Override
    public boolean supportsLoadMore() {
        return true;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public String[] getReceiverActions() {
        return new String[0];
    }

    @Override
    public void onAction(Context context, String action, Intent intent) {

    }

    @Override
    public void loadPage(int currPage, int pageSize) {
        // Page 1 always fetches. A later page beyond totalPages ends paging and calls
        // onDataLoaded(null) without a request. For example, totalPages 2 with currPage 3 stops
        // here.
        if (1 != currPage && totalPages < currPage) {
            setFinished(true);
            onDataLoaded(null);
            return;
        }
        // The fetch runs as a posted task, and its callback in fetchMessages completes the load.
        ApiClient.getInstance().postTask(new LoadPageTask(currPage, pageSize));
    }

    private class LoadPageTask implements Runnable {
        private int currPage;
        private int pageSize;

        public LoadPageTask(int currPage, int pageSize) {
            this.currPage = currPage;
            this.pageSize = pageSize;
        }

        @Override
        public void run() {
            fetchMessages(currPage, pageSize);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.layout_msgcenter_item;
    }

    @Override
    public void bindItem(CommonViewHolder holder,
                            MsgItemResp item) {
        holder.setText(R.id.msg_item_title, item.getMsgName())
                .setText(R.id.msg_item_date, item.getPushTime())
                .setText(R.id.msg_item_content, item.getMessage())
                .setBackgroundRes(R.id.msg_item_read_state,
                        item.isMsgRead() ? R.drawable.shape_indicator_msg_read
                                : R.drawable.shape_indicator_msg_unread);

        if (!item.isMsgRead()) {
            if (!unreadMsgIds.contains(item.getId())) {
                unreadMsgIds.add(item.getId());
            }
        }

        if (UpdateTimeGate.isMsgStateDue(getContext())) {
            if (unreadMsgIds.size() > 0) {
                // Sends a copy of unreadMsgIds, so ids added later do not change a batch already
                // posted.
                List<Long> sent = new ArrayList<>(unreadMsgIds);
                ApiClient.getInstance().postTask(() -> markMessagesRead(sent));
            }
        }
    }

    @Override
    public void onItemClicked(MsgItemResp item) {

    }

    @Override
    public void onItemLongClicked(MsgItemResp item) {

    }

    @Override
    public void onContentViewCreated(View contentView) {
        super.onContentViewCreated(contentView);
        hideRightControls();
        // getListView supplies the ListView here.
        ListView listView = getListView();
        // A transparent divider with dp8 height puts space between the rows.
        listView.setDivider(new ColorDrawable(Color.TRANSPARENT));
        int dividerHeight = (int) getContext().getResources()
                .getDimension(R.dimen.dp8);
        listView.setDividerHeight(dividerHeight);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // isFinishing tells a real exit apart from the screen just being stopped, so the broadcast
        // goes out only on exit.
        if (isFinishing()) {
            LocalBroadcastHelper.getInstance(getContext())
                    .sendLocalBroadcast("REFRESH_INDEX_INIT");
        }
    }
}
