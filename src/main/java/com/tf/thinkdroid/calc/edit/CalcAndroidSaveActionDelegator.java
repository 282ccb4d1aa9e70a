/*
 * Saves a spreadsheet book from the editor activity. It picks a numeric filter id from the target
 * file name or the book's open format, checks whether writing is allowed, and writes the book
 * through a writer chosen by that id. saveDocument stamps revision time, last author, revision
 * number and, for new documents, the creator before calling writeDocument, and puts the old values
 * back if the write fails. A successful save with updatePath clears the new-document and recovered
 * flags and records the filter id on the book, and notifySaved then retitles the action bar. The
 * recent directory is kept under the "RecentDirectory" key of CalcFontMetrics, with the storage
 * directory as fallback.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Intent;
import android.util.Log;

import com.tf.cvcalc.doc.CalcDocument;
import com.tf.calc.doc.dex.DexFactory;
import com.tf.common.api.AppContext;
import com.tf.common.framework.commonaction.CommonActionDelegator;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.manager.NameManager;

import com.tf.io.FileObject;
import com.tf.cvcalc.doc.DocumentProperties;
import com.tf.spreadsheet.filter.FilterContext;
import com.tf.spreadsheet.filter.FilterWriter;
import com.tf.thinkdroid.calc.CalcFontMetrics;
import com.tf.thinkdroid.calc.CalcPreferences;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.util.CalcLogger;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.seltatec.document.SaveResult;
import com.seltatec.io.DocumentSession;

import java.io.File;
import java.util.Date;

public class CalcAndroidSaveActionDelegator extends CommonActionDelegator {

    /**
     * Returns 1 only when the book view, its book and the book's context provider all exist and
     * the "drm_write_permission" flag, read with a default of true, is set. A missing piece or a
     * false flag gives 6.
     */
    @Override
    public final int checkPreCondition(AppContext context) {
        final EditorBookView bookView = ((CalcEditorActivity) context).getEditorBookView();
        boolean editorEnable = false;
        if (bookView != null) {
        	CalcDocument book = bookView.getBook();
	        if (book != null) {
	        	ActivityContextUtils contextProvider = ActivityContextUtils.getContext(book);
		    	if (contextProvider != null) {
		    		editorEnable = contextProvider.getBoolean("drm_write_permission", true);
		            Log.d("Calcdroid",
		    				"CalcAndroidSaveActionDelegator.checkPreCondition() : " + editorEnable);
		    	}
        	}
        }
        return editorEnable ? 1 : 6;
    }

    /**
     * Matches the lowercased fileName plus fileExtension against each suffix in the table. No
     * suffix is the end of another, so at most one matches: "report" with ".XLSX" gives
     * "report.xlsx" and 254. With no match, the id comes from the book instead.
     */
    @Override
    public final int filterIdFor(AppContext context, String fileName, String fileExtension) {
        final String fullName = fileName + fileExtension;
        String[][] fileTypes = new String[][] {    {".xlsx", "254"},
                                                   {".xlsm", "255"},
                                                   {".xls", "252"},
                                                   {".svg", "52"},
                                                   {".txt", "263"},
                                                   {".csv", "262"},
                                                   {".pdf", "51"},
                                                };
        String[] s;
        int found = -1;
        for (int i = 0, li = fileTypes.length; i < li; i++) {
            s = fileTypes[i];
            if (fullName.toLowerCase().endsWith(s[0].toLowerCase())) {
                // The loop does not break, but with disjoint suffixes only the single matching row
                // ever assigns found.
                found = Integer.valueOf(s[1]);
            }
        }
        // When no suffix matched, a book opened as TYPE_XLSX gets 255 if its structure is
        // protected and 254 otherwise. Every other open format falls back to 252, the id listed
        // for ".xls".
        if (found == -1) {
            final CalcDocument book = ((CalcEditorActivity) context).getBook();
            if (ActivityContextUtils.getContext(book).getFormat() == com.tf.cvcalc.doc.dex.CalcDexSupport.TYPE_XLSX) {
                if (book.getBook().getOptions().isStructureProtected()) {
                    found = 255;
                } else {
                    found = 254;
                }
            } else {
                found = 252;
            }
        } else {
        	// A document opened from an "xlsm" file (case-sensitive match) has a matched id
        	// of 254 replaced by 255.
        	String originalFormat = StorageUtil.getExtension(ActivityContextUtils.getContext(((CalcEditorActivity) context).getBook()).getFileName());
        	// For example, saving a book opened from "a.xlsm" as "b.xlsx" first matches 254 and
        	// then returns 255. Any other matched id is returned unchanged.
        	if (originalFormat.equals("xlsm") && found == 254)
        		found = 255;
        }
        return found;
    }

    /**
     * Writes the active book to the given path.
     *
     * @param activity the editor activity
     * @param path the file path
     * @param fileFormat the filter id
     * @param notDRM passed on to the result
     * @return the save result
     */
    private SaveResult writeDocument(CalcEditorActivity activity, String path,
            int fileFormat, boolean notDRM) {
    	SaveResult result;
    	File file = new File(path);
        final CalcDocument book = activity.getBook();
    	try {
        	// The writer reads the book from this context under "book". When doFilter fails it may
        	// leave its exception under "exception", and the failure branch passes that into the
        	// result.
        	FilterContext fc = new FilterContext(new FileObject(path));
        	fc.put("book", book);
        	
            DocumentSession resources = ActivityContextUtils.getContext(book).getDocumentSession();
            // The xls writer is always created with formula names turned off.
            final boolean isUseFormulaName = false;
            final FilterWriter filterWriter;
            // Only 252, 254, 255, 262 and 263 have a writer here. Any other id throws, and the catch below
            // reports it as a failed result with code 1006.
            switch (fileFormat) {
                case 252:
                    filterWriter = DexFactory.getInstance().createXlsWriter(isUseFormulaName, resources);
                    break;
                case 254:
                case 255:
                    filterWriter = DexFactory.getInstance().createCalcXlsxWriter(resources);
                    break;
                case 262:
                case 263:
                    // Both text ids share one writer factory call, which receives the id itself.
                    filterWriter = DexFactory.getInstance().createTextWriter(fileFormat);
                    break;
                default:
                    throw new IllegalArgumentException("unsupported filter id: " + fileFormat);
            }
            filterWriter.setFileFilterContext(fc);
            // write
        	if (filterWriter.doFilter()) {
        		// Result code 0 marks success. Both failure paths use 1006 with the same path and
        		// name, so callers see one code whether doFilter returned false or threw.
        		result = new SaveResult(true, book, fileFormat, 0, file.getPath(), file.getName(), notDRM, null);
        	} else {
        		Throwable exception = (Throwable) fc.get("exception");
        		result = new SaveResult(false, book, fileFormat, 1006, file.getPath(), file.getName(), notDRM, exception);
        	}
        } catch (Exception e) {
            CalcLogger.error("failed to save", e);
        	result = new SaveResult(false, book, fileFormat, 1006, file.getPath(), file.getName(), notDRM, e);
        }

        return result;
    }

    /**
     * Stamps the document properties, writes the file, and undoes the stamps on failure.
     * updatePath decides whether the editor adopts the saved file as its own.
     */
    @Override
    public final SaveResult saveDocument(AppContext context, int fileFormat,
            String fileDirectory, String fileName, boolean updatePath, boolean notDRM) {
    	
    	CalcEditorActivity calcEditorActivity = (CalcEditorActivity) context;
        CalcDocument book = calcEditorActivity.getBook();
        ActivityContextUtils contextProvider = ActivityContextUtils.getContext(book);
        FileObject fileObject = null;
        SaveResult result;
        try {
            fileObject = new FileObject(fileDirectory + fileName);
        } catch (Exception e) {
            // If the target FileObject cannot be built, a failed result with no book, path or name
            // is returned before any property is touched.
            result = new SaveResult(false, null, fileFormat, 1006, null, null, false, e);
            return result;
        }
		FilterContext fc = new FilterContext(fileObject);

		fc.scope = DexFactory.getInstance().getScope(book);
		
		DocumentProperties docInfo = calcEditorActivity.getBook().getProperties();
		
		// save
		long time = System.currentTimeMillis();
		// save revision time
		Date beforRevisionTime = docInfo.getRevisionTime();
		docInfo.setRevisionTime(new Date(time));
		// save revision author
		NameManager nm = NameManager.getInstance();
        String beforRevisionAuthor = docInfo.getLastAuthor();
		docInfo.setLastAuthor(nm.getUserName());

		// save revision number
		Integer beforRevisionNumber = docInfo.getRevisionNumber();
		// A missing revision number counts as 0, so the first save writes 1 and a failed save
		// restores 0 rather than null.
		if (beforRevisionNumber == null) {
			beforRevisionNumber = 0;
		}
        docInfo.setRevisionNumber(beforRevisionNumber + 1);

		// save creation author
		if (contextProvider.isNewDocument()) {
			docInfo.setCreator(nm.getUserName());
		}
 
        result = writeDocument(calcEditorActivity, fileObject.getPath(), fileFormat, notDRM);
        
        boolean success = result.success;

        // With updatePath the file list is always told to refresh. Without it, the list refreshes
        // only when the backup preference is on.
        if (updatePath) {
            // notify to ui
            calcEditorActivity.setFileListRefreshResult();

            // set open
            if (success) {
                // Clearing either flag refreshes controller entries 6 and 5. A book that is both
                // new and recovered runs these updates twice.
                if (contextProvider.isNewDocument()) {
                    contextProvider.setNewDocument(false);
                    calcEditorActivity.getController().get(6).update();
                    calcEditorActivity.getController().get(5).update();
                }
                if (contextProvider.isRecovered()) {
                	contextProvider.setRecovered(false);
                    calcEditorActivity.getController().get(6).update();
                    calcEditorActivity.getController().get(5).update();
                }
    			
                if (success) {
                	Intent intent = calcEditorActivity.getIntent();
        			if (intent.getBooleanExtra("templatefile", false) == true) {
        				intent.putExtra("templatefile", false);
        			}
        			contextProvider.setSourcePath(null);
                }
            }
        } else {
            if (CalcPreferences.isMakeBackup(calcEditorActivity)) {
                // notify to ui
                calcEditorActivity.setFileListRefreshResult();
            }
        }

        // set info
        if (success == false) {
			// restore revision time
    		docInfo.setRevisionTime(beforRevisionTime);
    		// restore revision author
    		docInfo.setLastAuthor(beforRevisionAuthor);
    		// restore revision number
            docInfo.setRevisionNumber(beforRevisionNumber);
    		// restore creation author
    		if (ActivityContextUtils.getContext(book).isNewDocument()) {
               	docInfo.setCreator("");
			}
        } else if (updatePath) {
            // Only a successful save that updates the path stores the filter id on the book, under
            // "int FilterID".
            book.getProperties().put("int FilterID", fileFormat);
        }

        return result;
    }

    /**
     * Failed results are ignored. On success, the action bar title becomes the saved file name,
     * and a "saved" event goes through propertyChange and is recycled once that returns.
     */
    @Override
    public final void notifySaved(AppContext context, SaveResult saveResult) {
        if (saveResult.success) {
        	CalcEditorActivity calcEditorActivity = (CalcEditorActivity) context;
        	calcEditorActivity.getActionbarManager().setTitle(saveResult.name);
            CVMutableEvent event = CVMutableEvent
		            		.obtain(calcEditorActivity, "saved", null, null);
	        calcEditorActivity.propertyChange(event);
	        event.recycle();
        }
    }

    /**
     * Accepts 251 to 255, 262 and 263. Every other id returns false, including the ".svg" and
     * ".pdf" ids that filterIdFor can produce.
     */
    @Override
    public final boolean isSupportedFilter(int fileFormat) {
        boolean result = false;
        switch (fileFormat) {
        	case 251:
        	case 252:
        	case 253:
        	case 254:
        	case 255:
            case 262:
            case 263:
        		result = true;
                break;
        }
        return result;
    }

    @Override
    public final boolean isPreferenceSet(AppContext context) {
         // Backup handling counts as configured exactly when the activity's make-backup preference
         // is on.
         return CalcPreferences.isMakeBackup((CalcEditorActivity) context);
    }

    @Override
    public final String getRecentDirectory() {
        String recentDirectory = CalcFontMetrics.getInstance().get("RecentDirectory");
        // A null or empty stored directory falls back to the platform storage directory.
        if (recentDirectory == null || recentDirectory.length() <= 0) {
            recentDirectory = StorageUtil.getStorageDir();
        }

        return recentDirectory;
    }

    @Override
    public final void setRecentDirectory(String recentDirectory) {
        CalcFontMetrics.getInstance().put("RecentDirectory", recentDirectory);
    }
}
