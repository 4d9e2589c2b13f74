/*
 * Hosts a web page in an in-app browser with back, forward, refresh and share buttons, and answers
 * the page's file-upload requests with a camera or gallery picker. onCreate reads the title and
 * URL from a serialized JumpCenterModel or from plain extras, configures the view in initWebView,
 * and then loads the URL. The page client keeps url, title and the navigation button images in
 * step with what is shown. File chooser callbacks store the pending ValueCallback and set
 * uploadType, showPhotoPicker starts a capture or pick activity, and onActivityResult answers the
 * callback that uploadType names and then clears it. An open_id seen in a matching authorization
 * redirect is kept in openId and returned to the caller when the close button finishes the
 * activity.
 */
package com.drasalin.dyt.activity;

import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.ShareConfigManager;
import com.drasalin.dyt.common.dialog.ActionSheetDialog;
import com.drasalin.dyt.dialog.ShareDialog;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.ShareConfig;
import com.drasalin.dyt.web.BridgeWebViewClient;
import com.drasalin.dyt.log.AppLogger;
import com.drasalin.dyt.jsbridge.BridgeWebView;
import com.drasalin.dyt.jsbridge.DefaultBridgeHandler;
import com.drasalin.dyt.util.FileNameUtil;
import com.drasalin.dyt.util.ImageUtil;
import com.drasalin.dyt.util.JsonUtil;
import com.drasalin.dyt.util.ShareHelper;
import com.drasalin.dyt.util.ToastUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class UrlWebViewActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
     * camera capture from a gallery pick.
     */
    private static final int REQUEST_CAMERA = 0, REQUEST_PICK = 1;
    private static final String TITLE_EXTRA = "title";
    private static final String URL_EXTRA = "url";
    private TextView titleView;
    private ActionSheetDialog.ActionSheet photoDialog;

    private BridgeWebView webView;
    private ProgressBar progressBar;
    private ImageView backButton;
    private ImageView nextButton;
    private ImageView refreshButton;
    private ImageView shareButton;
    private ShareDialog.Builder shareDialog;
    private ArrayList<ShareConfig> shareConfigs;
    private String title;
    private String url;
    /**
     * Pending callback for the single-Uri openFileChooser path; it is set in openChooser and
     * nulled once onActivityResult or the picker's cancel button has answered it.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback for onShowFileChooser; onActivityResult answers it with an empty array when
     * nothing was obtained, while the picker's cancel button passes null.
     */
    public ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * 0 before any chooser opens, 1 after openChooser, 2 after openChooserAboveL; onActivityResult
     * and the cancel button answer only the callback that this value selects.
     */
    private int uploadType = 0;
    /**
     * Stays empty unless an authorization redirect carried open_id; the close button puts it in
     * the result intent.
     */
    private String openId ="";
    private String imagePath="";
    /**
     * The file the camera writes into and its FileProvider Uri; saveCapturedPhoto later replaces
     * imageUri with a file Uri of the compressed copy.
     */
    private File imageFile;
    private Uri imageUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_url_webview);
        hideTitleBar();
        webView = (BridgeWebView) findViewById(R.id.html);
        progressBar = (ProgressBar) findViewById(R.id.pbLoad);
        backButton = (ImageView) findViewById(R.id.iv_browser_back);
        nextButton = (ImageView) findViewById(R.id.iv_browser_next);
        refreshButton = (ImageView) findViewById(R.id.iv_browser_refresh);
        shareButton = (ImageView) findViewById(R.id.iv_browser_share);
        titleView = (TextView) findViewById(R.id.tv_web_title);
        photoDialog = new ActionSheetDialog.ActionSheet(this);
        // The close button returns the launching intent itself as the result, with openId added,
        // so the caller gets its own extras back plus any open_id.
        findViewById(R.id.btn_back_new_web).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = getIntent();
                if (intent != null) {
                    intent.putExtra("openId", openId);
                    UrlWebViewActivity.this.setResult(RESULT_OK, intent);
                }
                finish();
            }
        });
        shareDialog = new ShareDialog.Builder(this);
        shareConfigs = ShareConfigManager.getInstance().getShareConfigs();
        backButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // A JumpCenterModel extra takes precedence; the plain title and url extras set by
        // newIntent are read only when it is absent.
        jumpCenterModel = (JumpCenterModel) getIntent().getSerializableExtra("jump_center_model");
        if (jumpCenterModel != null) {
            title = jumpCenterModel.getTitle();
            url = jumpCenterModel.getUrl();
        } else {
            title = getIntent().getStringExtra(TITLE_EXTRA);
            url = getIntent().getStringExtra(URL_EXTRA);
        }
        titleView.setText(title);
        // initWebView must run before loadUrl so the clients, user agent and settings apply to the
        // very first page.
        initWebView();
        // The URL is passed through buildUrl before loading; the logged and loaded value is the
        // built one.
        url=buildUrl(url);
        AppLogger.log(getClass().getSimpleName() + " load url:" + url);
        webView.loadUrl(url);
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // The view's onPause is looked up by reflection on its runtime class; a failed lookup
            // or call is only printed, and super.onPause has already run.
            Method method = webView.getClass().getMethod("onPause");
            method.invoke(webView,(Object[])null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Same reflective call as in onPause, for the view's onResume.
            Method method = webView.getClass().getMethod("onResume");
            method.invoke(webView,(Object[]) null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; the four browser buttons are then matched by identity, and any
        // other view falls through untouched.
        super.onClick(v);
        if (v == backButton) {
            webView.goBack();
        } else if (v == nextButton) {
            webView.goForward();
        } else if (v == refreshButton) {
            webView.reload();
        } else if (v == shareButton) {
            showShareDialog();
        }
    }

    /**
     * The same Builder is reused for every show, so the configs and listener are applied again
     * before each show.
     */
    public void showShareDialog() {
        this.shareDialog.setTitleVisibility(View.GONE);
        this.shareDialog.setTitle((CharSequence) "");
        this.shareDialog.setShareConfigs(shareConfigs);
        this.shareDialog.setOnItemClickListener(shareItemClickListener);
        this.shareDialog.setNegativeButton("取消", null);
        this.shareDialog.show();
    }


    private AdapterView.OnItemClickListener shareItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            UrlWebViewActivity.this.shareDialog.dismiss();
            // position indexes shareConfigs, the list given to setShareConfigs, so the dialog's
            // rows and this list must stay in the same order.
            ShareConfig shareConfig = shareConfigs.get(position);
            shareDialog.dismiss();
            // The icon resource selects the action: the five social icons pass "1", the row id,
            // the title, the current url and the config's media to ShareHelper; the link icon
            // copies url to the clipboard; any other icon does nothing.
            switch (shareConfig.getIcon()) {
                case R.drawable.ic_wx_share_normal:
                case R.drawable.ic_wx_circle_share_normal:
                case R.drawable.ic_qq_share_normal:
                case R.drawable.ic_qqkj_share_normal:
                case R.drawable.ic_sina_share_normal:
                    ShareHelper.create(UrlWebViewActivity.this, "1", String.valueOf(id), title, url, null, shareConfig.getShareMedia()).share();
                    break;
                case R.drawable.ic_link_share_normal:
                    ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(url);
                    ToastUtil.show("复制链接成功");
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the activity only at its start, without
        // setting a result as the close button does.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * An intent built here carries no JumpCenterModel, so onCreate falls back to these two extras.
     */
    public static Intent newIntent(Context context, String title, String url) {
        Intent intent = new Intent(context, UrlWebViewActivity.class);
        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(URL_EXTRA, url);
        return intent;
    }

    /**
     * Button images and enabled state follow the history; onPageFinished calls this so they match
     * the page that just loaded.
     */
    private void updateNavButtons() {
        if (webView.canGoBack()) {
            backButton.setImageResource(R.drawable.ic_browser_back_enable);
            backButton.setEnabled(true);
        } else {
            backButton.setEnabled(false);
            backButton.setImageResource(R.drawable.ic_browser_back_disable);
        }
        if (webView.canGoForward()) {
            nextButton.setEnabled(true);
            nextButton.setImageResource(R.drawable.ic_browser_next_enable);
        } else {
            nextButton.setEnabled(false);
            nextButton.setImageResource(R.drawable.ic_browser_next_disable);
        }
    }

    protected void initWebView() {
        webView.setDefaultHandler(new DefaultBridgeHandler());
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存加载方式
        webSettings.setJavaScriptEnabled(true);// 设置支持javascript脚本
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // The default agent is read first so that a semicolon, the app marker and the version from
        // JsonUtil.getVersionName are appended to it rather than replacing it.
        String userAgent = webSettings.getUserAgentString();
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setUserAgentString(userAgent+";"+"adongyingnews/"+JsonUtil.getVersionName());
        webView.setWebViewClient(new BridgeWebViewClient(webView) {
            @Override
            public void onPageFinished(WebView webView, String s) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(webView, s);
                // url tracks the last finished page, so share and copy-link act on the page now
                // shown, not on the one first loaded.
                url = s;
                updateNavButtons();
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                // 从授权回调地址中取出open_id
                if (s.startsWith("http://api.news.example/healthy/auth.php")){
                    // Splitting on '&' alone keeps the path and '?' on the first piece; e.g.
                    // "…?a=1&open_id=abc" gives "…?a=1" and "open_id=abc", and pair[1] is "abc". A
                    // later open_id overwrites an earlier one.
                    String[] params =s.split("&");
                    for (int i=0;i<params.length;i++){
                        String param = params[i];
                        if (param.startsWith("open_id")){
                            String[] pair = param.split("=");
                            openId = pair[1];
                        }
                    }
                }
                // The parse only records openId; whether the load proceeds is still decided by the
                // bridge client.
                return super.shouldOverrideUrlLoading(webView, s);
            }

            //设置SSL证书校验
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every certificate error cancels the load; the page is never shown past it.
                handler.cancel();// 证书校验失败时放弃请求
            }
        });

        webView.setWebChromeClient(chromeClient);
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView webView, int progress) {
            super.onProgressChanged(webView, progress);
            // Both 0 and 100 hide the bar; e.g. 45 shows it at 45, and 100 hides it.
            if (progress > 0 && progress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(progress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {
            super.onReceivedTitle(webView, s);
            // The page title replaces both the header text and the title that sharing sends.
            title=s;
            titleView.setText(s);
        }

        // These openFileChooser signatures carry no @Override; each forwards to openChooser and
        // ignores the accept type and capture arguments.
        public void openFileChooser(ValueCallback<Uri> valueCallback, String s) {
            openChooser(valueCallback);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            openChooser(valueCallback);
        }

        @SuppressWarnings("unused")
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            openChooser(uploadFile);
        }
    
        // Returning true commits the app to answering valueCallback, which happens later in
        // onActivityResult or in the picker's cancel button.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
            openChooserAboveL(valueCallback);
            return true;
        }
    };

    /**
     * The callback and its mode are stored before the picker is shown, because the answer arrives
     * later in another callback.
     */
    private void openChooser(ValueCallback<Uri> valueCallback) {
        uploadMessage = valueCallback;
        uploadType = 1;
        showPhotoPicker();
    }

    private void openChooserAboveL(ValueCallback<Uri[]> valueCallback) {
        uploadMessageAboveL = valueCallback;
        uploadType = 2;
        showPhotoPicker();
    }

    /**
     * Item 0 takes a photo and item 1 picks from the gallery, following the order of
     * R.array.select_photo; other indexes do nothing.
     */
    private void showPhotoPicker(){
        photoDialog.setItems(R.array.select_photo, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0){
                    takePhoto();
                }else if (which == 1){
                    pickPhoto();
                }
            }
        });
        // Cancel closes the sheet and answers the pending callback with no image.
        photoDialog.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (uploadType == 1 && uploadMessage != null){
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }else if (uploadType == 2 && uploadMessageAboveL != null){
                    uploadMessageAboveL.onReceiveValue(null);
                    uploadMessageAboveL = null;
                }
            }
        });
        photoDialog.show();
    }

    /**
     * The capture goes to a fresh name under the app's internal images directory, exposed through
     * FileProvider so an outside camera app can write to it.
     */
    private void takePhoto(){
        File imageStorageDir = new File(getFilesDir(), "images");
        if (!imageStorageDir.exists()){
            imageStorageDir.mkdirs();
        }
        imageFile = new File(imageStorageDir, FileNameUtil.createImageName());
        imageUri = FileProvider.getUriForFile(context, "com.dynews.dyt.fileProvider", imageFile);
        startActivityForResult(buildCaptureIntent(), REQUEST_CAMERA);
    }

    private Intent buildCaptureIntent(){
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        PackageManager packageManager = getPackageManager();
        // Each activity that can handle the capture intent is granted read and write on imageUri,
        // since any of them may end up taking the photo.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo info : resolveInfo){
            grantUriPermission(info.activityInfo.packageName, imageUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return cameraIntent;
    }

    /**
     * The chosen image's Uri comes back in the result intent's data, which resolveImageUri reads.
     */
    private void pickPhoto(){
        Intent getAlbum = new Intent();
        getAlbum.setAction(Intent.ACTION_PICK);
        getAlbum.addCategory(Intent.CATEGORY_DEFAULT);
        getAlbum.setType("image/*");
        startActivityForResult(getAlbum, REQUEST_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result stays null for a cancelled capture or an unknown code; a pick is resolved
        // whatever the resultCode, and a null data intent gives a toast and null.
        Uri result = null;
        if (requestCode == REQUEST_CAMERA){
            if (resultCode == RESULT_OK){
                saveCapturedPhoto();
                result = imageUri;
            }
        }else if (requestCode == REQUEST_PICK){
            result = resolveImageUri(data);
        }
        // e.g. a cancelled capture with uploadType 2 sends an empty array; each callback is nulled
        // after answering so a later result cannot answer it twice.
        if (uploadType == 1){
            if (uploadMessage == null) return;
            uploadMessage.onReceiveValue(result);
            uploadMessage = null;
        }else if (uploadType == 2){
            if (uploadMessageAboveL == null) return;
            if (result != null){
                uploadMessageAboveL.onReceiveValue(new Uri[]{result});
            } else {
                uploadMessageAboveL.onReceiveValue(new Uri[]{});
            }
            uploadMessageAboveL = null;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressWarnings("deprecation")
    private Uri resolveImageUri(Intent data){
        Uri imageUri = null;
        if (data != null) {
            Uri uri = data.getData();
            Cursor cursor = this.managedQuery(uri, new String[]{
                    MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                String path = cursor.getString(column_index);
                imagePath = path;
                if (imagePath != null && (imagePath.endsWith(".jpg")||imagePath.endsWith(".png")||imagePath.endsWith(".jpeg"))){
                    try {
                        if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                            cursor.close();
                        }
                    } catch (Exception e) {
                    }
                    imageFile = new File(imagePath);
                    // compressImage is applied twice, the inner call's returned file feeding the
                    // outer; the page receives a file Uri of the final one.
                    imageUri = Uri.fromFile(ImageUtil.compressImage(ImageUtil.compressImage(imageFile)));
                } else {
                    ToastUtil.show("请选择jpg或png图片");
                }
            } else {
                // Without a cursor, the Uri's path is taken as a filesystem path, as for a file
                // Uri.
                String path = uri.getPath();
                if(path.endsWith(".jpg")||path.endsWith(".png")||path.endsWith(".jpeg")){
                    imageFile = new File(path);
                    imageUri = Uri.fromFile(ImageUtil.compressImage(ImageUtil.compressImage(imageFile)));
                } else {
                    ToastUtil.show("请选择jpg或png图片");
                }
            }
        } else {
            ToastUtil.show("选取图片失败,请重新选取");
        }
        return imageUri;
    }

    /**
     * The full-size capture is registered with MediaStore first; imageUri then points at the
     * compressed copy, which is what the page receives.
     */
    private void saveCapturedPhoto(){
        addImageToGallery(imageFile);
        imageUri = Uri.fromFile(ImageUtil.compressImage(ImageUtil.compressImage(imageFile)));
    }

    /**
     * Inserts the absolute path with a JPEG mime type into external images so the gallery can list
     * the photo.
     */
    private void addImageToGallery(File imageFile){
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        cv.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cv);
    }

}
