package com.tf.thinkdroid.manager.font.task;

public class FontListLoadTask extends android.os.AsyncTask {
}
