package com.drasalin.dyt;

import android.content.Intent;
import android.view.View;

import com.drasalin.dyt.broke.activity.NearAddShopActivity;
import com.drasalin.dyt.location.LocationTask;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.LoginChecker;

import java.io.UnsupportedEncodingException;

class ButtonListener implements View.OnClickListener {
	final NearListActivity activity;
	ButtonListener(NearListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.near_list_back:
			if(activity.location!=null){
				activity.location.cancel(true);
			}
			activity.finish();
			break;
		case R.id.near_list_addshop:
			LoginChecker login=new LoginChecker();
			boolean userLogin=login.isLoggedIn(activity);
			DytUtils dy=new DytUtils();
			String addMobile=dy.getPref(activity, "userMobile").trim();
			if(!userLogin){
				Intent login_intent=new Intent(activity,MyLogin.class);
				activity.startActivity(login_intent);
			}else if(addMobile==null||"".equals(addMobile)){
				Intent binding_mobile=new Intent(activity,PerfectInfoBindingPhone.class);
				activity.startActivity(binding_mobile);
			}else{
				Intent i = new Intent();
				i.setClass(activity, NearAddShopActivity.class);
				activity.startActivity(i);
			}
			break;
		
		case R.id.near_list_reload:
			activity.near_list_address.setText("正在定位...");
			activity.location = new LocationTask(activity.handler,activity);
			activity.location.execute();
			break;
		case R.id.near_list_btnscan:
			DytUtils dy1=new DytUtils();
			String lat=dy1.getPref(activity, "userLat");
			String lng=dy1.getPref(activity, "userLng");

			String url="http://api.cityportal.example/shop/list.php?lng="+lng+"&lat="+lat;
			if(activity.cateID!=0){
				url=url+"&categ_id="+activity.cateID;
			}
			String key=activity.near_list_scantext.getText().toString();
			if(key!=null&&!"".equals(key)&&!"null".equals(key)){
				try {
					key = java.net.URLEncoder.encode(key, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}
				url=url+"&key="+key;
			}
			activity.nst=new NearShopTask(activity);
			activity.nearShopList.clear();
			activity.nst.execute(url,activity.CacheFileName,1);
			break;
		}
	}

}
