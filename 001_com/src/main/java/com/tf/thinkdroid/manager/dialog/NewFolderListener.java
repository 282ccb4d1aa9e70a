package com.tf.thinkdroid.manager.dialog;

public interface NewFolderListener {
}
