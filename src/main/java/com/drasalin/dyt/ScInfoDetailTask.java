/*
 * Loads one page of the discount list in the background and applies it on the UI thread.
 * doInBackground gets URL, cache file and a network flag, then parses the JSON; it writes
 * shopinfo, sclbs and maxPage on the activity and keeps list rows and banner ADInfo entries in its
 * own lists. onPostExecute appends the rows to scList and, when status is 1, rebuilds the adapter,
 * fills the banner and header; otherwise it shows a failure toast. An AsyncTask runs only once, so
 * ScInfo builds a new one per request.
 */
package com.drasalin.dyt;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.drasalin.dyt.tools.DytJumpCenter;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.ADInfo;
import com.drasalin.dyt.widget.DytDialog;
import com.drasalin.dyt.widget.ImageCycleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ScInfoDetailTask extends AsyncTask<Object, Void, String> {
	final ScInfo scInfo;
	ArrayList infos=new ArrayList();
	ArrayList items=new ArrayList();
	/**
	 * Stays 0 unless "status" was read, so a response that fails before that key ends in the
	 * failure toast.
	 */
	int retStatus=0;
	String errMsg="";
	/**
	 * Row count of this page, used to scroll to the first new row.
	 */
	int pagecount=0;
	
	ScInfoDetailTask(ScInfo scInfo) {
		this.scInfo=scInfo;
	}
	@Override
	protected String doInBackground(Object... params) {
		JSONObject jb=null;
		String url=params[0].toString();
		String cacheFile=params[1].toString();
		// 1 fetches url through DytUtils.fetchJson with the cache file; other values read only the
		// cache file.
		int netJson=Integer.parseInt(params[2].toString());
		DytUtils du=new DytUtils();
		if(netJson==1){
			jb = du.fetchJson(url, cacheFile);
		}
		else{
			jb = du.readJsonFile(cacheFile);
		}
		// A JSONException stops parsing at that key; rows and banner entries added before it are
		// kept.
		try {
			this.retStatus=jb.getInt("status");
			this.scInfo.maxPage=jb.getInt("maxpage");
			JSONObject body=jb.getJSONObject("body");
			if(body!=null){
				JSONObject shop=body.getJSONObject("shop");
				this.scInfo.shopinfo.put("id",shop.getString("id"));
				this.scInfo.shopinfo.put("tels",shop.getString("tels"));
				this.scInfo.shopinfo.put("name",shop.getString("name"));
				this.scInfo.shopinfo.put("logo",shop.getString("logo"));
				this.scInfo.shopinfo.put("url",shop.getString("url"));
				JSONArray lbs=body.getJSONArray("lbs");
				for(int i=0;i<lbs.length();i++){
					JSONObject lb = lbs.getJSONObject(i);
					HashMap hm =new HashMap();
					hm.put("id",lb.getString("id"));
					hm.put("title",lb.getString("title"));
					hm.put("types",lb.getString("types"));
					hm.put("attr",lb.getString("attr"));
					hm.put("url",lb.getString("url"));
					ADInfo info = new ADInfo();
					info.setUrl(lb.getString("url"));
				    info.setContent(lb.getString("title"));
					infos.add(info);
					this.scInfo.sclbs.add(hm);
				}
				JSONArray list=body.getJSONArray("list");
				pagecount=list.length();
				for(int i=0;i<list.length();i++){
					HashMap hm =new HashMap();
					JSONObject item = list.getJSONObject(i);
					hm.put("id",item.getString("iid"));
					hm.put("name",item.getString("name"));
					hm.put("title",item.getString("title"));
					hm.put("thumb",item.getString("thumb"));
					hm.put("start_time",item.getString("start_time"));
					hm.put("end_time",item.getString("end_time"));
					hm.put("url",item.getString("url"));
					items.add(hm);
				}
				list=body.getJSONArray("list");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
        @Override
        protected void onPostExecute(String result) {
        	// Rows are appended whatever the status, before it is checked.
        	this.scInfo.scList.addAll(items);
        	if(this.retStatus==1){
    			
        		// A new adapter over the same scList each time; setAdapter resets the scroll, so
        		// the selection after it moves to the new rows.
        		this.scInfo.scadt = new ScInfoAdapter(scInfo,this.scInfo.scList);
        		// Example for the selection below: 20 earlier rows plus 10 new gives count 30 and
        		// pagecount 10, so row 20, the first new row, is selected.
        		this.scInfo.sc_info_ptrList.setAdapter(this.scInfo.scadt);
        		((ListView) this.scInfo.sc_info_ptrList.getRefreshableView()).setSelection(this.scInfo.scadt.getCount()-pagecount);
        		// The banner is shown only when sclbs holds entries; otherwise the view is hidden.
        		if(this.scInfo.sclbs.size()>0){
        			this.scInfo.sc_info_slideshowView.setImageResources(infos, new ImageCycleView.ImageCycleViewListener(){

        					DytJumpCenter jump;
        					@Override
        					public void displayImage(String imageURL, ImageView imageView) {
        						ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用imageLoader来下载图片
        					}

        					@Override
        					public void onImageClick(ADInfo info, int position, View imageView) {
        						// The clicked position indexes sclbs; that row's map is sent to
        						// analytics and handed to DytJumpCenter, whose jump() runs next.
        						MobclickAgent.onEvent(scInfo, "SlideShowView", (Map) scInfo.sclbs.get(position));
        						jump=new DytJumpCenter(scInfo,(HashMap) scInfo.sclbs.get(position));
        						this.jump.jump();
        					}
        			});
        			this.scInfo.sc_info_slideshowView.setViewGone(true);
        		}
        		else{
        			this.scInfo.sc_info_slideshowView.setVisibility(View.GONE);
        		}
        		// Values from the response replace the name and logo taken from the Intent.
        		if(!this.scInfo.shopinfo.isEmpty()){
        			this.scInfo.universalimageloader.displayImage((String) this.scInfo.shopinfo.get("logo"), this.scInfo.sc_info_logo, this.scInfo.options);
        			this.scInfo.sc_info_scname.setText((String) this.scInfo.shopinfo.get("name"));
        			this.scInfo.sc_info_title.setText((String) this.scInfo.shopinfo.get("name"));
        			this.scInfo.sc_info_sctel.setText((String) this.scInfo.shopinfo.get("tels"));
        		}
        	}
        	else{
        		DytDialog ddl=new DytDialog();
        		ddl.showToastDialog(scInfo, "加载失败 ！", R.drawable.smile);
        	}
        	// Ends the pull on both the success and failure paths.
        	this.scInfo.sc_info_ptrList.onRefreshComplete();
        	super.onPostExecute(result);
        }

}
