package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.EditText;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.CvValidationRules;
import com.tf.cvcalc.doc.SheetProtection;
import com.tf.drawing.ShapeContainer;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.CellRange2;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.SheetProtectionData;
import com.tf.thinkdroid.calc.edit.view.FormulaBarState;
import com.tf.thinkdroid.calc.util.CalcImageUtil;
import com.tf.thinkdroid.calc.view.SheetView;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * SheetProtectAction contains protect sheet action. Main functionalities:<br>
 * 
 * 1. Handles mode 0, which deselects all shapes of the current sheet<br>
 * 2. Handles mode 1, which applies the protection setting using a SheetProtectionData instance<br>
 * 3. Handles mode 2, which removes protection, asking for the password if one is set.<br>
 * 
 */
public final class SheetProtectAction extends CalcEditorAction
{
    /**
     * Assigned by PasswordFieldView each time a dialog is built, so it always refers to the newest
     * dialog's field. It stays null until the first dialog exists.
     */
    EditText passwordField;

    /**
     * SheetProtectOptionsAction fills this field before setting mode to 1. Only mode 1 reads it.
     */
    public SheetProtectionData protectionData;
    /**
     * doIt changes this value itself. Mode 1 becomes 2 after protecting, and resetSheet sets it
     * back to 0.
     */
    public int mode;

    /**
     * SheetProtectAction initialization instance.
     * 
     * @param activity required parameter in CalcEditorActivity
     * @param a99th_ResId not used in SheetProtectAction, any value.
     * @param mode the initial mode
     */
    public SheetProtectAction(TFActivity activity, int a99th_ResId, int mode)
    {
        // a99th_ResId is ignored, so the action ID is always R.id.menu_protectsheet.
        super(activity, R.id.menu_protectsheet);

        this.mode = mode;
    }

    /**
     * Shows the password dialog box.<br>
     * 
     * @param context
     * @return the newly created dialog
     */
    Dialog showDialog(Context context)
    {
        // A fresh dialog is built on every call. PasswordConfirmListener calls this again after a
        // wrong password.
        Dialog pd = createDialog(context);
        pd.show();
        return pd;
    }

    /**
     * Removes the protection of the current sheet.<br>
     * 
     * Also updates the label accordingly.
     */
    final void resetSheet()
    {
        // remove protection
        CalcDocument doc = getEditorActivity().getBook();
        // Clears the flag and the password, then applies the change to the active sheet only.
        CvValidationRules vRules = doc.getActiveSheet().getValidationRules();
        vRules.setEnabled(false);
        vRules.setPassword(null, false);
        getEditorActivity().setModified(true);

        mode = 0;
        updateLabel();

    }

    /**
     * Updates the protect sheet label depending on whether the sheet is protected.
     */
    private void updateLabel()
    {
        CalcEditorActivity activity = getEditorActivity();
        String label = activity.getFormulaBarState().isRulesActive()
                ? activity.getString(R.string.menu_mdi_unprotect_sheet)
                : activity.getString(R.string.calc_edit_protect_sheet_label);
        activity.getSPopupView().setItemLabel(getActionID(), label);
    }

    /**
     * Create the dialog for entering a password.<br>
     * 
     * Confirm button listener is implemented by PasswordConfirmListener.<br>
     * 
     * @param context used as context, can be same as context used in the editwindow.
     * @return Dialog new instance of a dialog.
     */
    private Dialog createDialog(Context context)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();

        // Password Input Layout
        PasswordFieldView layout = new PasswordFieldView(this, context);

        // get resources from framework
        CharSequence title = new String();

        Resources resources = context.getResources();

        // set dialog title
        try
        {
            title = resources.getText(R.string.menu_mdi_unprotect_sheet);
        }
        catch (android.content.res.Resources.NotFoundException e)
        {
            // Falls back to the generic password title if the unprotect title resource is missing.
            title = resources.getText(R.string.SS_PASSWORD);
        }

        dialog.setTitle(title);

        // set dialog buttons
        PasswordConfirmListener dl = new PasswordConfirmListener(this);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.OK), dl);

        // A null listener means Cancel only dismisses the dialog, and the sheet stays protected.
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.Cancel),
                (DialogInterface.OnClickListener) null);

        // set password field
        if (layout != null)
        {
            dialog.setView(layout);
        }

        // The keyboard is requested once the dialog is shown, when the field is on screen.
        dialog.setOnShowListener(new ShowKeyboardListener(this,context));

        return dialog;
    }

    /**
     * Performs the sheet protection action.<br>
     * 
     * This method uses the value of <i>mode</i> to determine what the caller wants us to do.<br>
     * 
     * <table border = "2">
     * <th>Mode Match</th> <th>Action</th>
     * <tr>
     * <td>0</td>
     * <td>Deselects all shapes of the current sheet</td>
     * </tr>
     * <tr>
     * <td>1</td>
     * <td>Applies the sheet protection setting in <code>protectionData</code></td>
     * </tr>
     * <tr>
     * <td>2</td>
     * <td>Removes sheet protection, showing the password dialog<br>
     * if the protection has a password</td>
     * </tr>
     * 
     * </table>
     * 
     * @param context
     */
    @Override
    protected final void doIt(ActionContext context)
    {
        CalcEditorActivity acty = getEditorActivity();
        if (mode == 0)
        {
            ShapeContainer currentSheetContainer = getEditorActivity().getBook().getActiveSheet().getShapes();
            // Refresh and notification happen only when the sheet has shapes.
            if (currentSheetContainer != null && currentSheetContainer.getShapeCount() > 0)
            {
                CalcImageUtil.setAllShapesSelected(currentSheetContainer, false);
                getEditorActivity().getEditorBookView().refreshLayout();
                firePropertyChange(this, "shapeSelectionUpdate", null, null); //$NON-NLS-1$
            }
        }
        else if (mode == 1)
        {
            SheetProtectionData exportData = protectionData;
            int protectSetting = exportData.revision;

            CalcDocument doc = getEditorActivity().getBook();
            CvValidationRules vRules = doc.getActiveSheet().getValidationRules();

            String password = exportData.password;
            // A null or empty password counts as no password. "" is still hashed and stored, with
            // isPass false.
            boolean isPass = (password != null && !password.equals("")) ? true : false;

            // register password
            password = (isPass) ? password : "";
            vRules.setOptions(protectSetting);
            vRules.setEnabled(true);
            vRules.setPassword(Integer.toString(SheetProtection.hash(password)), isPass);

            // set option
            boolean isLockStructure = (protectSetting & 0x400) == 1024;
            boolean isLockWindow = (protectSetting & 0x4000) == 16384;
            // Each test checks one bit: 0x400 is 1024 and 0x4000 is 16384. For example, a setting
            // of 0x4400 sets both bits and gives SELECT_ANY. A setting of 0x4000 alone goes to the
            // active-cell check.
            if(isLockStructure && isLockWindow)
            {
                vRules.selectionMode = CvValidationRules.SELECT_ANY;
            }
            else if(!isLockStructure && isLockWindow)
            {
                SheetView freezeSheetView = getEditorActivity().getEditorBookView().getActiveSheetView();
                CellRange2 range = getEditorActivity().getBook().getActiveSheet().getSelection();
                int row = range.getActiveRow();
                int column = range.getActiveColumn();
                
                // A locked active cell gives SELECT_NONE (no cell may be selected). Otherwise
                // SELECT_UNLOCKED (unlocked cells only).
                CellFormat cellRef = getEditorActivity().getBook().getActiveSheet().getCellFormat(row, column);
                if (cellRef == null || cellRef.isLocked())
                {
                    vRules.selectionMode = CvValidationRules.SELECT_NONE;
                }
                else
                {
                    vRules.selectionMode = CvValidationRules.SELECT_UNLOCKED;
                }
            }
            else
            {
                vRules.selectionMode = CvValidationRules.SELECT_NONE;
            }
            
            // The protection is live on the sheet; the tab stays, so shapes are deselected here.
            boolean changeTab = false;
            if (!changeTab)
            {
                ShapeContainer currentSheetContainer = getEditorActivity().getShapeRange();
                if (currentSheetContainer != null)
                {
                    CalcImageUtil.setAllShapesSelected(currentSheetContainer, false);
                    firePropertyChange(this, "shapeSelectionUpdate", null, null); //$NON-NLS-1$
                }
            }
            // mark the document modified so that the protection is saved.
            CalcEditorActivity act = getEditorActivity();
            act.setModified(true);
            
            // The next invocation of this action then unprotects.
            mode = 2;
            updateLabel();
            act.getSPopupView().refresh();
        }
        else if (mode == 2)
        {
            if (acty != null)
            {
                FormulaBarState state = acty.getFormulaBarState();
                // The password dialog is shown only when protectionInfo reports a password.
                // Missing info unprotects directly.
                boolean isLocked = (state.protectionInfo != null) ? state.protectionInfo.hasPassword : false;

                if (isLocked)
                {
                    showDialog(acty);
                }
                else
                {
                    resetSheet();
                }
            }
        }
        // Menus are refreshed after every mode.
        acty.updateActionItems();
    }

}
