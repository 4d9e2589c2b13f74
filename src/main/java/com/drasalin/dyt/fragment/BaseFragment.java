package com.drasalin.dyt.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the tab fragments: keeps the host activity at hand, under the names the subclasses use,
 * from onAttach on.
 */
public class BaseFragment extends Fragment {

    protected Context context;

    protected Activity activity;

    protected Activity mActivity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
        this.activity = activity;
        this.mActivity = activity;
    }
}
