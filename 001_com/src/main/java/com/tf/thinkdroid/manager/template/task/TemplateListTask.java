package com.tf.thinkdroid.manager.template.task;

public class TemplateListTask extends android.os.AsyncTask {
}
