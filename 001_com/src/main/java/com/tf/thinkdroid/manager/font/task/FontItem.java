package com.tf.thinkdroid.manager.font.task;

public class FontItem {
}
