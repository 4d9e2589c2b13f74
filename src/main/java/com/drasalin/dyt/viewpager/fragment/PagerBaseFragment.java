package com.drasalin.dyt.viewpager.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drasalin.dyt.fragment.BaseFragment;

/**
 * Base of the pages of a view pager. A page builds its view once, in setupViews (setLayout, then
 * findView), keeps it when the pager lets it go and shows it again, and releases its event handler
 * in unregisterHandler when the page goes away.
 */
public class PagerBaseFragment extends BaseFragment {

    private LayoutInflater inflater;

    private ViewGroup container;

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        if (rootView == null) {
            setupViews(savedInstanceState);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterHandler();
    }

    protected void setupViews(Bundle savedInstanceState) {
    }

    protected void unregisterHandler() {
    }

    protected void setLayout(int layoutResId) {
        rootView = inflater.inflate(layoutResId, container, false);
    }

    protected View findView(int id) {
        return rootView.findViewById(id);
    }
}
