package com.tf.thinkdroid.manager.dialog;

public class MessageDialogFragment extends android.app.DialogFragment {
}
