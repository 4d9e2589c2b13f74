// Part of the stand-in backend (see PortalServer): the endpoints of events and sign-ups, orders, nearby shops, discounts (§H, §I, §K, N1-N4).
package standin;

public class ShopApi {

    static void register(PortalServer server) {
    }
}
