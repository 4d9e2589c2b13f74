/*
 * Provides the shared shell for the app's screens: onCreate installs a fixed layout with a title
 * bar and a content frame, and the setContentView and addContentView overrides place each
 * subclass's views inside that frame. Title-bar clicks on back go to onBackPressed, and clicks on
 * the right-hand button, label or icon go to the overridable onRightClick. It also reports page
 * start and end to Umeng analytics and manages one loading dialog held in static fields. Slide
 * animations are applied to starts through startActivity and startActivityForResult and to finish,
 * and buildUrl appends user parameters to request URLs.
 */
package com.drasalin.dyt.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.common.dialog.DialogHelper;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.util.JsonUtil;
import com.drasalin.dyt.util.UrlOpener;

import java.util.List;

import me.maxwin.view.XListView;

public class BaseActivity extends FragmentActivity implements View.OnClickListener {

    protected static final String JUMP_CENTER_MODEL_KEY = "jump_center_model";

    public TextView loadingMessage;
    protected Context context;

    protected JumpCenterModel jumpCenterModel;
    /**
     * Set to true in onBackPressed and onDestroy; nothing in this class resets it.
     */
    protected boolean exiting = false;
    protected View backButton;
    protected TextView rightLabel;
    protected FragmentManager fragmentManager = null;
    protected DialogHelper.DialogBuilder dialogBuilder;
    private boolean hasFragments; // true:this activity has fragments
    private View rightButton;
    private ImageView rightIcon;
    private RelativeLayout titleBar = null;
    private TextView titleView = null;
    private FrameLayout contentFrame = null;
    /**
     * Static, so one loading dialog is shared by every BaseActivity instance in the process;
     * showLoadingDialog replaces it, and onDestroy clears it only when this activity is its owner.
     */
    private static Dialog loadingDialog;
    private static ProgressBar loadingProgressBar;

    /**
     * Routes title-bar clicks: the back button behaves like the system back key, and the right
     * button, label and icon all call onRightClick, which does nothing unless a subclass overrides
     * it.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_back) {
                onBackPressed();
            } else if (id == R.id.btn_right) {
                onRightClick();
            } else if (id == R.id.right_label || id == R.id.right_icon) {
                onRightClick();
            }
        }
    };
    private final String pageName;

    public BaseActivity() {
        // Uses the runtime subclass's simple name, so each screen reports to analytics under its
        // own class name.
        pageName = getClass().getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installs the shell layout through the superclass, because this class's own
        // setContentView overrides add to contentFrame instead. Subclasses must call
        // super.onCreate before their own setContentView, since contentFrame is null until the
        // lines below run.
        super.setContentView(R.layout.activity_base);

        context = this;
        UrlOpener.attach(this);
        titleBar = (RelativeLayout) findViewById(R.id.common_title_bar);
        contentFrame = (FrameLayout) findViewById(R.id.root_content);
        rightIcon = (ImageView) findViewById(R.id.right_icon);
        rightLabel = (TextView) findViewById(R.id.right_label);
        backButton = titleBar.findViewById(R.id.btn_back);
        backButton.setOnClickListener(clickListener);
        rightLabel.setOnClickListener(clickListener);
        rightIcon.setOnClickListener(clickListener);
        rightButton = titleBar.findViewById(R.id.btn_right);
        // The right-hand button starts hidden; showRightLabel, setRightIcon, setShareEnabled or
        // setRightVisibility make it visible.
        rightButton.setVisibility(View.GONE);
        rightButton.setOnClickListener(clickListener);
        titleView = (TextView) titleBar.findViewById(R.id.tv_title);
        fragmentManager = getSupportFragmentManager();
        dialogBuilder = new DialogHelper.DialogBuilder(this);
    }

    /**
     * Switches the right-hand slot to a text label and hides the icon.
     */
    protected void showRightLabel(String text) {
        rightButton.setVisibility(View.VISIBLE);
        rightLabel.setText(text);
        rightLabel.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.GONE);
    }

    protected void setRightVisibility(int rightVisibility) {
        rightButton.setVisibility(rightVisibility);
    }

    protected void setRightEnabled(boolean enabled) {
        rightButton.setEnabled(enabled);
        rightLabel.setEnabled(enabled);
        rightIcon.setEnabled(enabled);
    }

    public void setRightIcon(int res) {
        rightButton.setVisibility(View.VISIBLE);
        rightLabel.setVisibility(View.GONE);
        rightIcon.setVisibility(View.VISIBLE);
        rightIcon.setBackgroundResource(res);
    }

    /**
     * Shows the share icon in the right-hand slot, choosing the active or disabled drawable. It
     * enables or disables the button, label and icon together, so a disabled share cannot be
     * clicked through any of them.
     */
    public void setShareEnabled(boolean enabled) {
        rightButton.setVisibility(View.VISIBLE);
        rightLabel.setVisibility(View.GONE);
        rightIcon.setVisibility(View.VISIBLE);
        if (enabled) {
            rightIcon.setBackgroundResource(R.drawable.ic_share_white);
        } else {
            rightIcon.setBackgroundResource(R.drawable.ic_news_share_disable);
        }
        rightButton.setEnabled(enabled);
        rightLabel.setEnabled(enabled);
        rightIcon.setEnabled(enabled);
    }

    @Override
    public void setTitle(int resource) {
        setTitleText(getString(resource));
    }

    public void setTitleText(String string) {
        // Text is written only while the bar is visible, so calls made after hideTitleBar are
        // ignored.
        if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
            titleView.setText(string);
        }
    }

    public void hideTitleBar() {
        if (titleBar != null)
            titleBar.setVisibility(View.GONE);
    }

    protected int getTitleBarColor(int defaultColor) {
        return 0;
    }

    @Override
    public void setContentView(int resource) {
        // Inflates into contentFrame as its parent, so the layout is nested under the title bar
        // rather than replacing the whole window content.
        LayoutInflater.from(this).inflate(resource, contentFrame);
    }

    @Override
    public void setContentView(View view) {
        contentFrame.addView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        contentFrame.addView(view, params);
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        contentFrame.addView(view, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);

        // hasFragments is computed here and read again in onPause, so onPageStart and onPageEnd
        // stay paired for this screen; when fragments are attached, neither call is sent for the
        // activity.
        List<Fragment> fragmentList = fragmentManager.getFragments();
        hasFragments = fragmentList != null && !fragmentList.isEmpty();
        if (!hasFragments)
            com.umeng.analytics.MobclickAgent.onPageStart(pageName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
        if (!hasFragments)
            com.umeng.analytics.MobclickAgent.onPageEnd(pageName);
    }

    @Override
    protected void onDestroy() {
        exiting = true;
        // Only the activity that created the dialog clears the static fields; a dialog owned by
        // another activity is left alone.
        if (loadingDialog != null && loadingDialog.getOwnerActivity() == this) {
            dismissLoading();
            loadingDialog = null;
            loadingProgressBar = null;
        }
        super.onDestroy();
        UrlOpener.detach(this);
    }

    @Override
    public void onBackPressed() {
        exiting = true;
        super.onBackPressed();
    }

    protected void onRightClick() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 隐藏键盘
     */
    protected void hideSoftInput() {
        try {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // If no view has focus, getCurrentFocus returns null and the resulting exception is
            // swallowed, so the call does nothing.
            manager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    public void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public void showLoading(String loadingText) {
        showLoadingDialog(loadingText, true);
    }

    public void showLoadingById(int loadingResId) {
        showLoadingDialog(getString(loadingResId), true);
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        // A new dialog is built only when none is showing. If one is already visible, from this or
        // another activity, the call returns without changing its message or cancelable flag.
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = new Dialog(this, R.style.processDialog);
            loadingDialog.setOwnerActivity(this);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.loading_dialog_layout, null);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            loadingDialog.addContentView(view, params);
            loadingProgressBar = (ProgressBar) view
                    .findViewById(R.id.loading_dialog_progressBar);
            loadingMessage = (TextView) view
                    .findViewById(R.id.loading_message);
            ImageView deleteLoad = (ImageView) view.findViewById(R.id.delete_img);
            // The close image dismisses the dialog even when the dialog was created as not
            // cancelable.
            deleteLoad.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissLoading();

                }
            });
            loadingMessage.setText(message);
            loadingMessage.setTextSize(15.0F);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.getWindow().setWindowAnimations(R.style.my_dialog);
            loadingDialog.show();
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applied after every start through this override and startActivityForResult, while finish
        // uses the mirrored left-side animations.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void showEmptyView(XListView listView, TextView empty_view) {
        listView.setVisibility(View.GONE);
        empty_view.setVisibility(View.VISIBLE);
    }

    protected String buildUrl(String url) {
        // An empty or null URL finishes the screen and returns null, so callers must handle a null
        // result.
        if (TextUtils.isEmpty(url)) {
            finish();
            return null;
        }

        // plain http requests may be redirected to the alternative host
        if (!url.startsWith("https") && url.contains("api-main.example") &&
                JsonUtil.useBackupHost()) {
            // Every occurrence of the main host name is replaced, and this happens only for
            // non-https URLs and only when JsonUtil.useBackupHost() returns true.
            url = url.replace("api-main.example", "api-alt.example");
        }

        StringBuilder urlBuilder = new StringBuilder(url);
        if (UserManager.getInstance().isLogin()) {
            if (!url.contains("?")) {
                urlBuilder.append("?&");
            }
            if (!url.endsWith("&")) {
                urlBuilder.append("&");
            }
            urlBuilder.append("uid=" + UserManager.getInstance().getUid())
                    .append("&imei=" + JsonUtil.getImei());
        }

        return urlBuilder.toString();
    }
}
