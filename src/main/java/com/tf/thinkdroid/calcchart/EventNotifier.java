package com.tf.thinkdroid.calcchart;

import java.beans.PropertyChangeEvent;

/**
 * Where the spreadsheet views send the changes they make (scrolling, zoom, selection).
 */
public interface EventNotifier {

	void fireEvent(PropertyChangeEvent event);
}
