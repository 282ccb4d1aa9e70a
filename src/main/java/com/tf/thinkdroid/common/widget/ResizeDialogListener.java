package com.tf.thinkdroid.common.widget;

/**
 * Listens to the resize dialog's confirm button: the size dialog listener under the name the
 * presentation screens use.
 */
public interface ResizeDialogListener extends SizeDialogListener {
}
