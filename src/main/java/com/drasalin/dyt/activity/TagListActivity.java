/*
 * Lists hot tags and all tags, fetched once through MicroSubmitter.requestTags; the TagListEvent
 * reply fills both TagListViews. EXTRA_CLICK_NEED_CLOSE picks between two modes: a tapped tag is
 * either returned to the caller as a result or opened in its detail screen. A Tag passed under
 * EXTRA_ITEM_TAG is shown checked in each list.
 */
package com.drasalin.dyt.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.drasalin.dyt.R;
import com.drasalin.dyt.manager.MicroSubmitter;
import com.drasalin.dyt.domain.Tag;
import com.drasalin.dyt.event.TagListEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.TagListView;
import com.drasalin.dyt.view.TagView;

/** 显示全部标签 */
public class TagListActivity extends BaseActivity implements TagListView.OnTagClickListener {
    /**
     * When true, a tag tap returns the tag as the activity result instead of opening
     * TagDetailActivity. newIntent does not set it, so it is false for screens started that way.
     */
    public static final String EXTRA_CLICK_NEED_CLOSE = "click_need_close";
    public static final String EXTRA_ITEM_TAG = "item_tag";
    private MicroSubmitter dataService = MicroSubmitter.getInstance();
    private TagListHandler handler = new TagListHandler();
    private TagListView hotTagView;
    private TagListView allTagView;
    private boolean clickNeedClose;
    private Tag selectedTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list);
        handler.register();

        clickNeedClose = getIntent().getBooleanExtra(EXTRA_CLICK_NEED_CLOSE, false);
        selectedTag = (Tag) getIntent().getSerializableExtra(EXTRA_ITEM_TAG);

        if(clickNeedClose){
            setTitleText("选择标签");
        }else {
            setTitleText("全部标签");
        }

        allTagView = (TagListView)findViewById(R.id.all_tagview);
        hotTagView = (TagListView)findViewById(R.id.hot_tagview);
        allTagView.setOnTagClickListener(this);
        hotTagView.setOnTagClickListener(this);
        // The loading dialog is dismissed on any TagListEvent, whether it succeeded or failed.
        showLoading("加载中");
        dataService.requestTags();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    @Override
    public void onTagClick(TagView tagView, Tag tag) {
        if(clickNeedClose){
            // The launching Intent is reused as result data, so the caller reads the chosen tag
            // under the same EXTRA_ITEM_TAG key it may have passed in.
            Intent intent = getIntent();
            intent.putExtra(EXTRA_ITEM_TAG,  tag );
            setResult(Activity.RESULT_OK, intent);
        }else {
            Intent intent = TagDetailActivity.newIntent(this, tag);
            startActivity(intent);
        }
        // Finishes in both modes, so going back from the detail screen skips this list.
        finish();
    }

    public static Intent newIntent(Context context, Tag tag) {
        Intent i = new Intent(context, TagListActivity.class);
        i.putExtra(EXTRA_ITEM_TAG, tag);
        return i;
    }

    private class TagListHandler extends EventHandler {
        public void onEvent(TagListEvent event) {
            dismissLoading();
            if (event.code == ServerCode.SUCCESS) {
                // Marks the first tag in each list whose id matches selectedTag. The hot and all
                // lists are searched separately, so the same tag can be checked in both.
                if(selectedTag!=null){
                    for (Tag tag:event.result.all) {
                        if(tag.getId()==selectedTag.getId()){
                            tag.setChecked(true);
                            break;
                        }
                    }
                    for (Tag tag:event.result.hot) {
                        if(tag.getId()==selectedTag.getId()){
                            tag.setChecked(true);
                            break;
                        }
                    }
                }
                hotTagView.setTags(event.result.hot);
                allTagView.setTags(event.result.all);
            } else {
                ToastUtil.show(event.message);
            }
        }
    }
}
