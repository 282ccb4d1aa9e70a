/*
 * Saves the workbook in two passes of the same runnable. start stores the arguments, sets pending
 * and posts this to the activity's background handler. That pass writes the document to a hidden
 * temp file next to the target, optionally backs up the existing target, and moves the temp file
 * into place with or without DRM. It then updates the document context and posts this again to the
 * UI thread. The UI pass, seen with pending false, cancels progress, fires a "saved" change when
 * saved and not cancelled, and refreshes the action bar. saved is read by callers waiting for the
 * save, and the public cancelled can be set from outside.
 */
package com.tf.thinkdroid.calc.edit.action;

import android.content.Intent;
import android.util.Log;

import com.tf.base.BuildFlags;
import com.tf.base.TFLog;
import com.tf.common.drm.DRMException;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.util.CalcLogger;
import com.tf.thinkdroid.common.drm.DrmManager;
import com.tf.thinkdroid.common.util.IntentUtil;
import com.tf.thinkdroid.common.util.StorageUtil;

import java.io.File;
import java.io.IOException;

/**
 * Saves the document on the background handler, then restores the UI state on the UI thread.
 */
final class SaveTask implements Runnable
{
    /**
     * Checked only after the file has been moved. It does not stop the write, but it skips the
     * result intent, the new path and type, and the "saved" event.
     */
    public boolean cancelled = false;
    /**
     * Set true only once the target file is in place; SideSyncSave polls it.
     */
    protected boolean saved;

    /**
     * Chooses the branch of run: true for the background pass, false for the UI pass.
     */
    private boolean pending;

    private final ActionBase editor;
    private String filePath;
    private int saveMode;
    private Runnable onSavedCallback;
    private boolean returnResult;

    SaveTask(ActionBase editor)
    {
        this.editor = editor;
    }

    final void start(int saveMode, String filePath, Runnable onSavedCallback, boolean returnResult)
    {
        // save file in background
        pending = true;
        saved = false;

        this.saveMode = saveMode;
        this.filePath = filePath;
        this.onSavedCallback = onSavedCallback;
        this.returnResult = returnResult;

        CalcEditorActivity activity = editor.getEditorActivity();
        activity.getBgHandler().post(this);
    }

    @Override
    public final void run()
    {
        if (pending)
        {
            // Cleared first so every later runOnUiThread(this) lands in the UI branch.
            pending = false;

            // saving...
            CalcEditorActivity activity = editor.getEditorActivity();
            File origianlFile = new File(filePath);
            // For a target /sdcard/a.xlsx the temp file is /sdcard/.~a.xlsx.tmp; the target is not
            // touched until the move.
            File tmpFile = new File(origianlFile.getParent(), ".~" + origianlFile.getName() + ".tmp");
            CalcDocument doc = activity.getBook();
            try
            {
                if (BuildFlags.isDebug())
                {
                    Log.d("Calcdroid", "save starting...");
                }
                ActivityContextUtils contextUtils = ActivityContextUtils.getInstance(doc);
                ActionBase.saveDocument(doc, saveMode, tmpFile, contextUtils.getDocumentSession());
                if (BuildFlags.isDebug())
                {
                    Log.d("Calcdroid", "save finished");
                }
            }
            catch (Exception e)
            {
                CalcLogger.error("failed to save", e);
                activity.showToast(activity.getString(R.string.SS_SAVE_ERROR));
                saved = false;
                // If the temp file cannot be deleted now, it is removed at VM exit. The UI pass
                // still runs with saved false, so progress ends without a "saved" event.
                if (!tmpFile.delete())
                {
                    tmpFile.deleteOnExit();
                }
                activity.runOnUiThread(this); // restore toolbars status
                return;
            }

            ActivityContextUtils contextUtils = ActivityContextUtils.getInstance(doc);
            
            String openedFilePath = contextUtils.getFilePath();
            boolean isDrmFile = contextUtils.getBoolean("drm_file", false);
            File fileWillDrmAdded = origianlFile;
            // When saving under a different path, DRM is copied from the file that was opened;
            // otherwise it comes from the target itself.
            if (openedFilePath != null && !filePath.equals(openedFilePath))
            {
                fileWillDrmAdded = new File(openedFilePath);           
            }
            
            // make BAK
            if (origianlFile.exists() && !filePath.startsWith(StorageUtil.getTempPath()) && CalcPreferences.isMakeBackup(activity))
            {
                String extension = StorageUtil.getExtension(origianlFile);
                File backupFile = StorageUtil.changeExtension(origianlFile, (extension != null && !extension.equals(""))
                                                                                                            ? "bak." + extension
                                                                                                            : "bak");

                // A failed copy is only logged; the save goes on.
                if (!ActionBase.copyFile(origianlFile, backupFile))
                {     
                    CalcEditorActivity.warn(Log.WARN, "failed to make a backup: " + backupFile);
                }
                
                if(filePath.equals(openedFilePath))
                {
                	// The backup holds the pre-save content of the opened file, so DRM is taken
                	// from it instead of from the target about to be overwritten.
                	fileWillDrmAdded = backupFile;
                }
            }
            // A path stored in the session, such as the one saveWithDrm records, overrides every
            // earlier choice of DRM source.
            Object drmSrcFilePath = contextUtils.getDocumentSession().getAttribute("session.filepath");
            if(drmSrcFilePath != null)
        	{
        		fileWillDrmAdded =  new File((String)drmSrcFilePath);
        		TFLog.logWarning(TFLog.Category.CALC, ">> get DRM source path :" + drmSrcFilePath);
            } 

            // The plain move runs for non-DRM documents, and whenever saveWithDrm returns false. A
            // DRMException from saveWithDrm is reported as a save error.
            boolean drmSaved;
            try
            {
                // Short-circuit: for non-DRM documents saveWithDrm is not called and drmSaved is
                // false.
                drmSaved = isDrmFile && saveWithDrm(tmpFile, origianlFile, fileWillDrmAdded);
            }
            catch (DRMException e)
            {
                CalcLogger.error("failed to save", e);
                activity.showToast(activity.getString(R.string.SS_SAVE_ERROR));
                activity.runOnUiThread(this); // restore toolbars status
                return;
            }
            if (!drmSaved)
            {
            	Log.d("Thinkdroid", "AbstractSave.SaveTask.save() : " + tmpFile + " , \n" + origianlFile);
                try
                {
                    // A failed move is reported as a save error.
                    StorageUtil.moveFile(tmpFile, origianlFile);
                }
                catch (IOException e)
                {                    
                    Log.d("Thinkdroid", "AbstractSave.SaveTask.save()" , e);
                    activity.showToast(activity.getString(R.string.SS_SAVE_ERROR));
                    if (!tmpFile.delete())
                    {
                        tmpFile.deleteOnExit();
                    }
                    activity.runOnUiThread(this); // restore toolbars status
                    return;
                }
            }
            if (!cancelled)
            {
                // When returning a result, the saved path goes into the launching intent, the UI
                // pass and callback are posted, and the activity finishes with that intent. The
                // return keeps the shared tail from posting them twice.
                if (returnResult)
                {
                    Intent intent = activity.getIntent();
                    intent.putExtra("savedFilePath", filePath);
                    saved = true;
                    activity.runOnUiThread(this); // restore toolbar status

                    if (onSavedCallback != null)
                    {
                        activity.runOnUiThread(onSavedCallback);
                    }

                    IntentUtil.finishWithResult(activity, intent);
                    return;
                }
                else
                {
                    contextUtils.setFilePath(filePath);
                    // The document type follows the save mode: xls for TYPE_XLS and TYPE_XLS_COPY,
                    // xlsx for any other mode.
                    contextUtils.setDocType(saveMode == ActionBase.TYPE_XLS || saveMode == ActionBase.TYPE_XLS_COPY ? "xls" : "xlsx");
                    activity.showToast(activity.getString(R.string.exporting_sucessful, filePath));
                }
            }

            // Also reached when cancelled, so saved is true but the UI pass skips the event.
            saved = true;
            activity.runOnUiThread(this); // restore toolbar status
            if (onSavedCallback != null)
            {
                activity.runOnUiThread(onSavedCallback);
            }
        }
        else
        {
            CalcEditorActivity activity = editor.getEditorActivity();
            // UI pass: ends the progress shown for the save.
            ActionBase.cancelProgress();

            if (saved && !cancelled)
            {
                editor.firePropertyChange(activity, "saved", null, filePath);
            }
            ActivityContextUtils contextUtils = ActivityContextUtils.getInstance(activity.getBook());
            // The current-sheet menu item is re-enabled only for new or xlsx-format documents.
            if (contextUtils != null
                    && (contextUtils.isNewDocument() || contextUtils.isXlsxFormat()))
            {
                activity.getActionbarManager().setItemEnabled(R.id.menu_current_sheet, true);
                activity.getActionbarManager().refresh();
            }
            
        }

    }

	/**
	 * Applies DRM taken from orgFileBeforeSave to the temporary file, then moves it over the
	 * target. Returns false when there is no DrmManager. Any failure
	 * after applyDrm becomes a DRMException, and the temporary file is deleted before rethrowing.
	 */
	private boolean saveWithDrm(File tmpFile, File origianlFile, File orgFileBeforeSave)
	{
		boolean bSaved = false;
		DrmManager drmManager = DrmManager.getInstance();
		if (drmManager != null)
		{
		    try
		    {
		        drmManager.applyDrm(tmpFile, orgFileBeforeSave);                       
		        try
		        {
		            StorageUtil.moveFile(tmpFile, origianlFile);
		            bSaved = true;

		            // The session path is updated only when the timestamp change succeeds. bSaved
		            // is already true here, yet an exception in this block, such as from
		            // getCanonicalPath, still surfaces as a DRMException.
		            if (origianlFile.setLastModified(System.currentTimeMillis()))
		            {
		                // change session's path, since we renamed it.
		            	ActivityContextUtils contextUtils = ActivityContextUtils.getInstance(editor.getEditorActivity().getBook());
		                // The recorded canonical path is read back as the DRM source on the next
		                // save.
		                contextUtils.getDocumentSession().setAttribute("session.filepath",
		                        origianlFile.getCanonicalPath());
		            }
		        }
		        catch (Exception e)
		        {
		            e.printStackTrace();
		            throw new DRMException("Fail to save !");
		        }
		    }
		    catch (DRMException e)
		    {
		        tmpFile.delete();
		        throw e;
		    }                        
		}
		return bSaved;
	}
	
}
