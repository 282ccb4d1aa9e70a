package com.tf.thinkdroid.manager.online;

public abstract class OnlineClientHandler {
}
