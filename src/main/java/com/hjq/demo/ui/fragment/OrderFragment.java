/*
 * Order tab page: a MagicIndicator title strip and a ViewPager of five OrderItemFragment pages,
 * bound so that tapping a title or swiping moves both. initView builds the titles and pages in
 * matching order, creating each page with a status string: "" for all, then 1 to 4. onTabSelected
 * also moves the pager by index, and onScrimsStateChange switches the status bar text between dark
 * and light. onDestroy detaches the adapter from the pager.
 */
package com.hjq.demo.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.hjq.bar.TitleBar;
import com.hjq.base.FragmentPagerAdapter;
import com.hjq.demo.R;
import com.hjq.demo.app.AppActivity;
import com.hjq.demo.app.AppFragment;
import com.hjq.demo.app.TitleBarFragment;
import com.hjq.demo.ui.activity.HomeActivity;
import com.hjq.demo.ui.adapter.TabAdapter;
import com.hjq.demo.widget.XCollapsingToolbarLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 *    desc   : 订单 Fragment
 */
public final class OrderFragment extends TitleBarFragment<HomeActivity>
        implements TabAdapter.OnTabListener, ViewPager.OnPageChangeListener, XCollapsingToolbarLayout.OnScrimsListener {

    /**
     * Host activity, cast on attach; a host that is not an AppActivity makes the cast throw.
     */
    AppActivity appActivity;
    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        appActivity = (AppActivity) activity;
    }

    public static OrderFragment newInstance() {
        return new OrderFragment();
    }

    private ViewPager mViewPager;

    private List<String> mTitleDataList = new ArrayList<>();
    private FragmentPagerAdapter<AppFragment<?>> mPagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.order_fragment;
    }

    @Override
    protected void initData() {
    }

    //隐藏title
    public  void hideTitleBar() {
        // Looks up the bar on each call; if it is not found, for example before the view is built,
        // nothing happens.
        TitleBar titleBar=findViewById(R.id.order_title_bar);
        if(titleBar!=null){
            titleBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        // Tab order must match the fragment order added below, because the indicator index and
        // pager position are the same number. The list outlives the view, so a view made again
        // (paging away in the home pager and back) starts it anew.
        mTitleDataList.clear();
        mTitleDataList.add("全部");
        mTitleDataList.add("进行中");
        mTitleDataList.add("待支付");
        mTitleDataList.add("支付中");
        mTitleDataList.add("已完成");
        TitleBar titleBar = findViewById(R.id.order_title_bar);
        // Only the left view is hidden here; hideTitleBar hides the whole bar.
        titleBar.getLeftView().setVisibility(View.GONE);
        mViewPager=findViewById(R.id.view_pager);
        MagicIndicator magicIndicator = findViewById(R.id.magic_indicator);
        magicIndicator.getNavigator();
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        // Adjust mode spreads the five titles across the strip width instead of letting it scroll.
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mTitleDataList == null ? 0 : mTitleDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(0xFF888888);
                colorTransitionPagerTitleView.setSelectedColor(0xFF000000);
                colorTransitionPagerTitleView.setText(mTitleDataList.get(index));
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // index is captured for each title, so every title jumps straight to its
                        // own page.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                // Wrap-content mode sizes the underline to the width of the title text.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
                return linePagerIndicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding mirrors the pager's scrolling and selection into the indicator; title clicks
        // drive the other direction.
        ViewPagerHelper.bind(magicIndicator, mViewPager);

        // Pages are added in title order: "" for the all tab, then 1 to 4 for the four status
        // tabs.
        mPagerAdapter = new FragmentPagerAdapter<>(this);
        mPagerAdapter.addFragment(OrderItemFragment.newInstance(""));
        mPagerAdapter.addFragment(OrderItemFragment.newInstance("1"));
        mPagerAdapter.addFragment(OrderItemFragment.newInstance("2"));
        mPagerAdapter.addFragment(OrderItemFragment.newInstance("3"));
        mPagerAdapter.addFragment(OrderItemFragment.newInstance("4"));
        mViewPager.setAdapter(mPagerAdapter);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean isStatusBarEnabled() {
        return super.isStatusBarEnabled();
    }

    /**
     * {@link TabAdapter.OnTabListener}
     */
    @Override
    public boolean onTabSelected(RecyclerView recyclerView, int position) {
        // position is used as the pager index as it is, so tab order and page order must stay the
        // same.
        mViewPager.setCurrentItem(position);
        return true;
    }

    /**
     * {@link XCollapsingToolbarLayout.OnScrimsListener}
     *
     * @param layout            布局对象
     * @param shown             是否展示了
     */
    @Override
    public void onScrimsStateChange(XCollapsingToolbarLayout layout, boolean shown) {
        // 修改状态栏深色模式
        getStatusBarConfig().statusBarDarkFont(shown).init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mViewPager!=null) {
            // Clearing the adapter and removing the listener drop the pager's references to this
            // fragment and the pages created with it.
            mViewPager.setAdapter(null);
            mViewPager.removeOnPageChangeListener(this);
        }
    }
}
