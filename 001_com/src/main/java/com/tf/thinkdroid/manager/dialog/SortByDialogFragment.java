package com.tf.thinkdroid.manager.dialog;

public class SortByDialogFragment extends android.app.DialogFragment {
}
