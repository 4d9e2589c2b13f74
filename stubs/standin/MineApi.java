// Part of the stand-in backend (see PortalServer): the endpoints of the user's lists, daily sign-in, gifts and exchanges, the merchant's screens (C1-C6, §J).
package standin;

public class MineApi {

    static void register(PortalServer server) {
    }
}
