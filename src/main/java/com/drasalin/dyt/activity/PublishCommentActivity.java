/*
 * Screen for writing a comment on a news item, optionally as a reply to a nickname, with photos
 * attached from the camera or gallery. newIntent packs the item's id, title, picture URL, type and
 * reply nick into extras, and onCreate reads them back to build the header. Photos flow from the
 * action-sheet dialog to the camera or gallery, back through onActivityResult into
 * addSelectedPhoto, and into the photo adapter. Submitting checks the input, shows a loading state
 * and hands everything to ShareConfigManager. The outcome arrives as a CommentEvent to a handler
 * registered in onCreate and unregistered in onDestroy.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.PhotoAdapter;
import com.drasalin.dyt.manager.ShareConfigManager;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.common.dialog.ActionSheetDialog;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.domain.PhotoInfo;
import com.drasalin.dyt.event.CommentEvent;
import com.drasalin.dyt.listener.RecyclerItemClickListener;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.FileNameUtil;
import com.drasalin.dyt.util.ImageOptions;
import com.drasalin.dyt.util.ImageUtil;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.CheckBoxWithUrl;
import com.drasalin.dyt.view.SpaceItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PublishCommentActivity extends BaseActivity {
    /**
     * Request codes that let onActivityResult tell a camera result from a gallery result.
     */
    private static final int REQUEST_CAMERA = 0x00;  //相机
    private static final int REQUEST_PICK = 0x01;  //相册

    /**
     * Extra keys written by newIntent and read in onCreate; both sides must use the same keys.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_TYPES = "types";
    private static final String EXTRA_NEWS_TITLE = "news_title";
    private static final String EXTRA_NEWS_PIC_URL = "news_pic_url";
    private static final String EXTRA_NEWS_REPLY_NICK = "news_reply_nick";

    private ImageView newsLogo;
    private TextView titleView3;
    private EditText contentEdit;
    private CheckBoxWithUrl agreeCheckBox;
    private Button submitButton;
    private RecyclerView photoList;

    /**
     * publishComment returns nothing here; the result reaches PublishNewsCommentHandler as a
     * CommentEvent.
     */
    private ShareConfigManager commentSender = ShareConfigManager.getInstance();
    private PublishNewsCommentHandler commentHandler = new PublishNewsCommentHandler();
    /**
     * imageFile is the source file that addSelectedPhoto reads. It is set by openCamera before
     * capture, or from the gallery path after a pick. imageUri is the content URI the camera app
     * writes to.
     */
    private String imagePath = "";
    private File imageFile;   //文件
    private Uri imageUri;

    private String newsId;
    private String newsTitle;
    private String newsPicUrl;
    private String newsType;
    private String replyNick;
    private ActionSheetDialog.Builder dialogs;
    private PhotoAdapter photoAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_comment);
        setTitleText("评论");

        // Registered before any submit can happen so the CommentEvent is not missed; paired with
        // unregister in onDestroy.
        commentHandler.register();

        newsLogo = (ImageView) findViewById(R.id.iv_new_logo);
        titleView3 = (TextView) findViewById(R.id.news_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        agreeCheckBox = (CheckBoxWithUrl) findViewById(R.id.checkBox);
        submitButton = (Button) findViewById(R.id.next_button);
        photoList = (RecyclerView) findViewById(R.id.rv_publish_photo);

        newsId = getIntent().getStringExtra(EXTRA_ID);
        newsTitle = getIntent().getStringExtra(EXTRA_NEWS_TITLE);
        newsPicUrl = getIntent().getStringExtra(EXTRA_NEWS_PIC_URL);
        newsType = getIntent().getStringExtra(EXTRA_TYPES);
        replyNick = getIntent().getStringExtra(EXTRA_NEWS_REPLY_NICK);
        dialogs = new ActionSheetDialog.Builder(this);

        // The nick only appears as a hint here; the "@nick " prefix is added to the text at submit
        // time.
        if (!TextUtils.isEmpty(replyNick)) {
            contentEdit.setHint("@" + replyNick);
        }

        agreeCheckBox.setOnAgreeItemClickListener(new CheckBoxWithUrl.OnAgreeItemClickListener() {
            @Override
            public void onAgreeItemClick() {
                Intent intent = WebViewActivity.createStartIntent(context,
                        "用户发布协议",
                        "http://api.news.example/data/pagreement.html?uid=" + UserManager.getInstance().getUid());
                startActivity(intent);
            }
        });

        // With no picture URL, the launcher icon is shown instead of loading a remote image.
        if (TextUtils.isEmpty(newsPicUrl)) {
            newsLogo.setImageResource(R.mipmap.ic_launcher);
        } else {
            ImageLoader.getInstance().displayImage(newsPicUrl, newsLogo, ImageOptions.defaultOptions());
        }

        // Picks the label shown before the title; any type not listed keeps "[新闻]". For example,
        // type "shop" with title "X" shows "[商家]X". newsType must not be null, since equals is
        // called on it. For "broke" the newsTitle field itself is replaced, so the title later
        // sent by publishComment is "民声" as well.
        String typeName = "[新闻]";
        if (newsType.equals("discount")) {
            typeName = "[资讯]";
        } else if (newsType.equals("activity")) {
            typeName = "[活动]";
        } else if (newsType.equals("shop")) {
            typeName = "[商家]";
        } else if (newsType.equals("broke")) {
            typeName = "[民声]";
            newsTitle = "民声";
        } else if (newsType.equals("micro")) {
            typeName = "[随手拍]";
        }

        titleView3.setText(typeName + newsTitle);
        // The activity is the click listener; its onClick override below handles the submit
        // button.
        submitButton.setOnClickListener(this);

        //相册
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        photoList.setLayoutManager(layoutManager);
        SpaceItemDecoration decoration = new SpaceItemDecoration(12);
        photoList.addItemDecoration(decoration);
        photoAdapter = new PhotoAdapter(this);
        photoList.setAdapter(photoAdapter);
        photoList.addOnItemTouchListener(new RecyclerItemClickListener(this) {
            @Override
            protected void onItemClick(View view, final int position) {
                // The adapter's list contains the PhotoAdapter.ADD_ITEM sentinel, matched by
                // identity. Tapping it opens the picker; any other item is handed back to the
                // adapter.
                PhotoInfo photoInfo = (PhotoInfo) photoAdapter.getItems().get(position);
                if (photoInfo == PhotoAdapter.ADD_ITEM) {   //add
                    showPhotoDialog();
                } else {
                    photoAdapter.handlePhotoClick(photoInfo);
                }
            }
        });
    }

    /**
     * The same builder is reused on every call, so the items and cancel button are set again each
     * time. Index 0 starts the camera and index 1 the gallery, following the order of
     * R.array.select_photo.
     */
    private void showPhotoDialog() {
        dialogs.setItems(R.array.select_photo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    openCamera();
                } else if (which == 1) {
                    openGallery();
                }
            }
        });

        dialogs.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        dialogs.show();
    }

    /**
     * The photo goes into an "images" folder under the app's private files directory. FileProvider
     * turns it into a content URI the camera app can write to, and the authority string must match
     * a provider declared for this app.
     */
    private void openCamera() {
        File imageDir = new File(getFilesDir(), "images");
        if (!imageDir.exists()) {
            imageDir.mkdirs();
        }
        imageFile = new File(imageDir, FileNameUtil.createImageFileName());
        imageUri = FileProvider.getUriForFile(context, "com.dynews.dyt.fileProvider", imageFile);
        startActivityForResult(buildCameraIntent(), REQUEST_CAMERA);
    }

    /**
     * Because the output URI is private, read and write permission is granted to every package
     * that resolves the capture intent, whichever camera the user then picks.
     */
    private Intent buildCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    /**
     * Asks for any image MIME type; the result arrives under REQUEST_PICK.
     */
    private void openGallery() {
        Intent choosePictureIntent = new Intent();
        choosePictureIntent.setAction(Intent.ACTION_PICK);
        choosePictureIntent.addCategory(Intent.CATEGORY_DEFAULT);
        choosePictureIntent.setType("image/*");
        startActivityForResult(choosePictureIntent, REQUEST_PICK);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, such as a cancel, skip straight to the super call.
        if (resultCode == RESULT_OK) {   //相机，相册
            // The camera wrote straight into imageFile through EXTRA_OUTPUT, so the returned data
            // intent is not read.
            if (requestCode == REQUEST_CAMERA) {   //相机
                addSelectedPhoto();
            } else if (requestCode == REQUEST_PICK) {  //相册
                if (data != null) {
                    Uri extrasUri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Looks up the DATA column to turn the picked URI into a file-system path.
                    Cursor cursor = managedQuery(extrasUri, proj, null, null, null);
                    if (cursor != null) {
                        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        // An empty cursor gives a null path, which shows the retry toast and
                        // stops.
                        imagePath = cursor.moveToFirst() ? cursor.getString(column_index) : null;
                        if (imagePath == null) {
                            ToastUtil.show("选取图片失败,请重新选取");
                            return;
                        }
                        // Only paths ending in .jpg, .png or .jpeg are accepted; "/x/a.gif", for
                        // example, shows the format toast and adds nothing.
                        if (!imagePath.endsWith(".jpg") && !imagePath.endsWith(".png") && !imagePath.endsWith(".jpeg")) {
                            ToastUtil.show("请选择jpg或png图片");
                            return;
                        }

                        try {
                            // The cursor came from managedQuery, which ties it to the activity. It
                            // is closed here only when the SDK level is below 14, and any error
                            // while parsing the level is ignored.
                            int currentapiVersion = Integer.parseInt(Build.VERSION.SDK);
                            if (currentapiVersion < 14) {
                                cursor.close();
                            }
                        } catch (Exception e) {
                        }
                        imageFile = new File(imagePath);
                        addSelectedPhoto();
                    } else {  //查询不到时直接使用uri中的路径
                        // When the query gives no cursor, the URI's own path is used as the file
                        // path, with the same extension check.
                        String filePath = extrasUri.getPath();
                        if (!filePath.endsWith(".jpg") && !filePath.endsWith(".png") && !filePath.endsWith(".jpeg")) {
                            ToastUtil.show("请选择jpg或png图片");
                            return;
                        }
                        imageFile = new File(filePath);
                        addSelectedPhoto();
                    }

                } else {
                    ToastUtil.show("选取图片失败,请重新选取");
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Needs imageFile to be set first. The bitmap is loaded from it and saved as a new file by
     * ImageUtil.saveBitmap. The adapter receives that saved file, the original file's URI string
     * and the bitmap.
     */
    private void addSelectedPhoto() {
        Bitmap bitmap = ImageUtil.loadBitmap(imageFile);
        File selectedPhotoFile = ImageUtil.saveBitmap(bitmap);
        photoAdapter.addPhoto(selectedPhotoFile, Uri.fromFile(imageFile).toString(), bitmap);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Checks run in order: empty content first (trim makes whitespace-only count as empty),
        // then the agreement box. Either failure toasts and returns before any loading is shown.
        if (v == submitButton) {
            String content = contentEdit.getText().toString().trim();
            if (TextUtils.isEmpty(content)) {
                ToastUtil.show("评论内容不能为空");
                return;
            } else if (!agreeCheckBox.isAgreed()) {
                ToastUtil.show("请先阅读并同意爱东营信息发布协议");
                return;
            }

            showLoading("提交中");

            // With replyNick "Tom" and content "hi", the sent text is "@Tom hi"; with no nick, the
            // text is sent unchanged.
            String prefixContent = !TextUtils.isEmpty(replyNick) ? "@" + replyNick + " " + content : content;
            ArrayList<File> photos = photoAdapter.getPhotoFiles();
            commentSender.publishComment(prefixContent, newsId, newsTitle, newsType, photos);
        }
    }

    /**
     * The activity finishes only after the user taps the confirm button, not when the dialog
     * appears.
     */
    private void showReviewDialog() {
        DialogHelper.Builder builder = new DialogHelper.Builder(this);
        builder.setTitle((CharSequence) "提示");
        builder.setMessage("亲，您已评论，等待审核哦~");
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the handler from receiving CommentEvents once the activity is gone.
        commentHandler.unregister();
    }

    /**
     * Loading is dismissed for every result. A SUCCESS code opens the awaiting-review dialog; any
     * other code shows the event's message as a toast.
     */
    private class PublishNewsCommentHandler extends EventHandler {
        public void onEvent(CommentEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                showReviewDialog();
            } else {
                ToastUtil.show(event.message);
            }
        }
    }

    /**
     * conentImg is stored as the picture URL. types must be non-null because onCreate calls equals
     * on it; the other values may be null or empty.
     */
    public static Intent newIntent(Context context, String id, String title, String conentImg, String types, String newsReplyNick) {
        Intent intent = new Intent(context, PublishCommentActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_NEWS_PIC_URL, conentImg);
        intent.putExtra(PublishCommentActivity.EXTRA_NEWS_TITLE, title);
        intent.putExtra(EXTRA_TYPES, types);
        intent.putExtra(EXTRA_NEWS_REPLY_NICK, newsReplyNick);
        return intent;
    }
}
