/*
 * Turns each state change reported to the show editor into work on the ShowEditorActivity.
 * stateChanged reads the new and old states as integers and runs five switches over the same new
 * state, always in this order: lifecycle work, deciding whether editing is enabled along with
 * error handling, registering the document with the status handler, posting a settings and action
 * bar refresh, and finishing or saving when state 5 follows state 6. Between the second and third
 * switches, setEditEnabled and updateControls are applied for every event. The initialized and
 * fileRegistered flags limit some work to once per handler, and they are never reset. Much of the
 * UI work is queued through activity.post, so it runs after this handler returns.
 */
package com.tf.thinkdroid.show;

import android.content.Intent;
import android.widget.ImageButton;

import com.tf.common.drm.DRMException;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.framework.context.FrameworkContext;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.show.doc.ShowDoc;
import com.tf.thinkdroid.common.app.FileSaveManager;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.widget.ActionBarManager;
import com.tf.thinkdroid.show.doc.DocumentHolder;
import com.tf.thinkdroid.show.event.StateChangeEvent;
import com.tf.thinkdroid.show.event.StateChangeListener;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Reacts to the document state changes of the show editor.
 */
final class StateChangeHandler implements StateChangeListener
{
    /**
     * The editor that every branch reads from and drives, including its model, intent, status
     * handler and action bar.
     */
    final ShowEditorActivity activity;
    
    /**
     * Set on the first state 4 event so that the posted onBeforeClose and action bar show run only
     * once for this handler.
     */
    private boolean initialized = false;
    
    /**
     * Guards setDocument on the status handler so the document is registered at most once, whether
     * that happens in state 4 or state 5.
     */
    private boolean fileRegistered = false;
    
    StateChangeHandler(ShowEditorActivity activity)
    {
        this.activity = activity;
    }
    
    /** Dismisses the loading dialog on the UI thread. */
    private void runDeferredUiUpdate() {
        // The dismissal is queued rather than run inline. It is used for states -2, -1 and 5.
        activity.post(new Runnable() {
            public void run() {
                activity.dismissLoadingDialog();
            }
        });	
    }
    
    /** clear or refresh the context when file is clossed or saved*/
    private void resetContext(ActivityContextUtils tfContext) {
        // The model is read here because, outside upload mode, the context's path, type and format
        // are copied from it.
        final ShowState state = activity.slideShowModel;
        
        // The temporary flag is cleared before the file is deleted. If delete fails, deleteOnExit
        // removes the file when the JVM exits.
        if (tfContext.isTemporary()) {
            tfContext.setTemporary(false);
            
            if (tfContext.getFilePath() != null) {
                File tempFile = new File(tfContext.getFilePath());
                if (!tempFile.delete()) {
                    tempFile.deleteOnExit();
                }
            }
        }
        // The context is marked as neither new nor derived from a source path, so it now describes
        // the saved file.
        tfContext.setNewDocument(false);
        tfContext.setSourcePath(null);
        
        // In upload mode the context keeps its file path, type and format, and the title is not
        // updated.
        if (!tfContext.isUploadMode()) {
            tfContext.setFilePath(state.getFilePath());
            tfContext.setDocType(state.getDocType());
            tfContext.setFormat(ShowEditorActivity.getFormatCode(state.getDocType()));
            activity.updateTitle();
        }
    }
    
    @Override
    public void stateChanged(StateChangeEvent evt) {
        // Starts out true and is cleared by the second switch for every state except 10, and
        // except 1 when the intent lacks a true newfile extra.
        boolean enabled = true;
        // Both event values must be Integers. A null value or another type makes the cast throw
        // before any switch runs.
        final int state = (Integer) evt.getNewState();
        final int oldState = (Integer) evt.getOldState();
        
        ShowLog.info("[ShowEditorActivity] stateChanged state :: " + state + ", slideId :: " + evt.getValue());
        
        switch (state) {
        
        case 2:
            activity.getProgressNotifier().start();
            activity.onOpenStarted();
            break;
            
        case 3:
        {
            activity.initSlideViews();
            
            // The holder's slide count decides the branch. Zero marks the document as empty and
            // shows the flow view's empty state instead of choosing a slide.
            final int size = activity.getSlideShowModel().getDocumentRef().holder.getSlideCount();
            activity.setEmptyDocument(size == 0);
            
            // set opened slideView
            try {
                if (size > 0) {
                    // restore last opened page if it exists
                    if (activity.lastPageIndex != -1) {
                        final int pageIndex = activity.lastPageIndex;
                        activity.getSlideShowModel().setPosition(pageIndex, false, false, true, true);
                    } else {
                        activity.selectSlideTab(0);
                    }
                } else {
                    activity.getFlowSlideView().showEmptyState();
                }
                // Once the views are marked ready, tab 0 is selected in both branches. Any
                // exception is only printed, so the posted layout request below still runs.
                activity.setSlideViewsReady(true);
                activity.selectSlideTab(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // The layout request is queued so that it runs after the views built above have been
            // attached.
            activity.post(new Runnable() {
                @Override
                public void run() {
                    ShowLog.debug(" STATE_DOCUMENT_READY : call FlowSlideView requestLayout ");
                    activity.getFlowSlideView().requestLayout();
                }
            });
            
            break;
        }
        
        case 4:
            // Later state 4 events skip this block because initialized stays true.
            if (!initialized) {
                activity.post(new Runnable() {
                    public void run() {
                        try {
                            activity.onBeforeClose();
                            activity.getActionbarManager().show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                
                initialized = true;
            }
            break;
            
        case 5: {
            // restore last opened page if it exists
            if (activity.lastPageIndex != -1) {
                final int pageIndex = activity.lastPageIndex;
                activity.getSlideShowModel().setPosition(pageIndex, false, false, true, true);
            } else {
                activity.scrollToSlide(0);
            }
            
            final ActionBarManager actionbarManager = activity.getActionbarManager();
            if (actionbarManager != null && !actionbarManager.isShowing()) {
                actionbarManager.show();
            }
            
            // The default view is applied only while the first viewState entry is 0.
            if (activity.viewState[0] == 0) {
                activity.applyDefaultView();
            }
            
            // The options menu is invalidated both before and after updateEditState, and then the
            // menu state is refreshed.
            activity.invalidateOptionsMenu();
            
            activity.updateEditState();
            
            activity.invalidateOptionsMenu();
            
            activity.updateMenuState();
            
            // coming back from closing the document
            if (6 == oldState) {
               activity.onCloseCompleted();
                
                if (activity.finishRequested) {
                    if (activity.slideShowModel.getDocumentRef().holder.error == null) {
                        activity.finish();
                    } else {
                        activity.finishRequested = false;
                    }
                } else {
                    activity.resumeAfterClose();
                }
            }
            
            // This runs on every entry into state 5, whatever the previous state was.
            activity.onEditingReady();
            
            break;
        }
        
        case 9: {
            // Marks the framework context for this activity type as busy before editing is
            // cancelled and progress is shown.
            FrameworkContext.getInstance().getContext(activity.getType()).setBusy( true );
            
            activity.cancelEditing();
            activity.setEditEnabled(false);
            
            final String loadingStr = activity.getResources().getString(R.string.show_progress_title);
            activity.showProgressMessage(loadingStr, false);
            
            // Disable the actionbar.
            final ImageButton abButton = (ImageButton) activity.findViewById(R.id.actionbar_select_button);
            if (abButton != null) {
                abButton.setEnabled(false);
            }
            
            // Clamps the position to the last active slide. For example, with 3 active slides and
            // position 5, the current slide becomes 2. With 0 active slides, any position above -1
            // becomes -1.
            final int masterSlideCnt = activity.getSlideShowModel().getDocumentRef().holder.getActiveSlideCount();
            if(activity.getSlideShowModel().position > masterSlideCnt - 1){
                activity.getSlideShowModel().setCurrentSlide(masterSlideCnt - 1);
            }
            
            break;
        }
        
        default:
            break;
        }
        
        // Decides whether editing is enabled, and handles load errors and dialogs.
        switch (state) {
        
        case -2: {
            runDeferredUiUpdate();
            enabled = false;
            break;
        }
            
        case -1: {
            runDeferredUiUpdate();
            
            // The holder's error picks the message. OutOfMemoryError gets a plain message and
            // DRMException gets a dialog. FileNotFoundException becomes code 1007, and anything
            // else, including a null error, becomes code 1006.
            final Throwable e = activity.slideShowModel.getDocumentRef().holder.error;
            
            if (e instanceof OutOfMemoryError) {
                activity.showErrorMessage(activity.getString(R.string.show_out_of_memory));
            } else if (e instanceof DRMException) {
                activity.showErrorDialog(activity.getString(R.string.show_progress_title), e.getMessage(), e, activity);
            } else {
                int errorCode;
                
                if (e instanceof FileNotFoundException) {
                    errorCode = 1007;
                } else {
                    errorCode = 1006;
                }
                
                final ShowDoc doc = activity.slideShowModel.getDocumentRef().holder.showDoc;
                // Packs the failed load result with the document, the format code of the model's
                // doc type, the chosen code and the throwable for showLoadError.
                final LoadResult errorInfo = new LoadResult(false, doc, ShowEditorActivity.getFormatCode(activity.slideShowModel.getDocType()), errorCode, e);
                
                activity.showLoadError(errorInfo);
            }
            enabled = false;
            break;
        }
        
        case 0: {
            enabled = false;
            break;
        }
        
        case 1: {
            final Intent i = activity.getIntent();
            // A true newfile extra keeps editing disabled in state 1. Otherwise it stays enabled.
            if (i.getBooleanExtra("newfile", false)) {
                enabled = false;
            }
            break;
        }
        
        case 3: {
            enabled = false;
            break;
        }
        
        case 4: {
            enabled = false;
            break;
        }
        
        case 5: {
            runDeferredUiUpdate();
            // The status update is skipped when returning from state 6. Any Throwable from it is
            // printed and does not stop the remaining switches.
            if (oldState != 6) {
                try {
                    activity.getStatusHandler().update(activity.slideShowModel.getDocumentRef().holder.showDoc);
                } catch (final Throwable e) {
                    e.printStackTrace();
                }
            }
            enabled = false;
            break;
        }
        
        case 6: {
            enabled = false;
            break;
        }
        
        case 10: {
            // State 10 only queues the loading dialog and leaves editing enabled.
            activity.post(new Runnable() {
                public void run() {
                    activity.showLoadingDialog();
                }
            });
            break;
        }
        
        default:
            enabled = false;
            break;
        }
        
        // Applied after every event, and then the controls are updated to match.
        activity.setEditEnabled(enabled);
        
        activity.updateControls();
        
        switch (state) {
        case 4:
            try {
                final DocumentHolder doc = activity.slideShowModel.getDocumentRef().holder;
                
                // register file when file loading is complete.
                if (!this.fileRegistered) {
                    activity.getStatusHandler().setDocument(doc.showDoc);
                    fileRegistered = true;
                }
            } catch (final Throwable e) {
                e.printStackTrace();
            }
            
            break;
            
        case 5:
            // Arriving at state 5 from state 6 or 10 skips the editor mode reset and the document
            // registration.
            if (6 != oldState && 10 != oldState) {
                activity.getEditorMode().reset();
                
                try {
                    final DocumentHolder doc = activity.slideShowModel.getDocumentRef().holder;
                    
                    // register file when file loading is complete.
                    if (!this.fileRegistered) {
                        activity.getStatusHandler().setDocument(doc.showDoc);
                        fileRegistered = true;
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            
            break;
            
        default:
            break;
        }
        
        // For states 4, 5, 6 and 8, a slide settings update and an action bar refresh are queued,
        // with exceptions printed.
        switch (state) {
        case 4:
        case 5:
        case 6:
        case 8: {
            
            activity.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        activity.onSlideSettingsChanged();
                        activity.getActionbarManager().refresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            
            break;
        }
        
        default:
            break;
        }
        
        // the document was closed: finish the activity or save it
        switch (state) {
        // Only the transition from 6 to 5 runs this block, which either finishes the activity or
        // completes the save flow.
        case 5:
            if (6 == oldState) {
                final ShowState showState = activity.slideShowModel;
                final DocumentHolder doc = showState.getDocumentRef().holder;
                final Throwable error = doc.error;
                final FileSaveManager maker = activity.getStatusHandler();
                final ActivityContextUtils tfContext = activity.getDocumentContext();
                
                // With no error, the context is reset, static resources and slide snapshots are
                // released, and the activity finishes. The break skips the save handling.
                if (activity.finishRequested) {
                    if (error == null) {
                        resetContext(tfContext);
                        activity.setFilePath(showState.getFilePath());
                        
                        ShowEditorActivity.releaseStaticResources();
                        SlideSnapshotManager.getInstance().release(activity);
                        activity.finish();
                        break;
                    } else {
                        activity.finishRequested = false;
                    }
                }
                
                // This is the successful save path. The context is reset from the model, and a
                // true templatefile extra on the intent is turned back to false.
                if (error == null) {
                    resetContext(tfContext);
                    activity.setFilePath(showState.getFilePath());
                    
                    if (activity.getIntent().getBooleanExtra("templatefile", false)) {
                        activity.getIntent().putExtra("templatefile", false);
                    }
                    
                    // A non-null overwrite value from the holder selects save mode 12. A null
                    // value selects 11, and only mode 11 triggers an upload.
                    Boolean overwrite = doc.overwrite;
                    int saveMode;
                    if (overwrite != null) {
                        saveMode = 12;
                    } else {
                        overwrite = Boolean.TRUE;
                        saveMode = 11;
                    }
                    
                    if (tfContext.isUploadMode() && saveMode == 11) {
                        Intent i = activity.getIntent();
                        // The upload intent gets the context's file path, which resetContext
                        // leaves unchanged in upload mode, and the directory from the selected_dir
                        // extra.
                        i.putExtra("savedFilePath", tfContext.getFilePath());
                        i.putExtra("destFileDirForUpload", i.getStringExtra("selected_dir"));
                        IntentUtil.startUpload(activity, i);
                    }
                    
                    activity.setFilePath(showState.getFilePath());
                    
                    final String savePassword = tfContext.getPassword();
                    // The file save manager is told the save succeeded and is given the context's
                    // file path.
                    maker.performAction(null, null, android.app.Activity.RESULT_OK, tfContext.getFilePath());
                    break;
                }
                
                // When the holder reports an error, the file save manager is told RESULT_CANCELED
                // with no path.
                final ActivityContextUtils savedCtx = ActivityContextUtils.forDocument(doc.showDoc);
                showState.getDocType();
                savedCtx.getPassword();
                maker.performAction(null, null, android.app.Activity.RESULT_CANCELED, null);
            }
            break;
            
        default:
            break;
        }
    }
}
