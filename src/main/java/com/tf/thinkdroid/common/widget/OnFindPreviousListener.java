package com.tf.thinkdroid.common.widget;

/**
 * A document screen's answer to the Find Bar's previous button: the Find Bar's previous listener
 * under the name the screens' find contexts use, so it can be handed to
 * {@link FinderView#setOnPreviousListener}.
 */
public interface OnFindPreviousListener extends OnPreviousListener {
}
