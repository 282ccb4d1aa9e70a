/*
 * Checks, once the input-device profile proxy connects, whether a keyboard-class Bluetooth device
 * is connecting or connected, and records the result on the owner's external keyboard state. The
 * check runs one second later on the owner's handler. It compares the owner's attached-keyboard
 * answer before and after updating the flag, notifies the owner only when that answer changed, and
 * then closes the proxy.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

import java.util.List;
import java.util.concurrent.TimeUnit;

class BluetoothKeyboardListener implements BluetoothProfile.ServiceListener {
    final AbstractWriteActivity owner;
    final BluetoothAdapter adapter;

    BluetoothKeyboardListener(AbstractWriteActivity activity, BluetoothAdapter bluetoothAdapter) {
        this.owner = activity;
        this.adapter = bluetoothAdapter;
    }

    public void onServiceConnected(int profile, final BluetoothProfile proxy) {
        // 4 is the input device (HID host) profile
        if(profile == 4) {
            this.owner.getHandler().postDelayed(new Runnable() {
                public void run() {
                    // Taken before the flag is touched, so the comparison below sees whether this
                    // check changed the overall answer.
                    boolean attached = owner.hasAttachedKeyboardDevice();
                    // Reset first so the flag ends true only when the loop finds a match; with no
                    // devices it stays false.
                    owner.mExternalKeyboardState.mBluetoothKeyboardAttached = false;
                    List devices = proxy.getDevicesMatchingConnectionStates(new int[]{BluetoothProfile.STATE_CONNECTING, BluetoothProfile.STATE_CONNECTED});

                    for(int i = 0; i < devices.size(); ++i) {
                        // 1344 is the peripheral keyboard device class
                        if(((BluetoothDevice)devices.get(i)).getBluetoothClass().getDeviceClass() == 1344) {
                            owner.mExternalKeyboardState.mBluetoothKeyboardAttached = true;
                            break;
                        }
                    }

                    if(attached != owner.hasAttachedKeyboardDevice()) {
                        owner.notifyHardKeyboardChange();
                    }

                    // The proxy is released after each check, so a later check needs a new proxy
                    // connection.
                    adapter.closeProfileProxy(4, proxy);
                }
            }, TimeUnit.SECONDS.toMillis(1L));
        }

    }

    public void onServiceDisconnected(int i) {
    }
}
