package com.tf.thinkdroid.manager.widget;

public class IconPageIndicator extends android.widget.LinearLayout {
}
