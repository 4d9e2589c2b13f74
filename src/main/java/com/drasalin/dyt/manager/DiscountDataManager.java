package com.drasalin.dyt.manager;

import com.drasalin.dyt.domain.BusinessSignDetailInfo;
import com.drasalin.dyt.domain.DiscountIndexInfo;
import com.drasalin.dyt.domain.DiscountShopInfo;
import com.drasalin.dyt.domain.SignManagerInfo;
import com.drasalin.dyt.event.CorrectionResultEvent;
import com.drasalin.dyt.event.DiscountIndexEvent;
import com.drasalin.dyt.event.DiscountShopEvent;
import com.drasalin.dyt.event.SignListEvent;
import com.drasalin.dyt.event.SignManagerEvent;
import com.drasalin.dyt.event.SignStatusEvent;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerReply;
import com.google.gson.JsonElement;

/**
 * The discount and merchant requests: merchants with offers, a merchant's offers, a merchant's
 * check-ins, and reports of errors in a shop's details.
 */
public class DiscountDataManager {

    private static final String SHOP_URL = "http://api-main.example/user/shop.php";

    private static DiscountDataManager instance;

    public static synchronized DiscountDataManager getInstance() {
        if (instance == null)
            instance = new DiscountDataManager();
        return instance;
    }

    /** A page (10) of the merchants with offers, with the banner. */
    public void getDiscountIndex(final int page) {
        ServerReply.request(() -> HttpHelper.get("http://api.portal.example/discount/index.php",
                HttpHelper.params("page", page)), reply -> {
            DiscountIndexEvent event = new DiscountIndexEvent();
            if (reply.isSuccess())
                event.data = reply.body(DiscountIndexInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** A page (10) of one merchant's offers, with the merchant and its banner. */
    public void getDiscountShop(final String shopId, final int page) {
        ServerReply.request(() -> HttpHelper.get("http://api.portal.example/discount/list.php",
                HttpHelper.params("id", shopId, "page", page)), reply -> {
            DiscountShopEvent event = new DiscountShopEvent();
            if (reply.isSuccess())
                event.data = reply.body(DiscountShopInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** A page (20) of a merchant's check-in activities; shopId is the merchant's shop. */
    public void loadSignManagerList(final int page, final int shopId) {
        ServerReply.request(() -> HttpHelper.get(SHOP_URL + "?op=sign_list",
                UserManager.getInstance().sessionParams("id", shopId, "page", page)), reply -> {
            SignManagerEvent event = new SignManagerEvent();
            if (reply.isSuccess())
                event.data = reply.body(SignManagerInfo.class);
            event.code = reply.code;
            event.msg = reply.message;
            return event;
        });
    }

    /** One check-in activity: its QR code and state, and a page (10) of who checked in. */
    public void getSignDetail(final String signId, final int page) {
        ServerReply.request(() -> HttpHelper.get(SHOP_URL + "?op=sign_detail",
                UserManager.getInstance().sessionParams("id", signId, "page", page)), reply -> {
            SignListEvent event = new SignListEvent();
            if (reply.isSuccess())
                event.info = reply.body(BusinessSignDetailInfo.class);
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** Opens (1) or closes (0) a check-in activity; the event tells the state the server now has. */
    public void updateSignState(final String signId, final int state) {
        ServerReply.request(() -> HttpHelper.get(SHOP_URL + "?op=sign_state",
                UserManager.getInstance().sessionParams("id", signId, "state", state)), reply -> {
            SignStatusEvent event = new SignStatusEvent();
            if (reply.isSuccess()) {
                JsonElement newState = reply.bodyObject().get("state");
                event.state = newState == null ? state : newState.getAsInt();
            }
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** Reports an error in a shop's details. */
    public void submitErrorCorrection(final String targetId, final String errorDesc) {
        ServerReply.request(() -> HttpHelper.post(
                HttpHelper.withQuery("http://api.citylink.example/user/shop.php?op=error",
                        UserManager.getInstance().sessionParams()),
                HttpHelper.params("content", errorDesc, "id", targetId)), reply -> {
            CorrectionResultEvent event = new CorrectionResultEvent();
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }
}
