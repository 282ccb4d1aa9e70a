package com.tf.thinkdroid.write.ni.viewer;

/**
 * What the activity knows of the hardware keyboards attached to the device.
 */
class ExternalKeyboardState {

	/** a USB or dock keyboard is attached */
	boolean mUsbKeyboardAttached;

	/** input device id of the USB keyboard, -1 when none is known */
	int mUsbKeyboardId = -1;

	/** a Bluetooth keyboard is connected */
	boolean mBluetoothKeyboardAttached;

	boolean hasExternalKeyboard() {
		return mUsbKeyboardAttached || mBluetoothKeyboardAttached;
	}
}
