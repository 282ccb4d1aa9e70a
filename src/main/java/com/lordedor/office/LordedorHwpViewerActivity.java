/*
 * Shows HWP documents on top of LordedorOfficeViewerActivity and supplies an HWP bookmark URI,
 * MIME type and suffix. Six boolean preferences map to view options 0 through 5. All six are
 * applied when a file opens, and each is applied again when its key changes, with the same
 * defaults in both places. A new intent for the URI already shown only raises a toast, while a
 * different URI finishes this activity and relaunches through an alarm half a second later. Touch
 * and window-focus events are also forwarded to fullScreener when it is set.
 */
package com.lordedor.office;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.Toast;

public class LordedorHwpViewerActivity extends LordedorOfficeViewerActivity {
    /**
     * Turns a boolean preference into the 1 or 0 that setOption takes.
     */
    private static int getIntFromBooleanPref(
            SharedPreferences preferences, String key, boolean def) {
        boolean v = preferences.getBoolean(key, def);
        return v ? 1 : 0;
    }
    
    @Override
    protected void addBookmark() {
        // Adds a bookmark only when mResult is 0, storing the current page of mPath under the HWP
        // bookmarks URI.
        if(mResult == 0){
            Uri bookmarks = getBookmarksUri();            
            int pageNumber = mLordedorOfficeView.getCurrentPage();
            BookmarksAdapter.insert(this, bookmarks, null, null, mPath, pageNumber);
            Toast.makeText(this, R.string.bookmark_added, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (fullScreener != null) {
            fullScreener.handleTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    protected Uri getBookmarksUri() {
        return Uri.withAppendedPath(super.getBookmarksUri(), "hwp");
    }

    @Override
    protected String getMimeType() {
        return "application/haansofthwp";
    }

    @Override
    protected String getSuffix() {
        return ".hwp";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The do-while(false) is a block that break leaves early when the new intent's URI, the
        // current intent or its URI is null. In those cases nothing happens.
        do {
            Uri newUri = intent.getData();
            if(newUri == null || getIntent() == null)
                break;
            
            Uri runningUri = getIntent().getData(); 
            if(runningUri == null)
                break;
            if(newUri.equals(runningUri)) {
                Toast.makeText(this, getString(R.string.already_open), Toast.LENGTH_SHORT).show();
            } else {
                // Finishing first and relaunching with request code 0 after 500 ms opens the new
                // document in a fresh instance rather than in this one.
                finish();
                redirectIntent(intent, 500L, 0);
            }
        } while(false);
    }
    
    @Override
    protected void onOpenFile() {
        super.onOpenFile();
        
        // Each default below matches the one in onPreferenceChanged, so an unset key gives the
        // same option value on open as after a change.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        int pageLayout = getIntFromBooleanPref(preferences, "hwp_show_page_layout", true);
        mLordedorOfficeView.setOption(0, pageLayout);

        int paraMark = getIntFromBooleanPref(preferences, "hwp_show_paragraph_marks", false);
        mLordedorOfficeView.setOption(1, paraMark);

        int controlMarks = getIntFromBooleanPref(preferences, "hwp_show_control_marks", false);
        mLordedorOfficeView.setOption(2, controlMarks);

        int pictures = getIntFromBooleanPref(preferences, "hwp_show_images", true);
        mLordedorOfficeView.setOption(3, pictures);

        int linesMarks = getIntFromBooleanPref(preferences, "hwp_show_transparent_lines", false);
        mLordedorOfficeView.setOption(4, linesMarks);

        int memos = getIntFromBooleanPref(preferences, "hwp_show_memo", false);
        mLordedorOfficeView.setOption(5, memos);        
    }
    
    @Override
    protected void onPreferenceChanged(SharedPreferences preferences, String key) {
        // Keys not listed below are handled only by the base class. key must be non-null, since
        // equals is called on it.
        super.onPreferenceChanged(preferences, key);
        int v;
        do {
            if(key.equals("hwp_show_page_layout")) {
                v = getIntFromBooleanPref(preferences, key, true);
                mLordedorOfficeView.setOption(0, v);
                break;
            }
            
            if(key.equals("hwp_show_paragraph_marks")) {
                v = getIntFromBooleanPref(preferences, key, false);
                mLordedorOfficeView.setOption(1, v);
                break;
            }
            
            if(key.equals("hwp_show_control_marks")) {
                v = getIntFromBooleanPref(preferences, key, false);
                mLordedorOfficeView.setOption(2, v);
                break;
            }
            
            if(key.equals("hwp_show_images")) {
                v = getIntFromBooleanPref(preferences, key, true);
                mLordedorOfficeView.setOption(3, v);
                break;
            }
            
            if(key.equals("hwp_show_transparent_lines")) {
                v = getIntFromBooleanPref(preferences, key, false);
                mLordedorOfficeView.setOption(4, v);
                break;
            }
            
            if(key.equals("hwp_show_memo")) {
                v = getIntFromBooleanPref(preferences, key, false);
                mLordedorOfficeView.setOption(5, v);
                break;
            }
        } while(false);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(fullScreener != null) {
            fullScreener.handleWindowFocusChanged(hasFocus);
        }
    }
    
    protected void redirectIntent(Intent intent, long delay, int requestCode) {
        final AlarmManager alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);      
        // FLAG_UPDATE_CURRENT makes an existing pending intent with the same request code take the
        // new intent's extras instead of a second one being created. RTC_WAKEUP fires at
        // wall-clock time now plus delay and wakes the device if it is asleep.
        PendingIntent pIntent = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay, pIntent);
    }
}
