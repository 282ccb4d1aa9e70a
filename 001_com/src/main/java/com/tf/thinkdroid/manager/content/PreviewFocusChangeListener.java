package com.tf.thinkdroid.manager.content;

public final class PreviewFocusChangeListener implements android.view.View.OnFocusChangeListener {
}
