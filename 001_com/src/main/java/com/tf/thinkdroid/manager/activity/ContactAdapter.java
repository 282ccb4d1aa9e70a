package com.tf.thinkdroid.manager.activity;

public class ContactAdapter extends android.widget.ArrayAdapter {
}
