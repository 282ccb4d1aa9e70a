package com.tf.thinkdroid.manager.template;

public interface MessageDialogCallback {
}
