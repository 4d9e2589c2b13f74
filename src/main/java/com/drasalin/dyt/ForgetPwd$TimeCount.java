package com.drasalin.dyt;

import android.graphics.Color;
import android.os.CountDownTimer;

/**
 * Keeps the get-code button unclickable until the countdown ends.
 */
class ForgetPwd$TimeCount extends CountDownTimer{
    final ForgetPwd forgetPwd;

    public ForgetPwd$TimeCount(ForgetPwd forgetPwd, long millisInFuture, long countDownInterval)
    {
      super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
      this.forgetPwd = forgetPwd;
    }

    @Override
    public void onFinish()
    {//计时完毕时触发
      // Restores the clickable state and colour that onTick changed.
      forgetPwd.forget_pwd_getmsg.setText("重新验证");
      forgetPwd.forget_pwd_getmsg.setClickable(true);
      forgetPwd.forget_pwd_getmsg.setBackgroundColor(Color.parseColor("#00aeef"));
    }

    @Override
    public void onTick(long millisUntilFinished)
    {
      forgetPwd.forget_pwd_getmsg.setClickable(false);
      forgetPwd.forget_pwd_getmsg.setBackgroundColor(Color.parseColor("#5f6366"));
      // Integer division truncates, so 59400 ms left shows "59秒".
      forgetPwd.forget_pwd_getmsg.setText(millisUntilFinished / 1000L + "秒");//设置倒计时时间
    }
}
