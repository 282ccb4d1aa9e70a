package com.tf.thinkdroid.manager.dialog;

public class SearchDialogFragment extends android.app.DialogFragment {
}
