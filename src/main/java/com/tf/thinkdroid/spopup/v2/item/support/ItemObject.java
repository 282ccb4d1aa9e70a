package com.tf.thinkdroid.spopup.v2.item.support;

/**
 * A value a two-part item shows and runs its action with (a toggle, an action of its own).
 */
public interface ItemObject {
}
