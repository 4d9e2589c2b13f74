/*
 * Hosts a bridge-enabled WebView that loads a URL taken from the start intent, answers requests
 * from page script with user, device and location data, lets the user share the page, and serves
 * page file-upload requests with a camera shot or a gallery image. onCreate registers the event
 * handler, configures the view and loads the URL. Finishing a page runs the page's share_info
 * script after a delay, and a ShareInfoEvent fills the share fields and enables the share button
 * that opens the share dialog. An upload request stores its callback and pickMode and opens the
 * photo sheet. onActivityResult or a cancel then answers the callback that matches pickMode and
 * clears it.
 */
package com.drasalin.dyt.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import com.baidu.location.BDLocation;
import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.LocationManager;
import com.drasalin.dyt.manager.ShareConfigManager;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.common.dialog.ActionSheetDialog;
import com.drasalin.dyt.dialog.ShareDialog;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.ShareConfig;
import com.drasalin.dyt.domain.ShareModel;
import com.drasalin.dyt.domain.UserInfo;
import com.drasalin.dyt.event.LocationEvent;
import com.drasalin.dyt.event.ShareInfoEvent;
import com.drasalin.dyt.event.JsCallEvent;
import com.drasalin.dyt.jsbridge.BridgeCallback;
import com.drasalin.dyt.jsbridge.BridgeWebView;
import com.drasalin.dyt.jsbridge.DefaultBridgeHandler;
import com.drasalin.dyt.log.Logger;
import com.drasalin.dyt.util.JsonUtil;
import com.drasalin.dyt.util.FileNameUtil;
import com.drasalin.dyt.util.ImageUtil;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.util.ShareHelper;
import com.drasalin.dyt.web.BridgeWebViewClient;
import com.drasalin.dyt.notify.EventHandler;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {
    /**
     * Extra keys written by createStartIntent and read in onCreate only when no jump_center_model
     * extra is present.
     */
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int REQUEST_CAMERA = 0;
    private static final int REQUEST_PICK = 1;
    /**
     * pickMode values: 1 routes answers to the single-Uri filePathCallback, 2 to the array
     * callback filePathCallbacks.
     */
    public static final int RESULT_FILE_CHOOSE = 1;
    public static final int RESULT_FILE_CHOOSE_LEGACY = 2;
    /**
     * Pending chooser callbacks, held from the page's request until a result or cancel answers
     * them, then nulled so each is answered once.
     */
    public ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathCallbacks;
    private BridgeWebView webView;
    private ProgressBar progressBar;
    private ActionSheetDialog.ActionSheet sheetDialog;
    /**
     * Starts at 0, which matches neither mode, so a cancel or result before any chooser request
     * answers nothing.
     */
    private int pickMode = 0;
    /**
     * Camera target file; imageUri first holds its FileProvider content URI for the camera and is
     * then replaced in scanCapturedImage by a file URI of the prepared image.
     */
    private File imageFile;
    private Uri imageUri;
    private String imagePath = "";
    private ShareDialog.Builder shareDialog;
    private String shareTitle;
    private String shareUrl;
    private String shareImage;
    /**
     * Empty until a ShareInfoEvent supplies the page's share id.
     */
    private String shareId = "";
    /**
     * Loaded lazily in onRightClick; positions in this list are the positions the share dialog
     * reports.
     */
    private ArrayList<ShareConfig> shareConfigs;
    private WebViewHandler eventHandler = new WebViewHandler();

    public static Intent createStartIntent(Context c, String title, String url) {
        Intent intent = new Intent(c, WebViewActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    /**
     * position indexes shareConfigs, the same list handed to the dialog in showShareDialog, so
     * they stay aligned. The icon resource selects the channel: the five social icons share
     * through ShareHelper with the config's media, the link icon copies shareUrl, and any other
     * icon does nothing.
     */
    private AdapterView.OnItemClickListener shareItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            shareDialog.reset();
            ShareConfig config = shareConfigs.get(position);
            shareDialog.reset();

            switch (config.getIcon()) {
                case R.drawable.ic_qq_share_normal:// qq
                case R.drawable.ic_qqkj_share_normal: //qq空间
                case R.drawable.ic_wx_share_normal://微信
                case R.drawable.ic_wx_circle_share_normal://朋友圈
                case R.drawable.ic_sina_share_normal://新浪微博
                    ShareHelper.create(WebViewActivity.this, "", shareId, shareTitle, shareUrl, shareImage, config.getShareMedia()).share();
                    break;
                case R.drawable.ic_link_share_normal:// 复制链接
                    // Copies the current shareUrl, which is the built load URL until a
                    // ShareInfoEvent replaces it.
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                    cmb.setText(shareUrl);
                    ToastUtil.show("复制链接成功");
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The handler is registered before the page loads, so events raised while it loads can
        // reach this activity.
        super.onCreate(savedInstanceState);
        eventHandler.register();
        setContentView(R.layout.activity_webview);
        webView = (BridgeWebView) findViewById(R.id.html);
        progressBar = (ProgressBar) findViewById(R.id.pbLoad);
        // A jump model, when present, supplies title and URL in place of the plain extras.
        jumpCenterModel = (JumpCenterModel) getIntent().getSerializableExtra("jump_center_model");
        if (jumpCenterModel != null) {
            shareTitle = jumpCenterModel.getTitle();
            shareUrl = jumpCenterModel.getUrl();
        } else {
            shareTitle = getIntent().getStringExtra(EXTRA_TITLE);
            shareUrl = getIntent().getStringExtra(EXTRA_URL);
        }
        setTitleText(shareTitle);
        initWebView();
        // Sharing stays disabled until the page reports share data through a ShareInfoEvent.
        setShareEnabled(false);
        sheetDialog = new ActionSheetDialog.ActionSheet(this);
        shareDialog = new ShareDialog.Builder(this);

        // The URL is passed through buildUrl before loading, and the rewritten value is also what
        // shareUrl holds from here on.
        shareUrl = buildUrl(shareUrl);
        Logger.log((Object) (getClass().getSimpleName() + " load url:" + shareUrl));
        webView.loadUrl(shareUrl);
    }

    /**
     * 初始化WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWebView() {
        //使用默认的handler
        webView.setDefaultHandler(new DefaultBridgeHandler());
        //设置滚动条样式
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // JavaScript must be on for the bridge and for the share_info call; LOAD_NO_CACHE makes
        // every load fetch from the network.
        WebSettings settings = webView.getSettings();
        //设置缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setJavaScriptEnabled(true);
        //设置编码方式
        settings.setDefaultTextEncodingName("utf-8");
        //自适应大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // DOM and database storage are enabled with the database files kept in the app cache
        // directory.
        final String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        settings.setDatabasePath(cacheDirPath);
        // The suffix lets page script detect that it runs inside this app and read its version.
        settings.setUserAgentString(settings.getUserAgentString() + ";adongyingnews/" + JsonUtil.getAppVersion());
        settings.setPluginState(WebSettings.PluginState.ON);

        // Each override calls super so the bridge client's own page and URL handling still runs.
        webView.setWebViewClient(new BridgeWebViewClient(webView) {

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // 延迟调用网页的share_info获取分享信息
                eventHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:share_info(share)");
                    }
                }, 1000);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.log((Object) ("shouldOverrideUrlLoading: " + url));
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }
        });

        // chromeClient is a field initialised with the instance, so it is already set when
        // onCreate reaches here.
        webView.setWebChromeClient(chromeClient);
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {
            // Calls the WebView's onPause by reflection; any failure is printed and swallowed so
            // the activity lifecycle carries on.
            webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);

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
            // Mirrors onPause: resumes the WebView by reflection and only prints failures.
            webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);

        } catch (IllegalAccessException e) {
            e.printStackTrace();

        } catch (InvocationTargetException e) {
            e.printStackTrace();

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress 1 to 99 shows and updates the bar; 0 or 100 hides it, e.g. 100 on
            // completion hides it.
            if (newProgress > 0 && newProgress < 100) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        // These openFileChooser overloads carry no @Override; older WebView versions call them by
        // name. All three ignore accept type and capture and use the single-Uri path.
        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            showFileChooser(valueCallback);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback) {
            showFileChooser(valueCallback);
        }

        public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            showFileChooser(valueCallback);
        }

        // Returning true tells the WebView the app owns the callback and will answer it; the
        // chooser params are ignored.
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallbacks, WebChromeClient.FileChooserParams fileChooserParams) {
            showFileChooserArray(filePathCallbacks);
            return true;
        }
    };

    private void showFileChooser(ValueCallback<Uri> callback) {
        filePathCallback = callback;
        pickMode = RESULT_FILE_CHOOSE;
        showPickDialog();
    }

    private void showFileChooserArray(ValueCallback<Uri[]> callbacks) {
        filePathCallbacks = callbacks;
        pickMode = RESULT_FILE_CHOOSE_LEGACY;
        showPickDialog();
    }

    /**
     * The sheet is not cancelable, so the user must pick an item or press cancel, and cancel
     * answers the pending callback. Index 0 of select_photo opens the camera and 1 the gallery;
     * other indices do nothing.
     */
    private synchronized void showPickDialog() {
        sheetDialog.setCancelable(false);
        sheetDialog.setItems(R.array.select_photo, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (0 == which) {
                    launchCamera();
                } else if (1 == which) {
                    launchGallery();
                }
            }
        });

        sheetDialog.setCancelButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                cancelFileChooser();
            }
        });
        sheetDialog.show();
    }

    /**
     * Answers null to the callback for the current pickMode; the WebView needs an answer before it
     * accepts another chooser request.
     */
    private void cancelFileChooser() {
        if (pickMode == RESULT_FILE_CHOOSE) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        } else if (pickMode == RESULT_FILE_CHOOSE_LEGACY) {
            if (filePathCallbacks != null) {
                filePathCallbacks.onReceiveValue(null);
                filePathCallbacks = null;
            }
        }
    }

    // 启动相机拍摄
    private void launchCamera() {
        // Photos go to an images folder under internal files; the FileProvider authority string
        // has to match a provider declared for the app or getUriForFile throws.
        File dir = new File(getFilesDir(), "images");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        imageFile = new File(dir, FileNameUtil.generateFileName());
        imageUri = FileProvider.getUriForFile(context, "com.dynews.dyt.fileProvider", imageFile);
        startActivityForResult(buildCameraIntent(), REQUEST_CAMERA);

    }

    private Intent buildCameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // Every app that can handle the capture intent gets read and write access to the content
        // URI, so whichever camera runs can write the file.
        List<ResolveInfo> res = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : res) {
            grantUriPermission(ri.activityInfo.packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    // 启动相册
    private void launchGallery() {
        // Opens a picker for any image type; the chosen item arrives in onActivityResult as
        // REQUEST_PICK.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICK);
    }

    @Override
    protected void onRightClick() {
        // Reloads configs from the manager when none are held yet or the held list is empty.
        if (shareConfigs == null || shareConfigs.isEmpty()) {
            shareConfigs = ShareConfigManager.getInstance().getShareConfigs();
        }
        showShareDialog();
    }

    public void showShareDialog() {
        shareDialog.setColumns(8);
        shareDialog.setTitle((CharSequence) "");
        shareDialog.setItems(shareConfigs);
        shareDialog.setOnItemClickListener(shareItemClickListener);
        shareDialog.setNegativeButton("取消", null);
        shareDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri result = null;
        if (Activity.RESULT_OK == resultCode) {
            if (REQUEST_CAMERA == requestCode) {
                scanCapturedImage();
                result = imageUri;
            } else if (REQUEST_PICK == requestCode) {
                result = resolveImageUri(data);
            }

            if (pickMode == RESULT_FILE_CHOOSE) {
                if (filePathCallback == null)
                    return;
                filePathCallback.onReceiveValue(result);
                filePathCallback = null;
            } else if (pickMode == RESULT_FILE_CHOOSE_LEGACY) {
                if (filePathCallbacks == null)
                    return;
                if (result != null) {
                    filePathCallbacks.onReceiveValue(new Uri[]{result});
                } else {
                    filePathCallbacks.onReceiveValue(new Uri[]{});
                }
                filePathCallbacks = null;
            }

        } else {
            cancelFileChooser();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null when data is missing, the cursor has no row, or the path lacks a .jpg, .png or
     * .jpeg ending; e.g. photo.jpeg is accepted while photo.gif shows the format toast. A null
     * cursor is treated as a plain file URI.
     */
    private Uri resolveImageUri(Intent data) {
        Uri result = null;
        if (null != data) {
            String columns[] = new String[]{MediaStore.Images.Media.DATA};
            Uri selectUri = data.getData();
            Cursor cursor = managedQuery(selectUri, columns, null, null, null);
            // 如果是Content协议的Uri
            if (null != cursor) {
                int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // An empty cursor gives a null path, which falls to the format toast.
                imagePath = cursor.moveToFirst() ? cursor.getString(idx) : null;
                if (imagePath != null && (imagePath.endsWith(".jpg") || imagePath.endsWith(".png") || imagePath.endsWith(".jpeg"))) {
                    try {
                        if (Integer.parseInt(Build.VERSION.SDK) < 14) {
                            cursor.close();
                        }
                    } catch (Exception e) {
                    }

                    imageFile = new File(imagePath);
                    // The chosen file is compressed and prepared, and the page gets a file URI of
                    // the result rather than the original.
                    result = Uri.fromFile(ImageUtil.prepareImage(ImageUtil.compress(imageFile)));

                } else {
                    ToastUtil.show("请选择jpg或png图片");
                }

            } else {
                // 判断是文件协议的Uri
                String realPath = selectUri.getPath();
                if (realPath.endsWith(".jpg") || realPath.endsWith(".png") || realPath.endsWith(".jpeg")) {
                    imageFile = new File(realPath);
                    result = Uri.fromFile(ImageUtil.prepareImage(ImageUtil.compress(imageFile)));
                } else {
                    ToastUtil.show("请选择jpg或png图片");
                }
            }

        } else {
            ToastUtil.show("选取图片失败,请重新选取");
        }

        return result;
    }

    /**
     * Registers the captured file with the media store, then swaps imageUri from the camera's
     * content URI to a file URI of the compressed, prepared image that onActivityResult hands
     * back.
     */
    private void scanCapturedImage() {
        insertImageIntoMediaStore(imageFile);
        // 重新生成path
        imageUri = Uri.fromFile(ImageUtil.prepareImage(ImageUtil.compress(imageFile)));
    }

    /**
     * Inserts a media row holding the file's absolute path and a JPEG MIME type.
     */
    private void insertImageIntoMediaStore(File imagePath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, imagePath.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and disables sharing, because the previous page's
        // share data is not known until it reports again.
        if (webView.canGoBack()) {
            webView.goBack();
            setShareEnabled(false);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Builds {"cb": cbName, "params": {...}}. uexuserinfo returns JSON only when a user is logged
     * in, and uexdeviceinfo always returns it. Any other action, no user, or an exception logs and
     * returns null, and the caller then sends nothing.
     */
    private String handleJsRequest(String cbName, String action) {
        try {
            JSONObject callBackJson = new JSONObject();
            JSONObject callBackParam = new JSONObject();
            callBackJson.put("cb", cbName);
            if (action.equals("uexuserinfo")) {
                if (fillUserInfo(callBackJson, callBackParam)) {
                    return callBackJson.toString();
                }
            } else if (action.equals("uexdeviceinfo")) {
                return fillDeviceInfo(callBackJson, callBackParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log((Object) ("cbName :" + cbName + " is not deal."));
        return null;
    }

    /**
     * Fills params only when a user exists and returns whether it did; callBackJson gets params
     * only on true.
     */
    private boolean fillUserInfo(JSONObject callBackJson, JSONObject callBackParam) throws JSONException {
        boolean result = false;
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        if (userInfo != null) {
            result = true;
            callBackParam.put("uid", userInfo.getUidm());
            callBackParam.put("nick", userInfo.getNick());
            callBackParam.put("mobile", userInfo.getMobile());
            callBackParam.put("userimg", userInfo.getUserimg());
            callBackParam.put("sex", userInfo.getSex());
            callBackParam.put("area_name", userInfo.getArea_name());
            callBackParam.put("area", userInfo.getArea());
            // Address, longitude and latitude are added only when a location is already known.
            BDLocation bdLocation = LocationManager.getInstance().getLocation();
            if (bdLocation != null) {
                callBackParam.put("address", bdLocation.getAddrStr());
                callBackParam.put("lng", bdLocation.getLongitude());
                callBackParam.put("lat", bdLocation.getLatitude());
            }
            callBackJson.put("params", callBackParam);
        }
        return result;
    }


    private String fillDeviceInfo(JSONObject callBackJson, JSONObject callBackParam) throws JSONException {
        callBackParam.put("os", "android");
        callBackParam.put("hv", Build.MODEL);
        callBackParam.put("dv", JsonUtil.getOsVersion());
        callBackParam.put("dc", JsonUtil.getDeviceCode());
        callBackParam.put("net", JsonUtil.getNetworkType());
        // Screen size is sent as width*height, e.g. 1080 wide by 1920 high gives "1080*1920".
        callBackParam.put("dpx", JsonUtil.getScreenMetrics().widthPixels + "*" + JsonUtil.getScreenMetrics().heightPixels);
        callBackParam.put("dmi", JsonUtil.getDeviceId());
        BDLocation bdLocation = LocationManager.getInstance().getLocation();
        if (bdLocation != null) {
            callBackParam.put("address", bdLocation.getAddress());
            callBackParam.put("lng", bdLocation.getLongitude());
            callBackParam.put("lat", bdLocation.getLatitude());
        }
        callBackJson.put("params", callBackParam);
        return callBackJson.toString();
    }

    /**
     * Callback name of the most recent JS call, read later when a LocationEvent arrives to address
     * the reply.
     */
    private String callbackName;

    /**
     * Receives events on this activity's behalf; the onEvent overloads are chosen by event type
     * and are never called directly in this class.
     */
    private class WebViewHandler extends EventHandler {

        @SuppressWarnings("unused")
        public void onEvent(LocationEvent event) {
            try {
                JSONObject callBackJson = new JSONObject();
                JSONObject callBackParam = new JSONObject();
                // With no recorded callback name, the location reply is addressed to
                // cbuexlocation.
                if (TextUtils.isEmpty(callbackName)) {
                    callBackJson.put("cb", "cbuexlocation");
                } else {
                    callBackJson.put("cb", callbackName);
                }

                callBackParam.put("address", event.address);
                // Coordinates go out as strings here, while fillUserInfo and fillDeviceInfo put
                // them in as numbers.
                callBackParam.put("lat", String.valueOf(event.latitude));
                callBackParam.put("lng", String.valueOf(event.longitude));
                callBackJson.put("params", callBackParam);
                Logger.log((Object) ("callBackJson:" + callBackJson.toString()));
                // Sends the reply through the page's dytcb handler; the page's answer is only
                // logged.
                webView.callHandler("dytcb", callBackJson.toString(), new BridgeCallback() {
                    @Override
                    public void onCallBack(String data) {
                        Logger.log((Object) ("data from server :" + data));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @SuppressWarnings("unused")
        public void onEvent(JsCallEvent event) {
            String action = event.action;
            // The name is recorded before location starts so the later LocationEvent reply goes to
            // this caller.
            callbackName = event.callbackName;
            // uexlocation answers asynchronously through LocationEvent, destory closes the
            // activity, and every other action is answered at once from handleJsRequest.
            if (action.equals("uexlocation")) {
                LocationManager.getInstance().startLocation();
            } else if (action.equals("destory")) {
                finish();
            } else {
                String callBackJson = handleJsRequest(event.callbackName, event.action);
                Logger.log((Object) ("callBackJson:" + callBackJson));
                if (callBackJson == null) return;
                webView.callHandler("dytcb", callBackJson.toString(), new BridgeCallback() {
                    @Override
                    public void onCallBack(String data) {
                        Logger.log((Object) ("data from server :" + data));
                    }
                });
            }
        }

        @SuppressWarnings("unused")
        public void onEvent(ShareInfoEvent event) {
            // A null model only shows a retry toast and leaves the previous share fields and
            // button state unchanged.
            ShareModel shareModel = event.shareModel;
            if (null != shareModel) {
                setShareEnabled(true);
                shareId = shareModel.getShare_id();
                shareTitle = shareModel.getShare_title();
                shareUrl = shareModel.getShare_url();
                shareImage = shareModel.getShare_img();
            } else {
                ToastUtil.show("获取分享数据失败,请重试");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching the destroyed activity and its WebView.
        super.onDestroy();
        eventHandler.unregister();
    }
}
