package com.tf.thinkdroid.manager.online;

public interface OnlineListener {
}
