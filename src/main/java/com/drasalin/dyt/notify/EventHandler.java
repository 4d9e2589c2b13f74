/*
 * Delivers events to public onEvent methods on the thread whose looper this handler uses. The
 * constructor reflects over the public methods, including inherited ones, and maps each event
 * parameter class to its method. register() subscribes the handler to those classes' ids, and
 * EventCenter.send posts MSG_EVENT messages. handleMessage then calls the matching method.
 */
package com.drasalin.dyt.notify;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives events on the thread that created it. A subclass declares a public
 * onEvent(XxxEvent) method for each event class it wants; register() finds them.
 */
public class EventHandler extends Handler {

	static final int MSG_EVENT = 0x7e7e7e7e;

	private final Map<Class<?>, Method> methods = new HashMap<>();

	public EventHandler() {
		for (Method method : getClass().getMethods()) {
			Class<?>[] params = method.getParameterTypes();
			if (method.getName().equals("onEvent") && params.length == 1
					&& Event.class.isAssignableFrom(params[0]) && !Modifier.isStatic(method.getModifiers())) {
				method.setAccessible(true);
				methods.put(params[0], method);
			}
		}
	}

	@SuppressWarnings("unchecked")
	public void register() {
		for (Class<?> eventClass : methods.keySet())
			EventCenter.getInstance().register(Event.getEventId((Class<? extends Event>) eventClass), this);
	}

	public void unregister() {
		EventCenter.getInstance().unregister(this);
		// Also drops events already queued, so none reach the handler after unregister returns.
		removeMessages(MSG_EVENT);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != MSG_EVENT || !(msg.obj instanceof Event))
			return;
		// Lookup uses the exact runtime class, so an onEvent taking a superclass won't receive
		// subclass events.
		Method method = methods.get(msg.obj.getClass());
		if (method == null)
			return;
		try {
			method.invoke(this, msg.obj);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} catch (InvocationTargetException e) {
			// Rethrows what onEvent threw, unwrapped, so the failure surfaces on this thread as
			// the original exception.
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw (RuntimeException) cause;
			if (cause instanceof Error)
				throw (Error) cause;
			throw new IllegalStateException(cause);
		}
	}
}
