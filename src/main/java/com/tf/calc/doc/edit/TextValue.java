package com.tf.calc.doc.edit;

import com.tf.spreadsheet.doc.text.FormattingRun;

/**
 * A text seed value with its formatting runs (null when the text has one format).
 */
public class TextValue {

    public final String text;
    public final FormattingRun[] runs;

    public TextValue(String text, FormattingRun[] runs) {
        this.text = text;
        this.runs = runs;
    }

    @Override
    public String toString() {
        return text;
    }
}
