package com.tf.thinkdroid.manager.online;

public class OnlineService {
}
