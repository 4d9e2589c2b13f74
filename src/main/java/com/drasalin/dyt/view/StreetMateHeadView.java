package com.drasalin.dyt.view;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.domain.JumpCenterModel;
import com.drasalin.dyt.domain.StreetMateInfo;

/**
 * Header of the photo-wall lists: the banner, the current event and the links to all photos and
 * all tags. Clicks on the two links (ids look_all_photo, all_tag) go to the listener given to
 * setOnClickListener; banner pages and the current event go to the listener given to
 * setStreetMateBannerClickListener, as a view with id activity_middle_imageview whose tag is the
 * JumpCenterModel.
 */
public class StreetMateHeadView extends LinearLayout {

    private final BannerView bannerView;
    private final TextView doingText;
    private final View lookAllPhotoView;
    private final View allTagView;

    public StreetMateHeadView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(activity, R.layout.view_street_mate_head, this);
        bannerView = (BannerView) findViewById(R.id.banner_view);
        doingText = (TextView) findViewById(R.id.tv_doing);
        // The current event is reported like a banner page.
        doingText.setId(R.id.activity_middle_imageview);
        lookAllPhotoView = findViewById(R.id.look_all_photo);
        allTagView = findViewById(R.id.all_tag);
    }

    /**
     * Shows the banner and the current event of the page.
     */
    public void setStreetMateInfo(StreetMateInfo info) {
        bannerView.setData(info.getBanner());
        bannerView.setVisibility(info.getBanner() == null || info.getBanner().isEmpty() ? View.GONE : View.VISIBLE);

        JumpCenterModel doing = info.doing;
        if (doing != null && !TextUtils.isEmpty(doing.getTitle())) {
            doingText.setText(doing.getTitle());
            // The event comes as {title, url}; without a types it opens its url as an in-app page.
            if (doing.getTypes() == null) {
                doing = new JumpCenterModel(doing.getAttr(), doing.getId(), doing.getImg(), doing.getTitle(),
                        "url", doing.getUrl());
            }
            doingText.setTag(doing);
            doingText.setVisibility(View.VISIBLE);
        } else {
            doingText.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        lookAllPhotoView.setOnClickListener(listener);
        allTagView.setOnClickListener(listener);
    }

    public void setStreetMateBannerClickListener(OnClickListener listener) {
        bannerView.setOnClickListener(listener);
        doingText.setOnClickListener(listener);
    }

    public void resume() {
        bannerView.startAutoScroll();
    }

    public void pause() {
        bannerView.stopAutoScroll();
    }

    public void resumeBanner() {
        resume();
    }

    public void pauseBanner() {
        pause();
    }
}
