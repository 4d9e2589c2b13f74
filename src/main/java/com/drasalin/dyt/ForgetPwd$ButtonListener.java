package com.drasalin.dyt;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;

import com.drasalin.dyt.widget.DytDialog;

class ForgetPwd$ButtonListener
  implements View.OnClickListener
{
  final ForgetPwd forgetPwd;

  ForgetPwd$ButtonListener(ForgetPwd forgetPwd)
  {
    this.forgetPwd = forgetPwd;
  }

  @Override
  public void onClick(View view)
  {
    // Both fields are read on every click, including back.
    String mobile = this.forgetPwd.forget_pwd_phone.getText().toString();
    String code = this.forgetPwd.forget_pwd_checkmsg.getText().toString();
    int id = view.getId();
    switch (id)
    {
    default:
      return;
    case 2131099845:
      // Starts a 60 s lock on the button, ticking every 1000 ms, then sends the code request.
      new ForgetPwd$TimeCount(this.forgetPwd, 60000L, 1000L).start();
      this.forgetPwd.getVCAsyncTask = new ForgetPwd$GetVidentifyingCodeAsyncTask(this.forgetPwd);
      // The task was just created, so its status is PENDING and 1 (fetch from network) is passed.
      if((this.forgetPwd.getVCAsyncTask.getStatus() == AsyncTask.Status.FINISHED) || (this.forgetPwd.getVCAsyncTask.getStatus() == AsyncTask.Status.PENDING))
        this.forgetPwd.getVCAsyncTask.execute(new Object[] { "https://api.newsapp.example/user/reg.php?op=gocode", this.forgetPwd.CacheFileName, Integer.valueOf(1), mobile });
      else
        this.forgetPwd.getVCAsyncTask.execute(new Object[] { "https://api.newsapp.example/user/reg.php?op=gocode", this.forgetPwd.CacheFileName, Integer.valueOf(0), mobile });
      return;
    case 2131099846:
      DytDialog dialog = new DytDialog();
      // Only emptiness is checked; any non-empty phone and code go through.
      if ((mobile == null) || ("".equals(mobile)))
      {
        dialog.showToastDialog(this.forgetPwd, "请填写手机号", 2130837692);
        return;
      }
      if ((code == null) || ("".equals(code)))
      {
        dialog.showToastDialog(this.forgetPwd, "请填写验证码", 2130837692);
        return;
      }
      // RestPwd reads the values under the extras "mobile" and "code".
      Intent intent = new Intent(this.forgetPwd, RestPwd.class);
      intent.putExtra("mobile", mobile);
      intent.putExtra("code", code);
      this.forgetPwd.startActivity(intent);
      return;
    case 2131099842:
      this.forgetPwd.finish();
      return;
    }
  }
}
