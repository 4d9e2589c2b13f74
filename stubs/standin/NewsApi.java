// Part of the stand-in backend (see PortalServer): the endpoints of news: category lists, the article and topic pages, likes, favourites, photo sets, comments (server-api.md §D, §E).
package standin;

public class NewsApi {

    static void register(PortalServer server) {
    }
}
