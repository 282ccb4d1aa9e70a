package com.tf.thinkdroid.spopup.v2.item;

/**
 * A popup item shown as one row of a popup's list.
 */
public interface SpopupItem {
}
