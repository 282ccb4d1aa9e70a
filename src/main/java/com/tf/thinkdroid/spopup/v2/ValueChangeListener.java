package com.tf.thinkdroid.spopup.v2;

import com.tf.thinkdroid.spopup.v2.item.GalleryItem$Mode;

/**
 * Told when a popup content's choice mode or value changes.
 */
public interface ValueChangeListener extends ItemListener {

	void onValueChanged(GalleryItem$Mode mode, int id);
}
