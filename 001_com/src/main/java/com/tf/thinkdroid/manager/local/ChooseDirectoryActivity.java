package com.tf.thinkdroid.manager.local;

public class ChooseDirectoryActivity extends android.app.Activity {
}
