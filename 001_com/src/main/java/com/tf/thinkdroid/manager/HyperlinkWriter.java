package com.tf.thinkdroid.manager;

public class HyperlinkWriter extends FileItem {
}
