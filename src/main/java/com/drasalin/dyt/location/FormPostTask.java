/*
 * Posts a list of form fields to a URL on a background thread and reports the outcome on the UI
 * thread. post stores the response's status and msg in fields and returns body.fav_state as a
 * string. showResult reads those fields to show a toast dialog and, when status is 1, passes the
 * string to the handler with what = 1.
 */
package com.drasalin.dyt.location;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.drasalin.dyt.R;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FormPostTask  extends AsyncTask{
	
	int status=0;
	String msg = "";
	String url = "";
	List params ;
	Handler handler;
	Context context;
	
	public FormPostTask(Context context ,String url,List params,Handler handler) {
		this.url = url;
		this.params = params;
		this.handler = handler;
		this.context = context;
	}
	
	/**
	 * The varargs are not read; the fields come from the constructor's list. A parse failure after
	 * status is read keeps that status and returns "0". For example, status 1 with no body still
	 * reaches the handler as "0".
	 */
	protected String post(Object... params) { 
		DytUtils dytUtils = new DytUtils();
		String json = dytUtils.postForm(url, this.params, "");
		String fav = "0";
		try {
			JSONObject data = new JSONObject(json);
			status = data.getInt("status");
			msg = (String) data.get("msg");
			fav = String.valueOf((Integer) data.getJSONObject("body").get("fav_state"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fav;
	}

	protected void showResult(String result) {
		super.onPostExecute(result);
		DytDialog dialog = new DytDialog();
		if (status == 1) {
			dialog.showToastDialog(context,msg,R.drawable.dbr);
			Message message = handler.obtainMessage();
			if (result != null) {
				message.what = 1;
				message.obj = result;
			} else {
				message.what = 2;
			}
			handler.sendMessage(message);
		} else {
			dialog.showToastDialog(context,msg,R.drawable.xx);
		}
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		return post(params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}
}
