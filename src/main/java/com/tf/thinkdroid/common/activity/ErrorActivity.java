/*
 * Shows an error message in a window without a title bar, taking the title and message from the
 * "title" and "message" intent extras. The title falls back to the app name. The close button and
 * the action bar home item both just finish the activity.
 */
package com.tf.thinkdroid.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.RtlUtils;

public class ErrorActivity extends android.app.Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);

        setContentView(R.layout.error_activity);

        Intent intent = getIntent();

        String title = intent.getStringExtra("title");
        if (title == null) {
            title = getString(R.string.app_name);
        }
        setTitle(title);

        String msg = intent.getStringExtra("message");
        // Without a message the layout's own text is left as it is.
        if (msg != null) {
            TextView tv = (TextView) findViewById(R.id.error_msg);
            // In right-to-left contexts the message is right-aligned and vertically centred.
            if (RtlUtils.isRtlContext(this)) {
                tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            }
            tv.setText(msg);
        }
        
        ((Button) findViewById(R.id.btn_close)).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The comparison is strict, so devices at exactly the Honeycomb API level get no up arrow.
        if (Build.VERSION_CODES.HONEYCOMB < Build.VERSION.SDK_INT) {
            if (getActionBar() != null) {
                getActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen rather than navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
