package com.tf.thinkdroid.calc.edit;

import com.tf.cvcalc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.SearchHelper;
import com.tf.thinkdroid.calc.edit.action.ReplaceAction;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.common.widget.OnKeywordChangeListener;
import com.tf.thinkdroid.common.widget.OnNextListener;
import com.tf.thinkdroid.common.widget.OnPreviousListener;
import com.tf.thinkdroid.common.widget.OnReplaceListener;

/**
 * The editor's search: the viewer's search driven by the editor's finder bar. The bar's next,
 * previous and replace buttons work while the helper is active, and the bar shows whether a cell
 * was found.
 */
final class EditorSearchHelper extends SearchHelper {

    private final CalcEditorActivity activity;
    private FinderView finder;
    private boolean active;

    EditorSearchHelper(CalcEditorActivity activity) {
        super(activity);
        this.activity = activity;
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
                    EditorSearchHelper.this.onNext();
                }
            }
        });
        finderView.setOnPreviousListener(new OnPreviousListener() {
            public void onPrevious() {
                if (active) {
                    EditorSearchHelper.this.onPrevious();
                }
            }
        });
        finderView.setOnReplaceListener(new OnReplaceListener() {
            public void onReplace() {
                if (active) {
                    replace();
                }
            }
        });
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * The cells or the selection changed. The search goes on from the active cell, wherever that
     * is, so it keeps nothing to refresh.
     */
    public void refresh() {
    }

    @Override
    public boolean onNext() {
        return showResult(super.onNext());
    }

    @Override
    public boolean onPrevious() {
        return showResult(super.onPrevious());
    }

    /** Puts the bar's replacement in place of the keyword in the active cell, then finds the next cell. */
    private void replace() {
        CalcSheet sheet = activity.getBook().getActiveSheet();
        CellRange2 selection = sheet.getSelection();
        int row = selection.getActiveRow();
        int col = selection.getActiveColumn();
        ReplaceAction.replace(activity, new CellRange(row, col, row, col), finder.getFindKeyword(), finder.getReplaceKeyword());
        onNext();
    }

    /** Tells the bar whether a cell was found; "No match found." shows when none was. */
    private boolean showResult(boolean found) {
        if (finder != null) {
            finder.setTextFinded(found);
            if (found) {
                finder.closeResult();
            } else {
                finder.setResultText(activity.getResources().getString(R.string.show_find_not_found_toast));
            }
        }
        return found;
    }
}
