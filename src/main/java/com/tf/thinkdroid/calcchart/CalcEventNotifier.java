package com.tf.thinkdroid.calcchart;

import java.beans.PropertyChangeEvent;

/**
 * A spreadsheet screen as the place its views' changes go: a fired event is notified to the
 * screen.
 */
public interface CalcEventNotifier extends EventNotifier {

	void notifyEvent(PropertyChangeEvent event);

	@Override
	default void fireEvent(PropertyChangeEvent event) {
		notifyEvent(event);
	}
}
