/*
 * Paged list fragment base. refreshTask goes back to page 1 and loadMoreTask moves on to the next
 * page; both skip while a load is running, and load more also skips when noMoreData is set. Both
 * go through requestPage, which checks the network and sends request 512 to a DataRequestThread
 * with a PageLoadCallback. The callback sets loading in onPrepare, works out the page and calls
 * the subclass's fetchPage in runInBackground, and clears loading when the result arrives.
 */
package com.zalnodex.witbox.common.base.fragment;

import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zalnodex.witbox.common.util.DataRequestThread;

import java.util.List;

public abstract class BaseListViewFragment<T> extends BaseDataFragment
        implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, PullToRefreshBase.OnRefreshListener {
    private boolean refresh = true;
    private boolean loading = false;
    private boolean noMoreData = false;
    /**
     * 1-based page number, reset to 1 on refresh and increased before each load more.
     */
    private int page = 1;
    private int pageSize = 20;
    private Handler handler;
    /**
     * Worker that runs each PageLoadCallback; onDestroyView stops it.
     */
    private DataRequestThread dataLoader = new DataRequestThread();
    private Runnable refreshTask = () -> {
        if (isLoading()) {
            return;
        }
        setRefresh(true);
        // A refresh clears noMoreData, so load more works again afterwards.
        setNoMoreData(false);
        requestPage();
    };
    private Runnable loadMoreTask = () -> {
        if (isLoading() || noMoreData) {
            return;
        }
        setRefresh(false);
        requestPage();
    };

    private boolean isRefresh() {
        return refresh;
    }

    private void requestPage() {
        if (ensureNetwork()) {
            dataLoader.sendRequest(512, new PageLoadCallback());
        }
    }

    private void setRefresh(boolean isRefreshing) {
        this.refresh = isRefreshing;
    }

    private boolean isLoading() {
        return loading;
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    public abstract void fetchPage(int page, int pageSize);

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // handler may be null; when it is set, any pending refresh and load-more tasks are removed
        // from it.
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
            handler.removeCallbacks(loadMoreTask);
        }
        dataLoader.stopThread();
    }


    private class PageLoadCallback implements DataRequestThread.RequestCallback {

        @Override
        public void onPrepare() {
            setLoading(true);
        }

        @Override
        public void onResult(Object data) {
            // Unchecked cast of the background result to the page list.
            onDataLoaded((List<T>) data);
        }

        public void onDataLoaded(List<T> pageData) {
            setLoading(false);
        }

        public List<T> loadPageData() {
            // Example: after a refresh the page is 1, and the next two load-mores fetch pages 2
            // and 3.
            if (isRefresh()) {
                page = 1;
            } else {
                page++;
            }
            // fetchPage is reached through runInBackground, with the updated page and the fixed
            // page size of 20.
            fetchPage(page, pageSize);
            return null;
        }

        @Override
        public Object runInBackground() {
            return loadPageData();
        }
    }
}
