/*
 * Checks EventCenter delivery. A PingEvent sent from a worker thread must reach a Receiver
 * registered twice exactly once, on the main looper's thread, and must not reach it at all after
 * unregister. sendFromWorker joins the worker and then idles the main looper, so any delivery
 * posted there has run before the counts are read.
 */
package com.drasalin.dyt.notify;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventCenterTest {

    static class PingEvent extends Event {
    }

    static class Receiver extends EventHandler {
        final List<Thread> calls = new ArrayList<>();

        public void onEvent(PingEvent event) {
            calls.add(Thread.currentThread());
        }
    }

    private static void sendFromWorker() throws InterruptedException {
        Thread worker = new Thread(() -> EventCenter.getInstance().send(new PingEvent()));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deliversOnceOnTheHandlersThreadAndStopsAfterUnregister() throws Exception {
        Receiver receiver = new Receiver();
        receiver.register();
        // The second register is deliberate: the single call expected below shows that a repeated
        // registration does not double the delivery.
        receiver.register();
        sendFromWorker();
        assertEquals(1, receiver.calls.size());
        assertSame(Looper.getMainLooper().getThread(), receiver.calls.get(0));

        receiver.unregister();
        sendFromWorker();
        assertEquals(1, receiver.calls.size());
    }
}
