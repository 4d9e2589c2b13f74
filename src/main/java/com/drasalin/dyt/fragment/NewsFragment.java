/*
 * Hosts a tab strip over a ViewPager whose pages are NewsContentFragment instances, one per news
 * category. Categories come from JSON saved under the "news_cate_content" preference and are
 * parsed into cateList. Its titles label the tabs, and each entry's des and title become a page's
 * url and cateName. With no saved JSON, six fixed titles and matching fixed keys in getItem are
 * used. The header buttons open a web page and the sign activity, and a CateChangeEvent moves the
 * pager back to the first tab.
 */
package com.drasalin.dyt.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.activity.MainActivity;
import com.drasalin.dyt.activity.SignActivity;
import com.drasalin.dyt.activity.WebViewActivity;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.drasalin.dyt.domain.NewsCateModel;
import com.drasalin.dyt.event.CateChangeEvent;
import com.drasalin.dyt.util.JsonUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.viewpager.view.indicator.IndicatorController;
import com.drasalin.dyt.viewpager.view.indicator.ScrollIndicatorView;
import com.drasalin.dyt.viewpager.view.indicator.transition.IndicatorColorBuilder;
import com.drasalin.dyt.viewpager.view.indicator.slidebar.ColorSlideBar;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class NewsFragment extends BaseFragment implements View.OnClickListener{

    private ViewPager viewPager;
    private ScrollIndicatorView indicatorView;
    private IndicatorController indicatorHelper;
    private LayoutInflater inflater;
    /**
     * Set only when the host activity is a MainActivity; otherwise it stays null.
     */
    private MainActivity mainActivity;

    /**
     * Tab labels; the array length is the page count.
     */
    private String[] titles;
    /**
     * Null when no categories are saved; getItem then uses the fixed switch.
     */
    private ArrayList<NewsCateModel> cateList;

    private NewsTabChangeHandler tabChangeHandler = new NewsTabChangeHandler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof MainActivity) {
            mainActivity = (MainActivity) activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_news, null);
        // Registered once per view creation; onDestroyView unregisters it.
        tabChangeHandler.register();

        RelativeLayout leftBtn = (RelativeLayout) rootView.findViewById(R.id.rl_left_btn);
        RelativeLayout rightBtn = (RelativeLayout) rootView.findViewById(R.id.rl_right_btn);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        viewPager = (ViewPager) rootView.findViewById(R.id.moretab_viewPager);
        indicatorView = (ScrollIndicatorView) rootView.findViewById(R.id.moretab_indicator);

        ColorSlideBar scrollBar = new ColorSlideBar(context, Color.parseColor("#2e8bff"), 5);
        indicatorView.setScrollBar(scrollBar);

        String cateString = PreferenceHelper.getString("news_cate_content");
        // TextUtils.isEmpty treats null and "" alike, so either one selects the fixed categories.
        if (!TextUtils.isEmpty(cateString)) {
            // TypeToken keeps the generic element type so Gson-style parsing yields NewsCateModel
            // entries.
            Type type = new TypeToken<ArrayList<NewsCateModel>>(){}.getType();
            cateList = (ArrayList<NewsCateModel>) JsonUtil.fromJson(cateString, type);

            titles = new String[cateList.size()];
            for (int i = 0; i < cateList.size(); i++) {
                titles[i] = cateList.get(i).getTitle();
            }
        } else {
            // These six labels must stay in the same order as cases 0 to 5 in getItem.
            titles = new String[] {"头条", "政务", "本地", "看点", "东营区", "河口区"};
        }

        indicatorView.setOnTransitionListener(new IndicatorColorBuilder().
                setColorId(context, R.color.theme_base_color, R.color.black_69));
        // Keeps two pages on each side of the current one alive, so their lists and handlers
        // remain in place.
        viewPager.setOffscreenPageLimit(2);
        // Links the tab strip and pager; the adapter set below supplies both the tab views and the
        // page fragments.
        indicatorHelper = new IndicatorController(indicatorView, viewPager);
        // getView inflates tab views with this field.
        this.inflater = LayoutInflater.from(context);
        indicatorHelper.setAdapter(new NewsPagerAdapter(getChildFragmentManager()));
        viewPager.setCurrentItem(0);

        return rootView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_left_btn) {
            startActivity(WebViewActivity.createStartIntent(context, "天气预报", "http://api.portal.example/index.php?r=service/index/weather"));
        } else if (id == R.id.rl_right_btn) {
            startActivity(SignActivity.createIntent(context));
        }
    }

    private class NewsPagerAdapter extends IndicatorController.IndicatorAdapter {

        public NewsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            // With saved categories this equals cateList.size(), so getItem's
            // cateList.get(position) stays in range.
            return titles.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            TextView textView;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.view_news_tab_top, container, false);
            }

            textView = (TextView) convertView;
            // The modulo wraps an index: with 6 titles, position 7 shows titles[1]. For positions
            // below getCount it is just the position.
            textView.setText(titles[position % titles.length]);
            textView.setPadding(20, 0, 20, 0);
            return convertView;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            // Saved categories take priority over the fixed switch: des becomes the page url and
            // title becomes cateName.
            if (cateList != null && !cateList.isEmpty()) {
                NewsCateModel model = cateList.get(position);
                fragment = NewsContentFragment.newInstance(model.getDes(), model.getTitle());
                return fragment;
            }

            switch (position) {
                case 0:
                    fragment = NewsContentFragment.newInstance("choice", "头条");
                    break;
                case 1:
                    fragment = NewsContentFragment.newInstance("zw", "政务");
                    break;
                case 2:
                    fragment = NewsContentFragment.newInstance("local", "本地");
                    break;
                case 3:
                    fragment = NewsContentFragment.newInstance("hot", "看点");
                    break;
                case 4:
                    fragment = NewsContentFragment.newInstance("dyq", "东营区");
                    break;
                case 5:
                    fragment = NewsContentFragment.newInstance("hkq", "河口区");
                    break;
                default:
                    // Any position past 5 falls back to the first fixed category.
                    fragment = NewsContentFragment.newInstance("choice", "头条");
                    break;
            }
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager that no existing page keeps its place, so pages are
            // dropped and rebuilt after a data-set change.
            return FragmentPagerAdapter.POSITION_NONE;
        }

    }

    private class NewsTabChangeHandler extends EventHandler {
        /**
         * Only moves to the first tab; titles and cateList are not reloaded here.
         */
        public void onEvent(CateChangeEvent event) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        tabChangeHandler.unregister();
    }
}
