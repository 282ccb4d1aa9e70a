package com.tf.thinkdroid.manager.online;

public class ServiceLoadTask extends android.os.AsyncTask {
}
