package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** Stand-in for MagicIndicator's title view type (not served): told whether its page is selected. */
public interface IPagerTitleView {

    /**
     * This stub has no onEnter() or onLeave(), unlike the library's title views.
     */
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
