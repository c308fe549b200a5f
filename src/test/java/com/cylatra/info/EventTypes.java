package com.cylatra.info;

import com.cylatra.entity.EventBusObject;

import java.util.List;
import java.util.Vector;

/** Test helper: keeps the types of the events posted on the app's event bus, in order and from any thread. */
public final class EventTypes {
	public final List<Integer> types = new Vector<Integer>();

	public void onEvent(EventBusObject event) {
		types.add(event.getType());
	}
}
