package com.drasalin.dyt.tools;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.ImageView;

import com.drasalin.dyt.common.base.BaseApplication;
import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.domain.UserInfo;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.preference.PreferenceHelper;
import com.drasalin.dyt.util.JsonUtil;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The older screens' helper: JSON from the server (kept in a cache file), form posts, and their
 * preferences. The user keys (userID, userAcctoken, userMobile, ...) are read from and written to
 * the login of UserManager, so both generations share one login.
 */
public class DytUtils {

	/** "lastConnTime": when fetchJson last reached the server (callers reset it to 0). */
	public static Map<String, Object> cache = new HashMap<String, Object>();

	/**
	 * GETs the url and keeps the answer in the file (a bare name goes to the app's files). When
	 * the server can't be reached or answers no JSON, the answer is {status:0, msg}.
	 */
	public JSONObject fetchJson(String url, String filename) {
		try {
			String text = HttpHelper.get(url, null);
			JSONObject json = new JSONObject(text);
			cache.put("lastConnTime", System.currentTimeMillis());
			if (!TextUtils.isEmpty(filename)) {
				File file = cacheFile(filename);
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					out.write(text.getBytes(StandardCharsets.UTF_8));
				} finally {
					out.close();
				}
			}
			return json;
		} catch (IOException e) {
			return failure("网络连接失败，请稍后再试");
		} catch (JSONException e) {
			return failure("数据错误，请稍后再试");
		}
	}

	/** The JSON that fetchJson kept in the file, null when there is none. */
	public JSONObject readJsonFile(String filename) {
		File file = cacheFile(filename);
		if (TextUtils.isEmpty(filename) || !file.isFile())
			return null;
		try {
			InputStream in = new FileInputStream(file);
			try {
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0)
						break;
					read += n;
				}
				return new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	public JSONObject readCachedJson(String filename) {
		return readJsonFile(filename);
	}

	/** POSTs the form; the answer's text, "" when the server can't be reached. */
	public String postForm(String url, List<NameValuePair> formparams, String charset) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		if (formparams != null) {
			for (NameValuePair pair : formparams)
				form.put(pair.getName(), pair.getValue());
		}
		try {
			return HttpHelper.post(url, form);
		} catch (IOException e) {
			return "";
		}
	}

	/** The preference, "" when it is not set. */
	public String getPref(Context context, String key) {
		UserInfo user = UserManager.getInstance().getUserInfo();
		if (isUserKey(key)) {
			if ("password".equals(key))
				return PreferenceHelper.getString("user_pwd");
			if (!UserManager.getInstance().isLogin())
				return "";
			String value;
			if ("userID".equals(key))
				value = user.getUid();
			else if ("userAcctoken".equals(key))
				value = user.getAcctoken();
			else if ("userMobile".equals(key))
				value = user.getMobile();
			else if ("userNick".equals(key))
				value = user.getNick();
			else if ("userImg".equals(key))
				value = user.getUserimg();
			else if ("userPoint".equals(key))
				value = user.getPoint();
			else if ("manage".equals(key))
				value = String.valueOf(user.getManage());
			else
				value = "1"; // userLoginStats
			return value == null ? "" : value;
		}
		return PreferenceHelper.getString(key);
	}

	public String readPreference(Context context, String key) {
		return getPref(context, key);
	}

	public void savePref(Context context, String key, String value) {
		if (!isUserKey(key)) {
			PreferenceHelper.putString(key, value);
			return;
		}
		if ("password".equals(key)) {
			PreferenceHelper.putString("user_pwd", value);
			return;
		}
		UserInfo user = UserManager.getInstance().getUserInfo();
		if (user == null)
			return;
		if ("userAcctoken".equals(key))
			user.setAcctoken(value);
		else if ("userMobile".equals(key))
			user.setMobile(value);
		else if ("userPoint".equals(key))
			user.setPoint(value);
		UserManager.getInstance().saveUserInfo();
	}

	/** 1 while a user is logged in, else 0. */
	public int getLoginStats(Activity activity) {
		return UserManager.getInstance().isLogin() ? 1 : 0;
	}

	/** Logs out (both generations). */
	public void clearLoginData(Activity activity) {
		UserManager.getInstance().logout();
	}

	/** The logged-in user for the pages: uid, acctoken, mobile, nick and userimg ("" when logged out). */
	public String buildUserJson(Context context) {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", getPref(context, "userID"));
			json.put("acctoken", getPref(context, "userAcctoken"));
			json.put("mobile", getPref(context, "userMobile"));
			json.put("nick", getPref(context, "userNick"));
			json.put("userimg", getPref(context, "userImg"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	public String buildDeviceInfoJson(Activity activity) {
		JSONObject json = new JSONObject();
		try {
			json.put("imei", JsonUtil.getImei());
			json.put("os", JsonUtil.getOsVersion());
			json.put("device", JsonUtil.getDeviceVersion());
			json.put("version", JsonUtil.getVersionName());
			json.put("network", JsonUtil.getNetworkType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** The key and value pairs of the scheme url's query ("a://b?k=v&k2=v2"). */
	public HashMap<String, String> parseSchemeUrl(String strJsUrl) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (strJsUrl == null)
			return map;
		int start = strJsUrl.indexOf('?');
		for (String pair : strJsUrl.substring(start + 1).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
		}
		return map;
	}

	/** The value as text, "" when the key is missing. */
	public String getJsonString(JSONObject obj, String key) {
		return obj == null ? "" : obj.optString(key, "");
	}

	public float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Where the older screens keep their cache files. */
	public void getCachePath(Context context) {
		AppConstants.cacheDir = context.getCacheDir().getPath() + "/";
		AppConstants.DytCachePath = AppConstants.cacheDir;
	}

	/** The picture at the path, decoded at most about 800 pixels on its longer side. */
	public static Bitmap loadSampledBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > 800)
			sample *= 2;
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** Frees the bitmap the view shows. */
	public void recycleImage(ImageView imageView) {
		Drawable drawable = imageView.getDrawable();
		imageView.setImageDrawable(null);
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && !bitmap.isRecycled())
				bitmap.recycle();
		}
	}

	/** The file path of a picture chosen from the gallery (a content or file uri). */
	public String getFilePath(Activity activity, Uri uri) {
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor == null)
			return uri.getPath();
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : uri.getPath();
		} finally {
			cursor.close();
		}
	}

	private static boolean isUserKey(String key) {
		return "userID".equals(key) || "userAcctoken".equals(key) || "userMobile".equals(key)
				|| "userNick".equals(key) || "userImg".equals(key) || "userPoint".equals(key)
				|| "manage".equals(key) || "userLoginStats".equals(key) || "password".equals(key);
	}

	private static File cacheFile(String filename) {
		File file = new File(filename == null ? "" : filename);
		return file.isAbsolute() ? file : new File(BaseApplication.instance.getFilesDir(), file.getPath());
	}

	private static JSONObject failure(String msg) {
		JSONObject json = new JSONObject();
		try {
			json.put("status", 0);
			json.put("msg", msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
}
