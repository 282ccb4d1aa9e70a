package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.tf.thinkdroid.manager.template.MessageDialogCallback;

/**
 * A question with two buttons, kept across screen rotation. The listener hears which button was
 * pressed (DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE).
 */
public class MessageDialogFragment extends DialogFragment {

	private DialogInterface.OnClickListener listener;

	public static MessageDialogFragment showDialog(Activity activity, String title, String message, String positive,
			String negative, DialogInterface.OnClickListener listener) {
		MessageDialogFragment fragment = new MessageDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("positive", positive);
		args.putString("negative", negative);
		fragment.setArguments(args);
		fragment.listener = listener;
		fragment.show(activity.getFragmentManager(), "MessageDialogFragment");
		return fragment;
	}

	/** As above; the callback is told only of the positive button. */
	public static MessageDialogFragment showDialog(Activity activity, String title, String message, String positive,
			String negative, final MessageDialogCallback callback) {
		return showDialog(activity, title, message, positive, negative, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == DialogInterface.BUTTON_POSITIVE && callback != null) {
					callback.onClick();
				}
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString("title"))
				.setMessage(args.getString("message"))
				.setPositiveButton(args.getString("positive"), listener)
				.setNegativeButton(args.getString("negative"), listener)
				.create();
	}

	@Override
	public void onDestroyView() {
		// A retained dialog fragment would otherwise lose its dialog on rotation.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}
}
