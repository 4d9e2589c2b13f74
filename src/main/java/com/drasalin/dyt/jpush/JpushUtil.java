package com.drasalin.dyt.jpush;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Small helpers of the push set-up on the old home.
 */
public class JpushUtil {

	/** Letters, digits, Chinese characters, "_" and "-" only. */
	private static final Pattern TAG_OR_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]*$");

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s) || s.trim().length() == 0;
	}

	public static boolean isValidTagAndAlias(String s) {
		return TAG_OR_ALIAS.matcher(s).matches();
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** A short toast, shown on the main thread whatever thread calls. */
	public static void showToast(final String msg, final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
