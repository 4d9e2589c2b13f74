/*
 * Shows a pull-to-refresh list of comments for one content item and lets the user post a comment
 * or reply to one. onCreate decodes the item's JSON extra, starts a GetCommonsAsyncTask to load
 * the first page, builds the comment popup and wires the pull gestures. Pulling down clears the
 * shared commonMapList and reloads page one; pulling up asks for pageNum + 1 only while maxPage is
 * 0. Each task parses one response into its own pageList and status, then onPostExecute appends to
 * commonMapList and rebuilds SayListAdapter over it. A reply button in each row checks login, then
 * opens the popup prefilled with "@nick", and submitting posts the form through FormPostTask.
 */
package com.drasalin.dyt;

import com.drasalin.dyt.activity.LoginActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.location.FormPostTask;
import com.drasalin.dyt.location.ImageLoader2;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.ImageLoaderHelper;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.widget.CircleImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DytSayListActivity  extends Activity {
	/**
	 * Latest list-loading task; every load creates a new instance, since an AsyncTask instance can
	 * be executed only once.
	 */
	DytSayListActivity.GetCommonsAsyncTask getReviewlist;
	/**
	 * Raw "CountID" intent extra, used only to forward to DytSay in sayOnClick; API requests use
	 * CountID, which is read from the JSON extra instead.
	 */
	String newsID;
	ImageLoader2 asynImageLoader;
	PullToRefreshListView sayList;
	Context SayListContext;
	
	/**
	 * Rows as HashMaps, shared by reference with the adapter; it grows by one page per successful
	 * load and is emptied only on pull-down.
	 */
	List commonMapList;

	Context newssaylist;
	/**
	 * Set from the response's "maxpage"; pull-up fetches another page only when it is 0, and when
	 * it is 1 it only ends the refresh animation.
	 */
	int maxPage=1;
	/**
	 * Page last requested: reset to 1 on pull-down and incremented before each pull-up request.
	 */
	int pageNum = 1;
	/**
	 * These fields start as empty strings, so if parsing CountJosnParams fails partway, the keys
	 * not yet read stay empty and still go into the URLs.
	 */
	String CountID="";
	String CountJosnParams="";
	String Title="";
	String Types = "";
	String Review = "";
	DytSayListActivity.SayListAdapter listAdapter;
	TextView noCommon;
	/**
	 * Cache file name passed to every list task, the same for every item.
	 */
	String CacheFileName =AppConstants.pendingText + "dyt_saylist.dat";
	PopupWindow popupWindowCommon;
	EditText et_common;
	private Handler handler = null;
	
	  /**
	   * Builds the popup once from onCreate; MyListener later fills et_common and shows it, so
	   * this must run before any reply click, since it assigns both popupWindowCommon and
	   * et_common.
	   */
	  private void InitPopupWindowCommon() {
	        View popupView = getLayoutInflater().inflate(R.layout.item_popupwindow_common, null);
	        
	        // The close area and buttonclose only dismiss, leaving any typed text in et_common for
	        // the next opening.
	        RelativeLayout start_ok = (RelativeLayout) popupView.findViewById(R.id.rl_close);
	        start_ok.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (popupWindowCommon.isShowing()) {
	                    popupWindowCommon.dismiss();
	                }
	            }
	        });

	        et_common =(EditText)popupView.findViewById(R.id.et_common);

	        Button button0= (Button) popupView.findViewById(R.id.buttoncommon);
	        Button buttonclose = (Button) popupView.findViewById(R.id.buttonclose);
	        button0.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	            	// Trimmed text is posted as is; there is no length check before sending.
	            	String content = et_common.getText().toString().trim();
	            	DytUtils dytUtils = new DytUtils();
	                String userID = dytUtils.getPref(DytSayListActivity.this, "userID");
	                String acctoken = dytUtils.getPref(DytSayListActivity.this, "userAcctoken");
	                String imei = dytUtils.getPref(DytSayListActivity.this, "userIMEI");
	                String mac = dytUtils.getPref(DytSayListActivity.this, "userMAC");
	                // uid, acctoken and types go in the query string; the remaining fields go in
	                // the form body built below.
	                String urllink = "http://api.portal.example/review/review.php?uid="+userID+"&acctoken="+acctoken+"&types="+Types;
	                //将表单数据加入到List中
	    	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	    	        // id is CountID from the JSON extra, not newsID.
	    	        params.add(new BasicNameValuePair("id", CountID));
	    	        params.add(new BasicNameValuePair("content", content));
	    	        params.add(new BasicNameValuePair("imei", imei));
	    	        params.add(new BasicNameValuePair("mac", mac));
	    	        params.add(new BasicNameValuePair("title", Title));
	    	        // Coordinates are always sent as the fixed string "0".
	    	        params.add(new BasicNameValuePair("lng", "0"));
	    	        params.add(new BasicNameValuePair("lat", "0"));
	    	        //只需要设置一下Handler即可
	    	        Handler uiHandler = new Handler() {
	    	            @Override
	    	            public void handleMessage(Message msg) {
	    	                switch(msg.what) {
	    	                    case 1: //得到上传结果
	    	                    	if (popupWindowCommon.isShowing()) {
	                                    popupWindowCommon.dismiss();
	                                }
	    	                      
	    	                        break;

	    	                }

	    	            }


	    	        };
	    	        // Closing the popup depends on FormPostTask sending a message with what 1 to
	    	        // uiHandler.
	    	        new FormPostTask(DytSayListActivity.this, urllink, params, uiHandler).execute();

	            }
	        });


	        buttonclose.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (popupWindowCommon.isShowing()) {
	                    popupWindowCommon.dismiss();
	                }
	            }
	        });



	        // Full-screen popup; focusable so et_common can take keyboard input.
	        popupWindowCommon = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	        popupWindowCommon.setFocusable(true);
	        // On older Android versions a focusable PopupWindow closes on outside touches and the
	        // back key only when it has a non-null background.
	        popupWindowCommon.setBackgroundDrawable(new BitmapDrawable());
	        // ADJUST_RESIZE shrinks the popup when the soft keyboard opens, keeping the input area
	        // above it.
	        popupWindowCommon.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	        popupWindowCommon.setAnimationStyle(R.style.AnimationFade);


	        // Focus is requested here; the keyboard itself is shown later by MyListener after a
	        // delay.
	        et_common.setFocusable(true);
	        et_common.setFocusableInTouchMode(true);
	        et_common.requestFocus();//请求焦点
	    }

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below.
		this.setContentView(R.layout.dytsay_list);
		SayListContext = this;
		asynImageLoader=new ImageLoader2();
		 sayList = (PullToRefreshListView)this.findViewById(R.id.list_say_list);
		 // BOTH enables both gestures: pull-down to reload and pull-up to page.
		 sayList.setMode(PullToRefreshBase.Mode.BOTH);
		 noCommon = (TextView) this.findViewById(R.id.msgsaylist);
		 commonMapList = new ArrayList();
		 newssaylist=this;
		 
		 Intent intent = getIntent();
		 newsID = intent.getStringExtra("CountID");
		 CountJosnParams = intent.getStringExtra("CountJosnParams");
		 
		 JSONObject jsonObject;
		 try {
			// Expects the keys title, types, id and review; getString throws on a missing key,
			// caught below.
			jsonObject = new JSONObject(CountJosnParams);
			Title = jsonObject.getString("title");
			Types = jsonObject.getString("types");
			CountID = jsonObject.getString("id");
			Review = jsonObject.getString("review");
		 } catch (JSONException e) {
				e.printStackTrace();
		 }

		//根据CountID及登录信息,访问API得到所有评论
		 DytUtils dytUtils = new DytUtils();
		 String userID=dytUtils.getPref(this, "userID");
		 String acctoken=dytUtils.getPref(this, "userAcctoken");
		 String imei=dytUtils.getPref(this, "userIMEI");
		 String mac=dytUtils.getPref(this, "userMAC");
		 // The first-page URL has no page parameter; only pull-up adds one.
		 String url = "http://api.portal.example/review/list.php?uid="+userID+"&acctoken="+acctoken+"&types="+Types+"&id="+CountID;
		 
		 // A just-constructed task reports PENDING, so this takes the first branch and passes
		 // reget 1, a network fetch; 0 would make the task read the cache file instead.
		 getReviewlist = new DytSayListActivity.GetCommonsAsyncTask();
		 if((getReviewlist.getStatus()== AsyncTask.Status.FINISHED) || (getReviewlist.getStatus()== AsyncTask.Status.PENDING)){
	      	   getReviewlist.execute(url,CacheFileName, 1);
	         }
	         else {
	      	  getReviewlist.execute(url,CacheFileName, 0);
	       }
		 
		 //弹出评论
	        InitPopupWindowCommon();
		 
		 //监听拉动
		 sayList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

	            @Override

	            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	            	
	            	//如果是下拉，重新取第一页的数据
	            	
	            	pageNum = 1;
			   		// Cleared before the fetch so the page-one result is not appended to old rows;
			   		// notifying keeps the view from showing rows that are gone.
			   		commonMapList.clear();
			   		if (listAdapter != null)
			   			listAdapter.notifyDataSetChanged();
	                DytUtils dytUtils = new DytUtils();
	                String userID = dytUtils.getPref(DytSayListActivity.this, "userID");
	                String acctoken = dytUtils.getPref(DytSayListActivity.this, "userAcctoken");
	                
	                String url = "http://api.portal.example/review/list.php?uid="+userID+"&acctoken="+acctoken+"&types="+Types+"&id="+CountID;
	            	getReviewlist = new DytSayListActivity.GetCommonsAsyncTask();
	            	if((getReviewlist.getStatus()== AsyncTask.Status.FINISHED) || (getReviewlist.getStatus()== AsyncTask.Status.PENDING)){
	      	   			getReviewlist.execute(url, CacheFileName, 1);
	      	   		}
	         		else {
	      	  			getReviewlist.execute(url, CacheFileName, 0);
	       			}
	               

	            }



	            @Override

	            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	            	//如果是上拉,取得相应的页
	            	
	            	if(maxPage==0){
	            		// Incremented before the URL is built: after the first load pageNum is 1,
	            		// so this requests page=2.
	            		pageNum = pageNum + 1;
	            		getReviewlist = new DytSayListActivity.GetCommonsAsyncTask();
	            		DytUtils dytUtils = new DytUtils();
		                String userID = dytUtils.getPref(DytSayListActivity.this, "userID");
		                String acctoken = dytUtils.getPref(DytSayListActivity.this, "userAcctoken");
		                
		                String url = "http://api.portal.example/review/list.php?uid="+userID+"&acctoken="+acctoken+"&types="+Types+"&id="+CountID+"&page="+pageNum;
		            	if((getReviewlist.getStatus()== AsyncTask.Status.FINISHED) || (getReviewlist.getStatus()== AsyncTask.Status.PENDING)){
		      	   			getReviewlist.execute(url, CacheFileName, 1);
		      	   		}
		         		else {
		      	  			getReviewlist.execute(url, CacheFileName, 0);
		       			}
		            		
		            	

		            }
	            	// With maxPage 1 there is nothing more to load, so the spinner is closed after
	            	// 1000 ms.
	            	if(maxPage==1){
	            		sayList.postDelayed(new Runnable() {

	                        @Override

	                        public void run() {

	                        	sayList.onRefreshComplete();

	                        }

	                    }, 1000);
	            	}


	            }

	        });	 
		 
		
	}
	
	 /**
	  * Takes the URL, cache file name and reget flag as Objects; results reach onPostExecute
	  * through the fields below, not through the String result, which is always null.
	  */
	 class GetCommonsAsyncTask extends AsyncTask<Object, Long, String> {

	        int status = 0;
	        String errMsg = "";
	        int pagecount=0;
	        /**
	         * Rows from this task's response only, merged into commonMapList in onPostExecute.
	         */
	        List pageList = new ArrayList();
	        
	        @Override
	        protected String doInBackground(Object... OBJ) {
	            String UrlPath = OBJ[0].toString();
	            String filename = OBJ[1].toString();
	            // Parsed from toString, so either an Integer or a String flag works.
	            int reget = Integer.parseInt(OBJ[2].toString());//是否需要重新取得,为1表示重新取得；为0表示需要从缓存处取得

	            if(reget==1) {
	                return GetMessageContent(UrlPath, filename);
	            } else{
	                return ReadMessageFile(filename);
	            }
	        }

	        /**
	         * Gets the JSON through DytUtils.fetchJson with both the URL and the file name; on
	         * status 1 it copies five fields per row into pageList, otherwise it keeps the
	         * server's msg.
	         */
	        protected String GetMessageContent(String path,String filename) {
	            DytUtils dytUtils  = new DytUtils();
	            JSONObject jsonResponse = dytUtils.fetchJson(path, filename);

	            try {
	                 status = jsonResponse.getInt("status");
	                if (status == 1) {
	                	// maxpage is read before the body, so a response without it throws and is
	                	// reported as a data error with no rows kept.
	                	maxPage = jsonResponse.getInt("maxpage");
	                	JSONObject bodyObject = jsonResponse.getJSONObject("body");
	                	JSONArray jsonMembers = bodyObject.getJSONArray("list");
	                	// Rows in this page, used by onPostExecute to place the scroll position.
	                	pagecount=jsonMembers.length();
	                    for (int i = 0; i < jsonMembers.length(); i++) {
	                        HashMap commonMap = new HashMap();

	                        JSONObject jsonObjectJ = jsonMembers.getJSONObject(i);
	                        	commonMap.put("id", jsonObjectJ.getString("id"));
		                        commonMap.put("nick", jsonObjectJ.getString("nick"));
		                        commonMap.put("userimg", jsonObjectJ.getString("userimg"));
		                        commonMap.put("times", jsonObjectJ.getString("times"));
		                        commonMap.put("content", jsonObjectJ.getString("content"));
	                        pageList.add(commonMap);
	                    }

	                } else
	                {
	                   // The server's msg is cast to String and later shown in a toast.
	                   errMsg	=(String) jsonResponse.get("msg");
	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	                // If a row is missing a field, rows already added stay in pageList, but status
	                // 0 makes onPostExecute discard them; the message means "data error, please
	                // try again later".
	                status = 0;
	                errMsg = "数据错误，请稍后再试";
	            }

	            return null;
	        }

	        //从缓存中取得信息
	        protected String ReadMessageFile(String filename){
	            // Same parsing as GetMessageContent, but the JSON comes from readJsonFile on the
	            // cache file, with no network request.
	            DytUtils dytUtils  = new DytUtils();
	            JSONObject jsonResponse = dytUtils.readJsonFile(filename);

	            try {
	                status = jsonResponse.getInt("status");
	                if (status == 1) {
	                	maxPage = jsonResponse.getInt("maxpage");
	                	JSONObject bodyObject = jsonResponse.getJSONObject("body");
	                	JSONArray jsonMembers = bodyObject.getJSONArray("list");
	                	pagecount=jsonMembers.length();
	                    for (int i = 0; i < jsonMembers.length(); i++) {
	                        HashMap commonMap = new HashMap();

	                        JSONObject jsonObjectJ = jsonMembers.getJSONObject(i);
	                        	commonMap.put("id", jsonObjectJ.getString("id"));
		                        commonMap.put("nick", jsonObjectJ.getString("nick"));
		                        commonMap.put("userimg", jsonObjectJ.getString("userimg"));
		                        commonMap.put("times", jsonObjectJ.getString("times"));
		                        commonMap.put("content", jsonObjectJ.getString("content"));
	                        pageList.add(commonMap);
	                    }

	                } else
	                {
	                   errMsg	=(String) jsonResponse.get("msg");
	                }
	            } catch (JSONException e) {
	                e.printStackTrace();
	                status = 0;
	                errMsg = "数据错误，请稍后再试";
	            }

	            return null;
	        }


	        @Override
	        protected void onPostExecute(String jsonfile) {

	            // On failure, only the refresh is ended and errMsg toasted; the shown list is
	            // unchanged.
	            if(status==0){
	            	sayList.onRefreshComplete();
	            	Toast.makeText(DytSayListActivity.this,
                            errMsg,
                            Toast.LENGTH_SHORT).show(); 
	            }
	            else{
	            	// Appends this page before the adapter is rebuilt, so the list keeps earlier
	            	// pages.
	            	commonMapList.addAll(pageList);
	            	if (commonMapList != null&&commonMapList.size()>0) {
		            	noCommon.setVisibility(View.GONE);
		            	// A new adapter is made on every load, always over the same commonMapList.
		            	listAdapter = new SayListAdapter(newssaylist, commonMapList);
		            	sayList.setAdapter(listAdapter);
		            	((ListView) sayList.getRefreshableView()).setSelection((listAdapter.getCount()-pagecount));
		            	sayList.onRefreshComplete();
		            } else {
		            	// Nothing at all to show: the list is hidden and the msgsaylist text shown
		            	// instead.
		            	sayList.setVisibility(View.GONE);
		            	noCommon.setVisibility(View.VISIBLE);
		            }
	            } 
	            
	            super.onPostExecute(jsonfile);
	        }


	    }
	
	
	/**
	 * Binds each HashMap in list, which is commonMapList, to a dytsay_list_item row.
	 */
	class SayListAdapter extends BaseAdapter{
		
		ImageLoader universalimageloader;
		private Context context;                         //运行上下文  
	    private List list;                                  //信息集合  
	    private LayoutInflater layoutInflater;      //视图容器  
	    DisplayImageOptions options;        //图片加载配置
	    
		 public SayListAdapter(Context context, List list)  
		    {  
				
		        this.context = context;  
		        this.list = list;  
		        this.layoutInflater = (LayoutInflater) context  
		                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		        // The load_failed drawable is passed for each of the three image arguments.
		        this.options = ImageLoaderHelper.createDisplayOptions(R.drawable.load_failed,R.drawable.load_failed, R.drawable.load_failed);
		    }  
		
		 @Override  
		    public int getCount() {  
		        // A null list gives zero rows instead of an exception.
		        return list != null ? list.size() : 0;  
		    }  
		  
		    @Override  
		    public Object getItem(int position) {  
		        return list.get(position);  
		    }  
		  
		    @Override  
		    public long getItemId(int position) {  
		        // The position doubles as the id; rows have no stable ids.
		        return position;  
		    }
		    
		    @Override  
		    public View getView(final int position, View convertView, ViewGroup parent) {

		        // 自定义视图  
		       ViewHolder listContainer = null;  
		        
		        // New rows are inflated and their views looked up once; recycled rows reuse the
		        // ViewHolder kept in the tag.
		        if (convertView == null) {
		        	listContainer = new ViewHolder();  //创建一个ViewHolder 
		        	 
		            convertView = layoutInflater.inflate(R.layout.dytsay_list_item, null);  
		            listContainer.saylistcount_userimg=((CircleImageView)convertView.findViewById(R.id.saylistcount_userimg));
		            listContainer.saylistcount_usernick=((TextView)convertView.findViewById(R.id.saylistcount_usernick));
		            listContainer.saylistcount_times=((TextView)convertView.findViewById(R.id.saylistcount_times));
		            listContainer.saylistcount_countent=((TextView)convertView.findViewById(R.id.saylistcount_countent));
		            listContainer.listCommonReply = (Button) convertView.findViewById(R.id.listCommonReply);
		                        
		            //设置控件集到convertView    		
		            convertView.setTag(listContainer);  
		        } else {  
		            listContainer = (ViewHolder) convertView.getTag();
		        }  
		        //监听器
		        MyListener myListener = new MyListener(position, context);
		        // The image loader is fetched through ImageLoaderHelper.init on every bind, then
		        // loads the userimg URL into the round image view with options.
		        universalimageloader = ImageLoaderHelper.init(context);
		        universalimageloader.displayImage(((Map)list.get(position)).get("userimg").toString(), 
		        		listContainer.saylistcount_userimg, options);
		        listContainer.saylistcount_usernick.setText(((Map)list.get(position)).get("nick").toString());
		        listContainer.saylistcount_times.setText(((Map)list.get(position)).get("times").toString());
		        listContainer.saylistcount_countent.setText(((Map)list.get(position)).get("content").toString());
		        // Each bind sets the tag and a fresh MyListener, so a recycled button always
		        // refers to the row it now shows.
		        listContainer.listCommonReply.setTag(position);
		        listContainer.listCommonReply.setOnClickListener(myListener);
		          

		        // 返回  
		        return convertView;  
		    } 
		

	}
	/**
	 * 重写评论回复按钮的监听器
	 * */
	class MyListener implements View.OnClickListener{     
	    /**
	     * Indexes commonMapList; positions match the adapter because the adapter holds the same
	     * list object.
	     */
	    int mPosition;
	    
	    public MyListener(int inPosition,Context inContext){
	        mPosition= inPosition;
	
	    }
	    @Override
	    public void onClick(View v) {
	    	// Replying needs a login; otherwise LoginActivity opens and the popup is not shown.
	    	LoginChecker loginChecker =new LoginChecker();
	        boolean loginChangeStatus = loginChecker.isLoggedIn(DytSayListActivity.this.SayListContext);
			if (!loginChangeStatus){
				Intent loginActivity = new Intent(SayListContext,LoginActivity.class);
				startActivity(loginActivity);
				return;
			}
			
			//评论窗口代码
			final String s = "@"+((Map)commonMapList.get(mPosition)).get("nick")+"  ";
            // For a nick "ab" the text is "@ab  " with two trailing spaces, length 5; the cursor
            // goes to 5 so typed text follows the mention.
            et_common.setText(s);
            et_common.setSelection(s.length());
            // The msgsaylist view supplies the window to attach to; the popup is shown at the
            // bottom with zero offsets.
            popupWindowCommon.showAtLocation((View) findViewById(R.id.msgsaylist), Gravity.BOTTOM, 0, 0);
            // The 700 ms delay gives the popup time to appear and focus et_common before
            // showSoftInput is called.
            et_common.postDelayed(new Runnable() {
                public void run() {
                    InputMethodManager imm = (InputMethodManager) et_common.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_common, 0);
                }
            }, 700);

	    }
	}
	 /**
	  * Caches one row's views so getView skips findViewById on recycled rows.
	  */
	 public final class ViewHolder{  
	        public CircleImageView saylistcount_userimg;//头像
	        public TextView saylistcount_usernick;//用户名
	        public TextView saylistcount_times;//发表时间
	        public TextView saylistcount_countent;//内容
	        public Button listCommonReply;
	        }

	@Override
	public void onPause() {
		super.onPause();
		// Umeng session and page tracking, paired with onResume, using the class name as the page
		// name.
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the page timing that onPause ends.
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getClass().getName());
	}
	
	public void returnOnClick(View v) {
		this.finish();
	}

	public void moreCommonOnClick(View v) {
		
	}

	/**
	 * Opens DytSay, forwarding both original extras unchanged.
	 */
	public void sayOnClick(View v) {
		Intent intent = new Intent(this,DytSay.class);
		intent.putExtra("CountID", newsID);
		intent.putExtra("CountJosnParams", CountJosnParams);//依然传递过来的JSON组
		startActivity(intent);
	}
}
