package com.tf.thinkdroid.spopup.v2.item;

import com.tf.thinkdroid.spopup.v2.item.support.ItemObject;

/**
 * A value of a two-part item that runs an action of its own.
 */
public interface ActionItem3 extends ItemObject {

	int getActionId();
}
