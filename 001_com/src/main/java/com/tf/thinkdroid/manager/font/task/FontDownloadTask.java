package com.tf.thinkdroid.manager.font.task;

public class FontDownloadTask extends android.os.AsyncTask {
}
