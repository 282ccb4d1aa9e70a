package com.tf.thinkdroid.manager.content;

public interface ItemActionListener {
}
