package com.tf.thinkdroid.manager.dialog;

public class RenameDialogFragment extends android.app.DialogFragment {
}
