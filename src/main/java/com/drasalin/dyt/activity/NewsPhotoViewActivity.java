/*
 * Shows a news photo gallery in a ViewPager with download, share and comment actions. onCreate
 * takes the news id from a jump-center model if one is present, otherwise from the intent extras,
 * then shows a loading indicator and asks ShareConfigManager to load the photo detail. The result
 * reaches NewPhotoViewHandler.onEvent, which stores the model, inflates one page view per entry
 * and binds the pager. One onClick handles download, share, comment and overlay-toggle clicks, and
 * every branch needs newsDetail to be set. The page-change listener keeps currentEntry, the page
 * counter and the description in step with the visible page, and download saves the image of
 * currentEntry.
 */
package com.drasalin.dyt.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.ShareConfigManager;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.dialog.ShareDialog;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.NewsPhotoDetailModel;
import com.drasalin.dyt.domain.ShareConfig;
import com.drasalin.dyt.domain.ShareModel;
import com.drasalin.dyt.event.NewsPhotoDetailEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ImageOptions;
import com.drasalin.dyt.util.ImageUtil;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.util.ShareHelper;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.photoview.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class NewsPhotoViewActivity extends BaseActivity {
	/**
	 * Keys written by newIntent and read back in onCreate, so both sides must use these same
	 * constants.
	 */
	private static final String KEY_NEWS_ID = "news_id";
	private static final String KEY_TITLE = "title";
	private static final String KEY_URL = "url";
	private static final String KEY_PIC_URL = "pic_url";

	private ViewPager viewPager;
	private PhotoPagerAdapter pagerAdapter; // 页面适配器

	private String newsId;
	private String title;
	private String url;
	private String picUrl;
	private TextView titleView2;// 新闻标题
	private TextView descView;// 页数描述
	private RelativeLayout titleBar3;// 上面条
	private RelativeLayout descParent;// 下面条
	private RelativeLayout commentParent;// 评论按钮
	private RelativeLayout liuyanParent;// 留言按钮
	private FrameLayout downloadButton;

	private FrameLayout shareButton;

	/**
	 * Holds one inflated page per entry, filled by createPageViews. Index i here matches index i
	 * in entries, and the adapter reuses these views instead of inflating on demand.
	 */
	private ArrayList<View> pageViews = new ArrayList<View>();// 页面集合

	private ArrayList<NewsPhotoDetailModel.ListEntity> entries;// 数据源
	private TextView pageView;
	private ShareDialog.Builder shareDialog;
	private NewPhotoViewHandler handler = new NewPhotoViewHandler();
	private ShareModel shareModel;// 分享数据的model
	private NewsPhotoDetailModel newsDetail;// 新闻的model
	/**
	 * Holds the entry on the visible page. bindFirstPage sets it to entry 0 and onPageSelected
	 * updates it.
	 */
	private NewsPhotoDetailModel.ListEntity currentEntry;// List每个条目的model

	private ArrayList<ShareConfig> shareConfigs;
	private ShareConfigManager dataManager = ShareConfigManager.getInstance();
	/**
	 * Starts false, so the first photo tap hides the top and bottom bars. Each tap then flips it.
	 */
	private boolean overlayVisible = false;// 文字和title的显示控制

	/**
	 * Set only after a non-empty list has been bound. The download branch checks it because
	 * currentEntry is still null before then.
	 */
	private boolean dataLoaded;

	/**
	 * onCreate prefers a jump-center model extra over the news id passed here, but title, url and
	 * picUrl always come from these extras.
	 */
	public static Intent newIntent(Context context, String newsId, String title, String url, String picUrl) {
		Intent intent = new Intent(context, NewsPhotoViewActivity.class);
		intent.putExtra(KEY_NEWS_ID, newsId);
		intent.putExtra(KEY_TITLE, title);
		intent.putExtra(KEY_URL, url);
		intent.putExtra(KEY_PIC_URL, picUrl);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_photo_view);

		// Registered before the detail request is made. The load result reaches this activity only
		// through this handler's onEvent, and onDestroy unregisters it.
		handler.register();

		hideTitleBar();

		// When the activity is launched with a jump-center model, its attr is used as the news id.
		jumpCenterModel = (JumpCenterModel) getIntent().getSerializableExtra("jump_center_model");
		if (jumpCenterModel != null) {
			newsId = jumpCenterModel.getAttr();
		} else {
			newsId = getIntent().getStringExtra(KEY_NEWS_ID);
		}
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		titleView2 = (TextView) findViewById(R.id.tv_news_title);
		descView = (TextView) findViewById(R.id.tv_desc);
		pageView = (TextView) findViewById(R.id.tv_page);
		titleBar3 = (RelativeLayout) findViewById(R.id.image_title_bar);
		descParent = (RelativeLayout) findViewById(R.id.rl_desc_parent);
		commentParent = (RelativeLayout) findViewById(R.id.rl_comment_parent);
		liuyanParent = (RelativeLayout) findViewById(R.id.rl_liuyan_parent);
		downloadButton = (FrameLayout) findViewById(R.id.btn_down);
		shareButton = (FrameLayout) findViewById(R.id.btn_share);

		findViewById(R.id.btn_back_news_photo).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		title = getIntent().getStringExtra(KEY_TITLE);
		url = getIntent().getStringExtra(KEY_URL);
		picUrl = getIntent().getStringExtra(KEY_PIC_URL);

		showLoading("加载中");
		// NewPhotoViewHandler.onEvent dismisses this loading indicator whether the load succeeds
		// or fails.
		dataManager.loadNewsPhotoDetail(newsId);

		shareDialog = new ShareDialog.Builder(this);

		// Stays disabled until onEvent gets a non-null share model, because the share item click
		// reads fields of shareModel.
		shareButton.setEnabled(false);
		downloadButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		liuyanParent.setOnClickListener(this);
		commentParent.setOnClickListener(this);
		viewPager.setOnPageChangeListener(pageChangeListener);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// A click before any detail has arrived, including after a failed load, shows the failure
		// toast and closes the activity.
		if (newsDetail == null) {
			onLoadFailed();
			return;
		}

		int id = view.getId();

		if (view == downloadButton) {
			if (dataLoaded) {
				// The image is loaded into a new view that is never attached, only to get its
				// Bitmap. The listener then hands that Bitmap to ImageUtil.saveBitmap.
				RelativeLayout pageview = (RelativeLayout) View.inflate(context, R.layout.view_new_photo_detail, null);
				ImageView imageView = (ImageView) pageview.findViewById(R.id.examplePhoto);
				ImageLoader.getInstance().displayImage(currentEntry.getImg(), imageView, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						ImageUtil.saveBitmap(context, loadedImage);
					}
				});
			} else {
				ToastUtil.show("请等待数据加载完成");
			}
		} else if (view == shareButton) {
			shareConfigs = ShareConfigManager.getInstance().getShareConfigs();
			showShareDialog();
		} else if (view == liuyanParent) {
			startActivity(NewsCommentActivity.createIntent(context, newsId, "news", title, picUrl));
		} else if (view == commentParent) {
			if (UserManager.getInstance().isLogin()) {
				if (TextUtils.isEmpty(UserManager.getInstance().getMobile())) {
					startActivity(BindMobileActivity.newIntent(context));
				} else {
					startActivity(PublishCommentActivity.newIntent(context, newsId, title, picUrl, "news", null));
				}
			} else {
				startActivity(LoginActivity.createIntent(context));
			}

		} else if (id == R.id.examplePhoto) {
			if (overlayVisible) {
				titleBar3.setVisibility(View.VISIBLE);
				commentParent.setVisibility(View.VISIBLE);
				descParent.setVisibility(View.VISIBLE);
			} else {
				commentParent.setVisibility(View.INVISIBLE);
				descParent.setVisibility(View.INVISIBLE);
				titleBar3.setVisibility(View.INVISIBLE);
			}
			overlayVisible = !overlayVisible;

		}
	}

	public void showShareDialog() {
		shareDialog.setTitleVisibility(View.GONE);
		shareDialog.setTitle((CharSequence) "");
		shareDialog.setShareConfigs(shareConfigs);
		shareDialog.setOnItemClickListener(shareItemClickListener);
		shareDialog.setNegativeButton("取消", null);
		shareDialog.show();
	}

	/**
	 * Picks the share action by the config's icon resource. Copy-link puts url from the intent
	 * extras on the clipboard, the social targets share shareModel's title, url and image, and any
	 * other icon does nothing.
	 */
	private AdapterView.OnItemClickListener shareItemClickListener = new AdapterView.OnItemClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			shareDialog.dismiss();

			ShareConfig config = shareConfigs.get(position);
			shareDialog.dismiss();
			switch (config.getIcon()) {
				case R.drawable.ic_link_share_normal:
					// 复制链接
					ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
					clipboard.setText(url);
					ToastUtil.show("复制链接成功");
					break;
				case R.drawable.ic_qq_share_normal:
				case R.drawable.ic_qqkj_share_normal:
				case R.drawable.ic_sina_share_normal:
				case R.drawable.ic_wx_circle_share_normal:
				case R.drawable.ic_wx_share_normal:
					// shareModel is non-null here, because the share button is only enabled once
					// onEvent has received one.
					ShareHelper.create(NewsPhotoViewActivity.this, "news", newsId, shareModel.getShare_title(), shareModel.getShare_url(), shareModel.getShare_img(), config.getShareMedia()).share();
					break;
			}
		}
	};

	/**
	 * 错误的时候，本页要执行得事件，先toast显示一下吧
	 */
	private void onLoadFailed() {
		ToastUtil.show("获取数据失败,请重试");
		// finish is posted 1000 ms later through the handler, which leaves the toast visible while
		// the activity closes.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1000);
	}

	/**
	 * 控制数字显示风格
	 *
	 * @param txt  原始字符串
	 * @param part 需要显示大字体的部分
	 */
	private SpannableString buildPageCounter(String txt, String part) {
		SpannableString out = new SpannableString(txt);
		out.setSpan(new RelativeSizeSpan(1.2f), 0, part.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		return out;
	}

	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int i, float v, int i2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Positions start at 0. With 5 pages, position 2 shows "3/5" with the "3" enlarged.
			String pageNo = String.valueOf(position + 1);
			String totalCount = pageNo + "/" + pageViews.size();
			pageView.setText(buildPageCounter(totalCount, pageNo));
			// Depends on entries and pageViews having the same size, which createPageViews
			// ensures.
			currentEntry = entries.get(position);
			descView.setText(currentEntry.getContent());
		}

		@Override
		public void onPageScrollStateChanged(int i) {

		}
	};

	/**
	 * The entity is not read here. Each page's image is loaded later, in instantiateItem.
	 */
	private void createPageViews() {
		for (NewsPhotoDetailModel.ListEntity entity : entries) {
			RelativeLayout pageview = (RelativeLayout) View.inflate(context, R.layout.view_new_photo_detail, null);
			pageViews.add(pageview);
		}
	}

	/**
	 * Requires entries to be non-empty, which onEvent checks first. Page 1's title, counter and
	 * description are filled here directly, before the adapter is attached.
	 */
	private void bindFirstPage() {
		currentEntry = entries.get(0);
		titleView2.setText(newsDetail.getTitle());
		pageView.setText(buildPageCounter("1/" + pageViews.size(), "1"));
		descView.setText(currentEntry.getContent());

		pagerAdapter = new PhotoPagerAdapter();
		viewPager.setAdapter(pagerAdapter);
	}

	/**
	 * 自定义PagerAdapter类，具体getCount，destroyItem等的解释请查阅相关文档
	 */
	private class PhotoPagerAdapter extends PagerAdapter {
		private ImageLoader imageLoader;

		private PhotoPagerAdapter() {
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {
			return entries.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Every time a page is instantiated, its zoom is reset and its image is loaded again
			// into the same reused view.
			PhotoView photoView = (PhotoView) pageViews.get(position).findViewById(R.id.examplePhoto);
			photoView.setOnClickListener(NewsPhotoViewActivity.this);
			photoView.resetScale();
			photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			String img = entries.get(position).getImg();

			imageLoader.displayImage(img, photoView, ImageOptions.defaultOptions());

			// addView fails for a child that already has a parent, so the reused view is first
			// removed from the container in case it is still attached.
			container.removeView(pageViews.get(position));
			container.addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void destroyItem(ViewGroup arg0, int arg1, Object arg2) {
			// Only detaches the view. It stays in pageViews and is added again when this position
			// comes back.
			arg0.removeView(pageViews.get(arg1));
		}
	}

	/**
	 * 处理图集数据加载结果的事件
	 */
	private class NewPhotoViewHandler extends EventHandler {
		public void onEvent(NewsPhotoDetailEvent nde) {

			dismissLoading();
			if (nde.code == ServerCode.SUCCESS) {
				commentParent.setVisibility(View.VISIBLE);
				newsDetail = nde.model;
				shareModel = nde.model.getShare();
				if (shareModel != null) {
					shareButton.setEnabled(true);
				}

				if (newsDetail.getList() != null && !newsDetail.getList().isEmpty()) {
					entries = (ArrayList<NewsPhotoDetailModel.ListEntity>) newsDetail.getList();
					createPageViews();
					bindFirstPage();

					dataLoaded = true;
				} else {
					onLoadFailed();
				}

			} else {
				ToastUtil.show(nde.message);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate.
		handler.unregister();
	}
}
