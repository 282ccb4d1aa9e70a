package com.tf.thinkdroid.calc.edit.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.SheetProtectionData;
import com.tf.thinkdroid.common.app.ActionContext;

/**
 * SheetProtectOptionsAction collects the sheet protection options and password<br>
 * and passes them to SheetProtectAction.
 *
 */
public final class SheetProtectOptionsAction extends CalcEditorAction
 {

    /**
     * Rebuilt on every doIt. options[i] describes the checkbox whose state is optionFlags[i].
     */
    private ProtectionOption[] options;
    private boolean[] enabledFlags;
    private boolean[] optionFlags;
    
    /**
     * A new instance is created on every doIt. The password comes from context key "12".
     */
    SheetProtectionData protectionData;
    String password;
    

    /**
     * SheetProtectOptionsAction initialization instance.
     * @param a99th_ResId not used in SheetProtectOptionsAction, any value.
     */
    public SheetProtectOptionsAction(CalcEditorActivity activity, int a99th_ResId)
    {
        super(activity, R.id.menu_protectsheet_options);
    }
    
    /**
     * Shows the password dialog box.<br>
     * @param context
     * @return the newly created dialog
     */
    Dialog showDialog(Context context)
    {
        Dialog pd = createDialog(context);
        pd.show();
        return pd;
    }

    /**
     * Create the dialog for entering a password.<br>
     * @param context used as context, can be same as context used in the editwindow.
     * @return Dialog new instance of a dialog.
     */
    private Dialog createDialog(Context context) 
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        AlertDialog dialog = builder.create();

        // Password Input Layout
        PasswordInputLayout layout = new PasswordInputLayout(context);

        // get resources from framework
        Resources resources = context.getResources();
        
        String wrongPasswordMessage = resources.getString(R.string.wrong_password_alarm);

        // The title falls back to the generic password string if the protect-sheet resource is
        // missing.
        CharSequence title = new String();

        // set dialog title
        try {
            title = resources.getText(R.string.menu_mdi_protect_sheet);
        } catch (android.content.res.Resources.NotFoundException e) {
            title = resources.getText(R.string.SS_PASSWORD);
        }

        dialog.setTitle(title);

        // set dialog buttons
        ProtectConfirmListener dl = new ProtectConfirmListener(this, layout, wrongPasswordMessage, context);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.OK), dl);

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.Cancel),
                (DialogInterface.OnClickListener) null);

        // set password field
        if (layout != null) {
            dialog.setView(layout);
        }

        dialog.setOnShowListener(new ProtectShowListener(this, context, layout));

        return dialog;
    }
    
    /**
     * Call only after doIt has filled the arrays. If options 0 and 2 are checked, 0x400 and 0x4
     * are added.
     */
    public final void applyOptions(){
        for (int i = 0; i < optionFlags.length; i++) {
            if (optionFlags[i]) {
                protectionData.addRevision(options[i].flagValue);
            }
        }
    }
    
    /**
     * The password is copied only when non-empty, so no password leaves protectionData.password
     * untouched.
     */
    public final void applyPassword(){
        if (password != null && !password.equals("")) {
            protectionData.password = password;
        }
    }

    /**
     * Performs the sheet protection action.<br>
     * 
     * This method uses the value of protectionData and password in order to apply the settings and complete the operation.<br>
     * 
     * @param context
     */
    @Override
    protected final void doIt(ActionContext context)
    {
        protectionData = new SheetProtectionData();
        enabledFlags = new boolean[1];
        optionFlags = new boolean[11];
        options = new ProtectionOption[11];
        
        // Context keys: "0" to "10" are the option checkboxes, "11" is the enabled flag and "12"
        // is the password. Unboxing throws if a boolean key is missing.
        enabledFlags[0] = (Boolean) context.get("11");
        for(int i = 0; i < 11; i++){
            optionFlags[i] = (Boolean) context.get(Integer.toString(i));
        }
        password = (String) context.get("12");

        Resources resource = getEditorActivity().getResources();

        options[0] = new ProtectionOption(resource.getString(R.string.menu_mdi_protection_option_autofilter), 0x400, optionFlags[0]);
        options[1] = new ProtectionOption(resource.getString(R.string.menu_mdi_protection_option_cell_selection), 0x4000, optionFlags[1]);
        options[2] = new ProtectionOption(resource.getString(R.string.menu_mdi_protection_option_delete_columns), 0x4, optionFlags[2]);
        options[3] = new ProtectionOption(resource.getString(R.string.menu_mdi_protection_option_delete_rows), 0x8, optionFlags[3]);
        options[4] = new ProtectionOption(resource.getString(R.string.menu_mdi_protection_option_edit_objects), 0x10, optionFlags[4]);
        options[5] = new ProtectionOption(resource.getString(R.string.menu_mdi_protection_option_formatting_cells), 0x20, optionFlags[5]);
        options[6] = new ProtectionOption(resource.getString(R.string.menu_mdi_protection_option_formatting_column), 0x40, optionFlags[6]);
        options[7] = new ProtectionOption(resource.getString(R.string.menu_mdi_protection_option_formatting_rows), 0x100, optionFlags[7]);
        options[8] = new ProtectionOption(resource.getString(R.string.menu_mdi_protection_option_insert_columns), 0x200, optionFlags[8]);
        options[9] = new ProtectionOption(resource.getString(R.string.menu_mdi_protection_option_insert_rows), 0x800, optionFlags[9]);
        options[10] = new ProtectionOption(resource.getString(R.string.menu_mdi_protection_option_save_objects), 0x1, optionFlags[10]);
                        
        // Enabled with no password applies at once. Enabled with a password waits for
        // ProtectConfirmListener. When disabled, no options are added and nothing is handed over.
        boolean dontSavePassword = true;
        if(enabledFlags[0]){
            if(password == null || password.equals("")){
                applyOptions();
                applyPassword();
                dontSavePassword = false;
            }
            else {
                showDialog(getEditorActivity());
                dontSavePassword = true;
            }
        }
        else {
            dontSavePassword = true;
        }
        
        SheetProtectionData data = this.protectionData;
        if (data != null && !dontSavePassword)
        {
            // protectionData and mode must be set before action(null), because mode 1 reads them.
            SheetProtectAction sheetPro = (SheetProtectAction) getEditorActivity().getAction(
                    R.id.menu_protectsheet);

            sheetPro.protectionData = data;
            sheetPro.mode = 1;

            sheetPro.action(null);
        }
    }

}
