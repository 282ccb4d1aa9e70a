package com.tf.thinkdroid.manager.local;

public final class FilterQueries {
}
