/*
 * Runs the viewer's selection action mode. Creating it sets the viewer selection mode, marks the
 * action mode shown on fullScreener, inflates the menu and enables the shape selection handler.
 * Destroying it undoes each of those steps and collapses the native selection. A menu click copies
 * the selection or shares it, then finishes the mode, which leads to onDestroyActionMode.
 */
package com.tf.thinkdroid.write.ni.viewer;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.action.WriteViewerActionID;

/**
 * Supports a special action mode for viewer
 */
final class ExtendedViewerActionModeCallback implements ActionMode.Callback {
    
    /**
     * The activity whose action mode, menus, views and native interface every callback reads and
     * changes.
     */
    private final WriteViewerActivity writeViewerActivity;
    
    public ExtendedViewerActionModeCallback(WriteViewerActivity viewerActivity) {
        writeViewerActivity = viewerActivity;
    }
    
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        boolean handled = true;
        if (item.getItemId() == R.id.ext_viewer_copy) {
            
            writeViewerActivity.getWriteInterface().copyContents(writeViewerActivity.getDocType(), writeViewerActivity.getDocId());
            // Finishing here makes the framework call onDestroyActionMode, which clears the
            // selection after the copy has been taken.
            writeViewerActivity.actionMode.finish();
        } else if (item.getItemId() == R.id.ext_viewer_share_image) {
            // The same selection type 1 that hides Copy in onCreateActionMode picks the shape
            // share action; any other value shares as text.
            if (writeViewerActivity.getWriteInterface().getSelectionType(writeViewerActivity.getDocId()) == 1) {
                writeViewerActivity.getWriteActionManager().performAction(WriteViewerActionID.write_action_share_shape);
            } else {
                writeViewerActivity.getWriteActionManager().performAction(WriteViewerActionID.write_action_share_text);
            }
            writeViewerActivity.actionMode.finish();
        } else {
            // Unknown items return false so other handlers may still process them.
            handled = false;
        }
        return handled;
    }
    
    /**
     * This marks the activity as in the selection action mode and enables the shape selection handler;
     * onDestroyActionMode reverses each step.
     */
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        writeViewerActivity.setActionMode(AbstractWriteActivity.ACTION_MODE_VIEWER_SELECTION);
        writeViewerActivity.fullScreener.setActionModeShown(true);
        
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.ext_viewer_actions, menu);
        
        // The menu is set up only here, because onPrepareActionMode returns false and never
        // refreshes it.
        if (writeViewerActivity.getWriteInterface().getSelectionType(writeViewerActivity.getDocId()) == 1) {
            menu.findItem(R.id.ext_viewer_copy).setVisible(false);
        } else {
            menu.findItem(R.id.ext_viewer_copy).setVisible(true);
        }
        
        writeViewerActivity.setActiveActionMenu(menu);
        writeViewerActivity.getWriteView().getShapeSelectionHandler().setEnabled(true);
        return true;
    }
    
    public final void onDestroyActionMode(ActionMode mode) {
        writeViewerActivity.setActionMode(AbstractWriteActivity.ACTION_MODE_VIEWER_DEFAULT);
        writeViewerActivity.fullScreener.setActionModeShown(false);
        WriteInterface nativeInterface = writeViewerActivity.getWriteInterface();
        // Cleared so later code sees no active action mode on the activity.
        writeViewerActivity.actionMode = null;
        writeViewerActivity.setActiveActionMenu(null);
        writeViewerActivity.getWriteView().getShapeSelectionHandler().setEnabled(false);
        // A range from 0 to 0 leaves no text selected in the engine.
        nativeInterface.setRange(writeViewerActivity.getDocId(), 0, 0);
    }
    
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }
}
