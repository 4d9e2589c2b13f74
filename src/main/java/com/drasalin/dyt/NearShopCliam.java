/*
 * Lets a logged-in user claim the shop whose id came in the "id" intent extra by submitting a full
 * name and phone number. Submit checks that both fields are filled, builds a claim URL carrying
 * the stored userID and userAcctoken, and runs ShopCliamAsyncTask. That task posts full_name, tel
 * and id and reads status and msg from the JSON reply. A status of 1 shows a success toast and
 * closes the screen; 0 shows a failure toast and keeps the form open.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.widget.DytDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NearShopCliam extends Activity {
	EditText near_shop_cliam_name;
	EditText near_shop_cliam_tel;
	ImageButton near_cliam_back;
	Button near_cliam_submit;
	String cliamName="";
	String cliamTel="";
	String shopID="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.nearshopcliam);
		LoginChecker loginchk = new LoginChecker();
		// When not logged in, the login screen is started and this one finished; finish() does not
		// return from onCreate, so the view setup below still runs.
		if(!loginchk.isLoggedIn(this)){
    		startActivity(new Intent(NearShopCliam.this,LoginActivity.class));
    		NearShopCliam.this.finish();
    	}
		near_shop_cliam_name= (EditText) findViewById(R.id.near_shop_cliam_name);
		near_shop_cliam_tel= (EditText) findViewById(R.id.near_shop_cliam_tel);
		near_cliam_back =(ImageButton) findViewById(R.id.near_cliam_back);
		near_cliam_submit = (Button) findViewById(R.id.near_cliam_submit);
		Intent intent = getIntent();
		// Null if the starting intent carried no "id"; the task sends this value as the form's id
		// field.
		shopID =intent.getStringExtra("id");
		
		near_cliam_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NearShopCliam.this.finish();
			}
		});
		
		near_cliam_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cliamName=near_shop_cliam_name.getText().toString();
				cliamTel=near_shop_cliam_tel.getText().toString();
				// Only empty strings are rejected; whitespace-only input passes.
				if("".equals(cliamName)||"".equals(cliamTel)){
					DytDialog dialog=new DytDialog();
					dialog.showToastDialog(NearShopCliam.this, "请填写手机号和姓名", R.drawable.fail);
				}else{
					DytUtils du=new DytUtils();
					String url="http://api.cityportal.example/user/shop.php?op=claim&uid=";
					// Credentials travel in the query string, while name, phone and shop id go in
					// the POST body.
					url=url+du.getPref(NearShopCliam.this, "userID");
					url=url+"&acctoken="+du.getPref(NearShopCliam.this, "userAcctoken");
					ShopCliamAsyncTask service = new ShopCliamAsyncTask(NearShopCliam.this);
					service.execute(url,cliamName, cliamTel);
				}	
			}
		});
	}

	
	class ShopCliamAsyncTask extends AsyncTask<String, Void, String>{
		final NearShopCliam activity;
		/**
		 * Stays 0 unless the reply's status parses, so a failed request falls through to the
		 * failure toast.
		 */
		int returnid=0;
		String Msg="";
		ShopCliamAsyncTask(NearShopCliam activity){
			this.activity =activity;
		}
		
	
		@Override
		protected String doInBackground(String... params) {
			DytUtils dytutils= new DytUtils();

			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			String full_name  =params[1].toString();
			String tel =params[2].toString();
			String url=params[0].toString();
			
			formparams.add(new BasicNameValuePair("full_name", full_name));
			formparams.add(new BasicNameValuePair("tel", tel));
			formparams.add(new BasicNameValuePair("id", shopID));
			
			String RetJSON=dytutils.postForm(url, formparams, "");
			try{
				JSONObject json=new JSONObject(RetJSON);
				returnid = json.getInt("status");
				Msg = (String) json.get("msg");
			} catch (Exception e) {
				Log.e("NearShopCliam", "claim request failed", e);
				Msg = "提交失败，请稍后重试";
			}
			return null;
		} 
		@Override
		protected void onPostExecute(String vals) {
			DytDialog dialog=new DytDialog();
			// A status other than 0 or 1 shows no toast and leaves the screen open.
			if(returnid==0){
				dialog.showToastDialog(activity, Msg, R.drawable.fail);
			}
			else if(returnid==1){
				dialog.showToastDialog(activity, Msg, R.drawable.success);
				// Closes the claim form only after a successful claim.
				activity.finish();
			}
		}
	}
    @Override
	public void onPause() {
		super.onPause();
		// Paired with the calls in onResume so analytics timing for this page stops when it leaves
		// the foreground.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName()); // （仅有其Activity的使用，而没有Fragment）  
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName()); // （仅有其Activity的使用，而没有Fragment） 
	}
}
