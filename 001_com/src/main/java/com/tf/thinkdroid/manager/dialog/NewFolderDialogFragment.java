package com.tf.thinkdroid.manager.dialog;

public class NewFolderDialogFragment extends android.app.DialogFragment {
}
