package com.tf.thinkdroid.manager.template.task;

public class SelectableTemplateItem extends TemplateInfo {
}
