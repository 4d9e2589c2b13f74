/*
 * Full-screen viewer for the photos of one news item, showing one image at a time in an
 * ImageSwitcher that the user pages through by horizontal swipes. onCreate picks one of two
 * layouts from the "IsImgBrowser" extra. In browser mode the image URLs arrive as a
 * comma-separated extra and only a position counter is shown. Otherwise a PhotosAsynctask loads
 * the photo list and writes imageUrls, imgTexts and newsInfoJosnParams straight into this
 * activity's fields. currentPosition indexes imageUrls and is shared by the swipe, download,
 * caption and counter code, while comment, font and share actions run through popups and other
 * activities.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher.ViewFactory;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.location.ImageLoader2;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.ImageSaveTask;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.tools.ShareHelper;
import com.drasalin.dyt.widget.DytDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;

/**
 * Implements OnTouchListener to turn swipes and taps on the switcher into paging, and ViewFactory
 * so the switcher can build its child ImageViews through makeView.
 */
public class NewsPhotos extends Activity implements OnTouchListener, ViewFactory {
	ImageLoader2 asynImageLoader = new ImageLoader2();
	ImageSwitcher mImageSwitcher;
	TextView tvImageText;
	TextView imageCount;
	/**
	 * Set only when the extra equals "Y"; in that mode tvImageText, imageSay and imageTitle are
	 * never looked up, so caption and overlay code is guarded by this flag.
	 */
	boolean IsImgBrowser = false; // 是否是图片浏览器过来
	/**
	 * Filled only in browser mode; while it stays empty, onCreate falls back to a single default
	 * image URL.
	 */
	String strImagesUrl = "";
	String strReviewsCount = ""; // 评论量
	// 图片文字说明数组
	String[] imgTexts;
	String[] imageUrls;
	LinearLayout imageSay;
	LinearLayout imageTitle;
	/**
	 * True while the title, caption bar and text are visible; showOrHide flips it on each tap.
	 */
	boolean showFlag = true;// 图片新闻信息显示标识
	/**
	 * Holds the X of ACTION_DOWN so that ACTION_UP can tell a swipe from a tap.
	 */
	private float downX;// 记录当前按下的X坐标
	/**
	 * Index into imageUrls, taken from the "position" extra (default 0) and moved by exactly one
	 * per accepted swipe.
	 */
	private int currentPosition;
	private String strFontSize = "";
	EditText et_common;
	PopupWindow popupWindowCommon;
	PopupWindow popupWindowFont;
	DisplayImageOptions options;
	public ImageLoader universalimageloader;
	private PopupWindow popupWindowShare;
	String NewsID = ""; // 新闻ID
	/**
	 * JSON text built by PhotosAsynctask from the response's "common" object; it stays empty until
	 * that task succeeds, and the comment screens receive it as "CountJosnParams".
	 */
	String newsInfoJosnParams = "";
	/**
	 * Cache file the loader task writes to or reads from, depending on its third argument.
	 */
	String CacheFileName = AppConstants.pendingText + "dyt_newsphotos.dat";
	PhotosAsynctask photoAsy;
	/**
	 * Share service shared by shareOnClick, which configures and opens it, and onActivityResult,
	 * which routes SSO login results back to it.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	String photoSheraUrl = "";
	String photoNewsTitle = "";

	// 初始化弹出窗体
	private void InitPopupWindowCommon() {
		// Builds a full-screen comment popup; tapping the backdrop, Cancel or Submit dismisses it,
		// and Submit first shows the trimmed text in a toast.
		LayoutInflater inflaterCommon = getLayoutInflater();
		// 引入窗口配置文件
		View view = inflaterCommon.inflate(R.layout.popupwindow_common, null);
		RelativeLayout relParent = (RelativeLayout) view
				.findViewById(R.id.rel_common);
		relParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// These listeners read popupWindowCommon only when clicked, by which time the
				// assignment at the end of this method has run.
				if (popupWindowCommon.isShowing()) {
					popupWindowCommon.dismiss();
				}
			}
		});
		et_common = (EditText) view.findViewById(R.id.et_common);
		Button btnSubmit = (Button) view.findViewById(R.id.bt_ShowComment);
		Button btnCancel = (Button) view.findViewById(R.id.bt_common);
		btnSubmit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = et_common.getText().toString().trim();
				Toast.makeText(NewsPhotos.this, text, Toast.LENGTH_SHORT).show();

				if (popupWindowCommon.isShowing()) {
					popupWindowCommon.dismiss();
				}
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindowCommon.isShowing()) {
					popupWindowCommon.dismiss();
				}

			}
		});

		/* popupWindowCommon会获得焦点， 不会获取焦点的是popupWindowCommon.setFocusable(false) */
		popupWindowCommon = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Focusable so the EditText inside can receive keyboard input.
		popupWindowCommon.setFocusable(true);
		// 设置PopupWindow外部区域是否可触摸，当PopupWindow里面的事件都处理完了，点击外部区域就会关闭PopupWindow。
		popupWindowCommon.setBackgroundDrawable(new BitmapDrawable());
		// 弹出时随软键盘调整窗口大小
		popupWindowCommon
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		popupWindowCommon
				.setAnimationStyle(R.style.popuwindow_animation_bottom);
		et_common.setFocusable(true);// 获取焦点
		et_common.setFocusableInTouchMode(true);
		et_common.requestFocus();
	}

	// 初始化popupwindow_font
	private void InitPopupWindowFont() {
		// Builds the font-size popup; each of the three size buttons and the backdrop dismiss it
		// when tapped.
		LayoutInflater inflaterFont = getLayoutInflater();
		// 引入窗口配置文件
		View view = inflaterFont.inflate(R.layout.popupwindow_font, null);
		RelativeLayout relParent = (RelativeLayout) view
				.findViewById(R.id.rel_font);
		relParent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindowFont.isShowing()) {
					popupWindowFont.dismiss();
				}
			}
		});
		Button btnBig = (Button) view.findViewById(R.id.btn_font_big);
		Button btnMiddle = (Button) view.findViewById(R.id.btn_font_middle);
		Button btnSmall = (Button) view.findViewById(R.id.btn_font_small);
		btnBig.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (popupWindowFont.isShowing()) {
					popupWindowFont.dismiss();
				}
			}
		});
		btnMiddle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (popupWindowFont.isShowing()) {
					popupWindowFont.dismiss();
				}
			}
		});
		btnSmall.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popupWindowFont.isShowing()) {
					popupWindowFont.dismiss();
				}

			}
		});

		popupWindowFont = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		popupWindowFont.setFocusable(true);
		popupWindowFont.setBackgroundDrawable(new BitmapDrawable());
		popupWindowFont
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindowFont.setAnimationStyle(R.style.popuwindow_animation_bottom);
	}

	// 添加图片底部说明信息及数据
	private void setImageBackground(int selectItem) {
		// Caption is the position counter followed directly by the text, e.g. selectItem 2 with 5
		// URLs gives "3/5" plus imgTexts[2]; imgTexts must have an entry at selectItem.
		tvImageText.setText((selectItem + 1) + "/" + imageUrls.length
				+ imgTexts[selectItem]);
	}

	// 头部显示当前图片在所有图片中的个数显示
	private void setNumOfAllimages(int selectItem) {
		// E.g. selectItem 0 with 4 URLs shows "1/4".
		imageCount.setText((selectItem + 1) + "/" + imageUrls.length);
	}

	private void showOrHide() {
		// In browser mode the overlay views are null, so the toggle is skipped.
		if (!IsImgBrowser) {
			if (showFlag == true) {// 当前是显示图片的，要用隐藏掉
				imageSay.setVisibility(View.GONE);
				imageTitle.setVisibility(View.GONE);
				tvImageText.setVisibility(View.GONE);

				showFlag = false;
			} else {// 当前是隐藏的要显示出来
				imageSay.setVisibility(View.VISIBLE);
				imageTitle.setVisibility(View.VISIBLE);
				tvImageText.setVisibility(View.VISIBLE);

				showFlag = true;
			}
		}
	}

	public void fontOnClick(View v) {
		popupWindowFont.showAtLocation((View) findViewById(R.id.content),
				Gravity.BOTTOM, 0, 0); // 在底部显示字体选择窗口
	}

	public void imageDownload(View v) {
		// Saves the image currently shown, chosen by currentPosition.
		new ImageSaveTask(this).execute(imageUrls[currentPosition]);
	}

	@Override
	public View makeView() {
		// Called by the switcher when it creates its child views; each child starts with the image
		// at currentPosition and a placeholder while it loads.
		ImageView imageView = new ImageView(this);
		// 设置占位图
		asynImageLoader.display(imageView, imageUrls[currentPosition],
				R.drawable.news_default_bg);
		imageView.setBackgroundColor(Color.BLACK);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setLayoutParams(new ImageSwitcher.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return imageView;
	}

	public void moreCommonOnClick(View v) {// 查看更多评论
		Intent intentActivity = new Intent(NewsPhotos.this,
				DytSayListActivity.class);
		// The list page gets the same news JSON the loader task assembled.
		intentActivity.putExtra("CountJosnParams", newsInfoJosnParams); // 把CountJosnParams传到评论页面
		startActivity(intentActivity);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/**
		 * 使用SSO授权必须添加如下代码
		 */
		UMSsoHandler ssoHandler = mController
				.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String myIsImageBrowser = intent.getStringExtra("IsImgBrowser");// 是否是图片浏览器过来的
		NewsID = intent.getStringExtra("id");
		photoSheraUrl = intent.getStringExtra("newsUrl");
		photoNewsTitle = intent.getStringExtra("title");
		if ("Y".equals(myIsImageBrowser)) {
			IsImgBrowser = true;
			setContentView(R.layout.newsphotos_imgbrowser);
			// 图片详细界面get数据
			intent.getStringExtra("IsImgBrowser");
			strImagesUrl = intent.getStringExtra("imgUrls");
		} else {
			setContentView(R.layout.newsphotos_main);
		}
		// 初始化评论和字体大小选择PopupWindow窗体
		InitPopupWindowCommon();
		InitPopupWindowFont();
		// 图片地址列表
		if (strImagesUrl != null && strImagesUrl.length() > 0) {
			imageUrls = strImagesUrl.split(",");
		} else {
			imageUrls = new String[] { "http://api.mediahost.example/data/a_logo.jpg" };
		}
		// 图片文字说明
		imgTexts = new String[] { "正在努力加载请稍候……" };

		if (IsImgBrowser) {
			mImageSwitcher = (ImageSwitcher) findViewById(R.id.mImageSwitcher_main);
		} else {
			mImageSwitcher = (ImageSwitcher) findViewById(R.id.NewsPhotosimgSwitcher);
		}

		// 图片切换工厂 显示动画和控件
		mImageSwitcher.setFactory(this);
		// 界面触摸控制
		mImageSwitcher.setOnTouchListener(this);
		// Must be a valid index into imageUrls, since it is used right away to pick the first
		// image.
		currentPosition = getIntent().getIntExtra("position", 0);
		// 设置占位图
		asynImageLoader.display(mImageSwitcher,
				imageUrls[currentPosition], R.drawable.news_default_bg_normal);
		// 设置图片文字说明
		if (IsImgBrowser) {
			imageCount = (TextView) findViewById(R.id.tv_image_count);
			imageCount.setHorizontallyScrolling(true);
			setNumOfAllimages(currentPosition);
		} else {
			// 设置图片文件说明
			tvImageText = (TextView) findViewById(R.id.tv_imagetext);
			tvImageText.setMovementMethod(ScrollingMovementMethod.getInstance()); // 设置可滚动
			tvImageText.setText((currentPosition + 1) + "/" + imageUrls.length
					+ imgTexts[currentPosition]);
			setImageBackground(currentPosition);

			imageSay = (LinearLayout) findViewById(R.id.ll_photo_say);
			imageTitle = (LinearLayout) findViewById(R.id.ll_photo_top);
			// Started after the placeholders are set, which would otherwise overwrite a fast answer.
			String urlPHOTOS = "http://api.portal.example/news/photos.php?id="
					+ NewsID;
			// A new task is built on every onCreate.
			photoAsy = new PhotosAsynctask(this);
			if (photoAsy.getStatus() == AsyncTask.Status.FINISHED
					|| photoAsy.getStatus() == AsyncTask.Status.PENDING) {
				// A freshly constructed task is PENDING, so this branch runs with 1, which makes
				// the task fetch over the network with the cache file; 0 would read only the
				// cached file.
				photoAsy.execute(urlPHOTOS, CacheFileName, 1);
			} else {
				photoAsy.execute(urlPHOTOS, CacheFileName, 0);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the onResume calls so the analytics session and page timing close when the
		// screen leaves.
		MobclickAgent.onPause(this);
		/*
		 * MobClick的结束页面统计方法
		 */
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		/**
		 * 友盟统计分析
		 */
		MobclickAgent.onResume(this);
		/*
		 * MobClick的开始页面统计方法
		 */
		MobclickAgent.onPageStart(this.getClass().getName());
	}

	/**
	 * 图片滑动翻页，单击显示或隐藏说明信息
	 * */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// DOWN records the start; UP compares positions and then pages or toggles.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			try {
				DytDialog getDialog = new DytDialog();

				float upX = event.getX();
				// Swipes need more than 300 pixels of travel; e.g. down at 100 and up at 450 gives
				// 350 and shows the previous image, while up at 350 gives 250 and counts as a tap.
				if (upX - downX > 300) {// 向右滑动，显示上一张
					// 当前图片是第一张图片时，就不能再加载前一张图片了
					if (currentPosition > 0) {
						mImageSwitcher
								.setInAnimation(AnimationUtils.loadAnimation(
										getApplication(), R.anim.l_in));
						mImageSwitcher
								.setOutAnimation(AnimationUtils.loadAnimation(
										getApplication(), R.anim.r_out));
						currentPosition--;
						// currentPosition is already between 0 and length minus 1 here, so the
						// modulo leaves it unchanged.
						asynImageLoader.display(mImageSwitcher,
								imageUrls[currentPosition % imageUrls.length],
								R.drawable.news_default_bg);
						if (!IsImgBrowser) {
							// 设置图片底部说明信息及数据
							setImageBackground(currentPosition);
						} else {
							// 设置头部当前位置个数显示
							setNumOfAllimages(currentPosition);
						}
					} else {
						getDialog.showToastDialog(getApplication(), "已经是第一张",
								Toast.LENGTH_SHORT);
					}
				} else if (downX - upX > 300) {// 向左滑动，显示下一张
					// 设置右进左出的动画效果
					if (currentPosition < imageUrls.length - 1) {
						mImageSwitcher
								.setInAnimation(AnimationUtils.loadAnimation(
										getApplication(), R.anim.r_in));
						mImageSwitcher
								.setOutAnimation(AnimationUtils.loadAnimation(
										getApplication(), R.anim.l_out));
						currentPosition++;
						asynImageLoader.display(mImageSwitcher,
								imageUrls[currentPosition],
								R.drawable.news_default_bg);
						if (!IsImgBrowser) {
							// 设置图片底部说明信息及数据
							setImageBackground(currentPosition);
						} else {
							// 设置头部当前位置个数显示
							setNumOfAllimages(currentPosition);
						}
					} else {
						getDialog.showToastDialog(getApplication(), "到了最后一张",
								Toast.LENGTH_SHORT);
					}
				} else {
					showOrHide();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// Returning true claims the gesture from ACTION_DOWN onward, so this listener also
		// receives the matching ACTION_UP.
		return true;
	}

	public void returnOnClick(View v) {
		finish();
	}

	// 评论按钮
	public void sayOnClick(View v) {
		// Routes the comment button: not logged in goes to login, no stored mobile number goes to
		// phone binding, otherwise to the comment page.
		LoginChecker login = new LoginChecker();
		boolean isLogin = login.isLoggedIn(this);
		DytUtils util = new DytUtils();
		String usernum = util.getPref(this, "userMobile");
		usernum = usernum.trim();
		// 未登录验证
		if (!isLogin) {
			startActivity(new Intent(this, LoginActivity.class));
		} else if (usernum == null || "".equals(usernum)) {
			startActivity(new Intent(this, PerfectInfoBindingPhone.class));
		} else {
			// 登录后进评论页面
			Intent intent = new Intent(NewsPhotos.this, DytSay.class);
			// 把CountJosnParams传到评论页面
			intent.putExtra("CountJosnParams", newsInfoJosnParams);
			startActivity(intent);
		}
	}

	public void shareOnClick(View o) {
		ShareHelper sh = new ShareHelper(mController, this);
		String shareImg = "";
		// The first image is shared; the logo URL is used only for an empty array.
		if (imageUrls.length > 0) {
			shareImg = imageUrls[0];
		} else {
			shareImg = "http://api.mediahost.example/data/logo.png";
		}
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("shareType", "news");
		extras.put("id", NewsID);
		sh.share("该分享来源于晨光资讯", // 分享内容
				photoSheraUrl, photoNewsTitle, shareImg, extras);
		// Opens the share panel after ShareHelper has set the content, URL, title and image.
		mController.openShare(this, false);
	}
}
