/*
 * Assigns each Event subclass one integer id on first request, shared by all its instances and
 * cached in each instance after first use.
 */
package com.drasalin.dyt.notify;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class Event {

	private static final AtomicInteger ID_ALLOCATE = new AtomicInteger();

	public static final Map<Class<? extends Event>, Integer> eventIds = new HashMap<>();

	/**
	 * -1 marks not yet looked up; allocated ids start at 1.
	 */
	private int mEventId = -1;

	public final int getEventId() {
		if (mEventId < 0)
			mEventId = getEventId(getClass());

		return mEventId;
	}

	public static int getEventId(Class<? extends Event> clazz) {
		Integer eventId = eventIds.get(clazz);

		if (eventId == null) {
			eventId = ID_ALLOCATE.addAndGet(1);
			eventIds.put(clazz, eventId);
		}

		return eventId;
	}
}
