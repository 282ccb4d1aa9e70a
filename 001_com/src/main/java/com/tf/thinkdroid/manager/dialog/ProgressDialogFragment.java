package com.tf.thinkdroid.manager.dialog;

public class ProgressDialogFragment extends android.app.DialogFragment {
}
