package com.cylatra.info;

import com.cylatra.entity.EventBusObject;

import de.greenrobot.event.SubscriberExceptionEvent;

import java.util.List;
import java.util.Vector;

/** Test helper: keeps the types of the events posted on the app's event bus, in order and from any thread, and what their subscribers threw. */
public final class EventTypes {
	public final List<Integer> types = new Vector<Integer>();

	/** What a subscriber threw while handling an event: the bus only logs it. */
	public final List<Throwable> thrown = new Vector<Throwable>();

	public void onEvent(EventBusObject event) {
		types.add(event.getType());
	}

	public void onEvent(SubscriberExceptionEvent event) {
		thrown.add(event.throwable);
	}
}
