package com.tf.thinkdroid.manager.content;

public final class PreviewPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
}
