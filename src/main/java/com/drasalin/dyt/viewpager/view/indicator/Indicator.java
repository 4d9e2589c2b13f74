package com.drasalin.dyt.viewpager.view.indicator;

/**
 * A row of tabs kept in step with a ViewPager by an IndicatorController.
 */
public interface Indicator {

    /**
     * Replaces the tabs with one per page of the adapter (adapter.getTabView).
     */
    void setAdapter(IndicatorController.IndicatorAdapter2 adapter);

    /**
     * Marks the tab of the page shown.
     */
    void setCurrentItem(int position);

    /**
     * Follows the pager while it moves from page position towards the next one (offset 0 to 1).
     */
    void onPageScrolled(int position, float positionOffset);

    /**
     * The listener is told which tab the user picked.
     */
    void setOnItemSelectListener(OnItemSelectedListener listener);

    interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * Told how far each tab is selected (0 to 1) as the pager moves.
     */
    interface OnTransitionListener {
        void onTransition(android.view.View tabView, int position, float selectPercent);
    }
}
