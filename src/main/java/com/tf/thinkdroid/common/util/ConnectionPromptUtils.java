/*
 * Gates a caller's Runnable behind a WLAN recommendation dialog, but only on devices that
 * SamsungUtils reports as China targets; all other devices get the Runnable posted at once. When
 * WiFi is connected the dialog asks about the current access point; otherwise it asks the user to
 * use WiFi, with separate strings for tablets. Both dialogs share one "don't show again"
 * preference key, so confirming either one with the box ticked suppresses both on later calls. The
 * Runnable is never called directly: it is only posted to a Handler made on the calling thread,
 * and choosing No posts nothing.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.base.DeviceFeatures;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;

/**
 * A utility class used to prompt user about China device notice.
 */
public final class ConnectionPromptUtils {
    /** Don't show this message again. */
    private static final String PRF_DO_NOT_SHOW_AGAIN_1 = "do_not_show_again_connect_WLAN";
    
    /**
     * Runs the Runnable after showing an alert dialog saying it is recommended
     * to connect to WLAN. The Runnable is posted to a Handler created on the
     * calling thread.
     * 
     * @param runnable
     *            a Runnable to run the next code after alerting.
     */
    public static void runAfterWlanPrompt(final Activity activity, final Runnable runnable) {
        // A no-argument Handler binds to the calling thread's Looper, so this must be called from
        // a thread that has one, normally the UI thread that also shows the dialogs.
        final Handler handler = new Handler();
        // Outside China-target devices the prompt is skipped entirely and the Runnable is still
        // posted rather than run inline.
        if (!SamsungUtils.isChinaTargetDevice()) {
            // Return if it's not China device!
            handler.post(runnable);
            return;
        }
        
        SharedPreferences prf_ = PreferenceManager.getDefaultSharedPreferences(activity);
        final SharedPreferences prf = prf_;
        // The editor is created up front so both Yes listeners can capture it and write the
        // preference when clicked.
        final SharedPreferences.Editor editor = prf.edit();
        ConnectivityManager connMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        Resources res = activity.getResources();
        
        // If the connectivity service is unavailable, neither a dialog is shown nor the Runnable
        // posted, so the caller's follow-up code never runs.
        if (connMgr != null) {
            // Check WiFi connection
            NetworkInfo wifiInfo = null;
            // Any exception here leaves wifiInfo null, which the check below treats the same as
            // "not connected", so the user gets the use-WiFi prompt instead.
            try {
                wifiInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            boolean isTablet = DeviceFeatures.isTablet(activity);
            
            String title;
            String prompt;
            String text = res.getString(R.string.am_dont_show_again);
            if (wifiInfo != null && wifiInfo.isConnected()) {
                // Ask user if the connected Access Point is a trusty one.
                if (prf.getBoolean(PRF_DO_NOT_SHOW_AGAIN_1, false)) {
                    handler.post(runnable);
                } else {
                    title = res.getString(R.string.am_wifi_is_connected_title);
                    prompt = res.getString(R.string.am_wifi_is_connected_prompt);
                    CheckBox doNotShowAgain = new CheckBox(activity);
                    doNotShowAgain.setText(text);
                    AlertDialog.Builder dialog = ConnectionPromptUtils.buildPromptDialog(activity, title, doNotShowAgain, prompt);
                    
                    final CheckBox checkBox = doNotShowAgain;
                    
                    // Yes saves the checkbox state first and then posts the Runnable; commit
                    // writes synchronously, so the choice is stored before the follow-up code
                    // starts.
                    dialog.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int whichButton) {
                            // Write the value to preference.
                            editor.putBoolean(PRF_DO_NOT_SHOW_AGAIN_1, checkBox.isChecked());
                            editor.commit();
                            
                            // Run the runnable.
                            handler.post(runnable);
                        }
                    });
                    // No neither saves the checkbox nor posts the Runnable, so the prompt
                    // reappears on the next call and the caller's work is dropped.
                    dialog.setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int whichButton) {
                            // Don't do anything.
                        }
                    });
                    
                    dialog.show();
                }
            } else {
                // Ask user to use WiFi
                if (prf.getBoolean(PRF_DO_NOT_SHOW_AGAIN_1, false)) {
                    // If the box was checked already, just run the runnable.
                    handler.post(runnable);
                } else {
                    // Otherwise, show an alert.
                    if (isTablet) {
                        title = res.getString(R.string.am_use_wifi_when_online_tab_title);
                        prompt = res.getString(R.string.am_use_wifi_when_online_tab_text);
                    } else {
                        title = res.getString(R.string.am_use_wifi_when_online_title);
                        prompt = res.getString(R.string.am_use_wifi_when_online_prompt);
                    }
                    CheckBox doNotShowAgain = new CheckBox(activity);
                    doNotShowAgain.setText(text);
                    AlertDialog.Builder dialog = ConnectionPromptUtils.buildPromptDialog(activity, title, doNotShowAgain, prompt);
                    
                    final CheckBox checkBox = doNotShowAgain;
                    
                    dialog.setPositiveButton(R.string.common_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int whichButton) {
                            // Write the value to preference.
                            editor.putBoolean(PRF_DO_NOT_SHOW_AGAIN_1, checkBox.isChecked());
                            editor.commit();
                            
                            // Run the runnable.
                            handler.post(runnable);
                        }
                    });
                    dialog.setNegativeButton(R.string.common_no, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int whichButton) {
                            // Don't do anything.
                        }
                    });
                    
                    dialog.show();
                }
            }
            
        }
    }
    
    /**
     * Build dialog used when prompt.
     * 
     * @param title
     *            - prompt title
     * @param message
     *            - prompt message
     * @return AlertDialog.Builder
     */
    private static AlertDialog.Builder buildPromptDialog(Context context, String title, CheckBox doNotShowAgain, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Padding values are raw pixels, not density-scaled units.
        linearLayout.setPadding(15, 15, 15, 15);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        
        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setPadding(0, 0, 0, 20);
        textView.setText(message);
        
        linearLayout.addView(textView);
        linearLayout.addView(doNotShowAgain);
        // The box starts ticked, so a plain Yes with no other action stores true and suppresses
        // future prompts; the user must untick it to keep seeing them.
        doNotShowAgain.setChecked(true);
        builder.setView(linearLayout);
        
        builder.create();
        return builder;
    }
    
}
