package com.tf.thinkdroid.manager.widget;

public class FileActionMenuBar extends android.widget.LinearLayout {
}
