/*
 * Builds an alert dialog with two number pickers, one for columns and one for rows, and sends the
 * chosen pair to an action when OK is pressed. onCreateDialog calls layout, which inflates the
 * dialog view, creates both pickers, places each in its container and puts the view on the
 * builder. Title and buttons are added after that. The pickers are fields shared between layout
 * and the OK listener. The action comes from the constructor; a fragment recreated through the
 * no-argument constructor has none, so its OK sends nothing.
 */
package com.tf.thinkdroid.write.ni.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;

import com.tf.common.awt.Toolkit;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.ActionEventUtils;
import com.tf.thinkdroid.spopup.v2.item.OneNumberPicker;

/**
 * Asks for column and row counts for splitting cells. On OK it passes them to the action under the
 * keys "cols" and "rows".
 */
public class SplitCellsDialog extends DialogFragment {
    
    public static final String REQ_COLS = "cols";          
    public static final String REQ_ROWS = "rows";               

    /**
     * Both pickers are created in layout and read again only by the OK listener.
     */
    OneNumberPicker mColNumPicker;
    OneNumberPicker mRowNumPicker;
    
    private static final int MARGIN = 10;

    /**
     * Null when the no-argument constructor was used, which is why the OK listener checks it.
     */
    ActionEventUtils mAction; 
    
    /**
     * The framework needs a no-argument constructor to recreate the fragment. An instance built
     * this way has no mAction.
     */
    public SplitCellsDialog() {        
    }
    
    public SplitCellsDialog(ActionEventUtils action){
        mAction = action;
    }
    
    /**
     * 레이아웃 생성.
     */
    @SuppressLint("InflateParams")
    private void layout(AlertDialog.Builder builder) {
        
        // Inflated with no parent; the finished view goes to the builder through setView at the
        // end of this method.
        View dlgView = getActivity().getLayoutInflater().inflate(R.layout.split_dlg, null);
        
        // scale factor for the picker margins, from the screen dpi
        int dpi = Toolkit.getScale();
        // The scale is divided by 160, so a scale of 240 gives 1.5 and MARGIN 10 becomes a 15
        // pixel margin after the cast to int.
        float density = dpi/160f;
        
        mColNumPicker = makeNumberPicker(getActivity());
        mColNumPicker.setOnIncreaseButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click moves the value by one, and these listeners do no bounds check of
                // their own.
                mColNumPicker.setValue(mColNumPicker.getValue() + 1);
            }
        });
        mColNumPicker.setOnDecreaseButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mColNumPicker.setValue(mColNumPicker.getValue() - 1);
            }
        });
        // The dialog opens with 2 columns and 1 row.
        mColNumPicker.setValue(2);
        LinearLayout colPickerLayout = (LinearLayout)dlgView.findViewById(R.id.split_cols_numpicker_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the top and bottom margins are set; left and right stay 0.
        params.setMargins(0, (int)(density * MARGIN), 0, (int)(density * MARGIN));
        colPickerLayout.addView(mColNumPicker, params);
        
        
        mRowNumPicker = makeNumberPicker(getActivity());
        mRowNumPicker.setOnIncreaseButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRowNumPicker.setValue(mRowNumPicker.getValue() + 1);
            }
        });
        mRowNumPicker.setOnDecreaseButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRowNumPicker.setValue(mRowNumPicker.getValue() - 1);
            }
        });
        mRowNumPicker.setValue(1);
        
        LinearLayout rowPickerLayout = (LinearLayout)dlgView.findViewById(R.id.split_rows_numpicker_layout);
        // The row picker gets its own params object rather than sharing the column picker's, so
        // the two views do not share one params instance.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params1.setMargins(0, (int)(density * MARGIN), 0, (int)(density * MARGIN));
        rowPickerLayout.addView(mRowNumPicker, params1);
        
        builder.setView(dlgView);
    }
    
    /**
     * Both pickers come from here, so they get the same constructor arguments and the same
     * background drawable.
     */
    private OneNumberPicker makeNumberPicker(Context context) {
        
        OneNumberPicker np = new OneNumberPicker(context, 0, 10);
        np.setBackground(getActivity().getResources().getDrawable(R.drawable.number_picker_background));

        return np;
    }
    
    /**
     * Creates the fragment bound to the action that receives the chosen counts.
     */
    public static SplitCellsDialog newInstance(ActionEventUtils action) {
        return new SplitCellsDialog(action);
    }
    
    public Dialog onCreateDialog(Bundle savedInstanceState) {        
        
        AlertDialog.Builder builder =  new AlertDialog.Builder(getActivity());
        // layout has to run before create, so that the view is set on the builder and both picker
        // fields exist before the OK listener can run.
        layout(builder);
        return builder.setTitle(R.string.write_split_cells_dialog_title)
                .setNegativeButton(R.string.spopup_cancel, new DialogInterface.OnClickListener() {
                    // AlertDialog buttons dismiss the dialog themselves, so cancel has nothing
                    // else to do.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        
                    }
                })
                .setPositiveButton(R.string.spopup_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Both values are read when OK is pressed, so the last picker state is
                        // what gets sent.
                        ActionContext ai = new ActionContext();
                        ai.put(REQ_COLS, mColNumPicker.getValue());
                        ai.put(REQ_ROWS, mRowNumPicker.getValue());
                        // Without an action the dialog still closes on OK, but nothing receives
                        // the values.
                        if (mAction != null) {
                            mAction.action(ai);
                        }
                    }
                    
                })
                .create();        
    }
}
