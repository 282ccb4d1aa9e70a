package com.tf.thinkdroid.manager.template.task;

public class TemplateDownloadRequest {
}
