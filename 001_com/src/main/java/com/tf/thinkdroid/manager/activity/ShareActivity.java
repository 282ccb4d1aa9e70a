package com.tf.thinkdroid.manager.activity;

public class ShareActivity extends android.app.Activity {
}
