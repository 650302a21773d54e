package net.lucode.hackware.magicindicator;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for MagicIndicator's ViewPagerHelper (not served): the indicator follows the page the
 * ViewPager selects.
 */
public final class ViewPagerHelper {

    private ViewPagerHelper() {}

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        // Only selections reach the indicator; the library's helper also forwards scroll offsets
        // and scroll state.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }
        });
    }
}
