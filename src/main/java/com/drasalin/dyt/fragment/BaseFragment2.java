package com.drasalin.dyt.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.drasalin.dyt.activity.BaseActivity;
import com.drasalin.dyt.domain.AppUpdateInfo;
import com.drasalin.dyt.notify.EventCenter;
import com.drasalin.dyt.update.ProgressEvent;
import com.drasalin.dyt.update.UpdateDialog;
import com.drasalin.dyt.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Base of the home and "mine" fragments: besides the host activity it offers the image loader,
 * a loading dialog and an alert builder, and shows an available app update (title and message),
 * downloading the package with its progress in the update dialog and then handing it to the
 * installer.
 */
public class BaseFragment2 extends BaseFragment {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    protected ImageLoader imageDisplayer = ImageLoader.getInstance();

    protected LoadingDialog loadingDialog = new LoadingDialog();

    protected AlertDialog.Builder alertDialog;

    protected BaseActivity hostActivity;

    /** The update the server offers; shown by showUpdateDialog. */
    protected AppUpdateInfo updateInfo;

    /** The data of the last version-check response: the AppUpdateInfo the server offers. */
    protected Object responseData;

    private UpdateDialog.Builder updateDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        alertDialog = new AlertDialog.Builder(activity);
        if (activity instanceof BaseActivity) {
            hostActivity = (BaseActivity) activity;
        }
    }

    /**
     * Shows the update carried by the version-check response.
     */
    protected void handleResponse() {
        updateInfo = (AppUpdateInfo) responseData;
        showUpdateDialog();
    }

    protected void showUpdateDialog() {
        if (updateInfo == null) {
            return;
        }
        final String url = updateInfo.getUrl();
        updateDialog = new UpdateDialog.Builder(mActivity);
        updateDialog.setTitle(updateInfo.getTitle());
        updateDialog.setMessage(updateInfo.getMsg());
        updateDialog.setNegativeButton("以后再说", null);
        updateDialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                download(url);
            }
        });
        updateDialog.show();
    }

    /**
     * Downloads the package on a worker thread, posting a ProgressEvent whenever another percent
     * has arrived; then closes the dialog and opens the installer.
     */
    private void download(final String url) {
        final Activity activity = mActivity;
        final UpdateDialog.Builder dialog = updateDialog;
        final File file = new File(new File(activity.getFilesDir(), "apk"), "update.apk");
        new Thread() {
            @Override
            public void run() {
                boolean done = false;
                try {
                    file.getParentFile().mkdirs();
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    int total = connection.getContentLength();
                    InputStream in = connection.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    try {
                        byte[] buffer = new byte[8192];
                        int downloaded = 0;
                        int percent = -1;
                        int length;
                        while ((length = in.read(buffer)) != -1) {
                            out.write(buffer, 0, length);
                            downloaded += length;
                            int now = total > 0 ? (int) (downloaded * 100L / total) : 0;
                            if (now != percent) {
                                percent = now;
                                ProgressEvent event = new ProgressEvent();
                                event.total = total;
                                event.downloaded = downloaded;
                                EventCenter.getInstance().send(event);
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    done = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                final boolean success = done;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismissDialog();
                        if (success) {
                            install(activity, file);
                        } else {
                            ToastUtil.show("下载失败，请稍后再试");
                        }
                    }
                });
            }
        }.start();
    }

    private static void install(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(activity, "com.dynews.dyt.fileProvider", file),
                "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }

    /**
     * The host activity's loading dialog.
     */
    protected class LoadingDialog {

        public void show(String message) {
            hostActivity.showLoading(message);
        }

        public void dismiss() {
            hostActivity.dismissLoading();
        }
    }
}
