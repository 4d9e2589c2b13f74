// Part of the stand-in backend (see PortalServer): the endpoints of what only the older generation's screens ask for (server-api.md §5).
package standin;

public class OldApi {

    static void register(PortalServer server) {
    }
}
