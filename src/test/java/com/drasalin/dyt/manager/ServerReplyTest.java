/*
 * Checks how ShareConfigManager.requestComments turns a server reply into the CommentListEvent
 * delivered to a registered EventHandler. Two routes on the PortalServer give a fixed success list
 * and a fixed failure message, and a third case points the HTTP proxy port at a closed port. The
 * requestComments helper sends the request, then sleeps and idles the main looper until an event
 * arrives or ten seconds pass, and asserts that exactly one arrived.
 */
package com.drasalin.dyt.manager;

import android.os.Looper;

import com.drasalin.dyt.event.CommentListEvent;
import com.drasalin.dyt.http.ServerCode;
import com.drasalin.dyt.notify.EventHandler;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import standin.Answer;
import standin.PortalServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The envelope of a server answer is read into the event the screen handles: a success fills the
 * model, a status-0 answer gives its msg and a non-success code, an unreachable server NET_IO_ERROR.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerReplyTest {

    /**
     * Collects every CommentListEvent it is sent; the test thread reads the list after idling the
     * main looper.
     */
    static class Receiver extends EventHandler {
        final List<CommentListEvent> events = new ArrayList<>();

        public void onEvent(CommentListEvent event) {
            events.add(event);
        }
    }

    private PortalServer server;
    private final Receiver receiver = new Receiver();

    @Before
    public void setUp() throws Exception {
        server = PortalServer.start();
        // The route key includes the types query value, so each test picks its reply through the
        // types argument alone.
        server.route("/review/list.php?types=reply_test_ok", request -> Answer.ok("",
                JsonParser.parseString("{\"list\":[{\"id\":\"7\",\"nick\":\"小东\",\"content\":\"好\"}]}")));
        server.route("/review/list.php?types=reply_test_fail", request -> Answer.fail("评论已关闭"));
        // Registering here and unregistering in tearDown keeps a receiver from one test from
        // collecting events in the next.
        receiver.register();
    }

    @After
    public void tearDown() {
        receiver.unregister();
    }

    private CommentListEvent requestComments(String types) throws InterruptedException {
        ShareConfigManager.getInstance().requestComments(1, "42", types);
        // The limit is ten seconds, and each pass sleeps 20 ms and then idles the main looper,
        // which runs any event posted there from the request's thread. A reply that never comes
        // ends the loop with an empty list, and the size check then fails.
        long end = System.currentTimeMillis() + 10000;
        while (receiver.events.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, receiver.events.size());
        // Removing the event leaves the list empty for any later request in the same test.
        return receiver.events.remove(0);
    }

    @Test
    public void successFillsTheModel() throws Exception {
        CommentListEvent event = requestComments("reply_test_ok");
        assertEquals(ServerCode.SUCCESS, event.code);
        assertEquals(1, event.data.list.size());
        assertEquals("小东", event.data.list.get(0).getNick());
    }

    @Test
    public void statusZeroGivesItsMessage() throws Exception {
        CommentListEvent event = requestComments("reply_test_fail");
        assertNotEquals(ServerCode.SUCCESS, event.code);
        assertEquals("评论已关闭", event.message);
        assertNull(event.data);
    }

    @Test
    public void unreachableServerGivesNetIoError() throws Exception {
        int closedPort;
        // Port 0 asks the system for a free port, and closing the socket at once leaves a port
        // with no listener, so connections to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        String proxyPort = System.getProperty("http.proxyPort");
        // The test expects the request's connection to go through http.proxyPort, so the closed
        // port makes it fail with NET_IO_ERROR.
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            CommentListEvent event = requestComments("reply_test_ok");
            assertEquals(ServerCode.NET_IO_ERROR, event.code);
            assertEquals(ServerCode.NET_IO_ERROR.toString(), event.message);
        } finally {
            // The old value is restored even when an assertion fails, so later tests reach the
            // server again.
            System.setProperty("http.proxyPort", proxyPort);
        }
    }
}
