package com.tf.thinkdroid.manager.template;

public class TemplateActivity extends android.app.Activity {
}
