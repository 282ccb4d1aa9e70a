package com.tf.thinkdroid.manager.font.task;

public interface FontListListener {
}
