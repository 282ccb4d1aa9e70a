package com.tf.thinkdroid.manager;

public interface FileActionListener {
}
