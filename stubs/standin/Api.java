// Part of the stand-in backend (see PortalServer): its endpoints. Each job's endpoints are added
// here with the job.
package standin;

public class Api {

    static void register(PortalServer server) {
    }

    /** Images and pages by their file name; anything else is unknown. */
    static PortalServer.Route fallback(Request request) {
        String path = request.path.toLowerCase();
        if (path.matches(".*\\.(png|jpe?g|gif)$"))
            return r -> Answer.png(request.path);
        if (path.endsWith(".html") || path.endsWith(".shtml") || path.equals("/"))
            return r -> Answer.html(request.host + request.path, "");
        return r -> new Answer(404, "text/plain", "no such endpoint".getBytes());
    }
}
