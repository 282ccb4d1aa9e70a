package com.tf.thinkdroid.manager.file;

public class FileInfo {
}
