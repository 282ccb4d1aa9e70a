/*
 * Opens the DRM edit dialog and keeps its menu item in step with the editor. The item is enabled
 * only while the sheet is protected and the document's context allows "drm_edit_permission", which
 * counts as true when unset. Its title and icon offer editing in viewer mode and viewing
 * otherwise.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.view.MenuItem;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.R;
import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * An action class for turning edit mode on/off.
 *
 */
public final class DrmEditAction extends CalcEditorAction {

    /**
     * Constructor
     */
    public DrmEditAction(TFActivity activity, int id) {
        super(activity, R.id.drm_edit_start);
    }

    @Override
    protected void doIt(ActionContext actionContext) {
        CalcEditorActivity activity = getEditorActivity();
        activity.isViewerMode();
        CalcDocument book = activity.getEditorBookView().getDocument();
        
        // user can edit as long as the "drm_edit_permission" permission is true. 
        if (ActivityContextUtils.getContext(book).getBoolean("drm_edit_permission", true)) {
            activity.openDrmEditDialog();
        }
    }

    @Override
    public void onPrepareMenuItem(MenuItem item) {
        CalcEditorActivity activity = getEditorActivity();
        // Starts from sheet protection; a denied permission then forces the item off whatever the
        // protection state.
        boolean enabled = activity.isSheetProtected();
        
        CalcDocument book = activity.getEditorBookView().getDocument();
        if (!ActivityContextUtils.getContext(book).getBoolean("drm_edit_permission", true)) {
            enabled = false;
        }
        
        item.setEnabled(enabled);
        
        // Viewer mode shows the edit command and icon; otherwise the view command and icon are
        // shown.
        if (activity.isViewerMode()) {
            item.setTitle(R.string.command_edit_drm);
            item.setIcon(R.drawable.ic_edit_drm);
        } else {
            item.setTitle(R.string.command_view_drm);
            item.setIcon(R.drawable.ic_view_drm);
        }
    }
}
