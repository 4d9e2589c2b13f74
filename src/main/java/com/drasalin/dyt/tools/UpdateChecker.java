/*
 * Checks the server for a newer app version and, when one is offered, leads the user through
 * download and install. checkUpdate() fetches JSON off the main thread, with the current
 * versionName appended to the query. Status 1 opens a confirm dialog whose positive button starts
 * a thread that downloads while a progress dialog shows, then installs on the UI thread. install()
 * opens the package installer only for an archive with this app's package name and the same
 * signatures as the installed app, and deletes the file otherwise.
 */
package com.drasalin.dyt.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

/**
 * Asks the server for a newer version (/data/upgrade.php). When there is one, offers it in a
 * dialog, downloads it and hands it to the installer if it is signed as this app is; otherwise
 * shows the server's message, unless asked to stay quiet.
 */
public class UpdateChecker {

	private static final String URL = "http://api.newsportal.example/data/upgrade.php?device=android&version=";

	private final Activity activity;
	private final boolean showLatest;

	public UpdateChecker(Activity activity) {
		this(activity, true);
	}

	/** showLatest: whether to tell the user the version is up to date. */
	public UpdateChecker(Activity activity, boolean showLatest) {
		this.activity = activity;
		this.showLatest = showLatest;
	}

	public void checkUpdate() {
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				// fetchJson turns network and parse failures into a status-0 object with a
				// message, so those cases reach onPostExecute as an object, not null.
				return new DytUtils().fetchJson(URL + versionName(), null);
			}

			@Override
			protected void onPostExecute(JSONObject json) {
				// A result that arrives once the activity is finishing is dropped, with no dialog
				// or toast.
				if (activity.isFinishing())
					return;
				// With showLatest false, any status other than 1, including network failures,
				// shows nothing.
				if (json.optInt("status") == 1)
					offer(json.optString("title"), json.optString("msg"), json.optString("url"));
				else if (showLatest)
					Toast.makeText(activity, json.optString("msg"), Toast.LENGTH_SHORT).show();
			}
		}.execute();
	}

	private void offer(String title, String msg, final String url) {
		new AlertDialog.Builder(activity).setTitle(title).setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download(url);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private void download(final String url) {
		final ProgressDialog pd = new ProgressDialog(activity);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					// The download runs on this thread and is given the progress dialog; its
					// result is handed to install() on the UI thread.
					final File file = FileDownloader.downloadApk(url, pd);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							pd.dismiss();
							install(file);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}
		}.start();
	}

	private void install(File file) {
		// A null file, or one failing the signature check, is not installed; a failing file is
		// also deleted from storage.
		if (file == null || !isSignedAsThisApp(file)) {
			if (file != null)
				file.delete();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		activity.startActivity(intent);
	}

	private boolean isSignedAsThisApp(File file) {
		PackageManager pm = activity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// Rejects archives that cannot be parsed, carry no signatures or belong to a different
		// package.
		if (archive == null || archive.signatures == null || !activity.getPackageName().equals(archive.packageName))
			return false;
		try {
			PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
			// The signature arrays must match in length and order; an installed app with no
			// signatures never matches.
			return installed.signatures != null && installed.signatures.length > 0
					&& Arrays.equals(installed.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private String versionName() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
