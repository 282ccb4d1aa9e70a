package com.tf.thinkdroid.manager.widget;

public class FileActionIconView extends android.widget.TextView {
}
