package com.tf.thinkdroid.manager;

public class ActivityHelper {
}
