package com.drasalin.dyt.manager;

import com.drasalin.dyt.domain.BusinessCateInfo;
import com.drasalin.dyt.domain.NearByInfo;
import com.drasalin.dyt.domain.NearByTopItem;
import com.drasalin.dyt.event.AddShopResultEvent;
import com.drasalin.dyt.event.BusinessCateEvent;
import com.drasalin.dyt.event.FavResultEvent;
import com.drasalin.dyt.event.NearByShopEvent;
import com.drasalin.dyt.event.NearByTopEvent;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerReply;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The shop requests: shops nearby, their categories, adding a shop and shop favourites.
 */
public class FavoriteManager {

    /** The shop categories of the nearby screen: id and name. */
    private static final String[][] TOP_ITEMS = {
            {"1", "美食"}, {"2", "娱乐"}, {"4", "购物"}, {"5", "时尚"}, {"69", "银行"}, {"3", "酒店"},
            {"87", "公厕"}, {"52", "药店"}, {"67", "教育"}, {"64", "汽车"}, {"83", "通讯"}};

    private static FavoriteManager instance;

    public static synchronized FavoriteManager getInstance() {
        if (instance == null)
            instance = new FavoriteManager();
        return instance;
    }

    /** The shop categories shown on the nearby screen. */
    public List<NearByTopItem> getTopItems() {
        List<NearByTopItem> items = new ArrayList<>();
        for (String[] topItem : TOP_ITEMS) {
            NearByTopItem item = new NearByTopItem();
            item.id = topItem[0];
            item.name = topItem[1];
            items.add(item);
        }
        return items;
    }

    /** The recommended shops near the device. */
    public void requestRecommendShops() {
        final Map<String, String> params = HttpHelper.params("push", 5);
        params.putAll(LocationManager.place());
        ServerReply.request(() -> HttpHelper.get("http://api.city-portal.example/shop/index.php", params), reply -> {
            NearByTopEvent event = new NearByTopEvent();
            if (reply.isSuccess())
                event.data = reply.body(NearByInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** A page (20) of the shops of one category near the device; topItemId is the category. */
    public void requestNearByShops(final String topItemId, final int page) {
        final Map<String, String> params = LocationManager.place();
        params.putAll(HttpHelper.params("categ_id", topItemId, "page", page));
        ServerReply.request(() -> HttpHelper.get("http://api.cityportal.example/shop/list.php", params), reply -> {
            NearByShopEvent event = new NearByShopEvent();
            if (reply.isSuccess())
                event.data = reply.body(NearByInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /**
     * The categories a new shop can be filed under; the areas it can be in come with them (an
     * AreaListEvent).
     */
    public void loadBusinessCate() {
        ServerReply.request(() -> HttpHelper.get("http://api.cityportal.example/shop/categ.php", null), reply -> {
            BusinessCateEvent event = new BusinessCateEvent();
            if (reply.isSuccess())
                event.cateInfo = reply.body(BusinessCateInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
        UserManager.getInstance().loadAreaList();
    }

    /** Adds a shop with its photo; phones are the shop's numbers joined by ",". */
    public void addShop(final String address, final String operate, final String areaId, final String areaName,
            final File imageFile, final String phones, final String name, final double longitude,
            final double latitude, final String cateId) {
        ServerReply.request(() -> HttpHelper.postMultipart(
                HttpHelper.withQuery("http://api.localportal.example/user/shop.php?op=addshop",
                        UserManager.getInstance().sessionParams()),
                HttpHelper.params("categ_ids", cateId, "area_id", areaId, "area_title", areaName, "operate", operate,
                        "tels", phones, "address", address, "name", name, "lng", longitude, "lat", latitude),
                "filedata", Collections.singletonList(imageFile)), reply -> {
            AddShopResultEvent event = new AddShopResultEvent();
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** Adds (state 1) or removes (state 0) a shop favourite; action is "fav". */
    public void submitFav(final String action, final int state, final String newsId) {
        ServerReply.request(() -> HttpHelper.post(
                HttpHelper.withQuery("http://api.citylink.example/user/shop.php",
                        UserManager.getInstance().sessionParams("op", action, "types", state)),
                HttpHelper.params("id", newsId)), reply -> {
            FavResultEvent event = new FavResultEvent();
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }
}
