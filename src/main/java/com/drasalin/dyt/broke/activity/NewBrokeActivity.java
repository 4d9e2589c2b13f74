/*
 * Lets a user compose and submit a report made of text, up to four photos, a contact phone number
 * and a location label. onCreate builds the views, the photo popup and the photo grid. When the
 * user is logged in it also loads the stored mobile and user ID. The grid is backed by
 * selectPicList, where the string "add" marks the tile that opens the camera/gallery popup; chosen
 * images come back through onActivityResult and enter the list via addList. Submitting validates
 * the text and phone, fills paramsMap and runs BrokeAsyncTask, which uploads the list and
 * parameters and reports the server status. The location label is refreshed by the handler from
 * LocationTask messages.
 */
package com.drasalin.dyt.broke.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalin.dyt.PerfectInfoBindingPhone;
import com.drasalin.dyt.R;
import com.drasalin.dyt.activity.LoginActivity;
import com.drasalin.dyt.adapter.PhotoGridAdapter;
import com.drasalin.dyt.location.LocationTask;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.tools.FileUploader;
import com.drasalin.dyt.tools.LoginChecker;
import com.drasalin.dyt.widget.DytDialog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewBrokeActivity extends Activity{
	private ImageButton broke_back; 
	private Button activity_selectimg_send;
	public EditText broke_editText;
	public String broke_content;
	public TextView content_count;
	Button broke_area_button;
	TextView broke_area;
	GridView broke_gridview;
	PhotoGridAdapter picadapter;
	LocationTask task;
	String Adress="定位失败";
	PopupWindow pop = null;
	LinearLayout ll_popup;
	View parentView;
	public boolean flag = true;
	int MAX_LENGTH=500;
	String shopImg="";
	int Rest_Length=MAX_LENGTH;
	/**
	 * File paths of the chosen photos, followed by an "add" sentinel while fewer than maxSize
	 * entries are present; the adapter and upload both read this same list.
	 */
	List selectPicList;
	public static Bitmap bimap ;
	Bundle bundle;
	HashMap map;
	String PHOTO_FILE_NAME = "dyt_broke_img" ;
	String DYT_PHOTO_PATH="/sdcard/dytImage/";
	DytDialog dialog;
	CheckBox useUserMobile;
	EditText brokeUserMobile;
	/**
	 * Reused across submits, so each submit overwrites the same keys rather than starting from an
	 * empty map.
	 */
	Map paramsMap=new HashMap();
	HashMap locaInfo=new HashMap();
	String userMobile="";
	String userID="0";
	private static final int TAKE_PICTURE = 0x000001;
	/**
	 * Caps the grid entries, photos plus the "add" tile, at four; with four photos there is no
	 * "add" tile.
	 */
	int maxSize=4;
	boolean shoudAdd=false;
	
	
	/**
	 * Assumes the last entry is the "add" tile and replaces it with the new path, then re-appends
	 * "add" if room remains. Trace: ["add"] becomes [p1,"add"], then [p1,p2,"add"], then
	 * [p1,p2,p3,"add"], and a fourth photo gives [p1,p2,p3,p4] with no tile, so no further add can
	 * be started from the grid.
	 */
	private void addList(String filePath) {
		if(selectPicList.size()>0 && selectPicList.size()<=maxSize){
			selectPicList.remove(selectPicList.size()-1);
		}
		selectPicList.add(filePath);
		if(selectPicList.size()<maxSize){
			selectPicList.add("add");//最后添加一张加图片到gridview
		}
		picadapter.notifyDataSetChanged();
	}
	
	/**
	 * Returns null when the file cannot be opened; otherwise whatever the decoder yields for the
	 * stream.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap mBitmap = null;
		try {
			mBitmap =BitmapFactory.decodeStream(new FileInputStream(url));
		} catch (FileNotFoundException e) {
			return null;
		}
		return mBitmap;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from gallery() and 2 from camera(); other codes only reach the
		// superclass call below.
		switch (requestCode) {// 选择本地或拍照上传
			case 1: {
				if(resultCode == RESULT_OK){
					Uri uri = data.getData();
					DytUtils dytuitls=new DytUtils();
					String filePath=dytuitls.getFilePath(NewBrokeActivity.this, uri);
					addList(filePath);
				}
				break;
			}
			case 2: {// 照相上传图片
				if (resultCode == Activity.RESULT_OK) {
					String Sdstatus = Environment.getExternalStorageState();
					// Without mounted external storage the captured image is dropped and the
					// method returns before the superclass call.
					if (!Sdstatus.equals(android.os.Environment.MEDIA_MOUNTED)) {// 检测ＳＤ卡
						Log.i("TAG", "SD card is not avaiable/writeable right now.");
						return;
					}
					Bundle bundle = data.getExtras();
					String filePath=null;
					Uri uri = data.getData();
					// Some camera apps return a content Uri, others only a small bitmap in the
					// "data" extra; both cases are handled, and neither gives an error dialog.
					if (uri!=null){//判断照相机返回值是否是一个uri地址
						DytUtils dytuitls=new DytUtils();
						filePath=dytuitls.getFilePath(NewBrokeActivity.this, uri);
					}else if(bundle != null){// 判断照相机返回值是否是一个bundle
						Bitmap bitmap=(Bitmap) bundle.get("data");// 获取相机返回的数据
						// The timestamp suffix keeps successive captures from overwriting each
						// other in DYT_PHOTO_PATH.
						String fileName=PHOTO_FILE_NAME + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
						File filepath = new File(DYT_PHOTO_PATH);
						filepath.mkdirs();
						filePath=DYT_PHOTO_PATH+fileName;
						FileOutputStream b = null;
						try{
							 b = new FileOutputStream(filePath);
							 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, b);// 写入SD卡 
						}catch (FileNotFoundException e) {
							e.printStackTrace();
							// If the output file cannot be opened the path becomes empty, and that
							// empty string is what addList receives below.
							filePath="";
						}finally {
							if (b != null) {
								try {
									b.flush();
									b.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						} // end finally
					}else{
						DytDialog dialog=new DytDialog();
						dialog.showToastDialog(NewBrokeActivity.this, "获取拍照图片错误。", R.drawable.icon_alert);
						return;
					}
					addList(filePath);
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Created before anything else because BrokeAsyncTask shows and hides its progress dialog
		// through this shared instance.
		dialog=new DytDialog();
		super.onCreate(savedInstanceState);
		MobclickAgent.onEvent(this, "bidtimes");
	    bimap = BitmapFactory.decodeResource(getResources(),R.drawable.add_img);
	    parentView =getLayoutInflater().inflate(R.layout.activity_selectimg,null);
		setContentView(parentView);
	    // Must run before the grid click listener can fire, since that listener shows pop and
	    // animates ll_popup, which are only created here.
	    Init();
	    useUserMobile=(CheckBox) this.findViewById(R.id.activity_selectimg_linear_4_left_checkbox);
	    brokeUserMobile=(EditText) this.findViewById(R.id.activity_selectimg_linear_4_edittext);
		broke_back=(ImageButton) findViewById(R.id.activity_selectimg_linear_1_left_backbutton);
		activity_selectimg_send=(Button) findViewById(R.id.activity_selectimg_linear_1_right_textview);
		broke_editText=(EditText) findViewById(R.id.activity_selectimg_linear_2_edittext);
		content_count=(TextView) findViewById(R.id.activity_selectimg_linear_2_textview);
		broke_area_button=(Button) findViewById(R.id.activity_selectimg_linear_3_right_togglebutton);
		broke_area=(TextView) findViewById(R.id.activity_selectimg_linear_3_right_textview);
		broke_gridview=(GridView) findViewById(R.id.activity_selectimg_linear_2_grid);
		
	  //输入法弹起不覆盖按钮
	    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	    
	    LoginChecker loginChecker=new LoginChecker();
	    boolean isLoggin=loginChecker.isLoggedIn(NewBrokeActivity.this);
	    if(isLoggin){
	    	DytUtils dytUtils=new DytUtils();
		    userMobile=dytUtils.getPref(NewBrokeActivity.this, "userMobile").trim();
		    userID=dytUtils.getPref(NewBrokeActivity.this, "userID");
		    if(userMobile==null || "".equals(userMobile)){
		    	
		    }else{
		    	// Checked here before CheckListener is attached further down, so this pre-fill
		    	// does not trigger the login/binding redirects.
		    	useUserMobile.setChecked(true);
		    	brokeUserMobile.setText(userMobile);
		    }
	    }
	    
	    selectPicList = new ArrayList();
	    // The grid starts with only the "add" tile, so the first tap opens the photo popup.
	    selectPicList.add("add");
	    picadapter = new PhotoGridAdapter(NewBrokeActivity.this, selectPicList);
	    broke_gridview.setAdapter(picadapter);
	    

	    /**
	     * 选择本地 or 拍照上传
	     */
	    broke_gridview.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {  
				// Tapping a photo removes it. The tile is re-added only when the grid was full,
				// that is, four entries with no "add" at index 3. Example: [p1,p2,p3,p4], tap
				// index 1, gives [p1,p3,p4,"add"]; with [p1,p2,"add"] a removal already leaves the
				// tile last.
				if(!"add".equals(selectPicList.get(position))){
					/**
					 * 上一张是添加事件，那么添加事件应该显示出来
					 */
					if(parent.getCount()==maxSize && !"add".equals(selectPicList.get(maxSize-1))){
						shoudAdd=true;
					}else{
						shoudAdd=false;
					}
					
					selectPicList.remove(position);
					if(shoudAdd){
						selectPicList.add("add");
					}
					picadapter.notifyDataSetChanged();
				}else{
					ll_popup.startAnimation(AnimationUtils.loadAnimation(NewBrokeActivity.this, R.anim.activity_translate_in));
		            pop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
				}
			}
	    });
	    
		/**
		 *使用我的手机号码/输入手机号码 
		 */
	    useUserMobile.setOnCheckedChangeListener(new CheckListener());
	    broke_editText.addTextChangedListener(new EditCountListener());
		content_count.setText(String.valueOf(MAX_LENGTH));
		ButtonListener buttonListener=new ButtonListener();
		broke_area_button.setOnClickListener(buttonListener);
		broke_area_button.setOnClickListener(buttonListener);
		broke_back.setOnClickListener(buttonListener);
		activity_selectimg_send.setOnClickListener(buttonListener);
		// Shows the stored address first; the location toggle later replaces this text.
		String adress=new DytUtils().getPref(NewBrokeActivity.this, "userAdress");
		broke_area.setText(adress);
	}
	
	class CheckListener implements OnCheckedChangeListener{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The box is cleared first and only re-checked once a stored mobile exists, so it
			// stays unchecked while the user is sent to login or phone binding.
			if(isChecked){
				useUserMobile.setChecked(false);
				LoginChecker loginChecker=new LoginChecker();
				boolean isLoggin=loginChecker.isLoggedIn(NewBrokeActivity.this);
				DytUtils dytUtils=new DytUtils();
				String isInfoFull=dytUtils.getPref(NewBrokeActivity.this, "userMobile").trim();
				if(!isLoggin){
					Intent intent=new Intent(NewBrokeActivity.this,LoginActivity.class);
					startActivity(intent);
				}else{
					if(isInfoFull==null || "".equals(isInfoFull)){
						Intent intent=new Intent(NewBrokeActivity.this,PerfectInfoBindingPhone.class);
						startActivity(intent);
					}else{
						brokeUserMobile.setText(dytUtils.getPref(NewBrokeActivity.this, "userMobile").trim());
						useUserMobile.setChecked(true);
					}
				}
			}else{
				// Writes the placeholder text, which submit treats the same as an empty number.
				brokeUserMobile.setText("手机号码");				
			}
		}
	}
	
	class EditCountListener implements TextWatcher{
		@Override
		public void afterTextChanged(Editable s) {
			// onTextChanged runs before this callback, so Rest_Length already reflects the current
			// text when it is shown.
			content_count.setText(String.valueOf(Rest_Length));
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
				// Counts the whole field rather than the changed span, so pastes and deletions
				// give the same result. Example: 120 characters leaves 380.
				Rest_Length=MAX_LENGTH-broke_editText.getText().length();
		}
	}
	
	/**
	 * 按钮事件
	 */
	class ButtonListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.activity_selectimg_linear_1_left_backbutton:{
					finish();
					break;
				}
				/**
				 * 提交爆料
				 */
				case R.id.activity_selectimg_linear_1_right_textview:{
					MobclickAgent.onEvent(NewBrokeActivity.this, "bidtimes");
					String shopDes=broke_editText.getText().toString().trim();
					// Rejects empty text and the hint text when it has been left unchanged in the
					// field.
					if(shopDes==null || "".equals(shopDes) || "说点什么吧...".equals(shopDes)){
						Toast.makeText(NewBrokeActivity.this, "请输入爆料内容", Toast.LENGTH_LONG).show();
						return;
					}else{
						paramsMap.put("content", shopDes);
					}
					// With the box checked, the mobile loaded in onCreate is used; if that is
					// blank, the field text is used instead. This covers a number filled in by
					// CheckListener after onCreate, where userMobile stayed "".
					String mobile=useUserMobile.isChecked()?userMobile:brokeUserMobile.getText().toString();
					mobile="".equals(mobile.trim())?brokeUserMobile.getText().toString():mobile;
					mobile=mobile.trim();
					
					if("".equals(mobile) || "手机号码".equals(mobile)){
						Toast.makeText(NewBrokeActivity.this, "请输入您的联系方式", Toast.LENGTH_LONG).show();
						return;
					}else if("".equals(userID)){
						userID="0";
					}
					paramsMap.put("uid", userID);
					paramsMap.put("mobile", mobile);
					// Sends whatever the label shows, which may be a located address, the stored
					// address or the label set when location is switched off.
					paramsMap.put("address", broke_area.getText().toString());
					
					
					BrokeAsyncTask brokeAsyncTask = new BrokeAsyncTask();
					brokeAsyncTask.execute();
					break;
				}
				case R.id.activity_selectimg_linear_3_right_togglebutton: {
					// flag true means location is in use. Tapping switches it off and only changes
					// the label, while switching back on starts a fresh LocationTask that reports
					// through handler.
					if (flag) {
						broke_area_button.setBackgroundResource(R.drawable.btn_up);
						flag = false;
						broke_area.setText("不使用位置");
					} else {
						broke_area_button.setBackgroundResource(R.drawable.btn_down);
						flag = true;
						broke_area.setText("正在定位...");
						// Kept in the field so onDestroy can cancel the most recently started
						// task.
						task = new LocationTask(handler, NewBrokeActivity.this);
						task.execute();
					}
					break;
				}
			}
		}
		
	}

	
	/**
	 * Results travel through brokeResCode and errMsg rather than the return value, which is always
	 * null.
	 */
	class BrokeAsyncTask extends AsyncTask<String, Void, String>{
		public int brokeResCode=0;
		String errMsg="";
		@Override
		protected String doInBackground(String... params) {
			
			String uploadUrl="http://api.news.example/broke/broke.php";
			FileUploader fileUploader=new FileUploader();
			String result=fileUploader.uploadFile(selectPicList,uploadUrl,paramsMap);
			try {
				JSONObject jb=new JSONObject(result);
				// Any failure, such as a missing or non-JSON response, a missing key or a
				// non-string msg, leaves brokeResCode at 0 and uses the generic retry message, so
				// onPostExecute shows the alert.
				brokeResCode=jb.getInt("status");
				errMsg=(String) jb.get("msg");
			} catch (Exception e) {
				Log.i("TAG", "e.getMessage() = "+e.getMessage());
				errMsg="提交失败，请稍后重试";
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			DytDialog dialog=new DytDialog();
			// Status 1 counts as success and closes the screen; every other status keeps the form
			// open so the user can retry.
			if(brokeResCode==1){
				dialog.showToastDialog(NewBrokeActivity.this, errMsg, R.drawable.icon_right);
				NewBrokeActivity.this.finish();
			}else{
				dialog.showToastDialog(NewBrokeActivity.this, errMsg, R.drawable.icon_alert);
			}
			// Hidden on both branches, pairing with the show in onPreExecute.
			NewBrokeActivity.this.dialog.hideProgressDialog();
		}
		
		@Override
		protected void onPreExecute() {
			NewBrokeActivity.this.dialog.showProgressDialog("", "正在提交……", NewBrokeActivity.this);
			super.onPreExecute();
		}
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// what 1 carries a serializable map under "adress" whose "Adress" entry is the place
			// text, also kept in the Adress field; what -1 carries a plain string under "adress";
			// other codes are ignored.
			if (msg.what == 1) {
				bundle = msg.getData();
				map = (HashMap) bundle.getSerializable("adress");
				String adress = (String) map.get("Adress");
				broke_area.setText(adress);
				Adress = adress;
			} else if (msg.what == -1) {
				bundle = msg.getData();
				String adress = bundle.getString("adress");
				broke_area.setText(adress);
			}
		}
	};
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {  
        // Hides the keyboard on a touch-down outside the focused text field, then dispatches
        // normally; taps inside the field keep the keyboard open.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {  
            View v = getCurrentFocus();  
            if (isShouldHideInput(v, ev)) {  
   
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
                if (imm != null) {  
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);  
                }  
            }  
            return super.dispatchTouchEvent(ev);  
        }  
        // For non-down events the window's views get the event first, and the activity's own
        // handling runs only if none consumed it.
        if (getWindow().superDispatchTouchEvent(ev)) {  
            return true;  
        }  
        return super.dispatchTouchEvent(ev);  
    }  
      
    /**
     * Compares the touch point with the field's bounds in window coordinates using strict
     * inequalities, so the edge pixels count as outside. Example: a field at (20,100) sized
     * 200x50; a touch at (100,120) returns false and one at (100,200) returns true. Non-EditText
     * or null focus returns false.
     */
    public  boolean isShouldHideInput(View v, MotionEvent event) {  
        if (v != null && (v instanceof EditText)) {  
            int[] leftTop = { 0, 0 };  
            //获取输入框当前的location位置  
            v.getLocationInWindow(leftTop);  
            int left = leftTop[0];  
            int top = leftTop[1];  
            int bottom = top + v.getHeight();  
            int right = left + v.getWidth();  
            if (event.getX() > left && event.getX() < right  
                    && event.getY() > top && event.getY() < bottom) {  
                // 点击的是输入框区域，保留点击EditText的事件  
                return false;  
            } else {  
                return true;  
            }  
        }  
        return false;  
    }  
    
    public void Init() {  
        pop = new PopupWindow(NewBrokeActivity.this);  
          
        View view = getLayoutInflater().inflate(R.layout.item_popupwindows, null);  
          
        ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);  
          
        pop.setWidth(LayoutParams.MATCH_PARENT);  
        pop.setHeight(LayoutParams.WRAP_CONTENT);  
        // A background drawable plus outside touch lets a tap outside the popup dismiss it.
        pop.setBackgroundDrawable(new BitmapDrawable());  
        pop.setFocusable(true);  
        pop.setOutsideTouchable(true);  
        pop.setContentView(view);  
          
        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);  
        Button bt1 = (Button) view  
                .findViewById(R.id.item_popupwindows_camera);  
        Button bt2 = (Button) view  
                .findViewById(R.id.item_popupwindows_Photo);  
        Button bt3 = (Button) view  
                .findViewById(R.id.item_popupwindows_cancel);  
        // Each action dismisses the popup and clears the slide-in animation started from the grid
        // click, so the next show animates again.
        parent.setOnClickListener(new OnClickListener() {  
              
            @Override  
            public void onClick(View v) {  
                pop.dismiss();  
                ll_popup.clearAnimation();  
            }
        });  
        bt1.setOnClickListener(new OnClickListener() {  
  
            @Override  
            public void onClick(View v) {  
                camera(v);
                pop.dismiss();  
                ll_popup.clearAnimation();  
            }  
        });  
        bt2.setOnClickListener(new OnClickListener() {  
              
            @Override  
            public void onClick(View v) {  
                gallery(v);
                pop.dismiss();  
                ll_popup.clearAnimation();  
            }
        });  
        bt3.setOnClickListener(new OnClickListener() {  
              
            @Override  
            public void onClick(View v) {  
                pop.dismiss();  
                ll_popup.clearAnimation();  
            }
        });  
    }  
    
    public void gallery(View view) {  
        // 激活系统图库，选择一张图片  
        Intent intent = new Intent(Intent.ACTION_PICK);  
        intent.setType("image/*");  
        // Request code 1 is handled by the Uri branch in onActivityResult.
        startActivityForResult(intent, 1);  
    }  
    
    public void camera(View view) {  
        // 激活相机  
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
        // No output file is supplied, so the result arrives as a Uri or a thumbnail bitmap,
        // matching case 2 in onActivityResult.
        startActivityForResult(intent, 2);  
    }
    
    public String getString(String shopDes){
    	String suffix= null;
    	if(shopDes==null){
    		suffix="";
    	}else{
    		for(int i=shopDes.length()-1;i>0;i--){
    			shopDes.charAt(i);
    		}
    		 
    	}
    	return suffix;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Analytics session and page tracking are paired here and in onPause using the same class
    	// name.
    	MobclickAgent.onResume(NewBrokeActivity.this);
		MobclickAgent.onPageStart(this.getClass().getName());
    }

    @Override
    public void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(NewBrokeActivity.this);
    	MobclickAgent.onPageEnd(this.getClass().getName());
    }
    
    @Override
    protected void onDestroy() {
    	// Only the most recently started location task is tracked, so only that one is cancelled.
    	if(task!=null){
    		task.cancel(true);
    	}
    	if(selectPicList.size()>0){
    		selectPicList.clear();
    	}
    	super.onDestroy();
    }
    
    @Override
    protected void onRestart() {
    	super.onRestart();
    }
    
    
    
}
