package com.tf.thinkdroid.common.sensor;

import android.hardware.SensorEvent;

/**
 * Acts on the device motions a motion provider recognises; each returns true when handled.
 */
public interface MotionHandler {

	boolean pickUpEvent(SensorEvent event);

	boolean looseEvent(SensorEvent event);

	boolean frontDownEvent(SensorEvent event);

	boolean frontUpEvent(SensorEvent event);

	boolean backKnockedEvent(SensorEvent event, double gForce);

	boolean frontKnockedEvent(SensorEvent event, double gForce);

	boolean faceUpEvent(SensorEvent event);

	boolean faceDownEvent(SensorEvent event);
}
