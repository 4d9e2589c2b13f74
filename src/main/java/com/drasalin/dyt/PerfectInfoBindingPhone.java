/*
 * Lets a user bind a phone number to the account, or replace one already bound, using a
 * verification code requested from the server. onCreate reads the saved number and password from
 * preferences and picks the code request type: 1 when a number is saved, 2 when only a password is
 * saved, 0 when neither, in which case the password fields are shown. A TextWatcher enables both
 * buttons only while the new number has exactly 11 characters. The code button starts a 60 second
 * countdown and a GetVidentifyingCodeAsyncTask. The confirm button checks the inputs and posts
 * them through BindingPhoneAsyncTask, which saves the number and closes the screen on success.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalin.dyt.config.AppConstants;
import com.drasalin.dyt.tools.DytUtils;
import com.drasalin.dyt.widget.DytDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PerfectInfoBindingPhone extends Activity{   
	 
	 
	private ImageButton perfect_info_binding_back;
	private  TextView perfect_info_binding_Topic;
	TextView perfect_info_binding_phone,perfect_info_binding_pass;
	EditText perfect_info_binding_news,perfect_info_binding_newphone;
	Button  perfect_info_binding_getmsg,perfect_info_binding_ok;
	LinearLayout  binding_pass_layout;
	ListView binding_pass_layout_line;
	private int i;
	private TextView perfect_info_binding_Tnewphone;
	String CacheFileName=AppConstants.pendingText+"dyt_perfetinfo.dat";
	  /**
	   * Latest code request task; a new one is built on every press of the code button.
	   */
	  GetVidentifyingCodeAsyncTask getVCAsyncTask;
	  DytUtils dyttools = new DytUtils();
	  /**
	   * Sent as types in the code request URL; it stays 1 when a number is saved and is otherwise
	   * set below to 2 or 0.
	   */
	  String getCodeTypes="1";
	  /**
	   * Compared against the empty string to mean no number is bound; it decides both the layout
	   * here and the binding type on confirm.
	   */
	  String userMobile="" ;
	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.cb_perfectinfo_binding);
		
	    findView();    
	    userMobile= dyttools.getPref(PerfectInfoBindingPhone.this, "userMobile");
	    
	    // Both buttons start disabled and grey, and EditCountListener enables them once the new
	    // number field holds 11 characters.
	    perfect_info_binding_ok.setEnabled(false);//监听下面的文本输入框内容是否完整，更改是否可点击状态
		perfect_info_binding_getmsg.setEnabled(false);//监听下面的文本输入框内容是否完整，更改是否可点击状态
		perfect_info_binding_ok.setBackgroundColor(Color.parseColor("#c8c8c8")); 
		perfect_info_binding_getmsg.setBackgroundColor(Color.parseColor("#c8c8c8")); 
	   // A saved number is shown as the current one and the password area stays hidden, because a
	   // change (binding type 1) sends the old number instead of a password.
	   if(!userMobile.equals("")){
		   perfect_info_binding_phone.setText(userMobile); 
		   binding_pass_layout.setVisibility(View.GONE);
		   binding_pass_layout_line.setVisibility(View.GONE);
	   } else{
		   perfect_info_binding_phone.setText("未绑定");
		    perfect_info_binding_ok.setEnabled(false);//监听下面的文本输入框内容是否完整，更改是否可点击状态
			perfect_info_binding_getmsg.setEnabled(false);//监听下面的文本输入框内容是否完整，更改是否可点击状态
			perfect_info_binding_ok.setBackgroundColor(Color.parseColor("#c8c8c8")); 
			perfect_info_binding_getmsg.setBackgroundColor(Color.parseColor("#c8c8c8")); 

		   String useridpass= dyttools.getPref(PerfectInfoBindingPhone.this, "password");
		   if(useridpass!=null&&!"".equals(useridpass)){ ////如果进来时没有绑定手机，并且之前有设置密码了
			   // Code type 2 when a password already exists; the else branch uses type 0, which
			   // goes with sending a new password when binding.
			   getCodeTypes="2";
		    } else{ ////如果没有绑定手机进来后并且没有设置过密码，那么就要显示密码输入区域
		    	binding_pass_layout.setVisibility(View.VISIBLE);
				binding_pass_layout_line.setVisibility(View.VISIBLE);
				getCodeTypes="0";
		    }
	   } 
	 
	   perfect_info_binding_back.setOnClickListener(new ButtonListner(PerfectInfoBindingPhone.this));
	   perfect_info_binding_ok.setOnClickListener(new ButtonListner(PerfectInfoBindingPhone.this));
	   perfect_info_binding_getmsg.setOnClickListener(new ButtonListner(PerfectInfoBindingPhone.this));
	   perfect_info_binding_newphone.addTextChangedListener(new EditCountListener(PerfectInfoBindingPhone.this));
		
	}
	
	

	private void findView() {  
		perfect_info_binding_back = (ImageButton) findViewById(R.id.perfect_info_binding_back); //移动返回按钮
        perfect_info_binding_ok=(Button)findViewById(R.id.perfect_info_binding_ok); //-确定完成按钮
	    perfect_info_binding_getmsg=(Button)findViewById(R.id.perfect_info_binding_getmsg);//获取验证码
	    
	    
	    perfect_info_binding_Topic=(TextView)findViewById(R.id.perfect_info_binding_Topic);
        perfect_info_binding_phone=(TextView)findViewById(R.id.perfect_info_binding_phone);
        perfect_info_binding_Tnewphone=(TextView)findViewById(R.id.perfect_info_binding_Tnewphone);
        perfect_info_binding_newphone=(EditText)findViewById(R.id.perfect_info_binding_newphone); //新号码
	    perfect_info_binding_news=(EditText)findViewById(R.id.perfect_info_binding_news); //输入的验证码就是这个
	    perfect_info_binding_pass=(EditText)findViewById(R.id.perfect_info_binding_pass);//密码
       
	    
	    binding_pass_layout_line=(ListView)findViewById(R.id.binding_pass_layout_line);//密码输入区域----上下横线
	    binding_pass_layout=(LinearLayout)findViewById(R.id.binding_pass_layout);//密码输入区域
	   
	    
	}



	@Override 
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getName());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getName());

	}

	/**
	 * Posts the new number, the code and the user id, then adds upass for binding type 0 or the
	 * old number as omobile for any other type. It always returns null; the outcome travels in
	 * retStatus and errMsg.
	 */
	static class BindingPhoneAsyncTask extends AsyncTask<HashMap, Void, String> {
		final PerfectInfoBindingPhone activity;
		 int retStatus = 0;
		  String errMsg = "";
		BindingPhoneAsyncTask(PerfectInfoBindingPhone activity){
			super();
	        this.activity = activity;
			   
		}
		@Override
		protected String doInBackground(HashMap... paramArrayOfParams) {
			HashMap params = paramArrayOfParams[0];
			String types =(String)params.get("bindingtype");
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			formparams.add(new BasicNameValuePair("mobile",(String)params.get("phone")));  
			formparams.add(new BasicNameValuePair("code",(String)params.get("code"))); 
			formparams.add(new BasicNameValuePair("uid",(String)params.get("userID"))); 
			if("0".equals(types)){
				formparams.add(new BasicNameValuePair("upass",(String)params.get("upass"))); 
			} else{
				formparams.add(new BasicNameValuePair("omobile",(String)params.get("oMobile"))); 
			}
		    // The url entry from ButtonListner carries no types yet, so binding type 1 gives a URL
		    // ending in op=verify&types=1.
		    String bindAddr =(String)params.get("url")+"&types=";
		    bindAddr =bindAddr+types; 
			String result =activity.dyttools.postForm(bindAddr, formparams, "");
		
			try {			
				JSONObject obj = new JSONObject(result); 
				// A non-integer status, a missing key or an unparsable body all fall into the
				// catch and become status 0 with a generic message.
				retStatus = (Integer)obj.get("status");
				if(retStatus==1){
					//保存手机号码到本地
					   activity.dyttools.savePref(activity, "userMobile", (String)params.get("phone"));
				} else{
					errMsg = (String)obj.get("msg");
				}

			}catch(Exception err) {
				retStatus = 0;
				errMsg = "绑定失败，请稍后重试";
			}
			return null;
		} 
		
		@Override
		protected void onPostExecute(String result) {
			 
			DytDialog dytDialogw=new DytDialog();
			// Only statuses 0 and 1 give feedback; any other status sets errMsg but shows nothing
			// and keeps the screen open.
			if(retStatus==0){
				dytDialogw.showToastDialog(activity, errMsg,R.drawable.cb_dialog_error);
			} else if(retStatus==1){
				dytDialogw.showToastDialog(activity, "手机号绑定成功！",R.drawable.cb_dialog_success);
				activity.finish();
	    	} 
		}

	}

	/**
	 * Handles the back, get-code and confirm buttons; phone is read again from the new number
	 * field on each code or confirm press.
	 */
	static class ButtonListner implements View.OnClickListener {
		final PerfectInfoBindingPhone activity;
		String phone;
		ButtonListner(PerfectInfoBindingPhone activity) {
			super();
			this.activity = activity;
			phone= "";
		}
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.perfect_info_binding_back:
				activity.finish();
				break;
			case R.id.perfect_info_binding_getmsg:
				// The 60000 ms countdown with 1000 ms ticks starts before the request, so the
				// button is held for the full wait even if the request fails.
				TimeCount timer=new TimeCount(activity, 60000, 1000);
	        	timer.start();
	        	phone=activity.perfect_info_binding_newphone.getText().toString();
				activity.getVCAsyncTask = new GetVidentifyingCodeAsyncTask(activity);
				String remobilUrl= "http://api.portal.example/user/reg.php?op=gocode&types="+activity.getCodeTypes;
				// The task was just created, so its status is PENDING and this branch is the one
				// taken, which makes the task fetch from the network (states 1).
				if(activity.getVCAsyncTask.getStatus()!= AsyncTask.Status.RUNNING){
					activity.getVCAsyncTask.execute(remobilUrl,activity.CacheFileName,1,phone);
				}else{ 
					activity.getVCAsyncTask.execute(remobilUrl,activity.CacheFileName,0,phone);
				}
				
				break; 
		case R.id.perfect_info_binding_ok:
			 phone=activity.perfect_info_binding_newphone.getText().toString();
			  String code=activity.perfect_info_binding_news.getText().toString();
			  String upass=activity.perfect_info_binding_pass.getText().toString(); 
			  String oMobile=activity.perfect_info_binding_phone.getText().toString(); 
			  String  bindingtype="0";
			   // With no saved number this is a first binding (type 0), which needs a new password
			   // of at least 6 characters; with a saved number it is a change (type 1).
			   if(activity.userMobile.equals("")){ 
				   MobclickAgent.onEvent(activity, "Useraddphone");
				   bindingtype="0";
			      if(upass==null||"".equals(upass)||upass.length()<6){
				  		DytDialog dytDialogw=new DytDialog();
				        dytDialogw.showToastDialog(activity, "请输入长度不小于6位的密码",R.drawable.cb_dialog_error);
				        return;
			       }
			   } else{
				   MobclickAgent.onEvent(activity, "Userupphone");
				    bindingtype="1"; 
			     }
				
				
			   // Only non-empty is checked here; the 11-character rule on the new number is
			   // enforced through the button's enabled state alone.
			   if(activity.perfect_info_binding_newphone.length()>0&&activity.perfect_info_binding_news.length()>0){
		    
		      String userID =activity.dyttools.getPref(activity, "userID");
		      BindingPhoneAsyncTask bindingPhoneTask=new BindingPhoneAsyncTask(activity);
		      HashMap params = new HashMap();
		      params.put("url", "http://api.portal.example/user/reg.php?op=verify");
		      params.put("phone", phone);
		      params.put("code", code);
		      params.put("userID", userID);
		      // Taken from the current-number label; it is sent only for type 1, when that label
		      // holds the saved number.
		      params.put("oMobile", oMobile);
		      params.put("upass", upass);
	 	      params.put("bindingtype", bindingtype);
		      bindingPhoneTask.execute(params);
		      
		      }else{
		    	  DytDialog dytDialogw=new DytDialog();
		        dytDialogw.showToastDialog(activity, "请完善信息",R.drawable.cb_dialog_error); 
		      }
				
			break;
		   }
			 
		}

	}

	/**
	 * Runs after each edit of the new number field: 11 characters turn both buttons enabled and
	 * blue, and any other length turns them disabled and grey.
	 */
	static class EditCountListener implements TextWatcher {
		final PerfectInfoBindingPhone activity;
	    EditCountListener(PerfectInfoBindingPhone activity){
			super();
	        this.activity = activity;
			   
		}
		@Override
		public void afterTextChanged(Editable arg0) {
			
			
			if (activity.perfect_info_binding_newphone.getText().length() ==11) {
				activity.perfect_info_binding_getmsg.setBackgroundColor(Color.parseColor("#00aeef"));
				activity.perfect_info_binding_ok.setBackgroundColor(Color.parseColor("#00aeef")); 
				activity.perfect_info_binding_ok.setEnabled(true);//监听下面的文本输入框内容是否完整，更改是否可点击状态
				activity.perfect_info_binding_getmsg.setEnabled(true);//监听下面的文本输入框内容是否完整，更改是否可点击状态
			} else{
				activity.perfect_info_binding_ok.setEnabled(false);//监听下面的文本输入框内容是否完整，更改是否可点击状态
				activity.perfect_info_binding_getmsg.setEnabled(false);//监听下面的文本输入框内容是否完整，更改是否可点击状态
				activity.perfect_info_binding_getmsg.setBackgroundColor(Color.parseColor("#c8c8c8")); 
				activity.perfect_info_binding_ok.setBackgroundColor(Color.parseColor("#c8c8c8"));
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

	}

	/**
	 * Requests a code for the number given as the fourth argument; a third argument of 1 fetches
	 * through fetchJson, and any other value reads the cache file named by the second argument.
	 */
	static class GetVidentifyingCodeAsyncTask extends AsyncTask<Object, Void, String> {
		 final PerfectInfoBindingPhone activity;
		  int retStatus = 0;
		  String errMsg = "";
		
		   GetVidentifyingCodeAsyncTask(PerfectInfoBindingPhone activity) {
			super();
	        this.activity = activity;
			
		}



		@Override
		protected String doInBackground(Object... paramArrayOfParams) {
			  JSONObject jsonResult = null;
			  String cachename = paramArrayOfParams[1].toString();
			  int states=Integer.parseInt(paramArrayOfParams[2].toString());
			  // The incoming URL already ends in types set to getCodeTypes, so this adds a second
			  // types value of 2 and then the mobile number.
			  String getcode_url = paramArrayOfParams[0]+"&types="+2+"&mobile="+paramArrayOfParams[3];
			   if(states==1){
			     jsonResult = activity.dyttools.fetchJson(getcode_url, cachename);
			   } else{
			     jsonResult = activity.dyttools.readJsonFile(cachename);
			   }
			try {			 
				// A null result, a missing status or a non-integer status all land in the catch
				// with status 0 and a generic message.
				retStatus = (Integer)jsonResult.get("status");
				if(retStatus!=1){
					//提示返回信息内容
					errMsg = (String)jsonResult.get("msg");
				}
			}catch(Exception err) {
				retStatus = 0;
				errMsg = "获取验证码失败，请稍后重试";
			}

			return null;
		}
	   
	//在这个函数中执行UI更新操作
	   @Override
		protected void onPostExecute(String result) {
		 // Only status 0 shows a toast; any other status besides 1 takes errMsg from the server
		 // but shows nothing.
		 if(retStatus==0){
			Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
		 } 
	   }

	}

	/**
	 * Drives the code button during the wait by switching clickable, while EditCountListener
	 * switches enabled, so each tick greys the button again in case typing made it blue.
	 */
	static class TimeCount extends CountDownTimer {

		final PerfectInfoBindingPhone activity;
		public TimeCount(PerfectInfoBindingPhone activity,long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			this.activity = activity;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			 // Restores the button's label, clickability and colour; its enabled state is left to
			 // EditCountListener.
			 activity.perfect_info_binding_getmsg.setText("重新验证");
			 activity.perfect_info_binding_getmsg.setClickable(true);
			 activity.perfect_info_binding_getmsg.setBackgroundColor(Color.parseColor("#00aeef"));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			activity.perfect_info_binding_getmsg.setClickable(false);
			activity.perfect_info_binding_getmsg.setBackgroundColor(Color.parseColor("#c8c8c8"));
			// Integer division of the remaining milliseconds, so 59400 ms left shows 59.
			activity.perfect_info_binding_getmsg.setText(millisUntilFinished / 1000 + "秒");
		}
	}
	 
	
}
