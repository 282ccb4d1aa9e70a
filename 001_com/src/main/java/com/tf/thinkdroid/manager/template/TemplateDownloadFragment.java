package com.tf.thinkdroid.manager.template;

public class TemplateDownloadFragment extends android.app.Fragment {
}
