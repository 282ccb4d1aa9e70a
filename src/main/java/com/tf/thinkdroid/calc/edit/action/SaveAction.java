/*
 * Exports the book under a new name through a file chooser, over two calls to doIt. On the first
 * call, with no intent and no result in the action context, it finishes any formula or shape edit
 * in progress, picks a starting path and launches the chooser. When the book has a source path, a
 * warning dialog comes before the chooser. When called again with an OK result, it gives the
 * chosen folder and name to a SaveHandler marked as a pending save. For the board option it also
 * starts a service that carries the chooser's extras.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.tf.base.BuildFlags;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.CalcViewerActivity;
import com.tf.thinkdroid.calc.action.SaveHandler;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.CalcSheetAction;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.StorageUtil;

/**
 * Save-as action: opens a file chooser and saves the book to the chosen location.
 */
public final class SaveAction extends CalcSheetAction {

    private static String saveAsKey = "calc.action.save.saveas";
    private static String exitKey = "calc.action.save.exit";
    
    public SaveAction(TFActivity activity, int actionId, int type, ActionController ctrlFactory) {
        // The id and label passed up are fixed, and the controls are the factory's entries 0, 1, 7
        // and 38.
        super(activity, R.id.calc_edit_export, R.string.calc_edit_export_label, new CalcCtrlBase[] {
                ctrlFactory.get(0),
                ctrlFactory.get(1),
                ctrlFactory.get(7),
                ctrlFactory.get(38)
        });
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void doIt(ActionContext actionContext) {
        
        CalcEditorActivity activity = getEditorActivity();

        Intent intent = getExtraIntent(actionContext);
        // requestCode holds the chooser's result code, so a cancelled chooser ends the action with
        // nothing done.
        Integer requestCode = getExtraResultCode(actionContext);

        if (requestCode != null && requestCode.intValue() == Activity.RESULT_CANCELED) {
            return;
        }

        ActivityContextUtils book = ActivityContextUtils.forBook(activity.getBook());
        // Any book with a source path takes the warning-dialog route below.
        boolean isReadOnly = book.getSourcePath() != null;

        boolean isTempDocument = book.isTemporary();
        boolean isExternalDocument = book.isExternal();

        if (intent == null && requestCode == null) { // launch chooser
                          
            if (activity.isFormulaFocused()) {         
                String formulaText = activity.getFormulaEditText().getText().toString();
                // Text starting with '=' is parsed as a formula, without the '=', against the
                // active sheet. A parse error shows a message in the formula bar and stops the
                // action before the cell is committed.
                if (formulaText != null && formulaText.length() > 0 && formulaText.charAt(0) == '=') {
                    try{
                        activity.getBook().getBook().getFormulaHelper().getEvaluator().parse(activity.getBook().getActiveSheet().getIndex(), formulaText.substring(1));
                    }catch(FormulaException e){
                        activity.showFormulaBarMessage(activity.getResources().getString(R.string.calc_edit_formula_error_message));
                        return;
                    }
                }
                // The cell edit is committed with keepFocus false before the path is chosen.
                ActionContext context = new ActionContext(2);
                context.put("keepFocus", false);
                activity.getAction(R.id.action_commit_cell).action(context);
            }
            
            if(activity.isShapeEditing()) {
                activity.endShapeEdit();
            }
            
            String fileName = ActivityContextUtils.forBook(this.getEditorActivity().getBook()).getFilePath();
                        
            // Temporary and external books, and files under the SD card root or the app cache,
            // start the chooser in the storage folder with the book's base name. Other books start
            // at their own path.
            if(isTempDocument || isExternalDocument) {
                fileName = StorageUtil.getStorageDir() + "/" + book.getBaseName();
            } else {   
                if(fileName.startsWith(StorageUtil.getSdcardRoot()) || fileName.startsWith(activity.getCacheDir().getAbsolutePath())) 
                    fileName = StorageUtil.getStorageDir() + "/" + ActivityContextUtils.forBook(this.getEditorActivity().getBook()).getBaseName();
            }
            
            // The chooser is set up for a pdf export and uses the book's base name.
            Intent outIntent = IntentUtils.buildSaveAsExtensionIntent(fileName, "pdf", this.getEditorActivity(), 
                    1, -1, book.getBaseName());
            
            outIntent.putExtra(saveAsKey, true);
            // The exit flag is copied from the action context when present and defaults to false.
            outIntent.putExtra(exitKey, actionContext != null && actionContext.containsKey(exitKey) ? (Boolean) actionContext.get(exitKey) : false);
            
            if (isReadOnly) {
                String message = activity.getString(R.string.write_save_format_warning);         
                // This cast requires the editor activity to be a CalcViewerActivity.
                final CalcViewerActivity viewer = (CalcViewerActivity) this.getEditorActivity();
                final Intent intent2 = outIntent;
                AlertDialog dialog;
                dialog = new AlertDialog.Builder(viewer).create();                
                dialog.setMessage(message);
                DialogInterface.OnClickListener listener = null;
                
                if (intent2 != null) {
                    listener = new DialogInterface.OnClickListener() {
                    
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming the warning starts the chooser with this action's id as
                            // the request code.
                            IntentUtils.startActivitySafelyForResult(viewer, intent2, getActionID());
                        }
                    };
                }
                dialog.setButton(Dialog.BUTTON_POSITIVE, viewer.getString(R.string.write_dialog_confirm),
                        listener);
                dialog.setButton(Dialog.BUTTON_NEGATIVE, viewer.getString(R.string.dialog_cancel), (DialogInterface.OnClickListener)null);
                dialog.show();
            } else {
                // Just start FileChooser.
                IntentUtils.startActivitySafelyForResult(activity, outIntent, getActionID());
            }
        } else if ((intent != null) && (requestCode != null) && requestCode == Activity.RESULT_OK) {
            // user selected file            

            String dir = intent.getStringExtra("selected_dir");
            boolean addToMyBoard = intent.getBooleanExtra("is_save_to_board",false);
            String fileName = dir;
            // For a board save, the chosen new name becomes the file name; otherwise both paths
            // are the selected folder.
            if(addToMyBoard)
                fileName = intent.getStringExtra("saveas_new_name");
            
            intent.getBooleanExtra(exitKey, false);
            CalcEditorActivity editorActivity = this.getEditorActivity();
            SaveHandler hander = new SaveHandler(editorActivity);
            
            // Here the handler is only flagged and given its two paths.
            hander.pendingSave = true;             
            hander.setPaths(dir, fileName);
            
            if(addToMyBoard) {
            	Intent serviceIntent = new Intent();
                // The service intent is bound to this package unless the build is
                // package-restricted.
                if(!BuildFlags.isPackageRestricted()){
                         serviceIntent.setPackage(activity.getPackageName());
                }
                serviceIntent.setAction("com.tf.intent.action.ADDTO_BOARD");
                // Extras from the result intent are added first and the activity's own intent
                // extras second, so the latter win on duplicate keys.
                serviceIntent.putExtras(intent);
                serviceIntent.putExtras(activity.getIntent());
                activity.startService(serviceIntent);
            }
        }
    }
}
