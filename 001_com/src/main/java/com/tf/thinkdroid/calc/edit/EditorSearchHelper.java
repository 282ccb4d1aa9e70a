package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.calc.SearchHelper;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.OnKeywordChangeListener;
import com.tf.thinkdroid.common.widget.OnNextListener;
import com.tf.thinkdroid.common.widget.OnPreviousListener;

/**
 * The editor's search: the viewer's search driven by the editor's finder bar. The bar's next and
 * previous buttons search while the helper is active, and the bar shows whether a cell was found.
 */
final class EditorSearchHelper extends SearchHelper {

    private FinderView finder;
    private boolean active;

    EditorSearchHelper(CalcEditorActivity activity) {
        super(activity);
    }

    /** Takes the finder bar's keyword and buttons. */
    public void setFinderView(FinderView finderView) {
        finder = finderView;
        if (finderView == null) {
            return;
        }
        finderView.setOnKeywordChangeListener(new OnKeywordChangeListener() {
            public void onKeywordChange(CharSequence keyword) {
                EditorSearchHelper.this.onKeywordChange(keyword);
            }

            public void onReplaceKeywordChange(CharSequence keyword) {
            }
        });
        finderView.setOnNextListener(new OnNextListener() {
            public void onNext() {
                if (active) {
                    showResult(EditorSearchHelper.this.onNext());
                }
            }
        });
        finderView.setOnPreviousListener(new OnPreviousListener() {
            public void onPrevious() {
                if (active) {
                    showResult(EditorSearchHelper.this.onPrevious());
                }
            }
        });
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /** The cells changed (edited, recalculated): the next search starts from the top again. */
    public void refresh() {
        reset();
    }

    private void showResult(boolean found) {
        if (finder != null) {
            finder.setTextFinded(found);
        }
    }
}
