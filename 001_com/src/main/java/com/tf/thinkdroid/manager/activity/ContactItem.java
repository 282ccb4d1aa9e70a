package com.tf.thinkdroid.manager.activity;

public class ContactItem {
}
