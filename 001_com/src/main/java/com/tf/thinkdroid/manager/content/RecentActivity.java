package com.tf.thinkdroid.manager.content;

public class RecentActivity extends android.app.Activity {
}
