/*
 * Click handler for candidate text views: clicking one inserts its text at the edit text's
 * selection through insertText, without selecting the inserted text.
 */
package com.tf.thinkdroid.recognize;

import android.view.View;
import android.widget.TextView;

final class TextClickListener implements View.OnClickListener {
    final StrokeRecognizer outer;

    /*local*/ TextClickListener(StrokeRecognizer outer) {
        this.outer = outer;
    }

    @Override
    public final void onClick(View v) {
        if( v instanceof TextView ){
            TextView tv = (TextView)v;
            String str = (String) tv.getText();

            outer.insertText(str, false);
        }
    }
}
