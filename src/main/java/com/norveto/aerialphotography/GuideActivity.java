/*
 * Three-page guide pager with a row of dot indicators. initPages inflates the pages and attaches
 * this activity as the page listener. initIndicators then takes one ImageView per page from the
 * dot row and marks page 0 by disabling its dot. Each page change moves the disabled dot through
 * selectPage, although the dot row is hidden.
 */
package com.norveto.aerialphotography;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norveto.aerialphotography.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements OnPageChangeListener {
    private ViewPager viewPager;
    private ViewPagerAdapter pagerAdapter;
    private List pageViews;
    private ImageView[] dotViews;
    /**
     * Index of the page whose dot is currently disabled.
     */
    private int currentPage;

    private void initPages() {
        LayoutInflater inflater = LayoutInflater.from(this);

        pageViews = new ArrayList();
        pageViews.add(inflater.inflate(R.layout.guide_01, null));
        pageViews.add(inflater.inflate(R.layout.guide_02, null));
        pageViews.add(inflater.inflate(R.layout.guide_03, null));

        pagerAdapter = new ViewPagerAdapter(pageViews, this);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(this.pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * Ignores out-of-range indexes and the page already shown. Moving from 0 to 2 disables dot 2,
     * re-enables dot 0 and sets currentPage to 2.
     */
    private void selectPage(int item) {
        if ((item < 0) || (item > this.pageViews.size() - 1) || (this.currentPage == item)) {
            return;
        }

        this.dotViews[item].setEnabled(false);
        this.dotViews[this.currentPage].setEnabled(true);
        this.currentPage = item;
    }

    /**
     * Expects the layout to have at least one ImageView child per page, read in order. The row is
     * then made invisible, so dot state changes without being shown.
     */
    private void initIndicators() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll);
        this.dotViews = new ImageView[this.pageViews.size()];

        for (int i = 0; i < this.pageViews.size(); ++i) {
            this.dotViews[i] = (ImageView) layout.getChildAt(i);
            this.dotViews[i].setEnabled(true);
        }

        this.currentPage = 0;
        this.dotViews[currentPage].setEnabled(false);
        layout.setVisibility(View.INVISIBLE);
    }

    //状态改变时调用
    public void onPageScrollStateChanged(int arg0) {
    }

    //当前页面被滑动时调用
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    //被选择的页面触发
    public void onPageSelected(int position) {
        selectPage(position);
    }

    /**
     * initPages must run before initIndicators, because the dot array is sized from pageViews.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        initPages();
        initIndicators();
    }
}
