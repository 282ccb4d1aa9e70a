package com.tf.thinkdroid.manager.observer;

public final class MediaObserver {
}
