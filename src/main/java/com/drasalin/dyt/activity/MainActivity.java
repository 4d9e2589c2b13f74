/*
 * Hosts five bottom tabs, each backed by a fragment that is created on first selection and
 * afterwards only shown or hidden inside R.id.id_content. Every switch goes through selectTab: tab
 * clicks, the startup default of TAB_NEWS and TabSwitchEvents received by IndexHandler. selectTab
 * records currentTab, so choosing the tab already showing does nothing. onAttachFragment fills the
 * fragment fields from fragments the framework attaches, such as ones restored after recreation,
 * so selectTab shows those instead of adding second copies. Back presses first honour a pendingTab
 * left by an event, then need a second press within 2000 ms to exit, and
 * DytApplication.initialized is true from onCreate until onDestroy.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalin.dyt.DytApplication;
import com.drasalin.dyt.R;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.drasalin.dyt.manager.JumpCenterHelper;
import com.drasalin.dyt.manager.LocationManager;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.event.CateChangeEvent;
import com.drasalin.dyt.event.TabSwitchEvent;
import com.drasalin.dyt.fragment.ConvenienceFragment;
import com.drasalin.dyt.fragment.MineFragment;
import com.drasalin.dyt.fragment.NewsFragment;
import com.drasalin.dyt.fragment.PeopleLiveFragment;
import com.drasalin.dyt.fragment.StreetMateFragment;
import com.drasalin.dyt.util.JsonUtil;
import com.drasalin.dyt.notify.EventCenter;
import com.drasalin.dyt.notify.EventHandler;

/**
 * 主界面
 */
public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity";

    /**
     * The TAB_ values are what selectTab switches on and what TabSwitchEvent.tab is compared
     * against; any other value still hides every fragment and clears every tab, but selects and
     * shows nothing.
     */
    public static final int TAB_NEWS = 0;//新闻

    public static final int TAB_BBS = 1;//微论坛

    public static final int TAB_EASY_PERSON = 2;//便民信息

    public static final int TAB_SSP = 3; //街拍

    public static final int TAB_ACCOUNT = 4;//我的


    //底部导航按钮
    private ImageButton sspIcon;//街拍
    /**
     * Each tab has a container view that receives the click and whose id onClick matches, plus an
     * icon and a label whose selected state selectTab and hideAllFragments toggle together.
     */
    private TextView sspLabel;
    private View sspTab;

    private ImageButton newsIcon;//新闻
    private TextView newsLabel;
    private View newsTab;

    private ImageButton bbsIcon;//微论坛
    private TextView bbsLabel;
    private View bbsTab;

    private ImageButton easyPersonIcon;//便民
    private TextView easyPersonLabel;
    private View easyPersonTab;

    private ImageButton accountIcon;//我的
    private TextView accountLabel;
    private View accountTab;
    //fragments

    private NewsFragment newsFragment;
    /**
     * A null fragment field means selectTab must create and add that fragment; once set, the field
     * is only shown or hidden, never replaced.
     */
    private PeopleLiveFragment peopleLiveFragment;
    private ConvenienceFragment convenienceFragment;
    private StreetMateFragment streetMateFragment;
    private MineFragment mineFragment;

    //记录当前tab位置
    private int currentTab = -1;
    /**
     * Registered in onCreate and unregistered in onDestroy; it also runs the delayed reset of
     * backPressCount in onBackPressed.
     */
    private IndexHandler indexHandler = new IndexHandler();
    /**
     * Number of back presses inside the current 2000 ms window: at 0 a press shows the toast, at 1
     * it exits.
     */
    int backPressCount = 0;

    //按返回键时要切回的tab, 99999表示没有
    private int pendingTab = 99999;

    @Override
    public void onAttachFragment(Fragment fragment) {
        // Each field is taken only while still null, and the else-if chain sets at most one field
        // per call, so a later fragment of a type already tracked does not replace it.
        super.onAttachFragment(fragment);
        if (streetMateFragment == null && fragment instanceof StreetMateFragment) {
            streetMateFragment = (StreetMateFragment) fragment;
        } else if (newsFragment == null && fragment instanceof NewsFragment) {
            newsFragment = (NewsFragment) fragment;
        } else if (peopleLiveFragment == null && fragment instanceof PeopleLiveFragment) {
            peopleLiveFragment = (PeopleLiveFragment) fragment;
        } else if (convenienceFragment == null && fragment instanceof ConvenienceFragment) {
            convenienceFragment = (ConvenienceFragment) fragment;
        } else if (mineFragment == null && fragment instanceof MineFragment) {
            mineFragment = (MineFragment) fragment;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_main);

        // Registered before the first selectTab, so a TabSwitchEvent sent during startup is
        // already received.
        indexHandler.register();

        // the home locates the device, as the older home does; the shop lists ask with the location
        LocationManager.getInstance().locate();

        hideTitleBar();

        // Must run before selectTab, because selectTab and hideAllFragments call setSelected on
        // the icon and label fields, which are null until bound here.
        bindViews();

        // currentTab starts at -1, so this call always passes the guard; the news fragment is
        // added, or shown with a CateChangeEvent if onAttachFragment already picked up an existing
        // one.
        selectTab(TAB_NEWS);

        handlePushInfo();

        DytApplication.initialized = true;
    }

    /**
     * Reads a JSON payload saved under "extra_push_info", parses it into a JumpCenterModel and
     * hands it to JumpCenterHelper; writing an empty string afterwards makes TextUtils.isEmpty
     * skip it next time, so each stored payload is acted on once.
     */
    private void handlePushInfo() {
        String extra = PreferenceHelper.getString("extra_push_info");
        if (!TextUtils.isEmpty(extra)) {
            JumpCenterModel jumpCenterModel = JsonUtil.fromJson(extra, JumpCenterModel.class);
            JumpCenterHelper.getInstance().jump(context, jumpCenterModel);

            PreferenceHelper.putString("extra_push_info", "");
        }
    }


    /**
     * Every container gets this activity as its click listener, so all taps land in onClick.
     */
    private void bindViews() {


        sspTab = findViewById(R.id.id_tab_bottom_ssp);
        sspTab.setOnClickListener(this);
        sspIcon = (ImageButton) findViewById(R.id.btn_tab_bottom_ssp);
        sspLabel = (TextView) findViewById(R.id.btn_tab_bottom_ssp_tv);

        newsTab = findViewById(R.id.id_tab_bottom_news);
        newsTab.setOnClickListener(this);
        newsIcon = (ImageButton) findViewById(R.id.btn_tab_bottom_news);
        newsLabel = (TextView) findViewById(R.id.btn_tab_bottom_news_tv);

        bbsTab = findViewById(R.id.id_tab_bottom_bbs);
        bbsTab.setOnClickListener(this);
        bbsIcon = (ImageButton) findViewById(R.id.btn_tab_bottom_bbs);
        bbsLabel = (TextView) findViewById(R.id.btn_tab_bottom_bbs_tv);

        easyPersonTab = findViewById(R.id.id_tab_bottom_easy_person);
        easyPersonTab.setOnClickListener(this);
        easyPersonIcon = (ImageButton) findViewById(R.id.btn_tab_bottom_easy_person);
        easyPersonLabel = (TextView) findViewById(R.id.btn_tab_bottom_easy_person_tv);

        accountTab = findViewById(R.id.id_tab_bottom_account);
        accountTab.setOnClickListener(this);
        accountIcon = (ImageButton) findViewById(R.id.btn_tab_bottom_account);
        accountLabel = (TextView) findViewById(R.id.btn_tab_bottom_account_tv);
    }

    /**
     * Builds one transaction that first hides every existing fragment and clears every tab, then
     * marks the chosen tab and either adds its fragment or shows it. Example: going from TAB_NEWS
     * to TAB_BBS for the first time hides news and adds a new PeopleLiveFragment; going back to
     * TAB_NEWS shows the kept news fragment and sends a CateChangeEvent.
     */
    private void selectTab(int tab) {
        if (currentTab != tab) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            hideAllFragments(transaction);

            switch (tab) {
                case TAB_SSP:
                    sspIcon.setSelected(true);
                    sspLabel.setSelected(true);
                    if (streetMateFragment == null) {
                        streetMateFragment = new StreetMateFragment();
                        transaction.add(R.id.id_content, streetMateFragment);
                    } else {
                        transaction.show(streetMateFragment);
                    }
                    break;
                case TAB_NEWS:
                    newsIcon.setSelected(true);
                    newsLabel.setSelected(true);
                    if (newsFragment == null) {
                        newsFragment = new NewsFragment();
                        transaction.add(R.id.id_content, newsFragment);
                    } else {
                        // Sent only when an existing news fragment is shown again, not when it is
                        // first added.
                        EventCenter.getInstance().send(new CateChangeEvent());
                        transaction.show(newsFragment);
                    }
                    break;
                case TAB_BBS:
                    bbsIcon.setSelected(true);
                    bbsLabel.setSelected(true);
                    if (peopleLiveFragment == null) {
                        peopleLiveFragment = new PeopleLiveFragment();
                        transaction.add(R.id.id_content, peopleLiveFragment);
                    } else {
                        transaction.show(peopleLiveFragment);
                    }
                    break;
                case TAB_EASY_PERSON:
                    easyPersonIcon.setSelected(true);
                    easyPersonLabel.setSelected(true);
                    if (convenienceFragment == null) {
                        convenienceFragment = new ConvenienceFragment();
                        transaction.add(R.id.id_content, convenienceFragment);
                    } else {
                        transaction.show(convenienceFragment);
                    }
                    break;
                case TAB_ACCOUNT:
                    accountIcon.setSelected(true);
                    accountLabel.setSelected(true);
                    if (mineFragment == null) {
                        mineFragment = new MineFragment();
                        transaction.add(R.id.id_content, mineFragment);
                    } else {
                        transaction.show(mineFragment);
                    }
                    break;

            }
            // commitAllowingStateLoss lets a switch made after the state is saved, for example
            // from an event, go through instead of throwing; such a change may not survive a
            // restore.
            transaction.commitAllowingStateLoss();
            // Set after the commit, so repeated taps on the current tab, or an event naming it,
            // skip the whole transaction.
            currentTab = tab;
        }
    }


    /**
     * Clears the selection on all five tabs every time but queues hides only for fragments that
     * already exist.
     */
    private void hideAllFragments(FragmentTransaction transaction) {

        sspIcon.setSelected(false);
        sspLabel.setSelected(false);
        if (streetMateFragment != null) {
            hideFragment(transaction, streetMateFragment);
        }

        newsIcon.setSelected(false);
        newsLabel.setSelected(false);
        if (newsFragment != null) {
            hideFragment(transaction, newsFragment);
        }

        bbsIcon.setSelected(false);
        bbsLabel.setSelected(false);
        if (peopleLiveFragment != null) {
            hideFragment(transaction, peopleLiveFragment);
        }

        easyPersonIcon.setSelected(false);
        easyPersonLabel.setSelected(false);
        if (convenienceFragment != null) {
            hideFragment(transaction, convenienceFragment);
        }

        accountIcon.setSelected(false);
        accountLabel.setSelected(false);
        if (mineFragment != null) {
            hideFragment(transaction, mineFragment);
        }
    }

    /**
     * Only queues the hide; it takes effect when the caller commits the transaction.
     */
    private void hideFragment(FragmentTransaction transaction, Fragment fragment) {
        if (fragment != null) {
            transaction.hide(fragment);
        }
    }


    /**
     * Left empty: this screen has no right-hand title action.
     */
    @Override
    protected void onRightClick() {

    }

    @Override
    public void onBackPressed() {
        // Only TAB_SSP is honoured as a pending tab: the press returns to the street-photo tab and
        // resets pendingTab to 99999, meaning none. Any other value falls through to the exit
        // logic.
        if (pendingTab == TAB_SSP) {
            selectTab(TAB_SSP);
            pendingTab = 99999;
        } else if (backPressCount < 1) {
            Toast.makeText(this, "再次点击退出!", Toast.LENGTH_SHORT).show();
            backPressCount++;
            // After 2000 ms the counter drops back to 0, so a second press later than that shows
            // the toast again instead of exiting.
            indexHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    backPressCount = 0;
                }
            }, 2000);
        } else {
            // Reached only on a second press within the window.
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Maps container ids to tab constants; a view with any other id is ignored.
        switch (view.getId()) {
            case R.id.id_tab_bottom_news:
                selectTab(TAB_NEWS);
                break;
            case R.id.id_tab_bottom_bbs:
                selectTab(TAB_BBS);
                break;
            case R.id.id_tab_bottom_easy_person:
                selectTab(TAB_EASY_PERSON);
                break;
            case R.id.id_tab_bottom_account:
                selectTab(TAB_ACCOUNT);
                break;
            case R.id.id_tab_bottom_ssp:
                selectTab(TAB_SSP);
                break;

        }
    }


    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops TabSwitchEvents from calling selectTab on this destroyed activity.
        indexHandler.unregister();
        DytApplication.initialized = false;
    }

    /**
     * Switches to event.tab first, then stores event.pendingTab so the next back press can return
     * to it.
     */
    private class IndexHandler extends EventHandler {
        public void onEvent(TabSwitchEvent event) {
            selectTab(event.tab);
            pendingTab = event.pendingTab;
        }
    }
}
