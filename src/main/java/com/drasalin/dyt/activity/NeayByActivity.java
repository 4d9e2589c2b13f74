/*
 * Shows the nearby landing screen: a four-column grid of category items and a list of recommended
 * shops. The grid is filled at once from FavoriteManager.getTopItems(). Recommendations arrive
 * later as a NearByTopEvent on the registered handler. Tapping a grid item opens
 * NearBySearchActivity for that category, tapping a shop opens its web page, and the search bar
 * opens ShopSearchActivity.
 */
package com.drasalin.dyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.drasalin.dyt.R;
import com.drasalin.dyt.a.NearByTopAdapter;
import com.drasalin.dyt.a.ShopListAdapter;
import com.drasalin.dyt.manager.FavoriteManager;
import com.drasalin.dyt.domain.NearByTopItem;
import com.drasalin.dyt.domain.ShopModel;
import com.drasalin.dyt.event.NearByTopEvent;
import com.drasalin.dyt.listener.RecyclerItemClickListener;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.util.ToastUtil;
import com.drasalin.dyt.notify.EventHandler;
import com.drasalin.dyt.view.ListViewForScrollView;

import java.util.List;

/**
 * 我的附近里，点击item，跳转至LBS搜索
 */
public class NeayByActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private ListViewForScrollView recommendList;

    private RelativeLayout searchParent;

    private ShopListAdapter adapter;
    private NearByTopAdapter topAdapter;

    private NearByHandler handler;
    private FavoriteManager nearByManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neay_by);
        setTitleText("我的附近");

        handler = new NearByHandler();
        nearByManager = FavoriteManager.getInstance();
        // Registered before requestRecommendShops so its reply is caught, and unregistered in
        // onDestroy.
        handler.register();

        searchParent = (RelativeLayout) findViewById(R.id.rl_search_parent);

        recyclerView = (RecyclerView) findViewById(R.id.rv_nearby_top);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        topAdapter = new NearByTopAdapter(this, nearByManager.getTopItems());
        recyclerView.setAdapter(topAdapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this) {
            @Override
            protected void onItemClick(View view, int position) {
                // The grid position maps straight onto the adapter's top item list, so it picks
                // the category passed to the search screen.
                NearByTopItem nearByTopItem = topAdapter.getItems().get(position);
                Intent intent = NearBySearchActivity.createIntent(context, nearByTopItem);
                startActivity(intent);
            }
        });


        recommendList = (ListViewForScrollView) findViewById(R.id.shop_recommend_list);
        adapter = new ShopListAdapter(this);
        recommendList.setAdapter(adapter);

        recommendList.setOnItemClickListener(itemClickListener);


        searchParent.setOnClickListener(this);

        // This is the only request sent here; NearByHandler puts its result into the adapter.
        nearByManager.requestRecommendShops();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.unregister();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == searchParent) {
            startActivity(ShopSearchActivity.createIntent(context));
        }
    }

    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, NeayByActivity.class);
        return intent;
    }


    private class NearByHandler extends EventHandler {
        public void onEvent(NearByTopEvent event) {
            if (event.code == ServerCode.SUCCESS) {
                List<ShopModel> recommendList = event.data.list;
                // A null or empty list leaves whatever the adapter already shows; this screen has
                // no empty view.
                if(recommendList != null && !recommendList.isEmpty()){
                    adapter.setItems(recommendList);
                    adapter.notifyDataSetChanged();
                }


            } else {
                // A non-success code only shows the server message and leaves the list unchanged.
                ToastUtil.show(event.message);
            }
        }
    }


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // This list has no header row, so position indexes the adapter directly, unlike
                // the XListView screens.
                ShopModel shopModel = (ShopModel) adapter.getItem(position);
                Intent intent = HuoDongWebViewActivity.newIntent(context, shopModel.getId(), shopModel.getName(), shopModel.getUrl(),
                        shopModel.getLogo(), "shop", null);
                startActivity(intent);

        }
    };
}
