package com.drasalin.dyt.manager;

import com.drasalin.dyt.event.ScoreExchangeEvent;
import com.drasalin.dyt.event.ShopClaimEvent;
import com.drasalin.dyt.http.HttpHelper;
import com.drasalin.dyt.http.ServerReply;

/**
 * The merchant's requests: claiming a shop and redeeming users' exchange codes.
 */
public class ShopManager {

    private static ShopManager instance;

    public static synchronized ShopManager getInstance() {
        if (instance == null)
            instance = new ShopManager();
        return instance;
    }

    /** Redeems a user's exchange code (sn) at the merchant's shop (id). */
    public void verifyScoreExchange(final String id, final String sn) {
        ServerReply.request(() -> HttpHelper.post(
                HttpHelper.withQuery("http://api.portal.example/user/verify.php?op=gift_exchange",
                        UserManager.getInstance().sessionParams()),
                HttpHelper.params("id", id, "sn", sn)), reply -> {
            ScoreExchangeEvent event = new ScoreExchangeEvent();
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }

    /** Claims a shop for the user, named as its manager with a phone number. */
    public void claimShop(final String shopId, final String phone, final String name) {
        ServerReply.request(() -> HttpHelper.post(
                HttpHelper.withQuery("http://api.cityportal.example/user/shop.php?op=claim",
                        UserManager.getInstance().sessionParams()),
                HttpHelper.params("full_name", name, "tel", phone, "id", shopId)), reply -> {
            ShopClaimEvent event = new ShopClaimEvent();
            event.code = reply.code;
            event.message = reply.message;
            return event;
        });
    }
}
