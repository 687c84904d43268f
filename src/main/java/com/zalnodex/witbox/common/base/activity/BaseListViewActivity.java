/*
 * Paged list screen: a swipe layout reloads page one and a pull-from-end footer loads the next
 * page, each 1000 ms later through a handler on the main looper. Each load sends a LoadCallback to
 * the DataRequestThread, which marks the screen loading and calls the subclass's loadPage with a
 * page number. The subclass hands rows back through onDataLoaded, which posts showData to fill the
 * adapter and reset the spinners and pull mode. The refreshing, loading and finished flags are
 * shared by the two tasks, the callback and showData. onLoad must create the handler before
 * onRetry, onRefresh or onDataLoaded use it.
 */
package com.zalnodex.witbox.common.base.activity;

import android.os.Handler;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zalnodex.witbox.common.R;
import com.zalnodex.witbox.common.base.adapter.BaseItemAdapter;
import com.zalnodex.witbox.common.base.adapter.CommonViewHolder;
import com.zalnodex.witbox.common.util.ClickThrottle;
import com.zalnodex.witbox.common.util.DataRequestThread;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView的基类
 * @param <T>
 */
public abstract class BaseListViewActivity<T> extends BaseTitleActivity implements
		SwipeRefreshLayout.OnRefreshListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		PullToRefreshBase.OnRefreshListener {
	private SwipeRefreshLayout swipeRefreshLayout;
	private PullToRefreshListView listView;
	private BaseListViewActivity<T>.ItemAdapter adapter;

	/**
	 * Set by onRetry and cleared by the first showData. While it is set, an empty result shows the
	 * empty-list message, and showData also hides the loading view.
	 */
	private boolean firstLoad;
	private boolean scrolling;
	/**
	 * Chooses between reload and next page. True makes fetchPage reset to page 1 and makes
	 * showData clear the old rows; false makes fetchPage advance the page and showData append. It
	 * starts true, so the first load is a reload.
	 */
	private boolean refreshing = true;
	private boolean loading = false;
	/**
	 * Set by the subclass through setFinished; while it is true, updatePullMode turns the
	 * pull-from-end footer off.
	 */
	private boolean finished = false;

	/**
	 * 1-based page number passed to loadPage; for example, a refresh sends 1, and two later pulls
	 * send 2 and then 3.
	 */
	private int pageIndex = 1;
	private int pageSize = 20;

	private Handler handler;
	private DataRequestThread loader = new DataRequestThread();

	/**
	 * Skipped while a load is in flight, and then the pull spinner is closed. It clears the
	 * finished flag so paging can resume after a refresh.
	 */
	private Runnable refreshTask = () -> {
		if (isLoading()) {
			setSwipeRefreshing(swipeRefreshLayout, false);
			return;
		}
		setRefreshing(true);
		setFinished(false);
		requestData();
	};

	private Runnable loadMoreTask = () -> {
		// Skipped while a load is in flight; the footer is closed, as that load won't close it.
		if (isLoading()) {
			listView.onRefreshComplete();
			return;
		}
		setRefreshing(false);
		requestData();
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops queued refresh or load-more runs so they cannot request data after the screen is
		// destroyed.
		handler.removeCallbacks(refreshTask);
		handler.removeCallbacks(loadMoreTask);
		loader.stopThread();
	}

	/**
	 * 处理Item点击事件
	 * @param parent AdapterView
	 * @param view item
	 * @param position 位置
	 * @param id id
	 */
	@CallSuper
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Throttled clicks are dropped; a null item at the position is ignored, and any other item
		// is cast to T unchecked.
		if (ClickThrottle.isFastClick()) {
			return;
		}
		Object item = parent.getItemAtPosition(position);
		if (item != null) {
			@SuppressWarnings("unchecked")
			T data = (T) item;
			onItemClicked(data);
		}
	}

	/**
	 * 处理Item长按事件
	 * @param parent AdapterView
	 * @param view item
	 * @param position 位置
	 * @param id id
	 * @return 是否处理了事件
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item != null) {
			@SuppressWarnings("unchecked")
			T data = (T) item;
			onItemLongClicked(data);
		}
		// The long press is always consumed, even when the position has no item.
		return true;
	}

	/**
	 * 非Header,Item,左右边按钮的点击事件
	 * @param v view
	 */
	@Override
	@CallSuper
	public void onOtherClick(View v) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// When the list has no children this stays true, so an empty list can still be swiped to
		// refresh.
		boolean enable = true;
		if (view != null && view.getChildCount() > 0) {
			boolean firstItemVisible = view.getFirstVisiblePosition() == 0;
			boolean topOfFirstItemVisible = view.getChildAt(0).getTop() == 0;
			// Swipe refresh is allowed only when row 0 is shown and its top edge touches the list
			// top, so pulling down mid-list scrolls instead; isSwipeEnabled can still turn it off.
			enable = firstItemVisible && topOfFirstItemVisible;
		}
		swipeRefreshLayout.setEnabled(enable && isSwipeEnabled());
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		scrolling = scrollState != SCROLL_STATE_IDLE;
	}

	/**
	 * 设置下拉刷新、滚动及列表项点击的监听
	 */
	@Override
	public void initListeners() {
		swipeRefreshLayout.setOnRefreshListener(this);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
	}

	/**
	 * 下拉刷新，延迟请求第一页数据
	 */
	@Override
	public void onRefresh() {
		// Repeated swipes post refreshTask again; refreshTask itself skips the request while a
		// load is running.
		handler.postDelayed(refreshTask, 1000L);
	}

	/**
	 * 上拉加载，延迟请求下一页数据
	 */
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		handler.postDelayed(loadMoreTask, 1000L);
	}

	/**
	 * 创建主线程的Handler
	 */
	@CallSuper
	@Override
	public void onLoad() {
		handler = new Handler(getContext().getMainLooper());
	}

	@Override
	public void onContentViewCreated(View contentView) {
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		swipeRefreshLayout.setColorSchemeResources(
				R.color.holo_blue_bright,
				R.color.holo_green_light,
				R.color.holo_orange_light,
				R.color.holo_red_light);
		listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		swipeRefreshLayout.setEnabled(isSwipeEnabled());
		// Without load-more support the footer stays off, since updatePullMode only switches modes
		// when supportsLoadMore is true.
		listView.setMode(supportsLoadMore() ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.DISABLED);
	}


	private class LoadCallback implements DataRequestThread.RequestCallback {
		@Override
		public void onPrepare() {
			// Marks a load in flight, so refreshTask and loadMoreTask skip their requests until it
			// ends.
			setLoading(true);
		}

		@Override
		public void onResult(Object result) {
			@SuppressWarnings("unchecked")
			List<T> list = (List<T>) result;
			onLoaded(list);
		}

		/**
		 * This only clears the loading flag; rows reach the adapter through onDataLoaded, not
		 * through this result.
		 */
		public void onLoaded(List<T> list) {
			setLoading(false);
		}

		@Override
		public Object runInBackground() {
			return fetchPage();
		}

		/**
		 * Called from runInBackground. It picks the page number from the refreshing flag, lets
		 * loadPage fetch that page, and returns null as the result.
		 */
		public List<T> fetchPage() {
			if (isRefreshing()) {
				pageIndex = 1;
			} else {
				pageIndex++;
			}
			loadPage(pageIndex, pageSize);
			return null;
		}
	}

	private void showData(List<T> listData) {
		// A refresh replaces the rows by clearing the old items before the new page is added,
		// while a next page is appended.
		if (isRefreshing()) {
			adapter.getItems().clear();
		}
		if (listData == null) {
			listData = new ArrayList<>();
		}
		// The empty-list message appears only for an empty first or refreshed page on the header
		// layout; in every other case the content view is shown.
		if ((isRefreshing() || firstLoad) && listData.isEmpty() && hasHeader()) {
			showNetworkError("暂无数据");
		} else {
			showContent();
		}
		adapter.addItems(listData);
		setLoading(false);
		if (firstLoad) {
			firstLoad = false;
			hideLoading();
		}
		updatePullMode();
	}

	/**
	 * 在子线程中请求数据
	 */
	private void requestData() {
		// The loading flag is set only by the callback's onPrepare, so with no network it stays
		// false.
		if (checkNetworkAvailable()) {
			LoadCallback callback = new LoadCallback();
			loader.sendRequest(512, callback);
		}
	}

	private void setSwipeRefreshing(final SwipeRefreshLayout swipeLayout, final boolean refreshing) {
		// Runs later on the layout's message queue. Turning the spinner on also calls onRefresh,
		// which schedules refreshTask, while turning it off starts nothing.
		swipeLayout.post(() -> {
            swipeLayout.setRefreshing(refreshing);
            if (refreshing) {
                onRefresh();
            }
        });
	}

	@CallSuper
	@Override
	public void onRetry() {
		// A fresh adapter with no items replaces the old one, so a retry starts from an empty
		// list.
		adapter = new ItemAdapter(getItemLayoutId(), null);
		listView.setAdapter(adapter);
		showLoading(null);
		showNetworkError(null);
		firstLoad = true;
		// Shows the spinner and, through onRefresh, requests page one about 1000 ms later.
		setSwipeRefreshing(swipeRefreshLayout, true);
	}

	@Override
	public void leftClick(View v) {
		finish();
	}


	public ListView getListView() {
		return listView.getRefreshableView();
	}

	/**
	 * 列表子项点击事件
	 * @param item 数据
	 */
	public abstract void onItemClicked(@NonNull T item);
	
	public abstract void loadPage(int pageIndex, int pageSize);
	
	/**
	 * 列表子项长按事件
	 * @param item 数据
	 */
	public abstract void onItemLongClicked(@NonNull T item);
	
	/**
	 * 绑定列表数据
	 * @param holder ViewHolder
	 * @param item   数据
	 */
	public abstract void bindItem(CommonViewHolder holder, T item);

	/**
	 * 列表子项的布局ID
	 */
	public abstract int getItemLayoutId();

	/**
	 * 提交加载到的数据，在主线程中显示
	 */
	public void onDataLoaded(final List<T> data) {
		// Callable from any thread, because showData runs on the handler's main looper.
		handler.post(() -> showData(data));
	}

	/**
	 * 设置是否已无更多数据，为true时关闭上拉分页加载
	 */
	public void setFinished(boolean finished) {
		this.finished = finished;
	}

	public boolean isFinished() {
		return finished;
	}

	private boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * 结束刷新状态，并根据是否还有更多数据切换上拉加载模式
	 */
	private void updatePullMode() {
		// 下拉刷新
		if (isRefreshing()) {
			// Turning the swipe spinner off does not call onRefresh, so no new load starts.
			setSwipeRefreshing(swipeRefreshLayout, false);
		} else {
			// The load-more footer is closed 250 ms later.
			handler.postDelayed(() -> listView.onRefreshComplete(), 250L);
		}
		if (supportsLoadMore()) {
			//上拉加载
			if (isFinished()) {
				// Mode changes are posted 500 ms later and are skipped when the mode already
				// matches, so repeated pages queue no extra switches.
				if (listView.getMode() == PullToRefreshBase.Mode.DISABLED) {
					return;
				}
				handler.postDelayed(() -> listView.setMode(PullToRefreshBase.Mode.DISABLED), 500L);

			} else {
				if (listView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					return;
				}
				handler.postDelayed(() -> listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END), 500L);

			}
		}
	}

	protected abstract boolean hasHeader();

	/**
	 * 根据是否有头部选择布局
	 */
	@CallSuper
	@Override
	public int getContentLayoutId() {
		// hasHeader also decides, in showData, whether an empty page shows the empty-list message.
		if (hasHeader()) {
			return R.layout.fragment_base_listview;
		} else {
			return R.layout.fragment_base_listview_noheader;
		}
	}

	@Override
	public void rightClick(View v) {

	}

	public abstract boolean supportsLoadMore();

	public abstract boolean isSwipeEnabled() ;


	public SwipeRefreshLayout getSwipeRefreshLayout() {
		return swipeRefreshLayout;
	}

	public BaseListViewActivity<T>.ItemAdapter getAdapter() {
		return adapter;
	}

	private boolean isLoading() {
		return loading;
	}

	private void setLoading(boolean loading) {
		this.loading = loading;
	}

	private void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	public class ItemAdapter extends BaseItemAdapter<T> {
		public ItemAdapter(final int layoutId, final List<T> listItems) {
			// The base adapter is given the PullToRefreshListView itself, not the inner ListView
			// returned by getListView.
			super(listView, layoutId, listItems);
		}

		@Override
		public void convert(CommonViewHolder holder, T item) {
			// Each row is filled by the subclass's bindItem.
			bindItem(holder, item);
		}
	}


}
