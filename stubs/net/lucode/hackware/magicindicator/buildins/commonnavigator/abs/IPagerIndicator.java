package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

/** Stand-in for MagicIndicator's indicator type (not served): marks the selected title. */
public interface IPagerIndicator {

    /**
     * This stub passes the title view, where the library passes the page position.
     */
    void onPageSelected(View selectedTitle);
}
