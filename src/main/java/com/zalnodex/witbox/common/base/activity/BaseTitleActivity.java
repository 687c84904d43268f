/*
 * Base screen with a shared title bar made of left and right image or text buttons and a middle
 * title. These views are found in the top view and routed through one click handler to leftClick,
 * rightClick or onOtherClick. initData fixes the start-up order that subclasses hook into: onLoad,
 * then onPreBuild, then initListeners, then onRetry. reload also ends in onRetry.
 */
package com.zalnodex.witbox.common.base.activity;

import android.support.annotation.CallSuper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnodex.witbox.common.R;
import com.zalnodex.witbox.common.base.ScreenCallback;
import com.zalnodex.witbox.common.util.ClickThrottle;
import com.zalnodex.witbox.common.util.InputMethodUtils;

public abstract class BaseTitleActivity extends BaseActivity implements View.OnClickListener, ScreenCallback {
	/**
	 * 左右文字按钮
	 */
	private Button rightButton, leftButton;
	/**
	 * 中部标题
	 */
	private TextView titleView;
	/**
	 * 左右图片按钮
	 */
	private ImageView rightImage, leftImage;

	private View titleBar;


	@Override
	public void initData() {
		// onLoad runs first so objects such as a handler exist before listeners are set and before
		// onRetry starts the first load.
		initVariables();
		onPreBuild();
		initListeners();
		onRetry();
	}

	/**
	 * 初始化变量
	 */
	public void initVariables() {
		onLoad();
	}

	/**
	 * 初始化监听
	 */
	public void initListeners() {
		// By default, setting listeners means calling onRefresh; a subclass that overrides this
		// without calling super skips that call.
		onRefresh();
	}

	/**
	 * 重新加载页面数据
	 */
	@CallSuper
	@Override
	protected void reload() {
		onRetry();
	}

	protected void onPreBuild() {

	}

	/**
	 * 标题栏视图创建完成
	 *
	 */
	@Override
	public void onTopViewCreated(View topView) {
		this.titleBar = topView;
		//初始化Title
		initTitleViews(topView);
	}

	@Override
	public void bindLoadingView(View loadingView, String message){
	}

	@Override
	public int getTopLayoutId() {
		return R.layout.layout_common_title;
	}

	/**
	 * 隐藏右控件
	 */
	@CallSuper
	public void hideRightControls() {
		// The image is made INVISIBLE, which keeps its space, while the text button becomes GONE.
		setRightImageVisibility(View.INVISIBLE);
		hideRightButton();
	}

	/**
	 * 隐藏左控件
	 */
	@CallSuper
	public void hideLeftControls() {
		setLeftImageVisibility(View.INVISIBLE);
		hideLeftButton();
	}

	/**
	 * 设置标题
	 */
	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * 设置标题栏可见性
	 */
	public void setTitleBarVisible(boolean visible){
		titleBar.setVisibility(visible? View.VISIBLE : View.GONE);
	}

	/**
	 * 设置分割线可见性
	 */
	public void setDividerVisible(boolean visible) {
		findViewById(R.id.title_divider_view).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	@CallSuper
	public void onClick(View v) {
		// Throttled clicks are dropped before any dispatch.
		if (ClickThrottle.isFastClick()) {
			return;
		}
		int id = v.getId();
		if (id == leftImage.getId() || id == leftButton.getId()) {
			// The soft keyboard is hidden before leftClick, which in the list and web screens
			// finishes the activity.
			InputMethodUtils.hideSoftInput(getContext(), getWindow().getDecorView());
			leftClick(v);
		} else if (id == rightImage.getId() || id == rightButton.getId()) {
			rightClick(v);
		} else {
			// Any other view that uses this activity as its click listener ends up here.
			onOtherClick(v);
		}
	}

	/**
	 * 初始化TITLE视图
	 */
	private void initTitleViews(View topView) {
		leftImage = (ImageView) topView.findViewById(R.id.title_left_img);
		leftButton = (Button) topView.findViewById(R.id.title_left_btn);

		titleView = (TextView) topView.findViewById(R.id.title_middle);

		rightButton = (Button) topView.findViewById(R.id.title_right_btn);
		rightImage = (ImageView) topView.findViewById(R.id.title_right_img);

		leftImage.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		rightButton.setOnClickListener(this);

		// A null or empty title is shown as an empty string.
		titleView.setText(TextUtils.isEmpty(getTitle()) ? "" : getTitle());
	}

	/**
	 * 隐藏左侧文字
	 */
	private void hideLeftButton() {
		leftButton.setVisibility(View.GONE);
	}

	/**
	 * 设置右侧图片资源
	 */
	public void setRightImageResource(int resId) {
		rightImage.setImageResource(resId);
	}

	/**
	 * 设置右侧图片显示
	 */
	public void setRightImageVisibility(int visibility) {
		rightImage.setVisibility(visibility);
	}

	/**
	 * 左侧图片显示
	 */
	private void setLeftImageVisibility(int visibility) {
		leftImage.setVisibility(visibility);
	}

	/**
	 * 隐藏右侧文字
	 */
	private void hideRightButton() {
		rightButton.setVisibility(View.GONE);
	}

	/**
	 * 左边按钮的点击事件
	 */
	public abstract void leftClick(View v);

	/**
	 * 右边按钮的点击事件
	 */
	public abstract void rightClick(View v);

	/**
	 * 自定义内部非左右边按钮及其他区域的点击事件
	 */
	public abstract void onOtherClick(View v);

	@Override
	public boolean isStatusBarEnabled() {
		return false;
	}

	@Override
	public int getLoadingLayoutId() {
		return 0;
	}

	@Override
	public boolean isInlineLoading() {
		return true;
	}
}
