package com.tf.thinkdroid.manager.local;

public class ContentChangeObserver extends android.database.ContentObserver {
}
