/*
 * Base for tabbed main screens. onContentViewCreated creates one fragment page per class from
 * getFragmentClasses, labels each from main_tab_labels, and links a TabLayout to the pager.
 * Selecting a page updates currentIndex and calls onTabChanged, which subclasses override;
 * currentIndex survives recreation in the saved bundle under "index". This class registers itself
 * as page listener in onRefresh and removes itself in onDestroy.
 */
package com.zalnodex.witbox.ui.v2.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.common.app.IMainActivity;
import com.zalnodex.witbox.common.base.adapter.BaseFragmentPagerAdapter;
import com.zalnodex.witbox.common.widget.CustomViewPager;
import com.zalnodex.witbox.enums.TabType;

/**
 * 带 Tab 的主页基类.<br>
 */
public abstract class MainBaseActivity extends IMainActivity
		implements ViewPager.OnPageChangeListener {

	/** 选项卡 */
	private TabLayout tabLayout;
	/** 视图分页器 */
	private CustomViewPager viewPager;
	/** 分页适配器 */
	private BaseFragmentPagerAdapter pagerAdapter;

	/** 当前选中的Tab */
	private int currentIndex = 0;

	/**
	 * 获取分页类名.
	 */
	public abstract Class<?>[] getFragmentClasses();

	/**
	 * 设置当前选中的Tab索引.
	 */
	public void setCurrentTab(int index) {
		// This only moves the pager; currentIndex is then updated by onPageSelected.
		if (currentIndex != index)
			viewPager.setCurrentItem(index);
	}

	/**
	 * 获取当前Fragment.
	 */
	public Fragment getCurrentFragment() {
		return getFragment(currentIndex);
	}

	/**
	 * Tab状态改变监听事件.<br>
	 */
	public void onTabChanged(int curTab) {
	}

	/**
	 * 获取当前Tab对应的TabType
	 */
	public TabType getTabType() {
		// Relies on each tab position mapping to a TabType through valueOf.
		return TabType.valueOf(currentIndex);
	}

	/**
	 * 获取指定的Fragment.
	 * @param index 索引
	 */
	public Fragment getFragment(int index) {
		return pagerAdapter.getItem(index);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		currentIndex = position;
		onTabChanged(position);
	}

	@Override
	public int getContentLayoutId() {
		return R.layout.activity_main_base;
	}

	/**
	 * The listener is added here rather than when the views are built, so onPageSelected is not
	 * called until onRefresh has run.
	 */
	@Override
	public void onRefresh(){
		// 注册页面切换监听
		viewPager.addOnPageChangeListener(this);
	}

	@Override
	public void onContentViewCreated(View rootView) {
		setDividerVisible(false);

		tabLayout = (TabLayout) findViewById(R.id.main_tab_widget);
		viewPager = (CustomViewPager) findViewById(R.id.viewpager);
		// Keeps up to two pages on each side alive, so nearby fragments are not recreated on
		// swipe.
		viewPager.setOffscreenPageLimit(2);

		String[] tabs = getResources().getStringArray(R.array.main_tab_labels);
		pagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), getContext());
		Class<?>[] tabClses = getFragmentClasses();
		// main_tab_labels needs at least as many entries as there are fragment classes, or tabs[i]
		// throws.
		for (int i = 0; i < tabClses.length; i++) {
			String title = tabs[i];
			Bundle bdl = new Bundle();
			// Each fragment receives its label and its TabType value as arguments.
			bdl.putString("UMENG_TAG", title);
			bdl.putInt("KEY_TAB_TYPE", TabType.valueOf(i).value());
			pagerAdapter.addFragment(title, title, tabClses[i], bdl);
			//添加Tab并设置标题
			tabLayout.addTab(tabLayout.newTab());
			tabLayout.getTabAt(i).setText(title);
		}
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
		// Starts on currentIndex, which is 0 on first launch.
		viewPager.setCurrentItem(currentIndex);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		viewPager.removeOnPageChangeListener(this);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (savedInstanceState != null) {
			// Reads back the index written in onSaveInstanceState.
			currentIndex = savedInstanceState.getInt("index");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putInt("index", currentIndex);
		}
		super.onSaveInstanceState(outState);
	}
}
