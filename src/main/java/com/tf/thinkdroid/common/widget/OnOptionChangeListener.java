package com.tf.thinkdroid.common.widget;

/**
 * A document screen's answer to the Find Bar's option check boxes (0 case sensitive, 1 whole
 * words): the check box listener under the name the screens' find contexts use.
 */
public interface OnOptionChangeListener extends OnChangeCheckedListener {
}
