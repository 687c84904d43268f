/*
 * Builds a guide screen inside an Activity. setPages turns drawable ids into full-page images,
 * appends a caller-supplied last page, and then sets up the activity's ViewPager and a
 * LinearLayout holding one indicator dot per page. The page-change listener repaints the dots so
 * that only the dot at the selected position uses the selected background. applyShape fills in any
 * zero dot width or height and picks the drawable pair from shapeType before the dots are created.
 */
package com.zalnodex.witbox.ui.common.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zalnodex.witbox.R;
import com.zalnodex.witbox.ui.common.adapter.GuideViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页管理类
 */

public class GuideContoler {

    /**
     * 页面列表
     */
    private List<View> pages;
    /**
     * 小圆点控件
     */
    private View[] indicators;
    /**
     * 用于提供页面
     */
    private GuideViewPagerAdapter adapter;
    /**
     * 容纳原点
     */
    private LinearLayout indicatorGroup;
    /**
     * 页面管理器
     */
    private ViewPager viewPager;
    /**
     * 上下文
     */
    private Context context;

    /**
     * 小圆点控件的宽度
     */
    private int indicatorWidth;

    /**
     * 小圆点控件的高度
     */
    private int indicatorSize;

    /**
     * 选中的小圆点的背景资源
     */
    private int selectedResId;

    /**
     * 未选中的小圆点的背景资源
     */
    private int unselectedResId;

    /**
     * 小圆点风格
     */
    private ShapeType shapeType;

    /**
     * 圆点风格
     */
    public enum ShapeType {
        /**
         * 方形
         */
        RECT,
        /**
         * 椭圆
         */
        OVAL
    }

    /**
     * The context is later cast to Activity to find the pager and the dot container, so it must be
     * an Activity.
     */
    public GuideContoler(Context context) {
        this.context = context;
    }

    /**
     * 初始化页面和圆点
     */
    private void initViews() {

        // 初始化页面管理器
        setupViewPager();

        //添加小圆点
        setupIndicators();

    }

    /**
     * 圆点的风格及大小控制
     */
    private void applyShape(ShapeType shapeType) {

        // A null shape type gets the oval defaults, 20 by 20 dots with the oval drawables. Only
        // zero dimensions are replaced, so a nonzero width or size already held is kept.
        if (shapeType == null) {
            indicatorWidth = indicatorWidth == 0 ? 20 : indicatorWidth;
            indicatorSize = indicatorSize == 0 ? 20 : indicatorSize;
            selectedResId = R.drawable.shape_indicator_selected_oval;
            unselectedResId = R.drawable.shape_indicator_unselected_oval;
        } else {
            if (shapeType == ShapeType.RECT) {
                // Rect dots default to a bar 40 wide and 5 tall.
                indicatorWidth = indicatorWidth == 0 ? 40 : indicatorWidth;
                indicatorSize = indicatorSize == 0 ? 5 : indicatorSize;
                selectedResId = R.drawable.shape_indicator_selected_rect;
                unselectedResId = R.drawable.shape_indicator_unselected_rect;
            } else if (shapeType == ShapeType.OVAL) {
                indicatorWidth = indicatorWidth == 0 ? 20 : indicatorWidth;
                indicatorSize = indicatorSize == 0 ? 20 : indicatorSize;
                selectedResId = R.drawable.shape_indicator_selected_oval;
                unselectedResId = R.drawable.shape_indicator_unselected_oval;
            }
        }

    }

    /**
     * 初始化页面管理器
     */
    private void setupViewPager() {
        // The cast requires an Activity context whose content view holds viewPager_lib.
        viewPager = (ViewPager) ((Activity) context).findViewById(R.id.viewPager_lib);
        // The adapter is given the same list as pages, so setPages must fill it first.
        adapter = new GuideViewPagerAdapter(pages);
        viewPager.setAdapter(adapter);
        // The listener keeps the indicator dots in step with the current page.
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * 添加小圆点
     */
    private void setupIndicators() {

        // This must run before the layout params below, because it supplies the dot width, height
        // and drawables.
        applyShape(shapeType);

        //用 LinearLayout来容纳小圆点
        indicatorGroup = (LinearLayout) ((Activity) context).findViewById(R.id.indicatorGroup_lib);
        // There is one dot per page, including the appended last page; for example, three image
        // ids give four dots.
        indicators = new View[pages.size()];
        // One params object is shared by every dot, each with 15 px margins on the left and right.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(indicatorWidth, indicatorSize);
        params.setMargins(15, 0, 15, 0);
        for (int i = 0; i < indicators.length; i++) {
            indicators[i] = new View(context);
            //第一个小圆点默认被选中
            indicators[i].setBackgroundResource(i == 0 ? selectedResId : unselectedResId);
            indicators[i].setLayoutParams(params);
            indicatorGroup.addView(indicators[i]);
        }
    }

    /**
     * 页面滑动监听事件
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            //页面选中时改变原点状态
            for (int i = 0; i < indicators.length; i++) {
                // Every dot is reset, not just the previous one, so any jump (for example from 0
                // to 3) leaves exactly one selected dot.
                indicators[i].setBackgroundResource(i == position ? selectedResId : unselectedResId);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

    };


    /**
     * 设置页面
     */
    public void setPages(int[] pageIds, View lastPage) {

        // Each id becomes an ImageView stretched with FIT_XY to fill the whole page.
        pages = new ArrayList<>();
        for (int i = 0; i < pageIds.length; i++) {
            ImageView imageView = new ImageView(this.context);
            imageView.setImageResource(pageIds[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            pages.add(imageView);
        }
        // lastPage goes after all image pages, so it is always the final page.
        pages.add(lastPage);

        // The pager and the dots are built only now, because both read pages.
        initViews();
    }


}
