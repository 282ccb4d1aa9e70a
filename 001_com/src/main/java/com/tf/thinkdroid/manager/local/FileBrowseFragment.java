package com.tf.thinkdroid.manager.local;

public abstract class FileBrowseFragment extends android.app.Fragment implements FileListCallback, com.tf.thinkdroid.manager.Refreshable {
}
