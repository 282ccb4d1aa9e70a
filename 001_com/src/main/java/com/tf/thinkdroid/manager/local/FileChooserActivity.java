package com.tf.thinkdroid.manager.local;

public class FileChooserActivity extends android.app.Activity {
}
