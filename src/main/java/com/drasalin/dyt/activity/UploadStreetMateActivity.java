/*
 * Screen where the user submits a photo with a description, a tag and an optional location.
 * onCreate takes an optional preselected tag from the starting Intent, registers UploadHandler and
 * starts location lookup; every tap goes through onClick. A camera or gallery photo comes back in
 * onActivityResult, which sets photoFile and then replaces it with a compressed copy. submit
 * checks photo, description, tag and agreement before passing everything to MicroSubmitter.
 * UploadHandler then receives both the upload result and location updates, and writes into the
 * same fields (useLocation, latitude, longitude, address) that toggleLocation changes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.common.dialog.ActionSheetDialog;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.domain.Tag;
import com.drasalin.dyt.event.LocationEvent;
import com.drasalin.dyt.event.UploadStreetMateEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.manager.LocationManager;
import com.drasalin.dyt.manager.MicroSubmitter;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.util.FileNameUtil;
import com.drasalin.dyt.util.ImageUtil;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.view.CheckBoxWithUrl;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

public class UploadStreetMateActivity extends BaseActivity {

    /**
     * Extra key written by createIntent and read in onCreate; both must use this same constant.
     */
    private static final String TAG_INFO_KEY = "tag_info";

    // 相机
    private static final int REQUEST_TAKE_PHOTO = 0;

    // 相册
    private static final int REQUEST_PICK_PHOTO = 1;

    // 跳转到标签页面
    private static final int REQUEST_SELECT_TAG = 2;

    private ImageView photoView;
    private TextView selectedTagView;
    private TextView locationView;
    private ImageView locationCloseView;
    private EditText photoDescEdit;
    private TextView addTagView;
    private CheckBoxWithUrl agreementCheckBox;
    private Button nextButton;

    // 图片加载器
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    private Uri photoUri; // FileProvider生成的uri
    /**
     * Stays null until a photo is chosen, and submit refuses to upload while it is null. After
     * setPicUrlFile runs it points to the compressed copy, not the picked or captured original.
     */
    private File photoFile; // 相片的压缩文件
    /**
     * Replaced on every takePhoto call, even if the capture is later cancelled; only a RESULT_OK
     * capture copies it into photoFile.
     */
    private File cameraFile; // 相机输出的文件
    // 相片路径
    private String picturePath = "";

    // 初始化标签对象
    private Tag initialTag;

    // 选择的标签对象
    private Tag selectedTag = null;

    // 地理位置是否可用
    private boolean useLocation = true;

    // 用户选择相片弹出框
    private ActionSheetDialog.ActionSheet photoSourceDialog;

    /**
     * Built once in onCreate and reused; showDeleteTagDialog sets its title, message and buttons
     * again each time before showing it.
     */
    private DialogHelper.DialogBuilder tagDialog;

    /**
     * Upload is asynchronous: the outcome arrives later as an UploadStreetMateEvent delivered to
     * uploadHandler.
     */
    private MicroSubmitter uploader = MicroSubmitter.getInstance();
    private UploadHandler uploadHandler = new UploadHandler();

    /**
     * Zero coordinates with an empty address mean "no location"; submit sends them as they are
     * when location is turned off or has failed.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    private String address = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_photo);
        setTitleText("上传照片");

        // Registered before location starts and before any upload can begin, so LocationEvent and
        // UploadStreetMateEvent reach this screen; paired with unregister in onDestroy.
        uploadHandler.register();

        photoView = (ImageView) findViewById(R.id.iv_photo);
        addTagView = (TextView) findViewById(R.id.tv_add_tag);
        locationView = (TextView) findViewById(R.id.tv_location);
        agreementCheckBox = (CheckBoxWithUrl) findViewById(R.id.checkBox);
        nextButton = (Button) findViewById(R.id.next_button);
        selectedTagView = (TextView) findViewById(R.id.tv_choiced_tag);
        locationCloseView = (ImageView) findViewById(R.id.iv_show_close_location);
        photoDescEdit = (EditText) findViewById(R.id.et_photo_desc);

        // 获取传递过来的标签
        initialTag = (Tag) getIntent().getSerializableExtra(TAG_INFO_KEY);

        // Only a tag with non-empty content is preselected; otherwise selectedTag stays null and
        // submit will ask for a tag.
        if (initialTag != null && !TextUtils.isEmpty(initialTag.getContent())) {
            selectedTag = initialTag;
            selectedTagView.setVisibility(View.VISIBLE);
            // The preselected tag is shown without the "#" prefix that onActivityResult adds to a
            // tag picked from the list.
            selectedTagView.setText(initialTag.getContent());
        }

        photoSourceDialog = new ActionSheetDialog.ActionSheet(this);
        tagDialog = new DialogHelper.DialogBuilder(this);

        // 启动定位
        LocationManager.getInstance().startLocation();

        // 选择标签
        addTagView.setOnClickListener(this);
        // 选择照片
        photoView.setOnClickListener(this);
        // 下一步按钮
        nextButton.setOnClickListener(this);

        selectedTagView.setOnClickListener(this);
        locationCloseView.setOnClickListener(this);

        // The agreement link opens a web page whose address carries the current user's uid as a
        // query parameter.
        agreementCheckBox.setOnAgreeItemClickListener(new CheckBoxWithUrl.OnAgreeItemClickListener() {
            @Override
            public void onAgreeItemClick() {
                Intent intent = WebViewActivity.createStartIntent(context, "用户发布协议",
                        "http://api.localnews.example/data/pagreement.html?uid=" + UserManager.getInstance().getUid());
                startActivity(intent);
            }
        });

        imageLoader = ImageLoader.getInstance();
        // Photos are shown with no memory or disc caching. RGB_565 uses 2 bytes per pixel instead
        // of the 4 used by ARGB_8888, which halves bitmap memory for large photos.
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false)
                .resetViewBeforeLoading(true).displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(100))
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // onCreate registers this method as the click listener for all five views handled here.
        switch (v.getId()) {
            case R.id.next_button:
                submit();
                break;
            case R.id.iv_show_close_location:
                toggleLocation();
                break;
            case R.id.iv_photo:
                showPhotoSourceDialog();
                break;
            case R.id.tv_add_tag:
                openTagList();
                break;
            case R.id.tv_choiced_tag:
                showDeleteTagDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 显示是否删除选择的标签
     */
    private void showDeleteTagDialog() {

        tagDialog.setTitle("提示");
        tagDialog.setMessage("确定删除当前标签吗？");
        tagDialog.setNegativeButton("取消", null);
        // Confirming both clears selectedTag and hides the label; submit rejects the upload if
        // either of those is true.
        tagDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                selectedTag = null;
                selectedTagView.setVisibility(View.GONE);
            }
        });
        tagDialog.show();
    }

    private void submit() {

        if (photoFile == null) {
            ToastUtil.show("请先选择照片");
            return;
        }

        String photoDescription = photoDescEdit.getText().toString().trim();
        // The length check runs after trim, so "  abcde  " counts as 5 characters and is rejected;
        // at least 6 are needed.
        if (TextUtils.isEmpty(photoDescription) || photoDescription.length() < 6) {
            ToastUtil.show("描述信息不能小于6个字");
            return;
        }

        if (selectedTag == null || selectedTagView.getVisibility() == View.GONE) {
            ToastUtil.show("请选择标签");
            return;
        }

        if (!agreementCheckBox.isAgreed()) {
            ToastUtil.show("请先阅读并同意小城通信息发布协议");
            return;
        }

        // The loading indicator stays until UploadHandler receives the upload event and dismisses
        // it, whether the upload succeeded or failed.
        showLoading("上传中");
        uploader.upload(address, photoDescription, latitude, longitude, selectedTag.getId(), photoFile);
    }

    private void toggleLocation() {

        // 是否使用地址
        if (useLocation) {
            // Turning location off clears the coordinates right away. Turning it back on leaves
            // them cleared until the next LocationEvent fills them in.
            locationCloseView.setImageResource(R.drawable.ic_location_close_close);
            latitude = 0D;
            longitude = 0D;
            address = "";
            locationView.setText("不使用地址");
        } else {
            locationView.setText("定位中");
            LocationManager.getInstance().startLocation();
            locationCloseView.setImageResource(R.drawable.ic_location_close_red);
        }

        // The flag is flipped last, so the branch above tests the state before the tap.
        useLocation = !useLocation;
    }

    /**
     * 打开选择标签的页面
     */
    private void openTagList() {
        Intent tagIntent = TagListActivity.newIntent(this, this.selectedTag);
        // Asks the tag list to close as soon as a tag is tapped; the chosen tag comes back under
        // "item_tag", read in onActivityResult.
        tagIntent.putExtra("click_need_close", true);
        startActivityForResult(tagIntent, REQUEST_SELECT_TAG);
    }

    /**
     * 显示上传图片源的对话框
     */
    private void showPhotoSourceDialog() {
        photoSourceDialog.setItems(R.array.select_photo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indexes 0 and 1 follow the item order in R.array.select_photo; any other index
                // does nothing.
                if (which == 0) {
                    takePhoto();
                } else if (which == 1) {
                    pickPhoto();
                }
            }
        });
        photoSourceDialog.setCancelButton(getResources().getString(R.string.str_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        photoSourceDialog.show();
    }

    /**
     * 拍摄照片
     */
    private void takePhoto() {
        // Captures are stored under an "images" folder in the app's private files directory; the
        // mkdirs result is not checked.
        File imageDirectory = new File(getFilesDir(), "images");
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
        }

        // The camera writes to cameraFile, which becomes photoFile only once capture succeeds.
        cameraFile = new File(imageDirectory, FileNameUtil.createImageFileName());
        // The camera app runs in another process, so it gets a content URI from FileProvider
        // rather than a file path; the authority string must match the provider declared in the
        // manifest.
        photoUri =
                FileProvider.getUriForFile(context, "com.dynews.dyt.fileProvider", cameraFile);
        startActivityForResult(createCameraIntent(), UploadStreetMateActivity.REQUEST_TAKE_PHOTO);
    }

    /**
     * 创建拍照的Intent
     */
    private Intent createCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.photoUri);

        // Any activity able to handle the capture Intent may be the one the user picks, so each
        // one is granted read and write access to photoUri.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, this.photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        return intent;
    }

    /**
     * 选择照片
     */
    private void pickPhoto() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    /**
     * 显示上传成功对话框
     */
    private void showUploadSuccessDialog() {

        DialogHelper.DialogBuilder dialog = new DialogHelper.DialogBuilder(this);

        dialog.setTitle("提示");
        dialog.setMessage("恭喜您，照片信息提交成功，请耐心等待管理员的审核~");
        dialog.setNegativeButton("我知道了", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored for all three request codes, so a cancelled
        // camera, gallery or tag pick changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO) {

                photoFile = cameraFile;
                imageLoader.displayImage(Uri.fromFile(photoFile).toString(), photoView, displayOptions);
                setPicUrlFile();
            } else if (requestCode == REQUEST_PICK_PHOTO) {
                if (data != null) {
                    Uri originalUri = data.getData();

                    // Asks the media provider for the DATA column to turn the picked content URI
                    // into a file-system path.
                    Cursor cursor =
                            managedQuery(originalUri, new String[]{MediaStore.Images.Media.DATA},
                                    null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // An empty cursor gives a null path, which triggers the "pick again"
                        // toast.
                        picturePath = cursor.moveToFirst() ? cursor.getString(column_index) : null;
                        if (picturePath == null) {
                            ToastUtil.show("选取图片失败,请重新选取");
                            return;
                        }
                        // The extension test is case-sensitive, so for example a path ending in
                        // ".JPG" fails it and shows the format toast.
                        if (!picturePath.endsWith(".jpg") && !picturePath.endsWith(".png") && !picturePath.endsWith(".jpeg")) {
                            ToastUtil.show("请选择jpg或png图片");
                            return;
                        }

                        try {
                            // Closes the cursor only when the SDK level is below 14; a parse
                            // failure is swallowed and the pick still goes ahead.
                            if (Integer.parseInt(Build.VERSION.SDK) < 14)
                                cursor
                                        .close();
                        } catch (Exception e) {
                        }
                        photoFile = new File(picturePath);
                        imageLoader.displayImage(Uri.fromFile(photoFile).toString(), photoView, displayOptions);
                        setPicUrlFile();
                    } else {// Cursor为空时直接使用Uri的路径
                        // When no cursor is returned, the URI's own path is used as a file path,
                        // for example for a file-scheme URI.
                        String path = originalUri.getPath();
                        if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg")) {
                            photoFile = new File(path);
                            imageLoader.displayImage(Uri.fromFile(photoFile).toString(), photoView, displayOptions);
                            setPicUrlFile();
                        } else {
                            ToastUtil.show("请选择jpg或png图片");
                        }
                    }
                } else {
                    ToastUtil.show("选取图片失败,请重新选取");
                }
            } else if (requestCode == REQUEST_SELECT_TAG) {
                // Reads the tag that TagListActivity returned under "item_tag" and shows it with a
                // "#" prefix.
                selectedTag = (Tag) data.getSerializableExtra("item_tag");
                selectedTagView.setVisibility(View.VISIBLE);
                selectedTagView.setText("#" + selectedTag.getContent());
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // 处理选中的照片并另存为picurl.jpg
    private void setPicUrlFile() {
        // Compresses the current photoFile and saves it under the fixed name "picurl.jpg";
        // photoFile then becomes whatever saveImage returns, so submit uploads that copy.
        photoFile = ImageUtil.saveImage(ImageUtil.compressImage(photoFile), "picurl.jpg");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        uploadHandler.unregister();
    }

    /**
     * Inner class with one onEvent overload per event type, dispatched through EventHandler; it
     * writes this activity's fields and views directly.
     */
    private class UploadHandler extends EventHandler {

        public void onEvent(UploadStreetMateEvent event) {
            dismissLoading();
            // On success the dialog ends the screen when dismissed; on failure the server message
            // is shown and the form stays filled in for a retry.
            if (event.code == ServerCode.SUCCESS) {
                showUploadSuccessDialog();
            } else {
                ToastUtil.show(event.message);
            }
        }

        public void onEvent(LocationEvent event) {
            // Location results are ignored while location is turned off, so a late fix cannot
            // refill fields the user cleared.
            if (!useLocation) {
                return;
            }
            // An empty address counts as failure. Setting useLocation to false lets the next
            // toggle take the "turn on" branch, which restarts location lookup.
            if (TextUtils.isEmpty(event.address)) {
                useLocation = false;
                locationCloseView.setImageResource(R.drawable.ic_location_close_close);
                locationView.setText("定位失败");
            } else {
                latitude = event.latitude;
                longitude = event.longitude;

                // Drops the leading two-character country name, so an address such as "中国X省Y市" is
                // shown and uploaded as "X省Y市".
                if(event.address.startsWith("中国")) {
                    event.address = event.address.substring(2);
                }
                address = event.address;
                locationView.setText(address);
            }
        }
    }

    /**
     * 打开上传街拍界面
     *
     * @param tag 预选的标签
     */
    public static Intent createIntent(Context context, Tag tag) {
        // The tag may be null; onCreate then preselects nothing.
        Intent intent = new Intent(context, UploadStreetMateActivity.class);
        intent.putExtra(TAG_INFO_KEY, tag);
        return intent;
    }
}
