/*
 * Builds an auto-advancing image carousel: a ViewPager with one ImageView per lbsList entry, plus
 * a strip that holds a title TextView and one dot per slide. Construction configures the shared
 * image loader and starts GetListTask, whose completion calls initUI to build the views from the
 * list given to setList. A single-thread scheduler runs SlideShowTask, which bumps currentItem and
 * signals PageHandler to turn the page; it stops on detach and restarts on attach. The helper
 * classes use the package-private fields directly, so these fields are their shared state.
 */
package com.drasalin.dyt.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.bitmapfun.util.ImageFetcher;
import com.drasalin.dyt.tools.DytUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 图片轮播控件
 */
public class SlideShowView extends FrameLayout implements OnClickListener {	
	// 使用universalimageloader插件读取网络图片
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Stays null until initUI finds it in the inflated layout.
	 */
	ViewPager viewPager;
	
	
	
	/**
	 * Index-aligned with lbsList and dotViewsList; ImagePagerAdapter reads it for the page count
	 * and pages.
	 */
	List imageViewsList;// 滑动的图片集合
	
	/**
	 * Holds the single title TextView that PageChangeListener rewrites.
	 */
	List txtList;// 滑动的标题集合
	
	List dotViewsList;// 图片标题正文的那些点
	
	/**
	 * Replaced with a new executor on each start, because a shut-down executor cannot be reused.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	
	LinearLayout dotLayout;
	
	private OnSlideClickListener slideClickListener;	
	private static final int IMAGE_COUNT = 5;// 轮播图片数量
	private static final int TIME_INTERVAL = 5;// 自动轮播时间间隔	
	/**
	 * Gates startPlay both in the constructor and in onAttachedToWindow.
	 */
	private static final boolean isAutoPlay = true;// 自动轮播启用开关
	/**
	 * Read only while initUI builds the dots, so setViewGone must come before that.
	 */
	private boolean isGone = false;
	
	/**
	 * Written by SlideShowTask on the scheduler thread and by PageChangeListener, and read by
	 * PageHandler.
	 */
	int currentItem = 0; 	//当前图片的索引号
	DytUtils dytTools = new DytUtils();	

	private ImageFetcher mImageFetcher;	
	
	/**
	 * Each entry is a HashMap that initUI, PageChangeListener and ItemOnClick read for its "title"
	 * and "img" keys and for the jump target.
	 */
	List lbsList;// 滑动的List
		
	Context contextSlide;	
	
	private String serviceUrl = "";
	

	/**
	 * Created during construction, so it posts to that thread's Looper.
	 */
	Handler handler = new PageHandler(this);	
	
	public SlideShowView(Context paramContext) {
		this(paramContext, null);
	}

	public SlideShowView(Context paramContext,
			AttributeSet paramAttributeSet) {
		this(paramContext, paramAttributeSet, 0);
	}
	
	public SlideShowView(Context paramContext,
			AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		// Stored before initData, because GetListTask's completion passes this field to initUI.
		contextSlide = paramContext;		
		initImageLoader(contextSlide);
		initData();
		if (isAutoPlay) {
			startPlay();
		}		
	}
	
	/**
	 * 销毁轮播图片
	 */
	private void destoryBitmaps() {
		for (int i = 0; i < IMAGE_COUNT; i++) {
			ImageView localImageView = (ImageView) this.imageViewsList.get(i);
			Drawable localDrawable = localImageView
					.getDrawable();
			if (localDrawable != null)
				localDrawable.setCallback(null);
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		this.imageViewsList = new ArrayList();
		this.dotViewsList = new ArrayList();
		this.txtList = new ArrayList();
		// The task's result is delivered on a later main-thread pass, so initUI sees a list set
		// after construction; if lbsList is still null or empty then, nothing is built.
		new GetListTask(this).execute("");
	}

	/**
	 * 使用UniversalImageLoader加载图片
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// LIFO order loads the most recently requested images first, MD5 names the disc-cache
		// files, and memory keeps one size per image.
		ImageLoaderConfiguration localImageLoaderConfiguration = new ImageLoaderConfiguration.Builder(
				context).threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().build();
		ImageLoader.getInstance().init(localImageLoaderConfiguration);
	}



	/**
	 * 开始轮播图切换
	 */
	private void startPlay() {

		this.scheduledExecutorService = Executors
				.newSingleThreadScheduledExecutor();
		// The first tick comes after 1 second, then one every 4 seconds.
		this.scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(
				this), 1L, 4L, TimeUnit.SECONDS);
	}

	/**
	 * 停止轮播图切换
	 */
	private void stopPlay() {
		scheduledExecutorService.shutdown();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Restarts only when no scheduler is running, so attaching after construction does not
		// start a second one.
		if (isAutoPlay && (scheduledExecutorService == null || scheduledExecutorService.isShutdown())) {
			startPlay();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Shutdown stops further ticks, so pages do not advance while detached.
		stopPlay();
		super.onDetachedFromWindow();
	}

	public OnSlideClickListener getOnSlideClickListener() {
		return this.slideClickListener;
	}


	public void initUI(Context paramContext) {
		
		// With no data, nothing is inflated and viewPager stays null, so SlideShowTask keeps
		// returning early.
		if(this.lbsList == null || lbsList.size() == 0){
			return;			
		}
		// Attaches the slide_view layout into this FrameLayout; the findViewById calls below
		// depend on it.
		LayoutInflater.from(paramContext).inflate(R.layout.slide_view, this, true);
		
		this.dotLayout = ((LinearLayout) findViewById(R.id.sv_layout));
		dotLayout.removeAllViews();
		
		
		// 下面实现带文字的视图
		if (lbsList != null && lbsList.size() > 0) {
			// Only entry 0 gets a TextView; PageChangeListener later swaps its text on each page
			// change.
			TextView title = new TextView(paramContext);			
			title.setText((CharSequence) ((HashMap) lbsList.get(0)).get("title"));
			title.setTextColor(Color.WHITE);
			title.setPadding(10, 0, 0, 0);
			
			this.txtList.add(title);

			this.dotLayout.addView(title);
		}
		// -1 is MATCH_PARENT; with weight 1.0 this empty ListView takes the strip's spare space
		// between the title and the dots.
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-1, 0, 1.0F);
		ListView localView = new ListView(paramContext);

		this.dotLayout.addView(localView, localLayoutParams);

		if ((this.dotViewsList != null) || (this.dotViewsList.size() > 0)) {
			this.dotViewsList.clear();
			this.dotViewsList = new ArrayList();
		}
		if ((this.imageViewsList != null) || (imageViewsList.size() > 0)) {
			this.imageViewsList.clear();
			this.imageViewsList = new ArrayList();
		}
		// Each entry adds one page image and one dot, which keeps indices equal across lbsList,
		// imageViewsList and dotViewsList.
		for (int i = 0; i < lbsList.size(); i++) {
			ImageView localImageView = new ImageView(paramContext);
			this.mImageFetcher = new ImageFetcher(paramContext, 240);
			this.mImageFetcher.loadImage(((HashMap) this.lbsList.get(i)).get("img"),
					localImageView);			
			
			// FIT_XY stretches each image to fill the page, whatever its aspect ratio.
			localImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			this.imageViewsList.add(localImageView);

			ImageView localImageView2 = new ImageView(paramContext);
			LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(
					-2, -2);
			// Margins are given in dp and converted to pixels, so dot spacing scales with screen
			// density.
			localLayoutParams2.leftMargin = (DytUtils.dpToPx(paramContext, 2.0F));
			localLayoutParams2.rightMargin = (DytUtils.dpToPx(paramContext, 5.0F));
			localLayoutParams2.topMargin = (DytUtils.dpToPx(paramContext, 4.0F));
			this.dotLayout.addView(localImageView2, localLayoutParams2);
			this.dotViewsList.add(localImageView2);
			if(isGone){
				this.dotLayout.setVisibility(View.GONE);
			}else{
				this.dotLayout.setBackgroundResource(R.drawable.pervious_number);
			}			
		   
		}

		// SlideShowTask and PageHandler can use the pager only after this assignment.
		this.viewPager = ((ViewPager) findViewById(R.id.sv_viewPager));
		this.viewPager.setFocusable(true);

		this.viewPager.setAdapter(new ImagePagerAdapter(this));
		this.viewPager
				.setOnPageChangeListener(new PageChangeListener(this));

	}
	
	@Override
	public void onClick(View v) {		
	}

	public void setContext(Context contextSlide) {
		this.contextSlide = contextSlide;
	}

	/**
	 * Only read when GetListTask completes; setting a list later does not rebuild the slides.
	 */
	public void setList(List paramList) {
		this.lbsList = paramList;
	}

	/**
	 * A non-null listener makes the whole view clickable and routes its taps to onClick; null
	 * undoes both.
	 */
	public void setOnSlideClickListener(
			OnSlideClickListener paramOnSlideClickListener) {
		this.slideClickListener = paramOnSlideClickListener;
		if (paramOnSlideClickListener != null) {
			setClickable(true);
			setOnClickListener(this);
		} else {
			setClickable(false);
			setOnClickListener(null);
		}
	}
	
	/**
	 * 设置图片的请求Url
	 * @param paramString
	 */
	public void setServiceUrl(String paramString) {
		this.serviceUrl = paramString;
	}
	
	/**
	 * 设置点的正文不显示
	 * @param paramBoolean
	 */
	public void setViewGone(boolean paramBoolean) {
		this.isGone = paramBoolean;
	}
}
