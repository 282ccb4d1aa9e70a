/*
 * Saves the calc editor's document, adding editor preparation to the shared document save action.
 * Before saving, it shows the crop overlay when a crop preview exists, validates and commits any
 * formula being typed, ends shape editing and fires "beforeSave". Item enabling comes from two
 * places: the listened-to controls through updateMenuState, and document state through
 * onPrepareMenuItem. A thumbnail event is sent only for a writable, existing, unprotected file.
 */
package com.tf.thinkdroid.calc.edit;

import android.util.Log;
import android.view.MenuItem;

import com.tf.common.api.DocumentApi;
import com.tf.common.framework.commonaction.DocumentSaveAction;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.spreadsheet.doc.formula.FormulaException;
import com.tf.thinkdroid.calc.ctrl.CalcCtrlBase;
import com.tf.thinkdroid.calc.ctrl.CtrlStateListener;
import com.tf.thinkdroid.calc.ctrl.ActionController;
import com.tf.thinkdroid.calc.edit.action.PictureCropAction;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.base.DeviceFeatures;

public final class SaveAction extends DocumentSaveAction implements CtrlStateListener {
    /**
     * Stays null for action IDs other than Save, Save As and the save button.
     */
    private CalcCtrlBase[] controls;

    public SaveAction(final TFActivity activity, final int currentActionID, final ActionController controlManager) {
        super(activity, currentActionID);

        // Save As and Save watch different control sets. For any other action ID, controls stays
        // null and updateMenuState always enables the item.
        if (getActionID() == R.id.MI_SAVEAS) {
            // Every fetched control must be non-null, since the loop registers each one without a
            // check.
            this.controls = new CalcCtrlBase[] { controlManager.get(0), controlManager.get(1),
                    controlManager.get(7), controlManager.get(38) };

            for (int i = 0; i < this.controls.length; i++) {
                this.controls[i].addStateListener(this);
            }
        }
        else if (getActionID() == R.id.MI_SAVE || getActionID() == R.id.BT_SAVE) {
            this.controls = new CalcCtrlBase[] { controlManager.get(13), controlManager.get(0),
                    controlManager.get(1), controlManager.get(7) };

            for (int i = 0; i < this.controls.length; i++) {
                this.controls[i].addStateListener(this);
            }
        }
    }

    @Override
    public final void updateMenuState() {
        CalcEditorActivity activity = (CalcEditorActivity) getActivity();

        if (this.controls != null) {
            for (int i = 0; i < this.controls.length; i++) {
                // Unlike the editor action base, no null entries are skipped; the first disabled
                // control disables the item and returns at once.
                if (!this.controls[i].isEnabled()) {
                    activity.setActionItemEnabled(getActionID(), false);
                    return;
                }
            }
        }
        activity.setActionItemEnabled(getActionID(), true);
    }

    @Override
    protected final void saveThumbnail(DocumentApi documentApi) {
        ActivityContextUtils activityContextUtil = ActivityContextUtils.get(documentApi.getCallback());

        // All six conditions must hold: not read-only, not temporary, not new, no password, no
        // source path, and not flagged as a cache file. The cast requires the DocumentApi to be a
        // TFActivity.
        if (!activityContextUtil.isReadOnly() && !activityContextUtil.isTemporary() && !activityContextUtil.isNewDocument()
                && activityContextUtil.getPassword() == null && activityContextUtil.getSourcePath() == null
                && !((TFActivity) documentApi).getIntent().getBooleanExtra("is_cache_file", false)) {
            // 현재 갖고 있는 Thumbnail Bitmap 을 저장하도록 한다.
            CVMutableEvent event = CVMutableEvent.obtain(getActivity(), "savedThumbnails", null,
            		activityContextUtil.getFilePath());
            ((CalcEditorActivity) getActivity()).propertyChange(event);
            event.recycle();
        }
    }

    @Override
    protected final void doIt(final ActionContext actionContext) {
        CalcEditorActivity activity = (CalcEditorActivity) getActivity();
        // When the crop preview view exists, the crop action shows its overlay before anything
        // else runs.
        if (activity.findViewById(R.id.prevView) != null) {
	        PictureCropAction action = (PictureCropAction)activity.getAction(R.id.MI_SHAPE_CROP);
	        action.showCropOverlay();
        }

        if (getActionID() == R.id.MI_SAVEAS) {
            // Only Save As adds this flag to the context passed on to super.doIt.
            actionContext.put("action.save.saveas", true);
        }
        // Obtained now but fired only after the cell commit and the shape edit end below.
        CVMutableEvent evt = CVMutableEvent.obtain(activity, "beforeSave", null, null);
        
        if (activity.isFormulaFocused()) {
        	String formulaStr = activity.getFormulaEditText().getText().toString();
        	// a formula being edited has to parse before it is committed
        	if (formulaStr != null && formulaStr.length() > 0 && formulaStr.charAt(0) == '=') {
        		// The text after the '=' is parsed against the active sheet, so "=A1+1" is parsed
        		// as "A1+1". A FormulaException shows a message and returns, so neither the commit
        		// nor the save runs.
        		try {
        			activity.getBook().getBook().getFormulaHelper().getEvaluator().parse(activity.getBook().getActiveSheetIndex(),
        					formulaStr.substring(1));
        		} catch (FormulaException e) {
        			String str = activity.getResources().getString(R.string.invalid_formula);
                    activity.showFormulaBarMessage(str);
        			return;
        		}
        	}
        	ActionContext context = new ActionContext(2);
        	// Commits the typed text to the cell with keepFocus false before saving.
        	context.put("keepFocus", Boolean.FALSE);
        	activity.getAction(R.id.action_commit_cell).action(context);
        }

        if (activity.isShapeEditing()) {
            activity.endShapeEdit();
        }
        activity.propertyChange(evt);
        evt.recycle();

        Log.d("Calcdroid", "save starting...");
        super.doIt(actionContext);
        Log.d("Calcdroid", "save finished");
    }

    @Override
    public final void onPrepareMenuItem(MenuItem menuItem) {
        CalcEditorActivity editor = (CalcEditorActivity)getActivity();
        CalcDocument document = editor.getBook();
        ActivityContextUtils documentContext = ActivityContextUtils.get(document);
        boolean bEnabled = false;

        if (getActionID() == R.id.MI_SAVEAS) {
            // Save As depends only on write permission, which defaults to true when absent.
            bEnabled = documentContext.getBoolean("drm_write_permission", true);
        } else {
            // Save is enabled for new or modified documents, and also whenever the device feature
            // is on and the page is focused.
            bEnabled = documentContext.isNewDocument() || documentContext.isModified();

            if (DeviceFeatures.isEnabled() && editor.focusedPage) {
                bEnabled = true;
            }
        }
        documentContext = ActivityContextUtils.get(document);
        // Missing write permission overrides every earlier result.
        if (bEnabled && !documentContext.getBoolean("drm_write_permission", true)) {
            bEnabled = false;
        }
        menuItem.setEnabled(bEnabled);
    }
}
