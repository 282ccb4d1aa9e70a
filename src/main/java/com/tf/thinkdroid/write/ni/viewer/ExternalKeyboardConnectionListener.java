package com.tf.thinkdroid.write.ni.viewer;

/**
 * Told by a write activity when a hardware (USB, dock or Bluetooth) keyboard comes or goes.
 */
public interface ExternalKeyboardConnectionListener {

	void onKeyboardAttached(AbstractWriteActivity activity);

	void onKeyboardDetached(AbstractWriteActivity activity);
}
