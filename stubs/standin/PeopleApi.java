// Part of the stand-in backend (see PortalServer): the endpoints of people's voice and street photos: lists, posts, uploads, tags, themes, my posts (§F, §G).
package standin;

public class PeopleApi {

    static void register(PortalServer server) {
    }
}
