// Stand-in for the app's backend, which can't be had: one small HTTP server on a loopback port.
// The app's URLs stay as they are; the JVM's proxy settings send them here. It takes absolute-form
// request targets (a plain forward proxy), answers CONNECT with TLS under the key that the build
// makes (target/standin.p12), ignores the host, and routes by path plus op, r or types. Answers are
// computed from the Store, seeded from stubs/standin/store.json.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class PortalServer {

    /** One endpoint: computes the answer to a request. */
    public interface Route {
        Answer answer(Request request) throws Exception;
    }

    private static final String KEYSTORE = System.getProperty("standin.keystore", "target/standin.p12");
    private static final char[] PASSWORD = "standin".toCharArray();

    private static PortalServer running;

    public final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final ServerSocket serverSocket;
    private final SSLContext tls;
    private final ExecutorService workers = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin");
        t.setDaemon(true);
        return t;
    });

    PortalServer(Store store) throws Exception {
        this.store = store;
        Api.register(this);
        NewsApi.register(this);
        PeopleApi.register(this);
        AccountApi.register(this);
        MineApi.register(this);
        ShopApi.register(this);
        ServiceApi.register(this);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYSTORE)) {
            keys.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASSWORD);
        tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        workers.execute(this::acceptLoop);
    }

    /**
     * Starts the server once per JVM, on a free loopback port, and points the JVM's http and https
     * proxy settings and its trust store at it. Returns the running server.
     */
    public static synchronized PortalServer start() throws Exception {
        if (running == null) {
            running = new PortalServer(Store.load());
            String port = String.valueOf(running.port());
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", port);
            System.setProperty("javax.net.ssl.trustStore", KEYSTORE);
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        return running;
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    /** Adds an endpoint under a path, or a path plus "?op=x", "?r=x" or "?types=x". */
    public void route(String key, Route route) {
        routes.put(key, route);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                workers.execute(() -> serve(socket, null));
            } catch (IOException e) {
                return;
            }
        }
    }

    /** Answers requests on one connection until the client closes it. */
    private void serve(Socket socket, String tunnelHost) {
        try (Socket s = socket) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                Request request = Request.read(in, tunnelHost);
                if (request == null)
                    return;
                if ("CONNECT".equals(request.method)) {
                    out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                    SSLSocket ssl = (SSLSocket) tls.getSocketFactory().createSocket(s, null, s.getPort(), false);
                    ssl.setUseClientMode(false);
                    serve(ssl, request.host);
                    return;
                }
                answer(request).write(out);
                out.flush();
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    Answer answer(Request request) {
        Route route = null;
        for (String key : new String[] {"op", "r", "types"}) {
            String value = request.query(key);
            if (value != null && route == null)
                route = routes.get(request.path + "?" + key + "=" + value);
        }
        if (route == null)
            route = routes.get(request.path);
        if (route == null)
            route = Api.fallback(request);
        try {
            synchronized (store) {
                return route.answer(request);
            }
        } catch (Exception e) {
            return Answer.fail(String.valueOf(e.getMessage()));
        }
    }

    /** Reads a byte stream whole. */
    static byte[] readAll(InputStream in, int length) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while (length > 0 && (n = in.read(buf, 0, Math.min(buf.length, length))) > 0) {
            out.write(buf, 0, n);
            length -= n;
        }
        return out.toByteArray();
    }
}
