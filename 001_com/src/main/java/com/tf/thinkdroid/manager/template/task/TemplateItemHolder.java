package com.tf.thinkdroid.manager.template.task;

public final class TemplateItemHolder {
}
