package com.tf.thinkdroid.manager;

public interface FileManager {
}
