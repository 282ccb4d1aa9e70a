package com.tf.thinkdroid.manager.widget;

public final class ViewModePrefs {
}
