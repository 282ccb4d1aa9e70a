package com.tf.thinkdroid.manager.font;

public class FontListAdapter extends android.widget.ArrayAdapter {
}
