/*
 * Turns integer message codes into toast and dialog actions for one activity, on the handler's
 * looper thread. Each toast or dialog is built on first show and reused, so its settings carry
 * over unless overwritten. Codes 1 and 2 show and hide the toast, 3 and 4 the loading dialog, 5
 * and 7 a progress dialog, 8 and 10 the titled dialog, and 6 and 9 update progress. For 5, 6 and
 * 7, arg1 equal to 11 selects the titled dialog and any other value the dual one; update codes
 * need that dialog shown first.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.tf.thinkdroid.common.dialog.DualProgressDialog;
import com.tf.thinkdroid.common.dialog.TitledProgressDialog;
import com.tf.thinkdroid.common.widget.LoadingProgressDialog;

/**
 * This class is a simple message handler
 * 
 */
public final class MessageHandler extends Handler {
    /**
     * Reused for every toast, so a new message replaces the text of the last one instead of
     * creating another toast.
     */
    protected Toast toast;
    /**
     * Loading dialog for codes 3 and 4, built as a LoadingProgressDialog on first show.
     */
    protected ProgressDialog progressDialog;
    /**
     * Shared by codes 8, 9 and 10 and by codes 5, 6 and 7 when arg1 is 11.
     */
    protected TitledProgressDialog alertDialog;
    /**
     * Dual progress dialog for codes 5, 6 and 7 when arg1 is not 11.
     */
    protected DualProgressDialog progressView;

    protected Activity activity;

    public MessageHandler(Activity activity) {
        this.activity = activity;
    }

    /**
     * Show and update paths check this; hide paths do not, so a dismiss still runs while the
     * activity is finishing.
     */
    private boolean isActivityAlive() {
        return !activity.isFinishing();
    }

    /**
     * Send a progress update.
     */
    public final void sendProgressUpdate(ProgressParams params) {
        Message msg = new Message();
        msg.what = 6;
        msg.obj = params;
        sendMessage(msg);
    }

    /**
     * Code 1 with the text in obj; sendMessage queues it for handleMessage on the handler's
     * thread.
     */
    public final void sendToast(String message) {
        Message msg = new Message();
        msg.what = 1;
        msg.obj = message;
        sendMessage(msg);
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // show toast
            case 1: {
                Log.i(activity.getPackageName(), "MessageHandler.handleMessage : " + msg.what + " (" + activity.getLocalClassName() + ")");
                if (isActivityAlive()) {
                    Window window = activity.getWindow();
                    if (window != null && window.isActive()) {
                        String message = "";
                        // A positive arg1 is read as a string resource id and a non-null obj then
                        // overrides it, so with both set the obj text is shown; with neither, an
                        // empty toast appears.
                        if (msg.arg1 > 0) {
                            message = activity.getString(msg.arg1);
                        }
                        if (msg.obj != null) {
                            message = (String) msg.obj;
                        }
                        if (toast == null) {
                            int duration = Toast.LENGTH_SHORT;
                            toast = Toast.makeText(activity.getApplicationContext(), message, duration);
                        } else {
                            toast.setText(message);
                        }
                        toast.show();
                    }
                }
                break;
            }
            // hide toast
            case 2: {
                if (toast != null) {
                    toast.cancel();
                }
                break;
            }
            // show loading progress
            case 3: {
                Log.i(activity.getPackageName(), "MessageHandler.handleMessage : " + msg.what + " (" + activity.getLocalClassName() + ")");
                if (isActivityAlive()) {
                    String message = "";
                    if (msg.arg1 > 0) {
                        message = activity.getString(msg.arg1);
                    }
                    // The cancel listener is replaced on every show, so a null obj leaves the
                    // reused dialog with no listener.
                    if (progressDialog == null) {
                        progressDialog = new LoadingProgressDialog(activity);
                    }
                    DialogInterface.OnCancelListener listener = (DialogInterface.OnCancelListener) msg.obj;
                    progressDialog.setOnCancelListener(listener);

                    progressDialog.setMessage(message);
                    progressDialog.show();
                }
                break;
            }
            // hide loading progress
            case 4: {
                Log.i(activity.getPackageName(), "MessageHandler.handleMessage : " + msg.what + " (" + activity.getLocalClassName() + ")");
                if (progressDialog != null && progressDialog.isShowing()) {
                    // Any exception from dismiss is logged at info level and dropped.
                    try {
                    	progressDialog.dismiss();
                    } catch(Exception ex) {
                    	Log.i("PROGRESS", ex.getMessage(), ex);
                    }
                }
                break;
            }
            // show progress dialog; arg1 11 selects the titled dialog
            case 5: {
                if (isActivityAlive()) {
                    // obj must be DialogParams or a subclass, else the cast throws.
                    DialogParams params = (DialogParams) msg.obj;
                    // The titled path shows its progress bar with the subtitle as progress text;
                    // the dual path hides the primary bar and shows only the secondary bar with
                    // the subtitle beside it.
                    if (msg.arg1 == 11) {
                        if (alertDialog == null) {
                            alertDialog = new TitledProgressDialog(activity);
                        }
                        alertDialog.setTitle(params.title);
                        alertDialog.setIcon(params.icon);
                        alertDialog.setMessageText(params.message);
                        alertDialog.setOnCancelListener(params.cancelListener);
                        alertDialog.setProgressVisible(true);                        
                        alertDialog.setProgressEnabled(true);
                        alertDialog.setProgressText(params.subtitle);
                        alertDialog.setCancelButtonVisible(params.cancelable);
                        alertDialog.show();

                    } else {
                        if (progressView == null) {
                            progressView = new DualProgressDialog(activity);
                        }
                        progressView.setMessageText(params.message);
                        progressView.setOnCancelListener(params.cancelListener);                        
                        progressView.setPrimaryProgressVisible(false);                        
                        progressView.setSecondaryProgressVisible(true); 
                        progressView.setProgressEnabled(true);
                        progressView.setSecondaryProgressText(params.subtitle);
                        progressView.setCancelButtonVisible(params.cancelable);
                        progressView.show();
                    }
                }
                break;
            }
            // update progress
            case 6: {
                if (isActivityAlive()) {
                    if (msg.obj != null) {
                        // arg1 11 expects TitledProgressParams and any other value ProgressParams;
                        // a null obj skips the update.
                        if (msg.arg1 == 11) {
                            TitledProgressParams params = (TitledProgressParams) msg.obj;
                            
                            alertDialog.setProgressVisible(true);
                            alertDialog.setMessageText(params.message2);
                            alertDialog.updateProgress(params.max, params.progress);
                            alertDialog.setProgressText(params.text);
                        } else {
                            ProgressParams params = (ProgressParams) msg.obj;
                            // Each bar is shown only when its flag is set, e.g. determinate false
                            // and hasSecondary true with 3 of 10 shows just the secondary bar at
                            // 3/10.
                            if(params.determinate) {
                                progressView.setPrimaryProgressVisible(true);
                                progressView.updateProgress(params.max, params.progress);
                                progressView.setProgressText(params.progressText);
                            }else{
                            	progressView.setPrimaryProgressVisible(false);
                            }
                            if(params.hasSecondary) {
                                progressView.setSecondaryProgressVisible(true);
                                progressView.updateSecondaryProgress(params.secondaryMax, params.secondaryProgress);
                                progressView.setSecondaryProgressText(params.secondaryText);
                            }else{
                            	progressView.setSecondaryProgressVisible(false);
                            }
                        }
                    }
                }
                break;
            }
            // hide progress dialog
            case 7: {
                // Picks the dialog by the same arg1 rule as code 5 and dismisses it only if it is
                // showing.
                if (msg.arg1 == 11) {
                    if (alertDialog != null && alertDialog.isShowing()) {
                        alertDialog.dismiss();                        
                    }                                
                } else {
                    if(progressView != null && progressView.isShowing()){
                        progressView.dismiss();
                    }
                }
                break;
            }
            // show titled dialog
            case 8: {
                // Same setup as the titled path of code 5 but with the progress bar hidden; code 9
                // later reveals it.
                if (isActivityAlive()) {
                    if (alertDialog == null) {
                        alertDialog = new TitledProgressDialog(activity);
                    }
                    DialogParams params = (DialogParams) msg.obj;
                    alertDialog.setTitle(params.title);
                    alertDialog.setIcon(params.icon);
                    alertDialog.setMessageText(params.message);
                    alertDialog.setOnCancelListener(params.cancelListener);
                    alertDialog.setProgressVisible(false);
                    alertDialog.setProgressEnabled(true);
                    alertDialog.setCancelButtonVisible(params.cancelable);
                    alertDialog.show();
                }
                break;
            }
            // update titled dialog progress
            case 9: {
                if (isActivityAlive() && msg.obj != null) {
                    // Same steps as code 6 with arg1 11.
                    TitledProgressParams params = (TitledProgressParams) msg.obj;
                    alertDialog.setProgressVisible(true);
                    alertDialog.setMessageText(params.message2);
                    alertDialog.updateProgress(params.max, params.progress);
                    alertDialog.setProgressText(params.text);
                }
                break;
            }
            // hide titled dialog
            case 10: {
                // Hides the titled dialog whatever arg1 holds.
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                break;
            }
            // Unknown codes are ignored.
            default:
                break;
        }
    }
}
