/*
 * Signs a user in, with a mobile number and password or through QQ, WeChat or Weibo authorization
 * from the UMeng social SDK. Both routes end in UserManager calls whose outcome comes back as a
 * LoginEvent to LoginHandler, which clears the loading dialog and finishes with RESULT_OK on
 * success. A third-party tap records loginType and shareMedia, then startOauth turns the
 * platform's profile map into a fixed set of keys for thirdPartyLogin. onActivityResult must
 * forward to the SDK so the authorization callbacks can fire.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.QqLoginInfo;
import com.drasalin.dyt.event.LoginEvent;
import com.drasalin.dyt.event.QqLoginEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.CheckBoxWithUrl;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    private EditText phoneInput;
    private EditText passwordInput;
    private TextView forgetPwdView;
    private CheckBoxWithUrl agreeCheckBox;
    private Button submitButton;

    private String pendingText;
    private UserManager accountManager = UserManager.getInstance();
    /**
     * Registered in onCreate and unregistered in onDestroy, so results are received only while the
     * activity exists.
     */
    private LoginHandler handler = new LoginHandler();

    private TextView wxLoginView;
    private TextView wbLoginView;
    private TextView qqLoginView;
    //1微信登陆,2QQ登陆,3微博登陆
    private int loginType = 0;

    private UMShareAPI shareApi;
    /**
     * Read inside the authorization callback to choose which profile key holds the user id, so it
     * must be set before startOauth runs.
     */
    private SHARE_MEDIA shareMedia;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitleText("会员登录");
        handler.register();

        phoneInput = (EditText) findViewById(R.id.et_username);
        passwordInput = (EditText) findViewById(R.id.et_pwd);
        forgetPwdView = (TextView) findViewById(R.id.tv_forget_pwd);
        agreeCheckBox = (CheckBoxWithUrl) findViewById(R.id.checkBox);
        submitButton = (Button) findViewById(R.id.sbumit_button);
        qqLoginView = (TextView) findViewById(R.id.tv_login_qq);
        wxLoginView = (TextView) findViewById(R.id.tv_login_wx);
        wbLoginView = (TextView) findViewById(R.id.tv_login_wb);

        forgetPwdView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        qqLoginView.setOnClickListener(this);
        wxLoginView.setOnClickListener(this);
        wbLoginView.setOnClickListener(this);

        // Tapping the link part of the agreement box opens the agreement page instead of toggling
        // the box.
        agreeCheckBox.setOnAgreeItemClickListener(new CheckBoxWithUrl.OnAgreeItemClickListener() {
            @Override
            public void onAgreeItemClick() {
                Intent intent = WebViewActivity.createStartIntent(context, "用户协议", "http://api.newsapp.example/data/agreement.html");
                startActivity(intent);
            }
        });

        // Held for the whole activity because both startOauth and onActivityResult use the same
        // instance.
        shareApi = UMShareAPI.get(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.sbumit_button:
                attemptLogin();
                break;
            case R.id.tv_forget_pwd:
                Intent intent = ForgetPwdActivity.createIntent(context);
                startActivity(intent);
                break;
            case R.id.tv_login_qq:
                loginType = 2;
                // Each third-party case sets the type code and platform first, since startOauth
                // and its callback read both fields.
                shareMedia = SHARE_MEDIA.QQ;
                startOauth();
                break;
            case R.id.tv_login_wx:
                loginType = 1;
                shareMedia = SHARE_MEDIA.WEIXIN;
                startOauth();
                break;
            case R.id.tv_login_wb:
                loginType = 3;
                shareMedia = SHARE_MEDIA.SINA;
                startOauth();
                break;
        }
    }

    private void startOauth() {
        // The dialog stays up on success; it is closed by LoginHandler once the server answers, or
        // here on error, cancel or an empty map.
        showLoading("授权中");
        shareApi.getPlatformInfo(this, shareMedia, new UMAuthListener() {
            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                if (map != null) {
                    Map<String, String> userInfo = new HashMap<>();

                    userInfo.put("imgurl", map.get("profile_image_url"));
                    userInfo.put("nick", map.get("screen_name"));
                    String sex = map.get("gender");
                    // Gender codes map as "1" to the male label and "2" to the female label; any
                    // other value, or none, is stored as an empty string.
                    userInfo.put("sex", "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "");

                    // Weibo returns its user id under "id", while WeChat and QQ use "openid"; both
                    // are sent to the server as "openid".
                    if (shareMedia == SHARE_MEDIA.SINA) {
                        //微博的Uid
                        userInfo.put("openid", map.get("id"));
                    } else if (shareMedia == SHARE_MEDIA.WEIXIN || shareMedia == SHARE_MEDIA.QQ) {
                        userInfo.put("openid", map.get("openid"));
                    }
                    //授权access_token
                    userInfo.put("access_token", map.get("access_token"));
                    // The result arrives later as a LoginEvent; nothing here waits for it.
                    accountManager.thirdPartyLogin(loginType, userInfo);

                } else {
                    dismissLoading();
                    ToastUtil.show("获取数据失败,请稍候再试");
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                dismissLoading();
                ToastUtil.show("授权出错,请稍候再试");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                dismissLoading();
                ToastUtil.show("您取消了授权");
            }
        });
    }

    // UMeng
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the platform screen's result on to the SDK, which needs it to call the
        // authorization listener.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    private void attemptLogin() {

        // Both inputs are trimmed first, so a value of only spaces counts as empty.
        String mobile = phoneInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();

        // Checks run in order and only the first failure is shown, e.g. empty number and password
        // give only the number message.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.show("手机号码不能为空");
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.show("密码不能为空");
        } else if (!agreeCheckBox.isAgreed()) {
            ToastUtil.show("请先阅读并同意晨光资讯用户协议");
        } else {
            showLoading("登录中");
            accountManager.login(loginType, mobile, password);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    private class LoginHandler extends EventHandler {

        public void onEvent(LoginEvent event) {
            // Closes the dialog from either login route before the result is checked.
            dismissLoading();

            if (event.code == ServerCode.SUCCESS) {
                // A caller that started this activity for a result receives RESULT_OK without any
                // data.
                setResult(RESULT_OK);
                finish();
            } else {
                ToastUtil.show(event.message);
            }
        }

        public void onEvent(QqLoginEvent event) {
            // Builds the same keys as the SDK route, then continues into thirdPartyLogin; the
            // dialog stays until the LoginEvent comes back.
            if (event.code == ServerCode.SUCCESS) {
                QqLoginInfo info = event.info;
                Map<String, String> userInfo = new HashMap<>();

                userInfo.put("openid", info.getOpenid());
                userInfo.put("imgurl", info.getFigureurl_qq_2());
                userInfo.put("nick", info.getNickname());
                userInfo.put("sex", info.getGender());
                userInfo.put("access_token", info.getAccess_token());
                accountManager.thirdPartyLogin(loginType, userInfo);

            } else {
                // Only the failure branch closes the dialog, since success leads to another server
                // call.
                dismissLoading();
                ToastUtil.show(event.message);
            }
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }
}
