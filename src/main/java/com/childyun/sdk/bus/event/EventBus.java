/*
 * register collects a subscriber's handler methods once, by reflection, into a map keyed by the
 * subscriber. post brings each event to the main thread. deliver walks a snapshot of the
 * subscribers in registration order and calls each method whose parameter type accepts the event.
 * The map is guarded by the bus's lock, but handlers run outside it, so a handler may register or
 * unregister without deadlock.
 */
package com.childyun.sdk.bus.event;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bus between the models and the screens. A screen registers itself; each event posted from
 * any thread is then handed, on the main thread, to each public onEventMainThread(E) method of
 * the registered objects whose parameter takes the event. Nothing reaches an object after it has
 * unregistered, not even an event posted before.
 */
public class EventBus {

	private static final String TAG = "EventBus";
	private static final String METHOD_NAME = "onEventMainThread";
	private static final EventBus DEFAULT = new EventBus();

	/**
	 * LinkedHashMap keeps registration order, which is also delivery order; subscribers are
	 * matched by equals and hashCode.
	 */
	private final Map<Object, List<Method>> subscribers = new LinkedHashMap<Object, List<Method>>();

	public static EventBus getDefault() {
		return DEFAULT;
	}

	public static EventBus getInstance() {
		return DEFAULT;
	}

	public synchronized void register(Object subscriber) {
		if (subscribers.containsKey(subscriber)) {
			return;
		}
		List<Method> methods = new ArrayList<Method>();
		// getMethods sees only public methods, inherited ones included; an object with none still
		// registers, with an empty list.
		for (Method method : subscriber.getClass().getMethods()) {
			if (METHOD_NAME.equals(method.getName()) && method.getParameterTypes().length == 1) {
				// Lets the bus call a public method declared in a non-public class, such as an
				// anonymous one.
				method.setAccessible(true);
				methods.add(method);
			}
		}
		subscribers.put(subscriber, methods);
	}

	public synchronized void unregister(Object subscriber) {
		subscribers.remove(subscriber);
	}

	public void post(final Object event) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// On the main thread the event is delivered before post returns.
			deliver(event);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					deliver(event);
				}
			});
		}
	}

	private void deliver(Object event) {
		List<Object> targets;
		synchronized (this) {
			// Objects registered while this event is being delivered don't receive it.
			targets = new ArrayList<Object>(subscribers.keySet());
		}
		for (Object subscriber : targets) {
			List<Method> methods;
			synchronized (this) {
				methods = subscribers.get(subscriber);
			}
			// Unregistered by an earlier handler of this same event.
			if (methods == null) {
				continue;
			}
			for (Method method : methods) {
				// A handler that takes a superclass or interface of the event matches too, so one
				// event can reach several methods of one object; a null event matches none.
				if (method.getParameterTypes()[0].isInstance(event)) {
					invoke(subscriber, method, event);
				}
			}
		}
	}

	private static void invoke(Object subscriber, Method method, Object event) {
		try {
			// A handler that throws is logged with its own exception, and the remaining handlers
			// still run.
			method.invoke(subscriber, event);
		} catch (InvocationTargetException e) {
			Log.e(TAG, "Could not dispatch " + event.getClass().getName() + " to "
					+ subscriber.getClass().getName(), e.getCause());
		} catch (IllegalAccessException e) {
			Log.e(TAG, "Could not reach " + method, e);
		}
	}
}
