/*
 * A form for adding a merchant. onCreate binds the views and registers AddBusinessHandler, then
 * requests business categories and starts location. The handler's event methods fill the area
 * names, category data and coordinates that the dialogs and the submit step later read. A photo
 * comes from either the camera or the gallery, and both paths end in showPreviewImage. The submit
 * button validates the inputs and calls addShop. The resulting AddShopResultEvent dismisses the
 * loading indicator and, on success, shows a dialog that finishes the activity with RESULT_OK.
 */
package com.drasalin.dyt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.common.dialog.ActionSheetDialog;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.dialog.CategoryPickerDialog;
import com.drasalin.dyt.domain.AreaModel;
import com.drasalin.dyt.domain.BusinessCateInfo;
import com.drasalin.dyt.event.AddShopResultEvent;
import com.drasalin.dyt.event.AreaListEvent;
import com.drasalin.dyt.event.BusinessCateEvent;
import com.drasalin.dyt.event.LocationEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.manager.FavoriteManager;
import com.drasalin.dyt.manager.LocationManager;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.util.FileNameUtil;
import com.drasalin.dyt.util.ImageUtil;
import com.drasalin.dyt.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 添加商户
 */
public class AddShopActivity extends BaseActivity
{

	private TextView areaText, cateText, locationText, choicePicText;
	private EditText nameEdit, operateEdit, phoneEdit, phoneEdit2;
	private ImageView picView;
	private File imageFile;
	private Uri imageUri;
	/**
	 * Shared manager instance that loads categories and submits the shop.
	 */
	private FavoriteManager shopManager = FavoriteManager.getInstance();
	/**
	 * Registered in onCreate and unregistered in onDestroy, so events are only handled while the
	 * activity exists.
	 */
	private AddBusinessHandler addBusinessHandler = new AddBusinessHandler();
	/**
	 * These stay 0, 0 and empty until a LocationEvent with a non-empty address arrives. Submission
	 * sends them either way.
	 */
	private double longitude = 0, latitude = 0;
	private String address = "";
	/**
	 * areaId is set only when the area is picked from the server list. cateId comes from the
	 * category picker's name-to-id map.
	 */
	private String areaId, areaName, cateId;
	/**
	 * Filled by AreaListEvent, either from the server list or from the city_list resource.
	 */
	private String[] areaNames;
	private ArrayList<AreaModel> areaList;
	private BusinessCateInfo businessCateInfo;

	private ActionSheetDialog.ActionSheet actionSheet;

	private String imagePath = "";
	private final static int REQUEST_CAMERA = 0;
	private final static int REQUEST_PICK = 1;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_business);

		setTitleText("添加商户");
		showRightLabel("提交");

		areaText = (TextView) findViewById(R.id.tv_area);
		cateText = (TextView) findViewById(R.id.tv_cate);
		locationText = (TextView) findViewById(R.id.tv_location);
		choicePicText = (TextView) findViewById(R.id.tv_choice_pic);

		picView = (ImageView) findViewById(R.id.iv_pic);

		nameEdit = (EditText) findViewById(R.id.et_name);
		operateEdit = (EditText) findViewById(R.id.et_operate);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		phoneEdit2 = (EditText) findViewById(R.id.et_phone_02);

		areaText.setOnClickListener(this);
		cateText.setOnClickListener(this);
		locationText.setOnClickListener(this);
		choicePicText.setOnClickListener(this);

		actionSheet = new ActionSheetDialog.ActionSheet(this);

		// Registered before the category load and location start, whose results this handler's
		// BusinessCateEvent and LocationEvent methods consume.
		addBusinessHandler.register();
		shopManager.loadBusinessCate();
		LocationManager.getInstance().startLocation();
	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		switch (view.getId())
		{
			case R.id.tv_area:     //地区
				showAreaDialog();
				break;
			case R.id.tv_cate:     //商户分类
				showCateDialog();
				break;
			case R.id.tv_location:   //定位
				// The label is overwritten again by the next LocationEvent, either with the
				// address or with the failure text.
				locationText.setText("定位中");
				LocationManager.getInstance().startLocation();
				break;
			case R.id.tv_choice_pic: //选择图片
				showPhotoDialog();
				break;
		}

	}

	@Override
	public void onBackPressed()
	{
		DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
		builder.setTitle((CharSequence) "提示");
		builder.setMessage("是否放弃添加该店家?");
		builder.setNegativeButton("取消", null);
		// The activity finishes only when the user confirms. The negative button passes no
		// listener.
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
				AddShopActivity.this.finish();
			}
		});
		builder.show();
	}

	@Override
	protected void onRightClick()
	{
		// The checks run in order: name, area, category, main business, phones, image. The first
		// check that fails shows a toast and stops submission.
		String name = nameEdit.getText().toString().trim();
		String operate, phone, phone2, phones;
		if (TextUtils.isEmpty(name))
		{
			ToastUtil.show("商户名称不能为空");
			return;
		}
		if (TextUtils.isEmpty(areaName))
		{
			ToastUtil.show("店家区域不能为空");
			return;
		}
		if (TextUtils.isEmpty(cateId))
		{
			ToastUtil.show("店家分类不能为空");
			return;
		}
		operate = operateEdit.getText().toString().trim();
		if (TextUtils.isEmpty(operate))
		{
			ToastUtil.show("商户主营不能为空");
			return;
		}
		phone = phoneEdit.getText().toString().trim();
		phone2 = phoneEdit2.getText().toString().trim();
		// At least one of the two phone fields must be filled.
		if (TextUtils.isEmpty(phone) && TextUtils.isEmpty(phone2))
		{
			ToastUtil.show("店家电话不能为空");
			return;
		}
		// Both numbers are joined by a comma even when one is empty. For example, "123" and ""
		// give "123,".
		phones = phone + "," + phone2;

		// The image must exist on disk, because it is the file that addShop uploads.
		if (imageFile == null || !imageFile.exists())
		{
			ToastUtil.show("店家图片不能为空");
			return;
		}
		showLoading("提交中");
		// The loading indicator is dismissed when the AddShopResultEvent arrives.
		shopManager.addShop(address, operate, areaId, areaName, imageFile, phones, name, longitude, latitude, cateId);
	}

	private void showAreaDialog()
	{
		actionSheet.setItems(areaNames, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// which indexes areaList when it has entries. areaNames is then built from that
				// same list in the same order.
				if (areaList != null && which < areaList.size())
				{
					AreaModel model = areaList.get(which);
					areaId = model.id;
					areaName = model.title;
				}
				else
				{
					// Fallback names from the resource carry no id, so areaId keeps whatever value
					// it had before.
					areaName = areaNames[which];
				}
				areaText.setText(areaNames[which]);
			}
		});
		actionSheet.setNegativeButton("取消", null);
		actionSheet.show();
	}

	public void showCateDialog()
	{
		// Stays null until a successful BusinessCateEvent arrives.
		if (businessCateInfo != null)
		{
			final CategoryPickerDialog picker = new CategoryPickerDialog(AddShopActivity.this);
			picker.setData((ArrayList) businessCateInfo.getList());
			picker.setOnCategorySelectedListener(new CategoryPickerDialog.OnCategorySelectedListener()
			{
				@Override
				public void onSelected(String firstCateId, String secondCateName)
				{
					cateText.setText(secondCateName);
					Map<String, String> cateMap = picker.getCateMap();
					// The id is looked up by the second-level name, so it is null if the picker's
					// map has no entry for that name.
					cateId = cateMap.get(secondCateName);
				}
			});
			picker.show();
		}
		else
		{
			ToastUtil.show("获取数据失败，请稍后再试");
		}
	}

	private void showPhotoDialog()
	{
		actionSheet.setItemArray(R.array.select_photo, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				// Index 0 opens the camera and index 1 opens the gallery, following the order of
				// the select_photo array.
				if (which == 0)
				{
					startCamera();
				}
				else if (which == 1)
				{
					startPick();
				}

			}
		});

		actionSheet.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialogInterface, int i)
			{
			}
		});

		actionSheet.show();
	}

	private void startCamera()
	{
		// Camera photos go into an images folder under the app's internal files directory, which
		// is created if missing.
		File file = new File(getFilesDir(), "images");
		if (!file.exists()) {
			file.mkdirs();
		}
		// imageFile is set before capture so that the camera writes straight into it.
		imageFile = new File(file, FileNameUtil.generateImageName());
		// The authority must match a FileProvider configured for the app. Otherwise getUriForFile
		// throws.
		imageUri = FileProvider.getUriForFile(context, "com.dynews.dyt.fileProvider", imageFile);
		startActivityForResult(buildCaptureIntent(), REQUEST_CAMERA);

	}

	private Intent buildCaptureIntent() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// Write and read access to the URI is granted to every activity that can handle the
		// capture intent, so whichever camera app the user picks can write the file.
		List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resInfoList) {
			String packageName = resolveInfo.activityInfo.packageName;
			grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		return intent;
	}

	private void startPick()
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_PICK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			// The camera has already written to imageFile, so only the preview step remains.
			if (requestCode == REQUEST_CAMERA)
			{
				showPreviewImage();
			}
			else if (requestCode == REQUEST_PICK)
			{
				if (data != null)
				{
					Uri originalUri = data.getData();
					// Resolves the picked URI to a file path through the media DATA column.
					Cursor cursor = managedQuery(originalUri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
					if (cursor != null)
					{
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						imagePath = cursor.getString(column_index);

						// The check is case-sensitive, so a path ending in ".JPG" is rejected just
						// like a null path.
						if (imagePath == null || !imagePath.endsWith(".jpg") && !imagePath.endsWith(".png") && !imagePath.endsWith(".jpeg"))
						{
							ToastUtil.show("请选择jpg或png图片");
							return;
						}

						// Below API 14 the cursor is closed here
						try
						{
							// A failure to parse the SDK string is swallowed, and the image is
							// still used.
							if (Integer.parseInt(Build.VERSION.SDK) < 14)
							{
								cursor.close();
							}
						}
						catch (Exception e)
						{

						}
						imageFile = new File(imagePath);
						showPreviewImage();
					}
					else
					{
						// Without a cursor the URI's own path is used as the file path, subject to
						// the same extension check.
						String path = originalUri.getPath();
						if (!path.endsWith(".jpg") && !path.endsWith(".png") && !(path.endsWith(".jpeg")))
						{
							ToastUtil.show("请选择jpg或png图片");
							return;
						}
						imageFile = new File(path);
						showPreviewImage();
					}
				}
				else
				{
					ToastUtil.show("选取图片失败,请重新选取");
				}
			}
		}
		// The superclass is called for every result, including canceled ones and unknown request
		// codes.
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void showPreviewImage()
	{
		// The decoded bitmap is saved again and imageFile now points to the saved copy, so
		// submission uploads that copy rather than the source file.
		Bitmap bitmap = ImageUtil.decodeFile(imageFile);
		imageFile = ImageUtil.saveBitmap(bitmap);
		picView.setImageBitmap(bitmap);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		addBusinessHandler.unregister();
	}

	public static Intent newIntent(Context context)
	{
		return new Intent(context, AddShopActivity.class);
	}

	private void showSuccessDialog()
	{
		DialogHelper.DialogBuilder dialogBuilder = new DialogHelper.DialogBuilder(this);
		dialogBuilder.setTitle((CharSequence) "提示");
		dialogBuilder.setMessage("商户信息添加成功");
		dialogBuilder.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Tells the caller that a merchant was added before closing.
				AddShopActivity.this.setResult(RESULT_OK);
				AddShopActivity.this.finish();
			}
		});
		dialogBuilder.show();
	}

	private class AddBusinessHandler extends EventHandler
	{

		public void onEvent(AddShopResultEvent event)
		{
			// The loading indicator is dismissed for both success and failure. A failure shows the
			// server message.
			dismissLoading();
			if (event.code == ServerCode.SUCCESS)
			{
				showSuccessDialog();
			}
			else
			{
				ToastUtil.show(event.message);
			}
		}

		public void onEvent(LocationEvent event)
		{
			if (TextUtils.isEmpty(event.address))
			{
				locationText.setText("定位失败");
			}
			else
			{
				longitude = event.longitude;
				latitude = event.latitude;
				// A leading "中国" is removed: substring(2) drops those two characters before the
				// address is stored and shown.
				if (event.address.startsWith("中国"))
					event.address = event.address.substring(2);
				address = event.address;
				locationText.setText(address);
			}

		}

		public void onEvent(AreaListEvent event)
		{
			if (event.code == ServerCode.SUCCESS)
			{
				areaList = event.areaList;
				// A null or empty server list falls back to the city_list resource. Those names
				// carry no ids.
				if (areaList != null && !areaList.isEmpty())
				{
					areaNames = new String[areaList.size()];
					for (int i = 0; i < areaList.size(); i++)
					{
						areaNames[i] = areaList.get(i).title;
					}
				}
				else
				{
					areaNames = getResources().getStringArray(R.array.city_list);
				}
			}
		}

		public void onEvent(BusinessCateEvent event)
		{
			if (event.code == ServerCode.SUCCESS)
			{
				// Kept for showCateDialog. A failure only shows a toast, and businessCateInfo
				// stays as it was.
				businessCateInfo = event.cateInfo;
			}
			else
			{
				ToastUtil.show(event.message);
			}
		}
	}

}
