/*
 * Routes events from senders to EventHandler instances, keyed by each event class's integer id.
 * Handlers add themselves through register and leave through unregister. send posts the event into
 * each handler's message queue. All access to the shared map is synchronized on this instance.
 */
package com.drasalin.dyt.notify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event bus: hands each event to every handler registered for its class.
 */
public class EventCenter {

	private static final EventCenter instance = new EventCenter();

	private final Map<Integer, List<EventHandler>> handlers = new HashMap<>();

	public static EventCenter getInstance() {
		return instance;
	}

	synchronized void register(int eventId, EventHandler handler) {
		List<EventHandler> list = handlers.get(eventId);
		if (list == null) {
			list = new ArrayList<>();
			handlers.put(eventId, list);
		}
		// Registering the same handler twice for one id still delivers each event to it only once.
		if (!list.contains(handler))
			list.add(handler);
	}

	synchronized void unregister(EventHandler handler) {
		for (List<EventHandler> list : handlers.values())
			list.remove(handler);
	}

	/**
	 * Delivers the event on each receiving handler's own thread.
	 */
	public void send(Event event) {
		List<EventHandler> receivers;
		synchronized (this) {
			List<EventHandler> list = handlers.get(event.getEventId());
			if (list == null)
				return;
			// Delivery uses a copy made under the lock, so handlers can register or unregister
			// while an event is being delivered.
			receivers = new ArrayList<>(list);
		}
		for (EventHandler handler : receivers)
			handler.sendMessage(handler.obtainMessage(EventHandler.MSG_EVENT, event));
	}
}
