package com.tf.thinkdroid.write.ni.editor;

/**
 * Told whether something (the soft keyboard) came up enabled.
 */
public interface EnabledStateChangeListener {

	void changed(boolean enabled);
}
