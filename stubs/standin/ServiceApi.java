// Part of the stand-in backend (see PortalServer): the endpoints of convenience services, health steps, public cameras, vote and web pages (§L, §M, §O, §P).
package standin;

public class ServiceApi {

    static void register(PortalServer server) {
    }
}
