package com.tf.thinkdroid.manager.local;

public class LocalActivity extends android.app.Activity {
}
