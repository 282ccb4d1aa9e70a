/*
 * Told whether a rename was confirmed and, if so, the new name.
 */
package com.tf.thinkdroid.manager.dialog;

public interface RenameListener {

	void onRenameConfirmed(boolean confirmed, String newName);
}
