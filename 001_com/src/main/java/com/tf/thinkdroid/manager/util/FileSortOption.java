package com.tf.thinkdroid.manager.util;

public class FileSortOption implements com.tf.thinkdroid.manager.file.FileAcceptor {
}
