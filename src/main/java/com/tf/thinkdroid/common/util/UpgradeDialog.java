/*
 * Builds and shows an upgrade AlertDialog whose message and market page depend on viewerType. OK
 * opens that page through IntentUtils and then calls onConfirm; the Cancel button and cancelling
 * the dialog both call onCancel. A null listener means choices are simply not reported.
 */
package com.tf.thinkdroid.common.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/**
 * Shows a dialog that offers to open the market page of an upgrade.
 */
public final class UpgradeDialog {
	
		/**
		 * Shows the upgrade dialog for the given viewer type and reports the user's choice to the listener.
		 * @param context
		 * @param viewerType
		 * @param listener
		 */
		public static void show(final Context context, final int viewerType
								, final UpgradeListener listener) {
			
			// The builder only creates the dialog; title, message and buttons are set on the
			// dialog itself before show.
			AlertDialog aSimpleAlertDialog = new AlertDialog.Builder(context).create();
	
			aSimpleAlertDialog.setTitle(R.string.DREAM_UPGRADE_FREE_VERSION_DIALOG_TITLE);
			// Only 1, 2, 4 and 8 set a message and OK button; any other value leaves a dialog with
			// the title and a Cancel button only.
			switch (viewerType) {
			case 1:
				aSimpleAlertDialog.setMessage(context.getText(R.string.DREAM_UPGRADE_FREE_VERSION_DIALOG_MESSAGE));
				aSimpleAlertDialog.setButton(DialogInterface.BUTTON1, context.getText(R.string.OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						Uri uri;
						// From API 14 one market page is used; below that the page depends on
						// whether DateFormatUtil.getScreenType() returns 1.
						if(Build.VERSION.SDK_INT >= 14){
							uri = Uri.parse("market://details?id=com.tf.thinkdroid.ampro");
						}else{
							if(DateFormatUtil.getScreenType()== 1){
								uri = Uri.parse("market://details?id=com.tf.thinkdroid.hdamarket");
							}
							else{
								uri = Uri.parse("market://details?id=com.tf.thinkdroid.amarket");
							}
						}
						
						Intent validIntent = new Intent(Intent.ACTION_VIEW, uri);
						IntentUtils.startActivityIfAvailable(context, validIntent);
						// onConfirm runs after startActivityIfAvailable returns.
						if (listener != null) {
							listener.onConfirm();
						}
					}
				});
				break;
			case 2:
				aSimpleAlertDialog.setMessage(context.getText(R.string.DREAM_UPGRADE_FREE_VERSION_WDIALOG_MESSAGE));
				aSimpleAlertDialog.setButton(DialogInterface.BUTTON1, context.getText(R.string.OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("market://details?id=com.example.wordviewer");
						Intent validIntent = new Intent(Intent.ACTION_VIEW, uri);
						IntentUtils.startActivityIfAvailable(context, validIntent);
						if (listener != null) {
							listener.onConfirm();
						}
					}
				});
				break;
			// Unlike the other cases, this one opens a market search for a publisher rather than a
			// single app page.
			case 4:
				aSimpleAlertDialog.setMessage(context.getText(R.string.DREAM_UPGRADE_FREE_VERSION_PPTDIALOG_MESSAGE));
				aSimpleAlertDialog.setButton(DialogInterface.BUTTON1, context.getText(R.string.OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("market://search?q=pub:ExamplePublisher");
						Intent validIntent = new Intent(Intent.ACTION_VIEW, uri);
						IntentUtils.startActivityIfAvailable(context, validIntent);
						if (listener != null) {
							listener.onConfirm();
						}
					}
				});
				break;
			case 8:
				aSimpleAlertDialog.setMessage(context.getText(R.string.DREAM_UPGRADE_FREE_VERSION_AMATEUR));
				aSimpleAlertDialog.setButton(DialogInterface.BUTTON1, context.getText(R.string.OK), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("market://details?id=com.tf.thinkdroid.amlite");
						Intent validIntent = new Intent(Intent.ACTION_VIEW, uri);
						IntentUtils.startActivityIfAvailable(context, validIntent);
						if (listener != null) {
							listener.onConfirm();
						}
					}
				});
				break;
			default:
				break;
			}

			// BUTTON2 is the negative button; its click only reports onCancel.
			aSimpleAlertDialog.setButton(DialogInterface.BUTTON2, context.getText(R.string.CANCEL), new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onCancel();
					}
				}
			});
			// Cancelling the dialog, e.g. with the back key, also reports onCancel.
			aSimpleAlertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					if (listener != null) {
						listener.onCancel();
					}
				}
			});
			aSimpleAlertDialog.show();
		}
}
