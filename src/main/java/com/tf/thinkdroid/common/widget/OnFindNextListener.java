package com.tf.thinkdroid.common.widget;

/**
 * A document screen's answer to the Find Bar's next button: the Find Bar's next listener under the
 * name the screens' find contexts use, so it can be handed to {@link FinderView#setOnNextListener}.
 */
public interface OnFindNextListener extends OnNextListener {
}
