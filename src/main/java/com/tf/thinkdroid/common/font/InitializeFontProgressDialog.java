/*
 * Shows a progress dialog while fonts are set up, and starts the work itself: onCreate launches an
 * InitializeFontTask that reads fontDirectory, hostActivity and listener from this fragment. The
 * task calls the listener with the result and then dismisses this fragment.
 */
package com.tf.thinkdroid.common.font;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import com.tf.thinkdroid.R;

public class InitializeFontProgressDialog extends DialogFragment {
    private InitializeFontTask initTask;
    Activity hostActivity;
    /**
     * When null, the task replaces it with the default font storage path plus "/", written back
     * here.
     */
    String fontDirectory = null;

    /**
     * Kept so the framework can recreate the fragment. Such an instance has no path, host or
     * listener until the setters run.
     */
    public InitializeFontProgressDialog() {
    }
    
    public InitializeFontProgressDialog(String path){
    	this.fontDirectory = path;
    }
    
    /**
     * Any Context that is not an Activity throws ClassCastException on this cast.
     */
    public final void setHostActivity(Context hostActivity) {
    	this.hostActivity = (Activity) hostActivity;
    }
    
    /**
     * If null when the task finishes, neither callback runs, but the dialog is still dismissed.
     */
    InitializeFontCallback listener;
    
    public final void setListener(InitializeFontCallback listener) {
    	this.listener = listener;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// One task per fragment instance, started before any view exists.
    	initTask = new InitializeFontTask(this);
        initTask.execute();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
    	View v = inflater.inflate(R.layout.initialize_font_progress, null, true);
    	
    	this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			// Only the search key is consumed; back and every other key are handled as usual.
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//search key disable
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}
    	});
    	return v;
    }
}
