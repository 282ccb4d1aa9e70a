/*
 * Receives handwriting results, writes the result into the edit text through
 * StrokeRecognizer.insertText and fills the candidate views. A non-null candidate list makes the
 * inserted text selected and is shown in the views. In language mode the recognizer is then
 * cleared so the next strokes start new ink; exceptions are printed, not rethrown.
 */
package com.tf.thinkdroid.recognize;

import com.tf.thinkdroid.recognize.language.LanguageRecognizerListener;

import java.util.List;

final class LanguageCallback implements LanguageRecognizerListener {
    final StrokeRecognizer outer;

    /*local*/ LanguageCallback(StrokeRecognizer outer) {
        this.outer = outer;
    }

    @Override
    public final void onLanguageRecognized(String result, List candidates) {
        try {
            // A null list means no candidates, so the inserted text is not selected and the
            // candidate views are left untouched.
            boolean hasCandidate = candidates == null ? false : true;
            boolean mIsHwrEdit = false;

            if (mIsHwrEdit) {
                outer.moveCursorToEnd();
            }

            outer.insertText(result, hasCandidate);

            if( hasCandidate == true ){
                outer.showCandidates(candidates);
            }
            if (outer.mode == 0) {
                if(outer.languageRecognizer != null) outer.languageRecognizer.clear();
            } else if(outer.mode == 1) {
            } else if(outer.mode == 2) {
            } else if(outer.mode == 3) {
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
