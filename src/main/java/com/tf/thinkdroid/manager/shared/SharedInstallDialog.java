/*
 * Shows a retained dialog fragment that starts the shared install task once. It switches the
 * title, message and buttons between a progress view, a waiting view, a failure view and a
 * completed view. Because the instance is retained, loadTask and the flags waiting, failed and
 * completed survive re-creation, and onCreateView uses them to rebuild the last view. Work from
 * other threads reaches the views through runOnUiThread. The buttons and closeDialog end the host
 * activity, through SharedInstallActivity.finishWithResult or finish.
 */
package com.tf.thinkdroid.manager.shared;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.RtlUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SharedInstallDialog extends DialogFragment {

	private Button primaryButton;
	private Button secondaryButton;
	ProgressBar progressBar;
	TextView messageView;

	SharedInstallCallback listener;
	SharedInstallTask loadTask;
	Context context;
	Dialog savedDialog;

	boolean dismissed = false;
	/**
	 * Chooses the branch taken by the back key, both buttons and onCreateView. While it is true,
	 * back shows the failure view and the primary button keeps the shared directory.
	 */
	boolean waiting = true;
	/**
	 * Set by showFailedState and cleared by showProgress.
	 */
	boolean failed;
	/**
	 * Set by showCompletedState and cleared by showWaiting.
	 */
	boolean completed;
	boolean dialogDismissed = false;
	/**
	 * Nothing in this class clears this flag, so once set, every onResume hides the dialog again.
	 */
	boolean hidePending;

	/**
	 * The sum from computeTotalBytes; it stays 0 if both attempts to open the APK fail.
	 */
	long totalBytes;
	long startTime;
	int progressValue;

	/**
	 * Sums the size of the bundled shared archive inside the given APK and the
	 * size of the system font file into {@link #totalBytes}.
	 */
	void computeTotalBytes(String apkPath) {
		ZipFile apk = null;
		// Stays 0 when no entry matches. If several names match ignoring case, the last one wins.
		// getSize gives -1 when the size is unknown.
		long size = 0L;
		try {
			try {
				apk = new ZipFile(apkPath);
				Enumeration<? extends ZipEntry> entries = apk.entries();
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					if (entry.getName().equalsIgnoreCase("assets/APC_Shared.zip")) {
						size = entry.getSize();
					}
				}
			} catch (IOException e) {
				// retry once with a fresh handle
				ZipFile retry = null;
				// If the second open also throws, the outer catch handles it and totalBytes keeps
				// its earlier value.
				try {
					retry = new ZipFile(apkPath);
					Enumeration<? extends ZipEntry> entries = retry.entries();
					while (entries.hasMoreElements()) {
						ZipEntry entry = entries.nextElement();
						if (entry.getName().equalsIgnoreCase("assets/APC_Shared.zip")) {
							size = entry.getSize();
						}
					}
				} finally {
					if (retry != null) {
						retry.close();
					}
				}
			}
			// A missing file has length 0, so only the archive counts. For example, a
			// 3,000,000-byte entry with no font file gives 3,000,000.
			totalBytes = (int) size + (int) new File("/system/hncfont95.dat").length();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (apk != null) {
				try {
					apk.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Hides the current dialog if a hide has been requested.
	 */
	final void hideIfRequested() {
		// getDialog is null before the dialog exists and after teardown, so the request waits
		// until onResume.
		if (hidePending && getDialog() != null) {
			getDialog().hide();
		}
	}

	void requestHide() {
		// The flag is set before the hide attempt so that onResume can repeat the hide if the
		// dialog is not ready yet.
		hidePending = true;
		hideIfRequested();
	}

	/** Sizes the install from the downloaded package and shows its progress; called from the task's thread. */
	static void showInstallProgress(final SharedInstallDialog dialog, String apkPath) {
		dialog.computeTotalBytes(apkPath);
		dialog.startTime = 0;
		android.app.Activity activity = dialog.getActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// If the task reports before onCreateView has run, no progress is shown.
					if (dialog.progressBar != null) {
						dialog.showProgress();
					}
				}
			});
		}
	}

	static void hideProgress(SharedInstallDialog dialog) {
		if (dialog.progressBar != null) {
			dialog.progressBar.setVisibility(View.GONE);
		}
	}

	/** Closes the dialog, and with finishActivity the install screen too. */
	static void closeDialog(SharedInstallDialog dialog, boolean finishActivity) {
		// Marked first. dismissAllowingStateLoss does not throw after state is saved, and it is
		// skipped when the fragment has no manager.
		dialog.dialogDismissed = true;
		if (dialog.getFragmentManager() != null) {
			dialog.dismissAllowingStateLoss();
		}
		if (finishActivity && dialog.getActivity() != null) {
			dialog.getActivity().finish();
		}
	}

	final void showCompletedState() {
		// Needs context from onActivityCreated and the views from onCreateView.
		getDialog().setTitle(context.getString(R.string.shared_install_title_alert));
		messageView.setText(context.getString(R.string.shared_install_text_alert));
		secondaryButton.setText(context.getString(R.string.shared_install_cancel));
		primaryButton.setText(context.getString(R.string.shared_install_ok));
		secondaryButton.setVisibility(View.VISIBLE);
		primaryButton.setVisibility(View.VISIBLE);
		completed = true;
	}

	final void showFailedState() {
		progressBar.setVisibility(View.GONE);
		getDialog().setTitle(context.getString(R.string.shared_install_title_alert));
		messageView.setText(context.getString(R.string.shared_install_error_alert));
		secondaryButton.setText(context.getString(R.string.home));
		primaryButton.setText(context.getString(R.string.shared_install_retry));
		secondaryButton.setVisibility(View.VISIBLE);
		primaryButton.setVisibility(View.VISIBLE);
		failed = true;
	}

	public final void showWaiting() {
		secondaryButton.setVisibility(View.GONE);
		primaryButton.setVisibility(View.GONE);
		getDialog().setTitle(context.getString(R.string.shared_install_title_downloading));
		completed = false;
	}

	public final void setListener(SharedInstallCallback listener) {
		this.listener = listener;
	}

	public final void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
		messageView.setText(context.getString(R.string.shared_install_text_downloading));
		secondaryButton.setVisibility(View.GONE);
		primaryButton.setVisibility(View.GONE);
		getDialog().setTitle(context.getString(R.string.shared_install_title_downloading));
		failed = false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		context = getActivity();
		// loadTask is null only on the first attach. Later attaches keep the running task and
		// reshow savedDialog only if it is hidden. THREAD_POOL_EXECUTOR runs the task beside other
		// AsyncTasks instead of queuing it on the serial default executor.
		if (loadTask == null) {
			loadTask = new SharedInstallTask(this, (byte) 0);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			if (savedDialog != null && !savedDialog.isShowing()) {
				dialogDismissed = false;
				savedDialog.show(); 
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps loadTask, the flags and totalBytes across rotation, so the task is not started
		// twice.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflator, ViewGroup container, Bundle savedInstanceState) {

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);

		View view = null;

		boolean isHVGA = false;
		Context activity = getActivity();
		final double api_level = DeviceUtils.getScreenInches(activity);

		// At least 8 and under 9 inches with xhigh density uses the hvga layout. Otherwise, up to
		// 6 inches uses wvga and larger screens use wvga_jb. For example, 8.5 inches at xhigh
		// gives hvga, and 7 inches gives wvga_jb.
		if (api_level >= 8.0 && api_level < 9.0) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			display.getMetrics(metrics);
			isHVGA = metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH; 
		}

		if (isHVGA) {
			view = inflator.inflate(R.layout.shared_dialog_hvga, null, true);
		} else {
		    
		    final boolean isHONEYCOMB_MR2 = DeviceUtils.getScreenInches(this.getActivity()) <= 6.0;
			
			if(isHONEYCOMB_MR2){
				view = inflator.inflate(R.layout.shared_dialog_wvga, null, true);
			} else {
				view = inflator.inflate(R.layout.shared_dialog_wvga_jb, null, true);
			}
			
		}

		messageView = (TextView) view.findViewById(R.id.shared_install_message);
		progressBar = (ProgressBar) view.findViewById(R.id.shared_install_progress);
		progressBar.setIndeterminate(true);
		if (RtlUtils.isRtlContext(getActivity())) {
			// In a right-to-left context the indeterminate bar is turned 180 degrees so it runs
			// the other way.
			progressBar.setRotation(180);
		}
		primaryButton = (Button) view.findViewById(R.id.shared_install_ok);
		secondaryButton = (Button) view.findViewById(R.id.shared_install_cancel);
		
		primaryButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				// Reports an unsuccessful result in every state; the shared directory is deleted
				// only when waiting is false.
				if (!waiting) {
					DeviceUtils.deletePath(SharedPaths.sharedDir.getAbsolutePath());
				}
				dismissed = true;
				SharedInstallActivity.finishWithResult(context, false);
			}
		});

		secondaryButton.setOnClickListener(new View.OnClickListener() {
			public final void onClick(View view) {
				// Toggles between views: while waiting it goes back to progress, otherwise it
				// shows the waiting view.
				if (waiting) {
					showProgress();
				} else {
					showWaiting();
				}
			}
		});

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The listener returns true for every key, so back never closes the dialog. It
				// switches once to the failure view while waiting, or once to the completed view
				// otherwise.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

					if (waiting) {
						if (!failed) {
							failed = true;
							showFailedState();
						}
					} else {
						if (!completed) {
							completed = true;
							showCompletedState();
						}
					}
				}
				return true;
			}
		});

		// Rebuilds the last failure or completed view after the views are re-created.
		if (waiting) {
			if (failed) {
				showFailedState();
			}
		} else {
			if (completed) {
				showCompletedState();
			}
		}

		return view;
	}

	@Override
	public void onDestroyView() {

		// Clearing the dismiss message on a retained fragment means tearing down the view on
		// rotation does not deliver a dismiss to it.
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}

		if (savedDialog != null && savedDialog.isShowing()) {
			savedDialog.dismiss();
		}
		super.onDestroyView();
	}
	
	@Override
	public void onResume() {
	    super.onResume();

	    hideIfRequested(); // hide again if a hide was requested earlier
	}
}
