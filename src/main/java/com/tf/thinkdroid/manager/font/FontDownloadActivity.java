/*
 * Hosts the font download list fragment with an Up button in the action bar. It reports the Up
 * action to its caller as the result code android.R.id.home.
 */
package com.tf.thinkdroid.manager.font;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public class FontDownloadActivity extends Activity {
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child activity that returns the home item id as its result code is treated like Up
        // here: the code is passed on and this activity closes as well.
        if(resultCode == android.R.id.home) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        FragmentManager fm = getFragmentManager();
        // Create the list fragment and add it as our sole content.
        FontDownloadFragment downloadFragment = (FontDownloadFragment)fm.findFragmentById(android.R.id.content);
        // After recreation the fragment manager already holds the fragment under the content id. A
        // new one is therefore added only on first creation, which avoids a duplicate.
        if (downloadFragment == null) {
            downloadFragment = new FontDownloadFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(android.R.id.content, downloadFragment, FontDownloadFragment.class.getSimpleName());
            ft.commit();
        }
        
        ActionBar actionBar = getActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(android.R.id.home);
            finish();
            return true;
        }else{
            return super.onOptionsItemSelected(item);
        }
    }

}
