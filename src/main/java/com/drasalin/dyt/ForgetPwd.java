/*
 * Runs the forgotten-password screen: the user enters a phone number, requests a verification
 * code, then moves on with number and code to the reset screen. One listener class handles all
 * three buttons, reading both fields and dispatching on view id. Requesting a code starts a
 * 60-second countdown that locks the request button and launches a background task whose server
 * error is shown as a toast. The inner classes reach the activity's fields directly, so they rely
 * on findView having run in onCreate.
 */
package com.drasalin.dyt;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.drasalin.dyt.config.AppConstants;
import com.umeng.analytics.MobclickAgent;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import com.drasalin.dyt.widget.DytDialog;
import android.widget.Toast;
import com.drasalin.dyt.tools.DytUtils;
import org.json.JSONObject;
import android.graphics.Color;
import android.os.CountDownTimer;

public class ForgetPwd extends Activity{
	private Button forget_pwd_back;
	Button forget_pwd_getmsg;
	private Button forget_pwd_next;
	EditText forget_pwd_checkmsg;
	EditText forget_pwd_phone;
	/**
	 * Cache file the code request writes to or reads from, built from the shared path prefix.
	 */
	String CacheFileName = AppConstants.pendingText + "dyt_forgetpwd.dat";
	/**
	 * Replaced with a fresh task on each request tap.
	 */
	GetVidentifyingCodeAsyncTask getVCAsyncTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pwd);
		// Views must be bound before listeners attach, since the listener and timer dereference
		// these fields.
		findView();
		forget_pwd_back.setOnClickListener(new ButtonListener(this));
		forget_pwd_getmsg.setOnClickListener(new ButtonListener(this));
		forget_pwd_next.setOnClickListener(new ButtonListener(this));
	}

	private void findView() {
		forget_pwd_back = (Button) this.findViewById(R.id.forget_pwd_back);
		forget_pwd_getmsg = (Button) this.findViewById(R.id.forget_pwd_getmsg);
		forget_pwd_next = (Button) this.findViewById(R.id.forget_pwd_next);
		forget_pwd_checkmsg = (EditText) this.findViewById(R.id.forget_pwd_checkmsg);
		forget_pwd_phone = (EditText) this.findViewById(R.id.forget_pwd_phone);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics timing closes here and reopens in onResume, keyed on the class name.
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
	 * Clicks on any view id other than the three buttons return without action.
	 */
	static class ButtonListener
	  implements View.OnClickListener
	{
	  final ForgetPwd forgetPwd;

	  ButtonListener(ForgetPwd forgetPwd)
	  {
	    this.forgetPwd = forgetPwd;
	  }

	  @Override
	  public void onClick(View view)
	  {
	    // Both fields are read on every click, even for back.
	    String mobile = this.forgetPwd.forget_pwd_phone.getText().toString();
	    String code = this.forgetPwd.forget_pwd_checkmsg.getText().toString();
	    int id = view.getId();
	    switch (id)
	    {
	    default:
	      return;
	    case R.id.forget_pwd_getmsg:
	      // The countdown starts before the request, so the button locks even if the request
	      // fails.
	      new TimeCount(this.forgetPwd, 60000L, 1000L).start();
	      this.forgetPwd.getVCAsyncTask = new GetVidentifyingCodeAsyncTask(this.forgetPwd);
	      // A newly constructed task reports PENDING, so this passes 1 and the task fetches from
	      // the network.
	      if((this.forgetPwd.getVCAsyncTask.getStatus() == AsyncTask.Status.FINISHED) || (this.forgetPwd.getVCAsyncTask.getStatus() == AsyncTask.Status.PENDING))
	        this.forgetPwd.getVCAsyncTask.execute(new Object[] { "https://api.newsapp.example/user/reg.php?op=gocode", this.forgetPwd.CacheFileName, Integer.valueOf(1), mobile });
	      else
	        this.forgetPwd.getVCAsyncTask.execute(new Object[] { "https://api.newsapp.example/user/reg.php?op=gocode", this.forgetPwd.CacheFileName, Integer.valueOf(0), mobile });
	      return;
	    case R.id.forget_pwd_next:
	      DytDialog dialog = new DytDialog();
	      // Only emptiness is checked before the phone and code travel as extras.
	      if ((mobile == null) || ("".equals(mobile)))
	      {
	        dialog.showToastDialog(this.forgetPwd, "请填写手机号", R.drawable.sb_submit);
	        return;
	      }
	      if ((code == null) || ("".equals(code)))
	      {
	        dialog.showToastDialog(this.forgetPwd, "请填写验证码", R.drawable.sb_submit);
	        return;
	      }
	      Intent intent = new Intent(this.forgetPwd, RestPwd.class);
	      intent.putExtra("mobile", mobile);
	      intent.putExtra("code", code);
	      this.forgetPwd.startActivity(intent);
	      return;
	    case R.id.forget_pwd_back:
	      this.forgetPwd.finish();
	      return;
	    }
	  }
	}

	/**
	 * Leaves its outcome in retStatus and errMsg for onPostExecute on the UI thread.
	 */
	static class GetVidentifyingCodeAsyncTask
	  extends AsyncTask<Object, String, String>
	{
	  final ForgetPwd forgetPwd;
	  int retStatus = 0;
	  String errMsg = "";

	  GetVidentifyingCodeAsyncTask(ForgetPwd forgetPwd)
	  {
	    this.forgetPwd = forgetPwd;
	  }

	  /**
	   * Arguments are positional: endpoint URL, cache file name, a 1/0 fetch flag, and the phone
	   * number appended as a query parameter.
	   */
	  protected String doInBackground(Object[] args)
	  {
	    String url = args[0] + "&types=1&mobile=" + args[3];
	    String cacheFileName = args[1].toString();
	    int executeType = Integer.parseInt(args[2].toString());
	    DytUtils utilIns = new DytUtils();
	    JSONObject retVal;
	    //1表示重新从网络抓取，为0表示从缓存中读取
	    if (executeType == 1){
	      retVal = utilIns.fetchJson(url, cacheFileName);
	    }  else{
	      retVal = utilIns.readJsonFile(cacheFileName);
	    }
	    try
	    {
	       // Any failure reading the status, including a null reply, lands in the catch with
	       // retStatus still 0.
	       this.retStatus = (Integer) retVal.get("status");
	      if (this.retStatus != 1)
	        this.errMsg = (String) retVal.get("msg");
	    }
	    catch (Exception ex){
	      this.errMsg = "获取验证码失败";
	    }
	    return null;
	  }

	  protected void onPostExecute(String result)
	  {
	    // A status of 1, or any other nonzero value, shows nothing.
	    if (this.retStatus == 0)
	      Toast.makeText(this.forgetPwd, this.errMsg, Toast.LENGTH_SHORT).show();
	  }
	}

	static class TimeCount extends CountDownTimer{
	    final ForgetPwd forgetPwd;

	    public TimeCount(ForgetPwd forgetPwd, long millisInFuture, long countDownInterval)
	    {
	      super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
	      this.forgetPwd = forgetPwd;
	    }

	    @Override
	    public void onFinish()
	    {//计时完毕时触发
	      // Restores label, clickability and blue colour so another code can be requested.
	      forgetPwd.forget_pwd_getmsg.setText("重新验证");
	      forgetPwd.forget_pwd_getmsg.setClickable(true);
	      forgetPwd.forget_pwd_getmsg.setBackgroundColor(Color.parseColor("#00aeef"));
	    }

	    @Override
	    public void onTick(long millisUntilFinished)
	    {
	      forgetPwd.forget_pwd_getmsg.setClickable(false);
	      forgetPwd.forget_pwd_getmsg.setBackgroundColor(Color.parseColor("#5f6366"));
	      // Integer division truncates, e.g. 59987 ms left shows 59.
	      forgetPwd.forget_pwd_getmsg.setText(millisUntilFinished / 1000L + "秒");//设置倒计时时间
	    }
	}
}
