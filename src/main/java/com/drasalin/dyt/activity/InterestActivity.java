/*
 * Lets the user pick interests from a server-loaded grid and hands the picks back to the caller as
 * the activity result. The caller passes the earlier picks through createIntent; onCreate
 * registers the event handler and requests the list, and InterestHandler marks every loaded item
 * whose id matches an earlier pick. Item taps flip the item's colors, its selected flag and its
 * membership in selectedItems together, and onRightClick returns selectedItems under the same key.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.drasalin.dyt.R;
import com.drasalin.dyt.adapter.BaseListAdapter;
import com.drasalin.dyt.manager.UserManager;
import com.drasalin.dyt.domain.InterestModel;
import com.drasalin.dyt.event.InterestListEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;

import java.util.ArrayList;

public class InterestActivity extends BaseActivity {

    private GridView gridView;
    private InterestAdapter adapter;
    public static final String SELECT_INTEREST_KEY = "select_interest";
    private UserManager dataManager = UserManager.getInstance();
    private InterestHandler handler = new InterestHandler();
    /**
     * Set only by InterestHandler; getView reads it, so the grid must not be drawn with rows
     * before the first successful event.
     */
    private ArrayList<InterestModel> interestList;
    /**
     * Earlier picks from the intent; only their ids are compared with the loaded items.
     */
    private ArrayList<InterestModel> selectedList = new ArrayList<>();
    /**
     * Loaded InterestModel objects currently picked; this list, not selectedList, is what gets
     * returned.
     */
    private ArrayList<InterestModel> selectedItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest);
        // Registered before loadInterests is called, so the list event cannot arrive before the
        // handler listens for it.
        handler.register();
        setTitleText("选择兴趣");
        showRightLabel("提交");

        // Null when the caller put no list under this key; InterestHandler replaces null with an
        // empty list.
        selectedList = (ArrayList<InterestModel>) getIntent().getSerializableExtra(SELECT_INTEREST_KEY);
        gridView = (GridView) findViewById(R.id.interest_view);
        adapter = new InterestAdapter(context);

        gridView.setAdapter(adapter);

        dataManager.loadInterests(true);
        gridView.setOnItemClickListener(itemClickListener);
    }

    @Override
    protected void onRightClick() {
        Intent intent = getIntent();
        // Reuses the launching intent, so the caller gets its own extras back with the key now
        // holding the current picks.
        intent.putExtra(SELECT_INTEREST_KEY, selectedItems);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    private class InterestAdapter extends BaseListAdapter<InterestModel> {

        public InterestAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for each call and convertView is ignored, so colors always
            // follow the model's flag.
            View view = View.inflate(context, R.layout.view_mine_interest_item, null);
            TextView tvInterest = (TextView) view.findViewById(R.id.tv_interest);

            // Reads the activity's list by position; it is the same list passed to setData, so
            // indexes agree.
            InterestModel model = interestList.get(position);
            tvInterest.setText(model.getName());
            if (!model.isSelected()) {
                tvInterest.setTextColor(getResources().getColor(R.color.load_txt_color_6));
                view.setBackgroundResource(R.drawable.bg_interest_item);
            } else {
                tvInterest.setTextColor(getResources().getColor(R.color.white));
                view.setBackgroundColor(getResources().getColor(R.color.theme_base_color));
            }

            return view;
        }

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            InterestModel model = (InterestModel) adapter.getItem(position);
            TextView textView = (TextView) view.findViewById(R.id.tv_interest);

            // Colors follow the flag before it is flipped: an unselected item gets white text on
            // the theme color, a selected one goes back to the plain background.
            if (model.isSelected()) {
                textView.setTextColor(getResources().getColor(R.color.load_txt_color_6));
                view.setBackgroundResource(R.drawable.bg_interest_item);
            } else {
                textView.setTextColor(getResources().getColor(R.color.white));
                view.setBackgroundColor(getResources().getColor(R.color.theme_base_color));
            }

            // Membership is flipped apart from the flag, using InterestModel's equality, so the
            // two stay in step only while each starts in the same state.
            if (selectedItems.contains(model)) {
                selectedItems.remove(model);
            } else {
                selectedItems.add(model);
            }
            model.setSelected(!model.isSelected());
        }
    };

    private class InterestHandler extends EventHandler {
        public void onEvent(InterestListEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                interestList = event.list;

                if (selectedList == null) {
                    selectedList = new ArrayList<>();
                } else {
                    // Each loaded item is checked against each earlier pick by id; for example,
                    // earlier picks with ids 3 and 7 mark and collect just the loaded items with
                    // those ids.
                    for (InterestModel model : interestList) {
                        for (InterestModel selectedModel : selectedList) {
                            if (selectedModel.getId().equals(model.getId())) {
                                model.setSelected(true);
                                selectedItems.add(model);
                            }
                        }
                    }
                }
                // The adapter and getView now share this list, so notifying redraws every row from
                // the updated flags.
                adapter.setData(interestList);
                adapter.notifyDataSetChanged();
            } else {
                ToastUtil.show(event.message);
            }
        }
    }

    public static Intent createIntent(Context context, ArrayList<InterestModel> selectedList) {
        Intent intent = new Intent(context, InterestActivity.class);
        intent.putExtra(SELECT_INTEREST_KEY, selectedList);
        return intent;
    }
}
