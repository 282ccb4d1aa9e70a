package com.tf.thinkdroid.show.widget;

import com.tf.thinkdroid.common.widget.track.Tracker;

/**
 * Told when a slide view hands the touches to another of its trackers.
 */
public interface TrackerChangeListener {

	void onTrackerChange(Tracker oldTracker, Tracker newTracker);
}
