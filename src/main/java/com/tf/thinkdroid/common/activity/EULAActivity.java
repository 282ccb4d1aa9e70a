/*
 * Displays a license text loaded from a raw resource and returns whether the user agreed. onCreate
 * wires both buttons to this activity as their click listener, reads the whole text at once and
 * shows it. onClick then records the choice as the boolean extra "eula_accepted" and finishes, so
 * the caller learns the answer through the activity result.
 */
package com.tf.thinkdroid.common.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * Shows the EULA and reports whether the user accepted it.
 */
public class EULAActivity extends Activity implements View.OnClickListener {

    /** The message view. */
    private TextView messageView;

    private String readLicenseText() {

        InputStream in = getResources().openRawResource(R.raw.licence);
        // The raw stream is wrapped in an 8192-byte buffer, and decoding reads up to 4096 chars at
        // a time.
        BufferedInputStream bis = new BufferedInputStream(in, 8192);
        Reader reader = null;
        StringBuffer fileContents = new StringBuffer();
        try {
            // UTF-8 is tried first; only if that encoding is unsupported does it fall back to the
            // platform default charset.
            reader = new InputStreamReader(bis, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            reader = new InputStreamReader(bis, Charset.defaultCharset());
        }

        int readCount;
        char[] buffer = new char[4096];
        try {
            // The loop stops when read returns -1 at end of stream; on an IOException whatever
            // text was read so far is still returned.
            while ((readCount = reader.read(buffer)) > 0) {
                String text = new String(buffer, 0, readCount);
                fileContents.append(text);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the reader also closes the buffered and raw resource streams beneath it.
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileContents.toString();
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // A click from any other view leaves the choice as not accepted.
        boolean accepted = false;
        if (v.getId() == R.id.btn_agree) {
            accepted = true;

        } else if (v.getId() == R.id.btn_disagree) {
            accepted = false;
        }
        // The launching intent is reused when present, so its extras go back to the caller along
        // with the flag.
        Intent outputIntent = getIntent();
        if (outputIntent == null) {
            outputIntent = new Intent();
        }

        outputIntent.putExtra("eula_accepted", accepted);
        // RESULT_OK is sent for both agree and decline, so callers must read "eula_accepted" to
        // tell them apart.
        setResult(Activity.RESULT_OK, outputIntent);
        finish();

    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
        }
        setContentView(R.layout.eula_activity);
        Button agreeButton = (Button) findViewById(R.id.btn_agree);
        agreeButton.setOnClickListener(this);
        Button disagreeButton = (Button) findViewById(R.id.btn_disagree);
        disagreeButton.setOnClickListener(this);
        messageView = (TextView) findViewById(R.id.eula_explanation);
        // The text is read on the main thread before the screen is first drawn.
        String licenseText = readLicenseText();
        messageView.setText(licenseText);

    }
}
