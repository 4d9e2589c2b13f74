/*
 * Publishing screen that collects text, photos, a contact phone, an area and an optional location,
 * then hands them to UserManager.submitPublish. Photos come from the camera or the gallery through
 * onActivityResult and handlePhoto into PhotoAdapter. The area list, the location and the publish
 * result all arrive later as events on PublishHandler, which is registered in onCreate and
 * unregistered in onDestroy. The fields latitude, longitude, address, areaNames, areaList and
 * areaId are shared between the click handlers and those event callbacks. On a successful publish
 * a review dialog is shown, and the screen finishes when the user confirms it.
 */
package com.drasalin.dyt.activity;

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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.PhotoAdapter;
import com.drasalin.dyt.manager.LocationManager;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.common.dialog.ActionSheetDialog;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.domain.AreaModel;
import com.drasalin.dyt.domain.PhotoInfo;
import com.drasalin.dyt.event.AreaListEvent;
import com.drasalin.dyt.event.LocationEvent;
import com.drasalin.dyt.event.PublishResultEvent;
import com.drasalin.dyt.listener.RecyclerItemClickListener;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.FileNameUtil;
import com.drasalin.dyt.util.ImageUtil;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.CheckBoxWithUrl;
import com.drasalin.dyt.view.SpaceItemDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布
 */
public class PublishPeopleLiveActivity extends BaseActivity {

    // 选择菜单
    private ActionSheetDialog.ActionSheet listDialog;
    private RecyclerView photoRecyclerView;
    private PhotoAdapter photoAdapter;

    // 定位区域
    private ImageView locationCloseIcon;
    private TextView locationText;
    /**
     * Gates LocationEvent handling; while false the coordinates stay 0.0 and the address stays
     * empty, and those values are what submit sends.
     */
    private boolean locationEnabled = true;
    private double latitude = 0.0;
    private double longitude = 0.0;
    private String address = "";
    private TextView areaText;
    private TextView modifyText;

    /**
     * Set by takePhoto or by the gallery branch of onActivityResult, and read afterwards by
     * handlePhoto, so it must point at the image before handlePhoto runs.
     */
    private File photoFile;
    private Uri photoUri;
    /**
     * Only assigned from the gallery cursor path and checked for an image extension there.
     */
    private String imagePath = "";

    private EditText contentEdit;
    private EditText phoneEdit;

    private CheckBox vipCheckBox;
    private CheckBoxWithUrl agreementCheckBox;

    private Button submitButton;

    /**
     * When the server area list is non-empty, areaNames and areaList are filled in the same order,
     * so a dialog index picks the matching AreaModel. Until an AreaListEvent arrives, the chooser
     * shows the built-in city names.
     */
    private String[] areaNames;
    /**
     * Starts from the logged-in user's stored area and is replaced when an area is picked; it
     * becomes an empty string when the picked index has no matching server AreaModel.
     */
    private String areaId;

    /**
     * Request codes that let onActivityResult tell apart the camera, gallery, mobile-binding and
     * login results.
     */
    private static final int REQUEST_CAPTURE_PHOTO = 0;
    private static final int REQUEST_PICK_PHOTO = 1;
    private static final int REQUEST_BIND_MOBILE = 2;
    private static final int REQUEST_LOGIN = 3;

    private UserManager userManager = UserManager.getInstance();
    private LocationManager locationManager = LocationManager.getInstance();
    private PublishHandler publishHandler = new PublishHandler();
    /**
     * Null until a successful AreaListEvent arrives.
     */
    private ArrayList<AreaModel> areaList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        setTitleText("发布");

        // The handler is registered before the user-info load and the location start below, so the
        // events they produce have a receiver.
        publishHandler.register();

        photoRecyclerView = (RecyclerView) findViewById(R.id.rv_publish_photo);
        contentEdit = (EditText) findViewById(R.id.et_content);
        locationCloseIcon = (ImageView) findViewById(R.id.iv_show_close_location);
        locationText = (TextView) findViewById(R.id.tv_location);
        vipCheckBox = (CheckBox) findViewById(R.id.cb_use_vip);
        agreementCheckBox = (CheckBoxWithUrl) findViewById(R.id.checkBox);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        submitButton = (Button) findViewById(R.id.next_button);
        areaText = (TextView) findViewById(R.id.tv_area);
        modifyText = (TextView) findViewById(R.id.tv_modify);

        // The box is checked here before its change listener is attached further down, so the
        // phone is filled in directly instead of through that listener.
        if (!TextUtils.isEmpty(userManager.getPhone())) {
            vipCheckBox.setChecked(true);
            phoneEdit.setText(userManager.getPhone());
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoRecyclerView.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(12);
        photoRecyclerView.addItemDecoration(decoration);
        photoAdapter = new PhotoAdapter(this);
        photoRecyclerView.setAdapter(photoAdapter);

        photoRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this) {

            @Override
            protected void onItemClick(View view, int adapterPosition) {
                // The adapter's ADD_ITEM sentinel is matched by identity: tapping it opens the
                // camera/gallery chooser, and tapping any real photo removes that photo.
                PhotoInfo photoInfo = photoAdapter.getItems().get(adapterPosition);
                if (photoInfo == PhotoAdapter.ADD_ITEM) {
                    showPhotoChooser();
                } else {
                    photoAdapter.removePhoto(photoInfo);
                }
            }
        });

        // When logged out, the area text stays empty, and submit blocks until an area is picked
        // through the chooser.
        if (userManager.isLogin()) {
            areaId = userManager.getUserInfo().getArea();
            String areaName = userManager.getUserInfo().getArea_name();
            if (TextUtils.isEmpty(areaName)) {
                areaText.setHint("请选择区域");
            } else {
                areaText.setText(areaName);
            }
        }

        userManager.loadUserInfo();

        // 开始定位
        locationManager.startLocation();

        // One action sheet serves both the area chooser and the photo chooser; each caller clears
        // its items before adding its own.
        listDialog = new ActionSheetDialog.ActionSheet(this);

        locationCloseIcon.setOnClickListener(this);
        modifyText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        agreementCheckBox.setOnAgreeItemClickListener(new CheckBoxWithUrl.OnAgreeItemClickListener() {
            @Override
            public void onAgreeItemClick() {
                Intent intent = WebViewActivity.createStartIntent(context, "用户发布协议", "http://api.publisher.example/data/pagreement.html?uid=" + UserManager.getInstance().getUid());
                startActivity(intent);
            }
        });

        // A click needing login or a bound phone starts that screen; a cancelled binding unchecks
        // the box in onActivityResult, and a cancelled login is unchecked by onResume.
        vipCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.getInstance().isLogin()) {
                    gotoLogin();
                } else {
                    if (TextUtils.isEmpty(UserManager.getInstance().getPhone())) {
                        gotoBindMobile();
                    }
                }
            }
        });
        // Mirrors the check state into the phone field, so unchecking empties it and submit then
        // requires a manually typed number.
        vipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    phoneEdit.setText(userManager.getPhone());
                } else {
                    phoneEdit.setText("");
                }
            }
        });
    }

    private void gotoLogin() {
        Intent intent = LoginActivity.createIntent(context);
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    private void gotoBindMobile() {
        Intent intent = BindMobileActivity.newIntent(context);
        startActivityForResult(intent, REQUEST_BIND_MOBILE);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_show_close_location: // 定位开关
                // Turning location off zeroes the coordinates and clears the address; turning it
                // on restarts location, and the next LocationEvent fills them in again.
                if (locationEnabled) { // 关闭定位
                    latitude = 0.0;
                    longitude = 0.0;
                    address = "";
                    locationText.setText("不使用地址");
                    locationCloseIcon.setImageResource(R.drawable.ic_location_close_close);
                } else { // 开启定位
                    locationText.setText("定位中");
                    locationManager.startLocation();
                    locationCloseIcon.setImageResource(R.drawable.ic_location_close_red);
                }
                // Flipped after the branch, because the branch tests the old state.
                locationEnabled = !locationEnabled;
                break;
            case R.id.tv_modify: // 修改区域
                chooseArea();
                break;
            case R.id.next_button: // 发布提交
                submit();
                break;
        }
    }

    private void chooseArea() {
        // Until an AreaListEvent replaces it, the built-in city names are used.
        if (areaNames == null) {
            areaNames = getResources().getStringArray(R.array.city_list);
        }
        listDialog.clearItems();
        listDialog.addItems(areaNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                areaText.setText(areaNames[which]);
                // Index maps straight into areaList: with three server areas, picking which = 1
                // stores areaList.get(1).id; with the built-in names, areaList is null or empty
                // and areaId becomes "".
                areaId = areaList != null && which < areaList.size() ? areaList.get(which).id : "";
            }
        });
        listDialog.addCancelButton("取消", null);
        listDialog.show();
    }

    // 发布
    private void submit() {
        // Checks run in order and stop at the first failure; the length is measured after
        // trimming, so seven characters of content is rejected.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("内容不能为空");
            return;
        }

        if (content.length() < 8) {
            ToastUtil.show("发布内容不能少于8个字");
            return;
        }

        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show("请输入联系人手机号码");
            return;
        }

        // Reads the displayed text, not the hint, so a hint such as the "select an area" prompt
        // counts as empty.
        String areaName = areaText.getText().toString().trim();
        if (TextUtils.isEmpty(areaName)) {
            ToastUtil.show("请选择所在区域");
            return;
        }

        if (!agreementCheckBox.isAgreed()) {
            ToastUtil.show("请先阅读并同意示例平台信息发布协议");
            return;
        }

        ArrayList<File> photoFiles = photoAdapter.getPhotoFiles();
        showLoading("提交中");
        // Asynchronous; the loading indicator is dismissed in the PublishResultEvent handler.
        userManager.submitPublish(content, phone, latitude, longitude, address, photoFiles, areaName, areaId);
    }

    /**
     * 弹出对话框,请求拍照或者选择图库
     */
    private void showPhotoChooser() {
        listDialog.clearItems();
        listDialog.addItemsFromRes(R.array.select_photo, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Indices follow the order of R.array.select_photo: 0 takes a photo, 1 browses the
                // gallery.
                if (which == 0) { // 拍照
                    takePhoto();
                } else if (which == 1) { // 浏览
                    pickPhoto();
                }
            }
        });
        listDialog.addCancelButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        listDialog.show();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The target file lives in an "images" folder under the app's private files directory and
        // is exposed as a FileProvider URI so the camera app can write into it.
        File file = new File(getFilesDir(), "images");
        if (!file.exists()) {
            file.mkdirs();
        }
        String fileName = FileNameUtil.generateFileName();
        photoFile = new File(file, fileName);
        photoUri = FileProvider.getUriForFile(context, "com.dynews.dyt.fileProvider", photoFile);
        startActivityForResult(createCameraIntent(), REQUEST_CAPTURE_PHOTO);
    }

    private Intent createCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // FileProvider URIs need explicit grants, so read and write permission is given to every
        // activity that can handle the capture intent.
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    /**
     * 从图库拉取图片
     */
    private void pickPhoto() {
        Intent getAlbum = new Intent();
        getAlbum.setAction(Intent.ACTION_PICK);
        getAlbum.addCategory(Intent.CATEGORY_DEFAULT);
        getAlbum.setType("image/*");
        startActivityForResult(getAlbum, REQUEST_PICK_PHOTO);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Covers returning from login without logging in: unchecking here fires the change
        // listener, which clears the phone field.
        if (!userManager.isLogin()) {
            vipCheckBox.setChecked(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        publishHandler.unregister();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // After a successful login or mobile binding the stored phone is copied in; checking
            // the box also fires the listener, which sets the same phone.
            if (requestCode == REQUEST_LOGIN || requestCode == REQUEST_BIND_MOBILE) {
                phoneEdit.setText(userManager.getPhone());
                vipCheckBox.setChecked(true);
            } else if (requestCode == REQUEST_CAPTURE_PHOTO) {
                // The camera wrote into photoFile, which takePhoto set before the launch.
                handlePhoto();
            } else if (requestCode == REQUEST_PICK_PHOTO) { // 拉取图片回调
                if (data != null) {
                    Uri originalUri = data.getData();
                    String[] projection = {MediaStore.Images.Media.DATA};
                    // Resolves the picked content URI to a file path through the media DATA
                    // column.
                    Cursor cursor = managedQuery(originalUri, projection, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // An empty result or a null path is reported as a failed pick.
                        if (!cursor.moveToFirst() || cursor.getString(column_index) == null) {
                            ToastUtil.show("选取图片失败,请重新选取");
                            return;
                        }
                        imagePath = cursor.getString(column_index);
                        // The extension check is case-sensitive, so a path ending in ".JPG" is
                        // rejected.
                        if (!imagePath.endsWith(".jpg") && !imagePath.endsWith(".png") && !imagePath.endsWith(".jpeg")) {
                            ToastUtil.show("请选择jpg或png图片");
                            return;
                        }

                        try {
                            if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                                cursor.close();
                            }
                        } catch (Exception e) {
                            // do not close cursor
                        }
                        // 4.0级别以上不允许关闭cursor

                        photoFile = new File(imagePath);
                        // The picked image is processed from its path on disk, the same way as a
                        // camera photo.
                        handlePhoto();
                    } else {
                        // With no cursor, the URI's own path is used as the file path, under the
                        // same extension rule.
                        String path = originalUri.getPath();
                        if (!path.endsWith(".jpg") && !path.endsWith(".png") && !path.endsWith(".jpeg")) {
                            ToastUtil.show("请选择jpg或png图片");
                            return;
                        }
                        photoFile = new File(path);
                        handlePhoto();
                    }
                } else {
                    ToastUtil.show("选取图片失败,请重新选取");
                }
            }
        } else {
            // Only a cancelled mobile binding unchecks the box here.
            if (requestCode == REQUEST_BIND_MOBILE) {
                vipCheckBox.setChecked(false);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void handlePhoto() {
        // The decoded bitmap is compressed into a separate file, while the thumbnail path is a
        // file URI of the original image; all three go to the adapter.
        Bitmap b = ImageUtil.decodeFile(photoFile);
        File compressFile = ImageUtil.compressBitmap(b);
        String thumbPath = Uri.fromFile(photoFile).toString();
        photoAdapter.addPhoto(compressFile, thumbPath, b);
    }

    private void showReviewDialog() {
        DialogHelper.DialogBuilder builder = new DialogHelper.DialogBuilder(this);
        builder.setTitle((CharSequence) "提示");
        builder.setMessage("您的爆料已提交，正在审核中");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The screen finishes only once the user confirms the review notice.
                finish();
            }
        });
        builder.show();
    }


    /**
     * 发布事件处理类
     */
    private class PublishHandler extends EventHandler {
        public void onEvent(AreaListEvent event) {
            // A failed area load leaves the previous names and list unchanged.
            if (event.code == ServerCode.SUCCESS) {
                areaList = event.areas;
                if (areaList == null || areaList.isEmpty()) {
                    // With no server areas, the chooser falls back to the built-in names and
                    // areaList stays null or empty, so picks give an empty areaId.
                    areaNames = getResources().getStringArray(R.array.city_list);
                } else {
                    areaNames = new String[areaList.size()];
                    for (int i = 0; i < areaList.size(); i++) {
                        areaNames[i] = areaList.get(i).title;
                    }
                }
            }
        }

        public void onEvent(PublishResultEvent event) {
            // Loading is dismissed whether the publish succeeded or failed.
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                showReviewDialog();
            } else {
                ToastUtil.show(event.message);
            }
        }

        public void onEvent(LocationEvent locationEvent) {
            // Ignored while location is off, so a late fix cannot overwrite the zeroed coordinates
            // the user chose.
            if (!locationEnabled) {
                return;
            }
            // An empty address counts as a failure and switches location off; tapping the icon
            // starts it again.
            if (TextUtils.isEmpty(locationEvent.address)) {
                locationEnabled = false;
                locationCloseIcon.setImageResource(R.drawable.ic_location_close_close);
                locationText.setText("定位失败");
            } else {
                latitude = locationEvent.latitude;
                longitude = locationEvent.longitude;
                // Drops a leading two-character "中国", so "中国浙江省…" is stored and shown as "浙江省…";
                // the event object itself is modified.
                if (locationEvent.address.startsWith("中国")) {
                    locationEvent.address = locationEvent.address.substring(2);
                }
                address = locationEvent.address;
                locationText.setText(address);
            }
        }
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PublishPeopleLiveActivity.class);
        return intent;
    }
}
