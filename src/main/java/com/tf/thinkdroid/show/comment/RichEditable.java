package com.tf.thinkdroid.show.comment;

import android.text.SpannableStringBuilder;

/** The comment field's editable text: keeps the spans of what is typed or pasted. */
public final class RichEditable extends SpannableStringBuilder {
    public RichEditable(CharSequence source) {
        super(source);
    }
}
