package com.tf.thinkdroid.manager.local;

public class SearchActivity extends android.app.Activity {
}
