package com.tf.thinkdroid.manager;

public abstract class StartActivity extends android.app.Activity {
}
