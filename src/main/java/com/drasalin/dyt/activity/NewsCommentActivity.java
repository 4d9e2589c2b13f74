/*
 * Lists all comments on one news item in a paged pull-to-refresh list and routes taps to the
 * comment editor or the image viewer. The news id, type, title and picture URL come from the
 * intent built by createIntent. The id and type drive every comments request, and the title and
 * picture are passed on to the editor. Pages are requested from ShareConfigManager and come back
 * as CommentListEvent on the handler. The handler shares page, noMoreData and headerAdded with the
 * refresh, load-more and scroll callbacks.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.a.CommentListAdapter;
import com.drasalin.dyt.manager.ShareConfigManager;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.NewsCommentModel;
import com.drasalin.dyt.event.CommentListEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 全部评论
 */
public class NewsCommentActivity extends BaseActivity implements CommentListAdapter.OnImageClickListener, CommentListAdapter.OnReplyClickListener, XListView.IXListViewListener {

    /**
     * createIntent writes all four of these keys and onCreate reads them back.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TYPES = "types";
    private static final String EXTRA_NEWS_TITLE = "news_title";
    private static final String EXTRA_NEWS_PIC_URL = "news_pic_url";

    private String newsId, newsType, newsTitle, newsPicUrl;

    private CommentListAdapter commentAdapter;
    private NewsCommentHandler handler;
    private ShareConfigManager commentManager = ShareConfigManager.getInstance();

    /**
     * Next page to request, counting from 1. It only advances after a non-cached page with
     * comments.
     */
    private int page = 1;

    private XListView listView;

    private TextView emptyView;

    private RelativeLayout parentLayout;

    /**
     * Makes sure the comment header view is inflated and added once, however many refreshes
     * follow.
     */
    private boolean headerAdded;

    /**
     * Set when a page returns fewer than 10 comments or none; the scroll listener checks it before
     * loading more.
     */
    private boolean noMoreData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_comment);

        setTitleText("全部评论");

        noMoreData = false;

        handler = new NewsCommentHandler();
        // Registered before the first request so its reply is not missed.
        handler.register();
        listView = (XListView) findViewById(R.id.comment_list);
        emptyView = (TextView) findViewById(R.id.empty_view);
        parentLayout = (RelativeLayout) findViewById(R.id.rl_comment_parent);


        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false, true);
        listView.setXListViewListener(this, 0);

        commentAdapter = new CommentListAdapter(this);
        listView.setAdapter(commentAdapter);

        newsId = getIntent().getStringExtra(EXTRA_ID);
        newsType = getIntent().getStringExtra(EXTRA_TYPES);

        newsTitle = getIntent().getStringExtra("news_title");
        newsPicUrl = getIntent().getStringExtra("news_pic_url");

        // Shows the refresh header for the first load; the handler stops it.
        listView.startRefresh();
        commentManager.requestComments(page, newsId, newsType);

        listView.setOnScrollListener(scrollListener);

        parentLayout.setOnClickListener(this);

        commentAdapter.setOnReplyClickListener((CommentListAdapter.OnReplyClickListener) this);
        commentAdapter.setOnImageClickListener((CommentListAdapter.OnImageClickListener) this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == parentLayout) {
            // No nick is passed here, unlike onReplyClick, which passes the nick of the comment
            // being replied to.
            openCommentEditor(null);
        }
    }

    /**
     * Picks the screen by account state. A user who is not logged in goes to login, and a
     * logged-in user without a mobile number goes to mobile binding. Otherwise the publish screen
     * opens with the news details and the optional nick.
     */
    private void openCommentEditor(String nick) {

        Intent intent;
        if (UserManager.getInstance().isLoggedIn()) {
            if (TextUtils.isEmpty(UserManager.getInstance().getMobile())) {
                intent = BindMobileActivity.newIntent(context);
            } else {
                intent = PublishCommentActivity.newIntent(context, newsId, newsTitle, newsPicUrl, newsType, nick);
            }
        } else {
            intent = LoginActivity.createIntent(context);
        }
        if (intent != null) {
            startActivity(intent);
        }

    }


    /**
     * 评论列表数据回调
     */
    private class NewsCommentHandler extends EventHandler {

        public void onEvent(CommentListEvent event) {

            if (event.code == ServerCode.SUCCESS) {
                List<NewsCommentModel> commentList = event.data.list;
                if (commentList != null && !commentList.isEmpty()) {
                    if (page == 1) {

                        // Only a network reply stops the refresh, 1.5 s later; a cached first page
                        // keeps it spinning.
                        if (!event.fromCache) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listView.stopRefresh();
                                }
                            }, 1500);
                        }

                        // The header is only added once comments exist, so an empty result shows
                        // the empty view without it.
                        if (!headerAdded) {
                            View headView = View.inflate(context, R.layout.view_news_comment_head, null);
                            listView.addHeaderView(headView);
                            headerAdded = true;
                        }

                        commentAdapter.setItems(commentList);

                    } else {
                        commentAdapter.addItems((Collection) commentList);
                    }

                    commentAdapter.notifyDataSetChanged();
                    // 10 counts as a full page; fewer means this is the last page and load more is
                    // switched off.
                    if (commentList.size() < 10) {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    } else {
                        listView.setPullLoadEnable(true, false);
                    }

                    // Cached data leaves page unchanged, so the network reply for the same page
                    // replaces the list instead of appending.
                    if (!event.fromCache) {
                        page++;
                    }


                } else {
                    // Nothing returned: page 1 stops the refresh at once and shows the empty view,
                    // while a later page only marks the end.
                    if (page == 1) {
                        listView.stopRefresh();
                        showEmptyView(listView, emptyView);
                    } else {
                        noMoreData = true;
                        listView.setPullLoadEnable(false, false);
                    }
                }

            } else {
                listView.stopRefresh();
                ToastUtil.show(event.message);
            }

        }
    }


    //=============================== 下拉刷新或上拉加载 ====================================================

    @Override
    public void onRefresh(int id) {
        // Resetting paging makes the next reply replace the list and lets scroll loading resume.
        page = 1;
        noMoreData = false;
        commentManager.requestComments(page, newsId, newsType);
    }

    @Override
    public void onLoadMore(int id) {
        // page already points at the next unloaded page.
        commentManager.requestComments(page, newsId, newsType);
    }


    //=============================== 滚动加载 ====================================================
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Latched near the end and cleared once a load more starts, so loading fires when
        // scrolling stops.
        boolean isNearEnd = false;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

            if (!noMoreData && isNearEnd && i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                listView.startLoadMore();
                isNearEnd = false;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // True once within three of the end, e.g. first 5 + 12 or more visible against 20
            // rows.
            if (firstVisibleItem + visibleItemCount >= (totalItemCount - 3)) {
                isNearEnd = true;
            }
        }

    };


    //=============================== 实现评论按钮点击 ====================================================

    @Override
    public void onReplyClick(int id) {
        // id is used as the adapter index, and that comment's nick goes to the editor as the reply
        // target.
        openCommentEditor(commentAdapter.getItem(id).getNick());
    }


    //=============================== 评论图片点击 ====================================================
    @Override
    public void onImageClick(int id, String positon) {
        // Joins the comment's image URLs with commas and drops the final comma, e.g. [a, b] builds
        // a,b, which is trimmed to a,b. NewsImageDetailActivity splits this string again and
        // parses positon as the start index.
        NewsCommentModel item = (NewsCommentModel) commentAdapter.getItem(id);
        ArrayList<String> imgs = item.getImgs();
        StringBuilder stringBuilder = new StringBuilder();
        for (String img : imgs) {
            stringBuilder.append(img).append(",");
        }
        String target = stringBuilder.toString().substring(0, stringBuilder.length() - 1);
        startActivity(NewsImageDetailActivity.createIntent(context, target, positon));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }


    /**
     * Stores the four values under the keys onCreate reads.
     */
    public static Intent createIntent(Context context, String newsId, String types, String newsTitle, String newsPicUrl) {
        Intent intent = new Intent(context, NewsCommentActivity.class);
        intent.putExtra(EXTRA_ID, newsId);
        intent.putExtra(EXTRA_TYPES, types);
        intent.putExtra(EXTRA_NEWS_PIC_URL, newsPicUrl);
        intent.putExtra(EXTRA_NEWS_TITLE, newsTitle);
        return intent;
    }


}
