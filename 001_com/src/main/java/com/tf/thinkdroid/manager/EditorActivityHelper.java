package com.tf.thinkdroid.manager;

public class EditorActivityHelper extends ActivityHelper {
}
