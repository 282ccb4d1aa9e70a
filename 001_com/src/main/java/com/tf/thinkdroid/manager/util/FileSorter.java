package com.tf.thinkdroid.manager.util;

public final class FileSorter {
}
