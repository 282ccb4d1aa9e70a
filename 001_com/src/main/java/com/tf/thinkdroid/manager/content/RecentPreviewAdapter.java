package com.tf.thinkdroid.manager.content;

public class RecentPreviewAdapter extends android.support.v4.view.PagerAdapter {
}
