package com.tf.thinkdroid.write.ni.util;

import com.tf.thinkdroid.write.ni.edit.WriteEventController;

/**
 * A screen that passes its events through an event controller.
 */
public interface IEventControllerContainer {

	WriteEventController getEventController();
}
