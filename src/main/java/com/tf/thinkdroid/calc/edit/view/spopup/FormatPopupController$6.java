/*
 * Builds an accounting format code from the page's two spinners each time the popup hides, and
 * passes it to the activity's accounting format action; decimals() is shared with the percentage
 * page.
 */
package com.tf.thinkdroid.calc.edit.view.spopup;

import com.tf.thinkdroid.calc.edit.FormatHelper;
import com.tf.thinkdroid.spopup.v2.OnPopupListener;
import com.tf.thinkdroid.spopup.v2.item.SpinnerItem;

import java.util.List;
import com.tf.thinkdroid.R;

/**
 * The accounting page: when it is put away, the selected cells get the accounting format with the
 * currency symbol and the number of decimals picked in its two spinners.
 */
public final class FormatPopupController$6 implements OnPopupListener {
    final FormatPopupController controller;
    final SpinnerItem symbolSpinner;
    final SpinnerItem decimalSpinner;

    public FormatPopupController$6(FormatPopupController controller, SpinnerItem symbolSpinner, SpinnerItem decimalSpinner) {
        this.controller = controller;
        this.symbolSpinner = symbolSpinner;
        this.decimalSpinner = decimalSpinner;
    }

    @Override
    public final void onPopupHidden(int eventSource) {
        List symbols = FormatHelper.getAccountingSymbols();
        // Both spinners must hold an Integer selection; a null one throws on unboxing.
        int symbolIndex = ((Integer) symbolSpinner.getSelected()).intValue();
        // An index outside the symbol list leaves the symbol empty, so the code carries no quoted
        // symbol.
        String symbol = symbolIndex >= 0 && symbolIndex < symbols.size() ? String.valueOf(symbols.get(symbolIndex)) : "";
        String number = "#,##0" + decimals(((Integer) decimalSpinner.getSelected()).intValue());
        String s = symbol.length() == 0 ? "" : "\"" + symbol + "\"";
        // There are four sections: positives padded for a closing parenthesis, negatives in
        // parentheses, zero as a dash, then text. With 2 decimals the number part is #,##0.00.
        String code = "_(" + s + "* " + number + "_);_(" + s + "* \\(" + number + "\\);_(" + s + "* \"-\"??_);_(@_)";
        controller.activity.performAction(R.id.calc_edit_accounting_format, code);
    }

    /** ".00" for 2 decimals, "" for none. */
    static String decimals(int count) {
        StringBuilder sb = new StringBuilder();
        // A count of zero or less adds no point, which gives a whole-number pattern.
        if (count > 0) {
            sb.append('.');
            for (int i = 0; i < count; i++) {
                sb.append('0');
            }
        }
        return sb.toString();
    }

    @Override
    public final void onPopupShown(int eventSource) {
    }

    @Override
    public final void onPopupDocked(int eventSource) {
    }

    @Override
    public final void onPopupUndocked(int eventSource) {
    }
}
