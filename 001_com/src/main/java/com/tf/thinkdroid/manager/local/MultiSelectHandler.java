package com.tf.thinkdroid.manager.local;

public final class MultiSelectHandler implements com.tf.thinkdroid.common.widget.MultiSelectListener {
}
