package com.tf.thinkdroid.common.widget;

/**
 * Told of a widget's events by the widget's id: a number, a value or a switch; and asked for or
 * given the switch state of the widget.
 */
public interface WidgetEventListener {

	void onEvent(int id, int value);

	void onEvent(int id, Object value);

	void onEvent(int id, boolean value);

	Boolean getState(int id);

	void setState(int id, boolean value);
}
