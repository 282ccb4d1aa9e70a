package com.tf.thinkdroid.calcchart.util;

import java.beans.PropertyChangeEvent;

/**
 * A property change event that can be filled again, so the screens do not make one for each of
 * their many changes (scrolling, zoom). {@link #obtain} takes one from a small pool and
 * {@link #recycle} gives it back; after that it must not be used.
 */
public class CVMutableEvent extends PropertyChangeEvent {

	private static final long serialVersionUID = 1L;

	private static final int POOL_SIZE = 16;
	private static final CVMutableEvent[] pool = new CVMutableEvent[POOL_SIZE];
	private static int pooled;

	private String name;
	private Object oldValue;
	private Object newValue;

	public CVMutableEvent(Object source) {
		super(source, null, null, null);
	}

	/** A new event (not from the pool). */
	public static CVMutableEvent create(Object source, String name, Object oldValue, Object newValue) {
		CVMutableEvent event = new CVMutableEvent(source);
		return event.set(name, oldValue, newValue);
	}

	/** An event from the pool, filled. */
	public static CVMutableEvent obtain(Object source, String name, Object oldValue, Object newValue) {
		CVMutableEvent event = null;
		synchronized (pool) {
			if (pooled > 0) {
				event = pool[--pooled];
				pool[pooled] = null;
			}
		}
		if (event == null) {
			event = new CVMutableEvent(source);
		}
		event.source = source;
		return event.set(name, oldValue, newValue);
	}

	/** Fills the event; the name should be a literal (the screens compare names by identity). */
	public CVMutableEvent set(String name, Object oldValue, Object newValue) {
		this.name = name;
		this.oldValue = oldValue;
		this.newValue = newValue;
		return this;
	}

	/** Gives the event back to the pool. */
	public void recycle() {
		set(null, null, null);
		synchronized (pool) {
			if (pooled < POOL_SIZE) {
				for (int i = 0; i < pooled; i++) {
					if (pool[i] == this) {
						return;
					}
				}
				pool[pooled++] = this;
			}
		}
	}

	@Override
	public String getPropertyName() {
		return name;
	}

	@Override
	public Object getOldValue() {
		return oldValue;
	}

	@Override
	public Object getNewValue() {
		return newValue;
	}
}
