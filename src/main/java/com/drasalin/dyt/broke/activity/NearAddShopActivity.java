/*
 * Lets a logged-in user register a nearby shop by filling in a form and submitting it with an
 * optional photo. On creation it loads the area list in the background and fills the address from
 * saved preferences; the location handler can later update the address and coordinates. The
 * category comes back through the intent and is read in onResume, while area, photo and relocation
 * are picked through dialogs, a popup and other activities. On submit, checkData validates the
 * form and builds the phone string, paramsMap is filled from the activity's fields, and
 * AddShopTask uploads the photo and fields together.
 */
package com.drasalin.dyt.broke.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalin.dyt.NearShopCateg;
import com.drasalin.dyt.R;
import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.location.LocationTask;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.FileUploader;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.widget.DytDialog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家添加
 * 
 */
public class NearAddShopActivity extends Activity {

	TextView near_addshop_address;// 地址

	Button near_addshop_categ;// 分类

	ImageButton near_addshop_categ1;// 分类更多

	Button near_addshop_area;// 地区

	ImageButton near_addshop_area_more;// 地区更多

	EditText near_addshop_shopname;// 商家名称输入框

	EditText near_addshop_operate;// 商家主营业务输入框

	EditText near_addshop_shoptel1;// 商家电话1

	EditText near_addshop_shoptel2;// 商家电话2

	ImageView near_addshop_shoppic;// 商家图片

	ImageButton near_addshop_selectpic2;// 图片选择

	Button near_addshop_selectpic1;// 图片选择

	ImageButton near_addshop_submit;// 提交

	ImageButton near_addshop_back;// 返回

	ImageButton near_addshop_reloadadd;// 重新定位

	/**
	 * Request code for the gallery pick, checked again in onActivityResult.
	 */
	public static final int PHOTOHRAPH = 1;// 拍照
	public static final int PHOTORESOULT = 3;// 结果
	// 图片操作变量
	public static final int PHOTOZOOM = 2; // 缩放

	String PHOTO_FILE_NAME = "dyt_near_shopimg";

	public static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Camera shots are written under this folder; shopImg then points at the saved file.
	 */
	String DYT_PHOTO_PATH = "/sdcard/dytImage/";
	PopupWindow popupWindowSex;

	/**
	 * Maps each area id to its title, as built by GetAdressAsyncTask; showListDialog searches its
	 * values to find the id for a chosen title.
	 */
	public HashMap serveradress;// 获取地址的地址

	/**
	 * Sent as area_id on submit; set only when the chosen title matches a value in serveradress.
	 */
	String adressId;// 地址id

	/**
	 * Area titles joined with "、", as built by GetAdressAsyncTask; showListDialog splits on the
	 * same mark.
	 */
	public String area = "";// 地区列表

	/**
	 * Despite the name, holds the chosen area title, which is then matched against serveradress
	 * values.
	 */
	String areaId = "0";

	Bundle bundle;

	DytUtils dyttools = new DytUtils();

	HashMap map;

	GetAdressAsyncTask getadrtask;

	String Adress = "定位失败";// 用户位置定义

	/**
	 * Latitude and Longitude start from saved preferences and are replaced by a successful
	 * relocation; both are sent as lat and lng.
	 */
	String Latitude = "";// 用户经纬度

	String Longitude = "";// 用户经纬度

	HashMap locaInfo = new HashMap();

	String categID = ""; // 所属分类ID

	String categTitle = ""; // 所属分类ID名称

	String shopAreaTitle = "";// 商家地区名称

	String shopAreaID = "";// 商家地区ID

	String shopName = "";// 商家名称

	String shopOperate = "";// 商家主营项目

	String shopTel1 = "";// 商家联系电话1

	String shopTel2 = "";// 商家联系电话2

	String shopTel = "";

	String shopImg = ""; // 商家图片路径

	/**
	 * Reused across submits: each submit overwrites the same keys before AddShopTask reads the map
	 * on its worker thread.
	 */
	Map paramsMap = new HashMap(); // 传递参数

	LocationTask task;

	/**
	 * Cache file for the area list; GetAdressAsyncTask either writes it through fetchJson or reads
	 * it back with readJsonFile.
	 */
	String CacheFileName = AppConstants.cacheDir + "dyt_getadress.dat";
	// 异步处理
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what == 1 carries a serializable HashMap under "adress" with keys Adress, Latitude
			// and Longitude, and all three fields are updated so the submit uses the new position.
			if (msg.what == 1) {

				bundle = msg.getData();

				map = (HashMap) bundle.getSerializable("adress");

				String adResult = (String) map.get("Adress");

				near_addshop_address.setText(adResult);
				Adress = adResult;
				Latitude = (String) map.get("Latitude");
				Longitude = (String) map.get("Longitude");

			} else if (msg.what == -1) {
				bundle = msg.getData();

				String adResult = bundle.getString("adress");

				near_addshop_address.setText(adResult);

			}
		}
	};

	/********************************************************************************************************

	 * 重载父类方法
	 * 
	 * 返回的Intent 设为有效 否则无法获取此Intent新的信息
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// onResume reads the category from getIntent(), so the new intent must be stored here or a
		// category delivered to the running activity would be lost.
		setIntent(intent);
	}

	/********************************************************************************************************

	 * 重载父类方法
	 * 
	 * onCreate()
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 检查用户是否已经登录
		LoginChecker loginChecker = new LoginChecker();
		// A user who is not logged in is sent to the login screen and this activity is finished.
		if (!loginChecker.isLoggedIn(this)) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
		}

		DytUtils dytUtils = new DytUtils();
		// The saved address and coordinates are the defaults sent on submit until a relocation
		// replaces them.
		this.Adress = dytUtils.getPref(this, "userAdress");
		this.Latitude = dytUtils.getPref(this, "userLat");
		this.Longitude = dytUtils.getPref(this, "userLng");
		setContentView(R.layout.activity_near_addshop);
		// ADJUST_PAN shifts the window instead of resizing it, so the focused field stays visible
		// above the keyboard.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		near_addshop_shopname = (EditText) this
				.findViewById(R.id.near_addshop_shopname);
		near_addshop_operate = (EditText) this
				.findViewById(R.id.near_addshop_operate);
		near_addshop_shoptel1 = (EditText) this
				.findViewById(R.id.near_addshop_shoptel1);
		near_addshop_shoptel2 = (EditText) this
				.findViewById(R.id.near_addshop_shoptel2);
		/** 地区 end */
		this.getadrtask = new GetAdressAsyncTask(NearAddShopActivity.this);
		// A task just constructed is still PENDING, so this check passes 1 and doInBackground
		// fetches from the network; 0 would make it read the cache file instead.
		if (getadrtask.getStatus() != AsyncTask.Status.RUNNING) {
			this.getadrtask
					.execute("http://api.localportal.example/data/area.php", this.CacheFileName, 1);
		} else {
			this.getadrtask
					.execute("http://api.localportal.example/data/area.php", this.CacheFileName, 0);
		}
		/** 图片 start */
		near_addshop_shoppic = (ImageView) this
				.findViewById(R.id.near_addshop_shoppic);
		near_addshop_selectpic1 = (Button) this
				.findViewById(R.id.near_addshop_selectpic1);
		near_addshop_selectpic2 = (ImageButton) this
				.findViewById(R.id.near_addshop_selectpic2);
		near_addshop_address = (TextView) this
				.findViewById(R.id.near_addshop_address);
		near_addshop_back = (ImageButton) this
				.findViewById(R.id.near_addshop_back);
		near_addshop_reloadadd = (ImageButton) this
				.findViewById(R.id.near_addshop_reloadadd);
		near_addshop_area = (Button) this.findViewById(R.id.near_addshop_area);
		near_addshop_area_more = (ImageButton) this
				.findViewById(R.id.near_addshop_area_more);
		near_addshop_categ = (Button) this
				.findViewById(R.id.near_addshop_categ);
		near_addshop_categ1 = (ImageButton) this
				.findViewById(R.id.near_addshop_categ1);
		near_addshop_submit = (ImageButton) this
				.findViewById(R.id.near_addshop_submit);
		// 显示当前位置
		String userAdress = dytUtils.getPref(this, "userAdress");
		// An empty saved address shows the failure text, which also matches the initial value of
		// Adress.
		if (!userAdress.equals("")) {
			near_addshop_address.setText(userAdress);
		} else {
			near_addshop_address.setText("定位失败"); // 显示详细地址
		}
		View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// 提交
				case R.id.near_addshop_submit:
					boolean dataIsEmpty = checkData();
					// checkData returns true when the form is valid, not when it is empty, so the
					// request is sent only in that case.
					if (dataIsEmpty) {
						// The user id and token go in the query string, while the form fields
						// travel as upload parameters through paramsMap.
						String url = "http://api.localportal.example/user/shop.php" + "?op=addshop&"
								+ "uid="
								+ dyttools.getPref(NearAddShopActivity.this,
										"userID") + "&acctoken="
								+ dyttools.getPref(NearAddShopActivity.this,
										"userAcctoken");
						paramsMap.put("categ_ids", categID);
						paramsMap.put("area_id", adressId);
						paramsMap.put("area_title", shopAreaTitle);
						paramsMap.put("operate", shopOperate);
						paramsMap.put("tels", shopTel);
						// Adress is the latest located address, not the text in the label, so a
						// failed relocation still sends the earlier address.
						paramsMap.put("address", Adress);
						paramsMap.put("name", shopName);
						paramsMap.put("lng", Longitude);
						paramsMap.put("lat", Latitude);

						AddShopTask addShopTask = new AddShopTask(
								NearAddShopActivity.this);
						addShopTask.execute(url);

						// 统计自己添加的商家总数
						HashMap map = new HashMap();
						map.put("categID", categID);
						map.put("shopName", shopName);
						// The analytics event is sent as soon as the upload starts, whatever the
						// server later answers.
						MobclickAgent.onEvent(NearAddShopActivity.this,
								"businessadd", map);

					}
					break;
				// 地区选择
				case R.id.near_addshop_area:
				case R.id.near_addshop_area_more:
					showListDialog();
					break;
				// 所属分类更多
				case R.id.near_addshop_categ:
				case R.id.near_addshop_categ1:
					Intent intent1 = new Intent();
					intent1.setClass(NearAddShopActivity.this,
							NearShopCateg.class);
					startActivity(intent1);
					break;
				// 图片选择
				case R.id.near_addshop_selectpic1:
				case R.id.near_addshop_selectpic2:
					// The old preview bitmap is released before a new picture can replace it.
					DytUtils utils = new DytUtils();
					utils.recycleImage(near_addshop_shoppic);
					// 初始化popWindow
					InitPopupWindowupload();
					popupWindowSex.showAtLocation(near_addshop_shoppic,
							Gravity.BOTTOM, 0, 0);
					break;
				// 重新定位
				case R.id.near_addshop_reloadadd:
					near_addshop_address.setText("正在定位");
					// A new LocationTask is kept in task so that the back button and onDestroy can
					// cancel it.
					task = new LocationTask(handler, NearAddShopActivity.this);
					task.execute(new String[0]);
					break;
				// 返回按钮
				case R.id.near_addshop_back:
					// Cancelling the location task first keeps it from posting to the handler
					// after the screen closes.
					if (task != null) {
						task.cancel(true);// 结束此异步任务
					}
					finish();
					break;
				}
			}

		};
		near_addshop_selectpic1.setOnClickListener(listener);
		near_addshop_selectpic2.setOnClickListener(listener);
		near_addshop_back.setOnClickListener(listener);
		near_addshop_reloadadd.setOnClickListener(listener);
		near_addshop_area.setOnClickListener(listener);
		near_addshop_area_more.setOnClickListener(listener);
		near_addshop_categ.setOnClickListener(listener);
		near_addshop_categ1.setOnClickListener(listener);
		near_addshop_submit.setOnClickListener(listener);
	}

	/********************************************************************************************************

	 * 表单验证
	 */
	public boolean checkData() {
		// Checks run in order (category, area, name, main business, phones), and only the first
		// failure is shown as a toast; a false result leaves paramsMap untouched.
		boolean isCheck = false;

		if (this.categID != null && this.categTitle != null
				&& !"".equals(this.categID) && !"".equals(this.categTitle)) {
			// Unlike categID, adressId is not checked for null here; only the empty string is
			// rejected.
			if (!"".equals(this.adressId) && !"".equals(this.shopAreaTitle)) {

				shopName = near_addshop_shopname.getText().toString();
				shopOperate = near_addshop_operate.getText().toString();
				shopTel1 = near_addshop_shoptel1.getText().toString();
				shopTel2 = near_addshop_shoptel2.getText().toString();

				if ("".equals(shopName)) {
					Toast.makeText(this, "请填写商家名称", Toast.LENGTH_SHORT).show();
				} else if ("".equals(shopOperate)) {
					Toast.makeText(this, "请填写商家主营", Toast.LENGTH_SHORT).show();
				} else if ("".equals(shopTel1) && "".equals(shopTel2)) {
					Toast.makeText(this, "请填写商家电话", Toast.LENGTH_SHORT).show();
				} else {
					// Example: tel1 "123" and tel2 "456" give "123,456"; tel1 empty and tel2 "456"
					// give "456". The three cases are exclusive because both empty was rejected
					// above.
					if ("".equals(shopTel1) && !"".equals(shopTel2)) {
						shopTel = shopTel2;
					}
					if ("".equals(shopTel2) && !"".equals(shopTel1)) {
						shopTel = shopTel1;
					}
					if (!"".equals(shopTel2) && !"".equals(shopTel1)) {
						shopTel = shopTel1 + "," + shopTel2;
					}

					isCheck = true;
				}
			} else {
				Toast.makeText(this, "请选择所在地区", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(this, "请选择所属分类", Toast.LENGTH_SHORT).show();
		}

		return isCheck;
	}

	/********************************************************************************************************

	 * 地区
	 */
	final void showListDialog() {
		// Split drops trailing empty strings, so "A、B、" gives two items; an area list not loaded
		// yet gives one empty item.
		final String[] _area = area.split("、");
		new AlertDialog.Builder(this)
				.setTitle("选择地区")
				.setItems(_area, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						shopAreaTitle = _area[which];

						// 选择后改变地区
						near_addshop_area.setText(shopAreaTitle);
						areaId = _area[which];
						// 遍历，让地区与id 对上
						if (serveradress == null) {
							return;
						}
						Set set = serveradress.entrySet();
						Iterator it = set.iterator();
						// Every entry is scanned, so if two ids share a title the last one met in
						// HashMap order wins.
						while (it.hasNext()) {
							Map.Entry entry = (Map.Entry) it.next();
							if (areaId.equals(entry.getValue())) {
								adressId = (String) entry.getKey();
							}
						}
					}
				}).show();
	}

	/********************************************************************************************************

	 * 绑定popWindow
	 */
	final void InitPopupWindowupload() {
		View popView = getLayoutInflater().inflate(R.layout.uploadimg, null);
		RelativeLayout widget_dialog = (RelativeLayout) popView
				.findViewById(R.id.widget_dialog);
		// The popup fills the screen, so a tap on its backdrop layout closes it the same way as
		// cancel.
		widget_dialog.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (popupWindowSex.isShowing()) {
					popupWindowSex.dismiss();
				}
			}
		});

		Button btn_gallery = (Button) popView
				.findViewById(R.id.widget_dialog_gallery);
		Button btn_camera = (Button) popView
				.findViewById(R.id.widget_dialog_camera);
		Button btn_cancel = (Button) popView
				.findViewById(R.id.widget_dialog_cancel);

		// 相册
		btn_gallery.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				gallery(v);
				popupWindowSex.dismiss();
			}
		});
		// 相机
		btn_camera.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				camera(v);
				popupWindowSex.dismiss();
			}
		});
		// 取消
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if (popupWindowSex.isShowing()) {
					popupWindowSex.dismiss();
				}

			}
		});

		// FILL_PARENT in both directions makes the popup cover the whole activity, which is why it
		// is anchored to the bottom with zero offsets.
		popupWindowSex = new PopupWindow(popView,
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		// 设置弹出窗口可获得焦点
		popupWindowSex.setFocusable(true);
		// 设置背景
		popupWindowSex.setBackgroundDrawable(new BitmapDrawable());
		// 自适应键盘
		popupWindowSex.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindowSex.setAnimationStyle(R.style.popup_enter_exit);
	}

	/**
	 * 从相册获取图片
	 */
	public void gallery(View view) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		// The gallery result comes back under PHOTOHRAPH, handled in onActivityResult.
		startActivityForResult(intent, PHOTOHRAPH);
	}

	/**
	 * 
	 * 从相机获取图片
	 */
	public void camera(View view) {
		// Without an output uri the camera returns only a small bitmap in the "data" extra, which
		// onActivityResult saves to a file.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		startActivityForResult(intent, PHOTOZOOM);
	}

	/**
	 * 加载本地图片
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// Returns null when the file cannot be opened or read; decodeStream also returns null for
		// data it cannot decode, so callers may set a null bitmap.
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			try {
				bitmap = BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片
			} finally {
				// Closing in finally releases the file even when decoding throws.
				fis.close();
			}

		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * 选择图片
	 */
	public static Intent getPhotoPickIntent() {
		// Asks a picker for a square crop of 80 by 80 pixels and asks for the bitmap itself back
		// in the result instead of a uri.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 80);
		intent.putExtra("outputY", 80);
		intent.putExtra("return-data", true);
		return intent;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 从相册获取图像初始化
		case PHOTOHRAPH:

			if (resultCode == RESULT_OK) {
				try {
					Bitmap photo = null;
					// A cancelled pick or a null result intent throws inside this try and is only
					// logged, leaving shopImg unchanged.
					Uri uriData = data.getData();
					DytUtils dytUtils = new DytUtils();
					// The content uri is turned into a file path because the upload works from a
					// path in shopImg.
					String path = dytUtils.getFilePath(this, uriData);
					shopImg = path;
					photo = getLoacalBitmap(shopImg);

					near_addshop_shoppic.setImageBitmap(photo);// 显示图片
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			} else {
				Toast.makeText(this, "未选择图片。", Toast.LENGTH_LONG).show();
			}

			break;
		// 从相机获取图像初始化
		case PHOTOZOOM:
			if (resultCode == RESULT_OK) {
				// 在拍出照片的时候全局路径文件变量置空
				shopImg = "";
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Log.i("TAG",
							"SD card is not avaiable/writeable right now.");
					return;
				} else {
					String name = PHOTO_FILE_NAME
							+ DateFormat.format("yyyyMMdd_kkmmss",
									Calendar.getInstance(Locale.CHINA))
							+ ".jpg";
					// This is the camera's small bitmap from the result extras, so the saved jpeg
					// holds that bitmap rather than a full-size photo.
					Bitmap bitmap = (Bitmap) data.getExtras().get("data");

					File myImgDir = new File(DYT_PHOTO_PATH);
					// mkdirs does nothing if the folder already exists, so each shot just adds a
					// new timestamped file.
					myImgDir.mkdirs(); // 创建目录
					String path = DYT_PHOTO_PATH + name;
					Toast.makeText(this, path, Toast.LENGTH_LONG).show();
					// The stream is flushed and closed in finally so the file is complete before
					// it is read back below.
					FileOutputStream b = null;
					try {
						b = new FileOutputStream(path);
						bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						return;
					} finally {
						if (b != null) {
							try {
								b.flush();
								b.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// The saved file is reloaded from disk so the preview shows exactly what will
					// be uploaded.
					shopImg = path;

					Bitmap photo = getLoacalBitmap(path);
					near_addshop_shoppic.setImageBitmap(photo);

				}
			}
			break;
		}
	}

	/********************************************************************************************************

	 * 获取地址内部类
	 * 
	 */
	class GetAdressAsyncTask extends AsyncTask {
		/**
		 * Loads the area list in the background; params are the url, the cache file name and a
		 * flag where 1 means fetch from the network and anything else means read the cache.
		 */
		final NearAddShopActivity activity;

		int retStatus = 0;

		private String errMsg = "";

		HashMap newAdress;

		/**
		 * Built up as "title、" for each entry; the trailing mark is dropped later by the split in
		 * showListDialog.
		 */
		String newArea = "";

		GetAdressAsyncTask(NearAddShopActivity activity) {
			this.activity = activity;
		}

		// 处理返回字符串
		protected String doInBackground(Object... params) {
			JSONObject objRet;

			// 取得后台URL地址
			String strUrl = params[0].toString();
			String CacheFileName = params[1].toString();

			if (Integer.parseInt(params[2].toString()) == 1) {
				objRet = activity.dyttools.fetchJson(strUrl, CacheFileName);
			} else {
				objRet = activity.dyttools.readJsonFile(CacheFileName);
			}

			try {

				// Any failure, including a missing status, a non-integer status or a null result,
				// falls to the catch below and sets a fixed failure message.
				retStatus = (Integer) objRet.get("status");
				if (retStatus == 1) {
					JSONArray array = objRet.getJSONArray("body");
					newAdress = new HashMap();

					// Example: body [{id:"1",title:"A"},{id:"2",title:"B"}] gives newArea "A、B、"
					// and newAdress {1=A, 2=B}.
					for (int i = 0; i < array.length(); i++) {
						newArea += array.getJSONObject(i)
								.getString("title") + "、";

						newAdress.put(array.getJSONObject(i)
								.getString("id"), array.getJSONObject(i)
								.getString("title"));
					}

				} else {// 获取消息失败
					// On a server-side failure newAdress stays null, so onPostExecute leaves the
					// activity's area data alone.
					errMsg = (String) objRet.get("msg");
				}
			} catch (Exception e) {
				e.printStackTrace();
				errMsg = "获取地区失败";
			}

			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			// Fields are copied on the main thread; area is appended to, so a second load would
			// list the titles twice, while the id map is replaced.
			if (newAdress != null) {
				activity.area += newArea;
				activity.serveradress = newAdress;
			}
			if (errMsg != null && !"".equals(errMsg)) {
				Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/********************************************************************************************************

	 * 商家提交内部类
	 * 
	 */
	class AddShopTask extends AsyncTask<String, Void, String> {

		/**
		 * Uploads the photo and form fields, then reports the server's answer.
		 */
		final NearAddShopActivity activity;

		int retStatus = 0;

		String errMsg = "";

		DytDialog dialog = new DytDialog();

		AddShopTask(NearAddShopActivity activity) {
			this.activity = activity;
		}

		@Override
		protected String doInBackground(String... params) {

			// The single file entry is shopImg, which may be empty when no photo was chosen or
			// saving failed.
			FileUploader uploader = new FileUploader();
			List<String> fileUpload = new ArrayList<String>();
			fileUpload.add(activity.shopImg);

			// 开始上传
			String strResp = uploader.uploadFile(fileUpload, params[0],
					activity.paramsMap, "filedata");

			// 解析json
			try {
				// If the response cannot be parsed, errMsg takes the parser message and retStatus
				// stays 0, so the error icon is shown.
				JSONObject objRet = new JSONObject(strResp);
				retStatus = objRet.getInt("status");
				errMsg = objRet.getString("msg");
			} catch (JSONException e) {
				errMsg = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			dialog.hideProgressDialog();

			// Only status 1 closes the form; any other result keeps the input so the user can
			// correct it and submit again.
			if (retStatus == 1) {
				dialog.showToastDialog(activity,errMsg, R.drawable.agreeicon);
				activity.finish();
			} else {
				dialog.showToastDialog(activity,errMsg, R.drawable.erroricon);
			}

		}

		@Override
		protected void onPreExecute() {
			// The progress dialog is shown on the main thread before doInBackground starts and is
			// hidden first thing in onPostExecute.
			dialog.showProgressDialog("", "正在提交……", activity);
			super.onPreExecute();
		}

	}

	@Override
	/********************************************************************************************************

	 * 释放资源
	 */
	protected void onDestroy() {

		if (task != null) {
			task.cancel(true);// 结束此异步任务
		}
		DytUtils dytUtils = new DytUtils();
		// Releases the preview bitmap held by the image view as the activity goes away.
		dytUtils.recycleImage(near_addshop_shoppic);
		super.onDestroy();
	}

	/********************************************************************************************************

	 * 统计相关
	 * 
	 * onPause()
	 */
	public void onPause() {
		super.onPause();
		// Paired with the analytics calls in onResume so each visit to this page is timed.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	/********************************************************************************************************

	 * 重载父类方法
	 * 
	 * onResume()
	 */
	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());
		// 获取用户选择的分类，并填入内容
		Intent gCagIntent = getIntent();
		// Both extras may be null when the intent carries no category; checkData rejects a null id
		// or title.
		categID = gCagIntent.getStringExtra("categID");
		categTitle = gCagIntent.getStringExtra("categTitle");

		// The button keeps its earlier text when no title is present.
		if (categTitle != null && !"".equals(categTitle)) {
			near_addshop_categ.setText(categTitle);
		}
		super.onResume();
	}

}
