/*
 * Routes viewer menu and action IDs to handlers for saving, PDF export, printing, search,
 * dictionary lookup, zoom, sharing and sending, all working on the activity and native interface
 * given to the constructor. performAction dispatches and then refreshes menu state through the
 * status manager. Save requests pass type and write-permission checks and may open a directory
 * chooser whose answer returns through onActivityResult. They end in save(path, filterType), which
 * copies unchanged files and asks the native layer to write the rest. PDF saves requested while
 * the document is still filtering or laying out are stored in mReserveSaveAsPdf instead of running
 * at once.
 */
package com.tf.thinkdroid.write.ni.action;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.tf.base.BuildFlags;
import com.tf.common.framework.context.ActivityContextRegistry;
import com.tf.common.framework.context.ContextValue;
import com.tf.common.util.NumberUtils;
import com.tf.io.NormalizedPath;
import com.tf.ni.Bounds;
import com.tf.ni.Position;
import com.tf.ni.Range;
import com.tf.thinkdroid.common.app.ActionContext;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.common.util.ActivityUtils;
import com.tf.thinkdroid.common.util.ConnectionPromptUtils;
import com.tf.thinkdroid.common.util.DateFormatUtil;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.widget.FinderView;
import com.tf.thinkdroid.manager.AppLauncher;
import com.tf.thinkdroid.common.widget.popup.PopupMetrics;
import com.tf.thinkdroid.common.widget.wiktionary.IDicContentHelper;
import com.tf.thinkdroid.common.widget.wiktionary.WiktionaryLookupTask;
import com.tf.thinkdroid.common.widget.wiktionary.WiktionaryPopup;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.ui.WriteViewerPreferences;
import com.tf.thinkdroid.write.ni.ui.WriteViewerUIManager;
import com.tf.thinkdroid.write.ni.util.WriteAsyncTaskUtils;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.viewer.ActionEvent;
import com.tf.thinkdroid.write.ni.viewer.DocumentSessionManager;
import com.tf.thinkdroid.write.ni.viewer.WriteFindContext;
import com.seltatec.io.FileRoBinary;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.tf.thinkdroid.R;

public class WriteViewerActionManager implements IWriteActionManager {
	/**
	 * Model-unit length given to the longer side of each page in createTempPagesImageFiles.
	 */
	protected static final int FIXED_MAX_BITMAP_SIZE = 10000;
	protected TtsHelper mTtsHelper;
	protected FindContext mFindContext;
	/**
	 * Set by saveAsPdfForPrint and savsAsPDF when the document is still filtering or laying out;
	 * it holds the deferred PDF export and is exposed through getReserveSaveAsPdfRunnable.
	 */
	protected Runnable mReserveSaveAsPdf;
	protected AbstractWriteActivity mWriteActivity;
	protected WriteInterface mNativeInterface;
	/**
	 * Scratch position reused by changeZoom for reading the current scroll position and writing
	 * the new one.
	 */
	protected Position mZoomPos;
	protected Intent mPreferenceIntent;
	
	public WriteViewerActionManager(AbstractWriteActivity writeActivity, WriteInterface nativeInterface) {
		mWriteActivity = writeActivity;
		mNativeInterface = nativeInterface;
		// createPreferenceIntent reads mWriteActivity, so it must run after that field is
		// assigned.
		mPreferenceIntent = createPreferenceIntent();
		mZoomPos = new Position();
		mFindContext = new WriteFindContext(writeActivity, nativeInterface);
		mTtsHelper = new TtsHelper(writeActivity, nativeInterface);
	}
	
	/**
	 * Returns false when the context is null or lacks the key; the key matches the extra that
	 * showSaveDirectoryChooser puts on the chooser intent.
	 */
	public static boolean getExtraExit(ActionContext context) {
		return  (context != null && context.containsKey("write.action.save.exit"))?
				((Boolean)context.get("write.action.save.exit")).booleanValue(): false;
	}
	
	public static boolean getExtraSaveAs(ActionContext context) {
		return  (context != null && context.containsKey("write.action.save.saveas"))? 
				((Boolean)context.get("write.action.save.saveas")).booleanValue(): false;
	}
	
	/**
	 * Unlike the getters, the setters need a non-null context.
	 */
	public static void setExtraExit(ActionContext context, boolean value) {
		context.put("write.action.save.exit", (Boolean)value);
	}

	public static void setExtraSaveAs(ActionContext context, boolean value) {
		context.put("write.action.save.saveas", (Boolean)value);
	}
	
	/**
	 * Keeps an action done in the viewer with its value (the screen orientation the document was
	 * last shown in), one entry a document, in the module's preferences. A null value drops it.
	 */
	public void onSaveActionInfo(ActionEvent event) {
		DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();
		String path = dsm == null ? null : dsm.getFilePath();
		if (path == null) {
			return;
		}
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mWriteActivity);
		// With module type 2, action 5 and path /x/a.docx the key is
		// write_action_info/2/5//x/a.docx, one entry for each module, action and file.
		String key = "write_action_info/" + event.getModuleType() + "/" + event.getAction() + "/" + path;
		Object value = event.getMap().get(ActionEvent.VALUE);
		SharedPreferences.Editor editor = prefs.edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value.toString());
		}
		// apply writes the change in the background without reporting failure.
		editor.apply();
	}

	/**
	 * @see com.tf.thinkdroid.write.ni.action.IWriteActionManager#getFindContext()
	 */
	@Override
	public FindContext getFindContext() {
		return mFindContext;
	}
	
	/**
	 * @see com.tf.thinkdroid.write.ni.action.IWriteActionManager#getTtsHelper()
	 */
	@Override
	public TtsHelper getTtsHelper() {
		return mTtsHelper;
	}

	public List getEngines() {
		return mTtsHelper.getEngines();
	}

	public void applyStyle(int style) {
	}

	/**
	 * @see com.tf.thinkdroid.write.ni.action.IWriteActionManager#performAction(int)
	 */
	@Override
	public void performAction(int actionID) {
		performAction(actionID, null);
	}

	/**
	 * @see com.tf.thinkdroid.write.ni.action.IWriteActionManager#performAction(int, java.lang.Object)
	 */
	@Override
	public void performAction(int actionID, Object param) {
		// Without a session manager nothing happens, not even a status update.
		DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();
		if (dsm != null) {
			// Only the encrypted doc and docx types count as special; encrypted RTF does not.
			boolean isSpecialFileType = (dsm.getFileType() == DocumentSessionManager.FILTER_TYPE_DOC_ENCRYPTED ||
					dsm.getFileType() == DocumentSessionManager.FILTER_TYPE_DOCX_ENCRYPTED);
			
			switch(actionID) {
			case WriteViewerActionID.write_menu_help:
				goHelpPage();
				break;
			case WriteViewerActionID.write_menu_about: {
				mWriteActivity.SetActivityHided(true);
				Intent intent = IntentUtils.createAboutIntent(mWriteActivity);
				intent.putExtra("title", R.string.write_app_title);
				IntentUtils.startActivityIfAvailable(mWriteActivity, intent);
				break;
			}
			case WriteViewerActionID.write_action_send:
				sendAction();
				break;
			case WriteViewerActionID.write_action_show_zoom_dialog:
				showZoomDialogAction();
				break;
			case WriteViewerActionID.write_menu_goto:
				mWriteActivity.showGotoDialog();
				break;
			case WriteViewerActionID.write_action_dropbox:
					sendDropbox();
				break;
			case WriteViewerActionID.write_action_texttospeech:
				tts();
				break;
			case WriteViewerActionID.write_action_show_properties_activity:
				showPropertiesActivity();
				break;
			case WriteViewerActionID.write_action_fullscreen:
				mWriteActivity.setFullScreenMode(true);
				break;
			case WriteViewerActionID.write_action_show_preferences_activity:
				showPreferenceActivity();
				break;
			case WriteViewerActionID.write_action_find:
			case WriteViewerActionID.write_menu_find:
				showFinderViewAction();
				break;
			case WriteViewerActionID.write_menu_replace:
				showReplaceViewAction();
				break;
			case WriteViewerActionID.write_action_find_definition:
				if (SamsungUtils.isChinaTargetDevice())
					findDefinitionInBaidu();
				else
					findDefinitionInWiki();
				break;
			case WriteViewerActionID.write_action_save_in_options_menu:
			case WriteViewerActionID.write_action_save: {
				int fileType = dsm.getFileType();
				String saveFilename = dsm.getFilename();
				// Text after the last dot, so "report.docx" gives "docx"; a name with no dot
				// yields the whole name.
				String extension = saveFilename.substring(saveFilename.lastIndexOf('.') + 1);
				// Only the options-menu save is treated as save-as.
				boolean isSaveAs = actionID == WriteViewerActionID.write_action_save_in_options_menu ? true : false; 
				boolean showSaveTypeDlg = true;
				int saveType;
				// Picks the filter type for the save: 182 is paired with txt, 161 with docx and
				// 151 with doc, as in the radio items of showSaveDirectoryChooser. The type dialog
				// is skipped for text files and for doc-family files whose extension is doc.
				switch (fileType) {
				case DocumentSessionManager.FILTER_TYPE_TXT:
					saveType = 182;
					showSaveTypeDlg = false;
					break;
				case DocumentSessionManager.FILTER_TYPE_RTF:
				case DocumentSessionManager.FILTER_TYPE_DOCX:
				case DocumentSessionManager.FILTER_TYPE_RTF_ENCRYPTED:
				case DocumentSessionManager.FILTER_TYPE_DOCX_ENCRYPTED:
					if (extension.equalsIgnoreCase(""))
						showSaveTypeDlg = false;
					saveType = 161;
					break;
				case DocumentSessionManager.FILTER_TYPE_DOC:
				case DocumentSessionManager.FILTER_TYPE_DOC_ENCRYPTED:
					if (extension.equalsIgnoreCase("doc"))
						showSaveTypeDlg = false;
					saveType = 151;
					break;
				default:
					showSaveTypeDlg = false;
					saveType = 0;
					break;
				}
				// A non-null param must be a Boolean; true switches to the automatic save path
				// that makes up its own file name.
				if (param != null && (Boolean)param) {
					startAutoSave(saveType, isSaveAs);
				} else {
					NormalizedPath f = new NormalizedPath(dsm.getFilePath());
					// Saves without the chooser when the file is writable and either no dialog is
					// needed or this is the options-menu save; && binds tighter than ||, so a
					// writable file with isSaveAs true skips both dialog checks.
					if (f.isWritable() && (dsm.shouldShowSaveAsDialog() == false
							&& showSaveTypeDlg == false || isSaveAs)) {
						// Plain types, or any save-as, are written straight to the current path;
						// encrypted doc and docx files first get a format warning.
						if (!isSpecialFileType || isSaveAs) {
							save(dsm.getFilePath(), false, saveType, isSaveAs);
						} else {
							if (actionID == WriteViewerActionID.write_action_save) {
								// Maps the doc family to 151 and the docx family to 161 and keeps
								// any other type unchanged.
								int originFileType = fileType == DocumentSessionManager.FILTER_TYPE_DOC || fileType == DocumentSessionManager.FILTER_TYPE_DOC_ENCRYPTED ? 151
										: fileType == DocumentSessionManager.FILTER_TYPE_DOCX || fileType == DocumentSessionManager.FILTER_TYPE_DOCX_ENCRYPTED ? 161 : fileType;
								if (isSpecialFileType) {
									AlertDialog dialog = new AlertDialog.Builder(mWriteActivity).create();
									dialog.setMessage(mWriteActivity.getString(R.string.write_save_format_warning));
									DialogInterface.OnClickListener dialogClickListener = new WriteSaveDlgClickListener(dsm, originFileType, isSaveAs);
									dialog.setButton(AlertDialog.BUTTON_POSITIVE, mWriteActivity.getString(R.string.write_dialog_confirm), dialogClickListener);
									dialog.setButton(AlertDialog.BUTTON_NEGATIVE, mWriteActivity.getString(R.string.dialog_cancel), (DialogInterface.OnClickListener)null);
									dialog.show();
								} else {
									showSaveDirectoryChooser(isSpecialFileType, false);
								}
							}
						}
					} else {
						// Read-only files, or files that need a dialog, go through the directory
						// chooser instead.
						showSaveDirectoryChooser(isSpecialFileType, false);
					}
				}
				break;
			}
			case WriteViewerActionID.write_action_save_as:
				showSaveDirectoryChooser(isSpecialFileType, false);
				break;
			case WriteViewerActionID.write_action_save_as_pdf:
				showSaveDirectoryChooser(isSpecialFileType, true);
				break;
			case WriteViewerActionID.write_menu_edit:
				SamsungUtils.editAction(mWriteActivity);
				break;
			case WriteViewerActionID.write_action_show_samsung_print_dialog:
				mWriteActivity.hideSoftKeyboard();
				showSamsungPrintDialog();
				break;
			case WriteViewerActionID.write_action_show_kitkat_print_dialog:
				mWriteActivity.hideSoftKeyboard();
				showKitkatPrintDialog();
				break;
			case WriteViewerActionID.write_action_show_print_dialog:
				ActivityUtils.prepare(mWriteActivity);
				mWriteActivity.hideSoftKeyboard();
				AppLauncher.launch(mWriteActivity, "write");
				break;
			case WriteViewerActionID.write_action_encoding_initailize: {
				WriteMaintainEncodingUtils.initEncodingFile(
						mWriteActivity.getDocumentSessionManager().getDocumentSession());
				String message = mWriteActivity.getString(R.string.write_reset_encoding_done);
				mWriteActivity.getWriteUIManager().showToastMessage(message);
				break;
			}
			/**
			 * SHARE
			 */
			case WriteViewerActionID.write_action_share_text:
				shareTextAction();
				break;
			case WriteViewerActionID.write_action_share_shape:
				shareShapeAction();
				break;
			case WriteViewerActionID.write_action_share_chart:
				shareChartAction();
				break;
			case WriteViewerActionID.write_attach:
				writeAttach();
				break;
			case WriteViewerActionID.write_action_select_all:
				selectAll();
				break;
			// IDs that need no handler here; they fall through to the status update.
			case WriteViewerActionID.write_action_actionbar_go_view:
			case WriteViewerActionID.write_action_display_mode:
			case WriteViewerActionID.write_action_find_next:
			case WriteViewerActionID.write_action_find_previous:
			case WriteViewerActionID.write_action_goto_begin:
			case WriteViewerActionID.write_action_goto_end:
			case WriteViewerActionID.write_action_goto_next:
			case WriteViewerActionID.write_action_goto_previous:
			case WriteViewerActionID.write_action_open:
			case WriteViewerActionID.write_action_optionmenu_go_view:
			case WriteViewerActionID.write_action_save_to:
			case WriteViewerActionID.write_action_show_about_activity:
			case WriteViewerActionID.write_action_show_find_dialog:
			case WriteViewerActionID.write_action_show_replace_dialog:
			case WriteViewerActionID.write_action_show_save_to_activity:
			case WriteViewerActionID.write_action_zoom:
			case WriteViewerActionID.write_action_zoom_fit_to_display:
			case WriteViewerActionID.write_action_zoom_in:
			case WriteViewerActionID.write_action_zoom_out:
			case WriteViewerActionID.write_control_container:
			case WriteViewerActionID.write_control_container_forImage:
			case WriteViewerActionID.write_control_find:
			case WriteViewerActionID.write_control_find_stub:
			case WriteViewerActionID.write_control_fullscreen:
			case WriteViewerActionID.write_control_fullscreen_stub:
			case WriteViewerActionID.write_control_goto:
			case WriteViewerActionID.write_control_goto_stub:
			case WriteViewerActionID.write_control_rootview:
			case WriteViewerActionID.write_control_thumbnail:
			case WriteViewerActionID.write_control_zoom:
			case WriteViewerActionID.write_control_zoom_stub:
			case WriteViewerActionID.write_goto_input:
			case WriteViewerActionID.write_menu_file:
			case WriteViewerActionID.write_menu_zoom:
			case WriteViewerActionID.write_msg_goto:
			case WriteViewerActionID.write_view:
			case WriteViewerActionID.write_action_keyword_change:
				break;
			// Unknown IDs return without refreshing the menu state.
			default:
				return;
			}
			updateStatus(actionID);
		}
	}
	
	/***
	 * calls state updates of all enabled items in menu.
	 * 
	 * @param menuItemID
	 *            int
	 */
	@Override
	public void updateStatus(int menuItemID) {
		IWriteStatusManager sm = mWriteActivity.getWriteStatusManager();
		if (sm != null) {
			sm.updateUIStatus(menuItemID);
		}
	}
	
	/**
	 * update Author info
	 */
	public void updateAuthorInfo() {
		// Stamps author details on the native document: an account name if one exists, else the
		// device name, else the literal "User".
		if (mWriteActivity != null) {
			String userID = null;
			AccountManager accountManager = AccountManager.get(mWriteActivity);
			if (accountManager != null) {
				final Account[] accounts = accountManager.getAccounts();
				if (accounts != null && accounts.length > 0) {
					// The last account is used and trimmed to the text before the first '@'; with
					// no '@' the substring throws, is caught, and the full name is kept.
					userID = accounts[accounts.length - 1].name;
					if (userID != null) {
						int sub = 0;
						sub = userID.indexOf("@");
						try {
							userID = userID.substring(0, sub);
						} catch (IndexOutOfBoundsException e) {
							e.printStackTrace();
						}
					}
				}
			}
			
			String devName = null;
			// The device name comes from the System settings table first and then the Global
			// table.
			if (android.provider.Settings.System.getString(
			mWriteActivity.getContentResolver(), "device_name") != null) {
				devName = android.provider.Settings.System.getString(
				mWriteActivity.getContentResolver(), "device_name");
			} else {
				if (android.provider.Settings.Global.getString(
				mWriteActivity.getContentResolver(), "device_name") != null) {
					devName = android.provider.Settings.Global.getString(
					mWriteActivity.getContentResolver(), "device_name");
				} else {
					devName = "User";
				}
			}
			
			mNativeInterface.getDocInfo(mWriteActivity.getDocId(), 6);
			
			DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();
			if (dsm != null) {
				// Field 0 is written only for new or template files; field 6 is written on every
				// call.
				if (dsm.isNewFile() || dsm.isTemplateFile()) {
					if (userID == null) {
						mNativeInterface.setDocInfo(mWriteActivity.getDocId(), 0, devName);
					} else {
						mNativeInterface.setDocInfo(mWriteActivity.getDocId(), 0, userID);
					}
				}
			}
			
			if (userID != null) {
				devName = userID;
			}
			
			mNativeInterface.setDocInfo(mWriteActivity.getDocId(), 6, devName);
		}
	}
	
	/**
	 * save as pdf for print
	 */
	protected void saveAsPdfForPrint(final int startPage, final int endPage) {
		final DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();
		if (dsm != null) {
			// Builds a unique temporary folder: "Report.v2.docx" becomes Report_v2_docx_ followed
			// by four random digits, under send and then a millisecond timestamp. Any dot left
			// anywhere below the temp root is then removed so the folder names hold none.
			long cur = System.currentTimeMillis();
			String fileName = dsm.getFilename();
			StringBuffer random = new StringBuffer();
			Random rand = new Random(System.currentTimeMillis());
			for(int i=0;i<4;i++){
			    random.append( rand.nextInt(10) );
			}
			fileName = fileName.replace(".", "_") + "_" + random.toString();
			String savePath = StorageUtil.getTempPath() + File.separator + "send" + File.separator + fileName + File.separator + cur + File.separator;
			if(savePath.contains(".")){
				savePath = StorageUtil.getTempPath() + savePath.substring(StorageUtil.getTempPath().length()).replace(".", "");
			}
			new File(savePath).mkdirs();
			final String saveSendChartPath = savePath + fileName + ".pdf";
			mWriteActivity.setPdfPrintFilePath(saveSendChartPath);
			// The activity is told about the PDF path before any export starts, whether the export
			// runs now or later.
			mWriteActivity.onPreSave(saveSendChartPath);
			// While the document is still filtering or laying out, a progress dialog is shown and
			// the export is stored in mReserveSaveAsPdf; the stored run skips the work if the
			// activity is finishing or destroyed.
			if (mWriteActivity.isFiltering() ||  mWriteActivity.isLayouting()) { 
				String filename = dsm.getFilename();
				String message = String.format(mWriteActivity.getString(R.string.write_print_preparing), filename);
				mWriteActivity.getWriteUIManager().handleProgressDlg(170, -1, message, false);
				mReserveSaveAsPdf = new Runnable() {
					@Override
					public void run() {
						if (dsm != null && !mWriteActivity.isFinishing() && !mWriteActivity.isDestroyed()) {
							// Exports every page to the temporary PDF; a return of 11 is treated
							// as failure and shows a toast, anything else marks the PDF ready for
							// printing.
							int retCode = mNativeInterface.saveAsPDF(mWriteActivity.getDocType(), mWriteActivity.getDocId(), saveSendChartPath, 0, mWriteActivity.getTotalPageCount(), true);
							if (retCode == 11) {
								String toastMessage = mWriteActivity.getResources().getString(R.string.write_print_pdf_failed);
								Toast.makeText(mWriteActivity, toastMessage, Toast.LENGTH_SHORT).show();
							} else {
								mWriteActivity.setSavePdfForPrint(true);
							}
						}
					}
				};
			} else {
				int retCode = mNativeInterface.saveAsPDF(mWriteActivity.getDocType(), mWriteActivity.getDocId(), saveSendChartPath, 0, mWriteActivity.getTotalPageCount(), true);
				if (retCode == 11) {
					String message = mWriteActivity.getResources().getString(R.string.write_print_pdf_failed);
					Toast.makeText(mWriteActivity, message, Toast.LENGTH_SHORT).show();
				} else {
					mWriteActivity.setSavePdfForPrint(true);
				}
			}
		}
	}
	
	/**
	 * save as pdf 
	 */
	protected void savsAsPDF(String selectedPath, final int startPage, final int endPage) {
		if (selectedPath == null) {
			return;
		}
		// The chosen path goes to onPreSave, while the native export writes to
		// getTempSaveFilePath(); the print flag is cleared so this export is not treated as a
		// print job.
		mWriteActivity.onPreSave(selectedPath);
		mWriteActivity.setSaveForPrint(false);
		if (mWriteActivity.isFiltering() ||  mWriteActivity.isLayouting()) {		
			String message = mWriteActivity.getResources().getString(R.string.write_pdf_waiting);
			mWriteActivity.getWriteUIManager().handleProgressDlg(170, -1, message, false);
			// Same deferral as saveAsPdfForPrint, but the stored run also hands the export to a
			// background thread.
			mReserveSaveAsPdf = new Runnable() {
				@Override
				public void run() {
					if (mWriteActivity.getDocumentSessionManager() != null && !mWriteActivity.isFinishing() && !mWriteActivity.isDestroyed()) {
						Runnable r = new Runnable() {
							@Override
							public void run() {
								int retCode = mNativeInterface.saveAsPDF(mWriteActivity.getDocType(), mWriteActivity.getDocId(), mWriteActivity.getTempSaveFilePath(), 0, mWriteActivity.getTotalPageCount(), false);
								if (retCode == 11) {
									mWriteActivity.showToastMessage(mWriteActivity.getResources().getString(R.string.write_save_pdf_failed));
								}
							}
						};
						WriteAsyncTaskUtils.doAsyncTaskJobWithBackgroundThread(mWriteActivity, null, r, null, false);
					}
				}
			};
		} else {
			// The export runs off the UI thread; a return of 11 shows the PDF-failed toast.
			Runnable r = new Runnable() {
				@Override
				public void run() {
					int retCode = mNativeInterface.saveAsPDF(mWriteActivity.getDocType(), mWriteActivity.getDocId(), mWriteActivity.getTempSaveFilePath(), 0, mWriteActivity.getTotalPageCount(), false);
					if (retCode == 11) {
						mWriteActivity.showToastMessage(mWriteActivity.getResources().getString(R.string.write_save_pdf_failed));
					}
				}
			};
			WriteAsyncTaskUtils.doAsyncTaskJobWithBackgroundThread(mWriteActivity, null, r, null, false);
		}
	}
	
	/**
	 * Saves the document to the given path with the given filter type.
	 */
	final void save(String path, int filterType) {
		DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();
		String currentPath = dsm.getFilePath();
		
		String currentExt = currentPath.substring(currentPath.lastIndexOf('.') + 1);
		String saveExt = path.substring(path.lastIndexOf('.') + 1);
		// An unchanged document saved under the same extension is copied byte for byte and
		// onFilterEnded is called directly. For example a.docx to b.docx is copied, but a.doc to
		// b.docx goes through the native save. A failed copy is only printed.
		if (!dsm.isModified() && currentExt.equals(saveExt)) {
			try {
				File src = new File(currentPath);
				File dest = new File(path);
				StorageUtil.copyFile(src, dest);
				mWriteActivity.onFilterEnded(1, mWriteActivity.getDocId(), mWriteActivity.getDocType(), 9);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// Author fields are refreshed before the native save so they are written into the
			// file.
			updateAuthorInfo();
			mNativeInterface.save(mWriteActivity.getDocType(), mWriteActivity.getDocId(), mWriteActivity.getTempSaveFilePath(), filterType);
		}
	}
	
	/**
	 * 
	 * @param path
	 * @param saveAs
	 * @param filterType
	 * @param saveOnline
	 */
	protected void save(final String path, final boolean saveAs, int filterType, boolean saveOnline) {		
		// A null path, such as a chooser result without selected_dir, is ignored.
		if (path == null) {
			return;
		}
		final DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();
		// The online flag is set before any early return, so it holds even when nothing is saved.
		dsm.setSaveOnline(saveOnline);
		
		final String currentPath = dsm.getFilePath();
		// Saving an unchanged document to its own path only shows a toast. If a save-then-send was
		// requested, the original is shared after one second and the flag is reset to false; the
		// key itself stays in the registry.
		if (!dsm.isModified() && currentPath.equals(path)) {
			mWriteActivity.getWriteUIManager().showToastMessage(String.format(mWriteActivity.getString(R.string.write_already_saved), path));
			final ActivityContextRegistry contextManager = ActivityContextRegistry.get(mWriteActivity);
			if (contextManager.containsKey("action.save.send")) {
				mWriteActivity.getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						sendOriginalDocument();
						contextManager.put("action.save.send", new ContextValue(Boolean.valueOf(false)));
					}
				}, 1000);
			}
		} else {
			mWriteActivity.onPreSave(path);
			String extension = path.substring(path.lastIndexOf('.') + 1);
			// The comparison is case-sensitive, so "a.TXT" skips the plain-text warning.
			if (extension.equals("txt")) {
				AlertDialog dlg = new AlertDialog.Builder(mWriteActivity).create();
				dlg.setTitle(mWriteActivity.getApplicationName());
				dlg.setMessage(mWriteActivity.getString(R.string.write_save_txt_warning));
				dlg.setButton(AlertDialog.BUTTON_POSITIVE, mWriteActivity.getString(R.string.write_dialog_confirm),
						new DialogInterface.OnClickListener() {
	
							@Override
							public void onClick(DialogInterface dialog, int which) {
								save(path, filterType);
								// After a confirmed text save that is not a save-as, the stored
								// encoding is reset when the document's encoding is known and
								// differs from UTF-8.
								if (!saveAs) {
									// set default encoding for txt
									String encoding = mWriteActivity.getEncoding();
									if (encoding != null && !encoding.equals("UTF-8")) {
										WriteMaintainEncodingUtils.initEncodingFile(mWriteActivity.getDocumentSessionManager().getDocumentSession());
									}
								}
							}
						});
				dlg.setButton(AlertDialog.BUTTON_NEGATIVE, mWriteActivity.getString(R.string.dialog_cancel), (DialogInterface.OnClickListener) null);
				dlg.show();
			} else {
				save(path, filterType);
			}
		}
	}
	
	protected void startAutoSave(int filterType, boolean saveOnline) {
		String saveFilePath;
		WriteInterface nativeInterface = mNativeInterface;
		
		DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();
		String filename = dsm.getFilename();
		// Includes the dot, so "notes.txt" gives ".txt".
		String ext = filename.substring(filename.lastIndexOf("."), filename.length());
		
		// File type 1 counts as a save-as that keeps the original base name and drops the
		// extension.
		boolean isLordedorBX = dsm.getFileType() == 1;
		boolean saveAs = false;
		if (dsm.isNewFile() || dsm.isTemplateFile() || isLordedorBX) {
			saveAs = true;
			String SAVE_PATH = StorageUtil.getStorageDir() + "/";
			String saveFileName = filename.substring(0, filename.lastIndexOf("."));

			if (!isLordedorBX) {
				// name the new file after the first line of the document
				String newFileName = nativeInterface.getText(mWriteActivity.getDocId(), 0, 70);
				int j = newFileName.indexOf('\n');
				if (j != -1) {
					newFileName = newFileName.substring(0, j);
				}
				if (newFileName.length() > 0) {
					newFileName = newFileName.replaceAll("", "");
					if (newFileName.startsWith(" ")) {
						newFileName = newFileName.replaceFirst("[ ]+", "");
					}
				}

				if (newFileName.length() > 0) {
					saveFileName = newFileName;
				}
			} else {
				ext = "";
			}

			saveFilePath = SAVE_PATH + saveFileName;
			int index = 0;
			File file = new File(saveFilePath + ext);
			// Appends a counter until the name is free: if Hello.docx exists, Hello1.docx, then
			// Hello2.docx, are tried.
			while (file.exists()) {
				index++;
				file = new File((saveFilePath + index + ext));
			}
			saveFilePath = file.getPath();
		} else {
			saveFilePath = dsm.getFilePath();
			// isLordedorBX is false here, because type 1 takes the first branch, so an existing
			// file is saved in place as a normal save.
			saveAs = isLordedorBX;
		}
		
		save(saveFilePath, saveAs, filterType, saveOnline);
	}
	
	protected void tts() {
		Log.d("TtsHelper", "1. mTtsHelper.speak() - " + System.currentTimeMillis());
		mTtsHelper.speak();
	}
	
	private void writeAttach() {
		// Returns RESULT_OK with the launching intent to the caller and closes the viewer.
		mWriteActivity.setResult(Activity.RESULT_OK, mWriteActivity.getIntent());
		mWriteActivity.finish();
	}
	
	/**
	 * 
	 */
	private void showFinderViewAction() {
		FinderView fv = mWriteActivity.getWriteUIManager().getFinderView();
		boolean isFindAndReplace = fv.isReplaceMode();
		fv.setReplaceMode(false);
		// Toggles find mode: hides the finder only if it was already visible in find mode;
		// otherwise shows it in find mode, which also switches an open replace view to find.
		fv.setVisibility((fv.getVisibility() == View.VISIBLE && !isFindAndReplace) ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * 
	 */
	private void showReplaceViewAction() {
		FinderView fv = mWriteActivity.getWriteUIManager().getFinderView();
		boolean isFindAndReplace = fv.isReplaceMode();
		fv.setReplaceMode(true);
		// The replace counterpart: hides only if already visible in replace mode, otherwise shows
		// it in replace mode.
		fv.setVisibility((fv.getVisibility() == View.VISIBLE && isFindAndReplace) ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Searches a definition of a selected text by using Wiktionary
	 */
	private void findDefinition() {
		final AbstractWriteActivity activity = mWriteActivity;
		final WriteInterface ni = mNativeInterface;
		final int docId = activity.getDocId();
		
		// step 1 : get selected text.
		Range range = new Range();
		ni.getRange(docId, range);
		
		// step 2
		if (range.mValid && range.mStart != range.mEnd) {
			String text = ni.getText(activity.getDocId(), range.mStart, range.mEnd - range.mStart);
			if (text == null) {
				text = "";
			}
			text = text.trim();
		
			if (text.length() > 0) {
				// step 3 : prepare the dictionary popup
				final WiktionaryPopup dictionary = new WiktionaryPopup(activity);
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
				final String defaultLocale = IDicContentHelper.Languages.ENGLISH.toString();
				// The language preference is stored as an enum name; an unknown stored name makes
				// valueOf throw.
				IDicContentHelper.Languages lang = IDicContentHelper.Languages.valueOf(settings.getString("write_pref_key_dictionary_language", defaultLocale));
				dictionary.lookupTask = new WiktionaryLookupTask(dictionary, dictionary, lang, text);
				
				int startX, endX;
				Bounds startBounds = new Bounds();
				Bounds endBounds = new Bounds();
				// Screen bounds of the selection start and end; the popup is placed only if both
				// conversions succeed.
				boolean ret1 = ni.modelToScreen(docId, true, startBounds);
				boolean ret2 = ni.modelToScreen(docId, false, endBounds);
				
				if (ret1 && ret2) {
					View writeView = activity.getWriteView();
					int[] vloc = new int[2];
					writeView.getLocationOnScreen(vloc);
					
					int defaultW = (int) PopupMetrics.getDefaultWidth();
					int defaultH = (int) PopupMetrics.getDefaultHeight();
					int baseW = writeView.getMeasuredWidth(); // 화면가로사이즈
					int baseH = writeView.getMeasuredHeight();// 세로
					int popupW, popupY;
					
					int[] finalPos = new int[2];
					// When the selection spans several lines, its width is the content width of
					// the line at the selection start, clipped to the view; otherwise it runs from
					// the start left edge to the end left edge.
					if (startBounds.getTop() != endBounds.getTop()) {
						// the selection spans several lines: use the width of the line content
						float contentW = NumberUtils.modelToPixel(ni.getLineContentWidth(docId, range.mStart));
						popupW = Math.round(contentW);
						
						startX = Math.max(0, vloc[0] + startBounds.getLeft());
						endX = Math.min(popupW + startX, baseW);
						popupW = endX - startX;
					} else {
						startX = Math.max(0, vloc[0] + startBounds.getLeft());
						endX = Math.min(endBounds.getLeft() + vloc[0], baseW);
						popupW = endX - startX;
					}
					
					// Narrow selections with little room on one side get the popup beside them.
					// For example, with a popup width of 300, view width 1080, startX 100 and endX
					// 250, popupW is 150, and 1080 - 250 leaves room, so x is 250.
					if (popupW <= defaultW && (startX <= defaultW || baseW - endX <= defaultW)) {
						// narrow selection: place the popup beside it
						popupY = vloc[1] + startBounds.getTop();
						int spaceBelow = baseH - popupY;
						if (baseW - endX >= defaultW) {
							finalPos[0] = endX;//Right
						} else if (startX >= defaultW) {
							finalPos[0] = startX - defaultW;//Left
						} else {
							finalPos[0] = baseW - defaultW;//Mid-Right
							finalPos[1] = (baseH - defaultH) / 2;
						}
						// Vertically the popup starts at the selection top if it fits below that
						// point, otherwise it ends at the selection's bottom edge, and failing
						// both it is centered in the view.
						if (spaceBelow >= defaultH) {
							finalPos[1] = vloc[1] + startBounds.getTop();
						} else if (popupY >= defaultH) {
							finalPos[1] = vloc[1] + startBounds.getTop() - defaultH + startBounds.getHeight();
						} else {
							finalPos[1] = (baseH - defaultH) / 2;
						}
					} else {
						// wide selection: place the popup below or above it
						finalPos[0] = (popupW - defaultW) / 2 + startX;
						popupY = vloc[1] + startBounds.getTop();
						int spaceBelow = baseH - popupY + startBounds.getHeight();
						if (spaceBelow >= defaultH) {
							finalPos[1] = vloc[1] + startBounds.getBottom();
						} else if (popupY >= defaultH) {
							finalPos[1] = popupY - defaultH;
						} else {
							if (baseW - endX >= defaultW) {
								finalPos[0] = endX;//Right
							} else if (startX >= defaultW) {
								finalPos[0] = startX - defaultW;//Left
							} else {
								finalPos[0] = baseW - defaultW;//Mid-Right
							}
							
							if (startBounds.getHeight() + spaceBelow >= defaultH) {
								finalPos[1] = vloc[1] + startBounds.getTop();
							} else if (popupY + startBounds.getHeight() >= defaultH) {
								finalPos[1] = vloc[1] + startBounds.getBottom();
							} else {
								finalPos[1] = (baseH - defaultH) / 2;
							}
						}
					}
					
					int x, y;
					x = finalPos[0];
					y = finalPos[1];
					
					// The lookup starts before the window is shown; the task fills the popup that
					// is already on screen.
					dictionary.lookupTask.execute(new String[0]);
					dictionary.popupWindow.showAtLocation(writeView, Gravity.NO_GRAVITY, x, y);
				}
			}
		}
	}
	
	private void findDefinitionInBaidu() {
		ConnectionPromptUtils.runAfterWlanPrompt(mWriteActivity, new Runnable() {
			@Override
			public void run() {
				Intent i = new Intent("android.intent.action.VIEW");
				String selected = mNativeInterface.getSelectedText(mWriteActivity.getDocId());
				
				int maxLength = 200;
				// Selections longer than 200 characters are refused with a toast; a null selection
				// passes the check.
				if (selected != null && selected.length() > maxLength) {
					String message = mWriteActivity.getString(R.string.write_search_text_too_long);
					mWriteActivity.getWriteUIManager().showToastMessage(message);
				} else {
					i.setData(Uri.parse("" + selected));
					
					mWriteActivity.SetActivityHided(true);
					mWriteActivity.startActivity(i);
				}
			}
		});
	}
	
	private void findDefinitionInWiki() {
		Intent i = new Intent("android.intent.action.VIEW");
		String locale = mWriteActivity.getResources().getConfiguration().locale.getLanguage();
		String selected = mNativeInterface.getSelectedText(mWriteActivity.getDocId());
		
		int maxLength = 200;
		if (selected != null && selected.length() > maxLength) {
			String message = mWriteActivity.getString(R.string.write_search_text_too_long);
			mWriteActivity.getWriteUIManager().showToastMessage(message);
		} else {
			// The UI language code, such as en, picks the site's language subdomain, and
			// Uri.encode escapes the selection, so "big cat" becomes big%20cat.
			i.setData(Uri.parse("http://" + locale + ".wiktionary.org/wiki/" + Uri.encode(selected)));
			
			mWriteActivity.SetActivityHided(true);
			mWriteActivity.startActivity(i);
		}
	}
	
	private void goHelpPage() {
		Intent intent = IntentUtils.createHelpIntent(mWriteActivity, 2);
		mWriteActivity.startActivity(intent);
	}
	
	/**
	 * Asks for confirmation before resetting the stored encoding of the current session; the
	 * message shows the current encoding name.
	 */
	private void showInitEncodingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mWriteActivity);
		builder.setTitle(mWriteActivity.getString(R.string.write_reset_encoding_title));
		String currentEncoding = "\ud604\uc7ac \uc778\ucf54\ub529 \ud0c0\uc785 : " + mWriteActivity.getEncoding();
		builder.setMessage("\uc815\ub9d0 \ucd08\uae30\ud654 \ud558\uc2dc\uaca0\uc2b5\ub2c8\uae4c? \n" + currentEncoding);
		builder.setPositiveButton(mWriteActivity.getString(R.string.write_dialog_yes), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				WriteMaintainEncodingUtils.initEncodingFile(
						mWriteActivity.getDocumentSessionManager().getDocumentSession());
				String message = mWriteActivity.getString(R.string.write_reset_encoding_done);
				mWriteActivity.getWriteUIManager().showToastMessage(message);
			}
		});
		builder.setNegativeButton(mWriteActivity.getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		builder.show();
	}
	
	private void showZoomDialogAction() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mWriteActivity);
		builder.setTitle(R.string.write_zoom_title);
		// One extra slot holds the fit entry at index 0. The five fixed labels assume
		// write_zoom_values has at least five entries in the same order.
		String[] items = new String[mWriteActivity.getResources().getIntArray(R.array.write_zoom_values).length + 1];
		items[0] = mWriteActivity.getString(R.string.write_zoom_fit);
		items[1] = mWriteActivity.getResources().getString(R.string.write_zoom_50);
		items[2] = mWriteActivity.getResources().getString(R.string.write_zoom_75);
		items[3] = mWriteActivity.getResources().getString(R.string.write_zoom_100);
		items[4] = mWriteActivity.getResources().getString(R.string.write_zoom_150);
		items[5] = mWriteActivity.getResources().getString(R.string.write_zoom_200);
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					// fit to the screen
					changeZoom(-1.0F);
					mWriteActivity.setFittedZoomStatus(true);
				} else {
					// Item which maps to zoom value which - 1 in percent, so a stored 150 becomes
					// 1.5F.
					float zoom = mWriteActivity.getResources().getIntArray(R.array.write_zoom_values)[which - 1] / 100.0F;
					changeZoom(zoom);
					mWriteActivity.setFittedZoomStatus(false);
				}
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.getListView().setSelector(mWriteActivity.getResources().getDrawable(R.drawable.exit_dialog_button_background));
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
	}
	
	/**
	 * Changes the zoom while keeping the document position at the screen center.
	 */
	protected void changeZoom(float zoom) {
		// Keeps the document point at the center of the visible area still across the zoom change.
		// The scroll position and screen center are converted to model units at the old zoom and
		// their sum is the target. The new position is the target minus the center at the new
		// zoom. For example, old zoom 1, new zoom 2, center 500 and position 1000 give a target of
		// 1500, a new center of 250 and a new position of 1250, scaled back by 2.
		float oldZoom = mNativeInterface.getZoom(mWriteActivity);
		mNativeInterface.getPosition(mWriteActivity, mZoomPos);
		float[] screenSize = DateFormatUtil.getDisplaySize(mWriteActivity);
		boolean actionBarShowing = mWriteActivity.getActionBar().isShowing();
		boolean fullScreen = mWriteActivity.fullScreener.isFullScreen();
		int actionBarHeight;
		int statusBarHeight;
		// The action and status bar heights are subtracted only when the action bar is shown in
		// full-screen mode.
		if (actionBarShowing && fullScreen) {
			actionBarHeight = mWriteActivity.getActionBar().getHeight();
			statusBarHeight = DateFormatUtil.getStatusBarHeight(mWriteActivity);
		} else {
			actionBarHeight = 0;
			statusBarHeight = 0;
		}
		float centerX = screenSize[0] / 2.0F;
		float centerY = (screenSize[1] - actionBarHeight - statusBarHeight) / 2.0F;
		float modelCenterX = NumberUtils.pixelToModel(centerX) / oldZoom;
		float modelCenterY = NumberUtils.pixelToModel(centerY) / oldZoom;
		float modelPosX = NumberUtils.pixelToModel(mZoomPos.x) / oldZoom;
		float modelPosY = NumberUtils.pixelToModel(mZoomPos.y) / oldZoom;
		float targetX = modelCenterX + modelPosX;
		float targetY = modelPosY + modelCenterY;
		mWriteActivity.setShowZoomToastState(true);
		mNativeInterface.changeZoom(mWriteActivity, zoom);
		float newZoom = mNativeInterface.getZoom(mWriteActivity);
		float newCenterX = NumberUtils.pixelToModel(centerX) / newZoom;
		float newCenterY = NumberUtils.pixelToModel(centerY) / newZoom;
		// Fit-to-screen resets the horizontal offset to 0; the vertical offset is still kept
		// centered.
		if (zoom == -1.0F) {
			mZoomPos.x = 0.0F;
		} else {
			mZoomPos.x = NumberUtils.modelToPixel(targetX - newCenterX) * newZoom;
		}
		mZoomPos.y = NumberUtils.modelToPixel(targetY - newCenterY) * newZoom;
		((WriteViewerUIManager) mWriteActivity.getWriteUIManager()).setShowPageToastState(false);
		mNativeInterface.moveTo(mWriteActivity, mZoomPos);
	}
	
	private void showPreferenceActivity() {
		mWriteActivity.SetActivityHided(true);
		// The result comes back to onActivityResult, which reloads the preferences.
		IntentUtils.startActivitySafelyForResult(mWriteActivity, mPreferenceIntent, WriteViewerActionID.write_action_update_preferences);
	}
	
	private void showPropertiesActivity() {
		mWriteActivity.SetActivityHided(true);
		String path = IntentUtils.getFilePathFromIntent(mWriteActivity.getContentResolver(), mWriteActivity.getIntent());
		if (path == null) {
			// When the launching intent gives no file path, the session's raw file path is used
			// instead.
			path = (String)mWriteActivity.getDocumentSessionManager().getDocumentSession().getAttribute("rawFilePath");
		}
		Intent intent = IntentUtils.createViewPropertiesIntent(Uri.fromFile(new File(path)), mWriteActivity.getFileName(), mWriteActivity);
		IntentUtils.startActivityIfAvailable(mWriteActivity, intent);
	}
	
	/**
	 * {@link com.tf.thinkdroid.write.ni.action.IWriteActionManager#onActivityResult(int, int, android.content.Intent)}
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case WriteViewerActionID.write_action_update_preferences:
			mWriteActivity.updatePreferences();
			break;
		
		case WriteViewerActionID.write_action_save_as:
			// A cancelled chooser tells the activity to stop any pending finish. Board saves copy
			// the chooser extras onto the activity intent before saving to selected_dir with the
			// chosen radio item as the filter type, which defaults to 0.
			if (resultCode != Activity.RESULT_OK) {
				mWriteActivity.cancelFinishing();
			} else {
				if (data.getBooleanExtra("is_save_to_board", false)) {	// server 저장 
					mWriteActivity.getIntent().putExtras(data);
				}
				save(data.getStringExtra("selected_dir"), true, data.getIntExtra("selected_radio_item_id", 0), false);
			}
			break;
		
		case WriteViewerActionID.write_action_save_as_pdf:
			if (resultCode != Activity.RESULT_OK) {
				mWriteActivity.cancelFinishing();
			} else {
				if (data.getBooleanExtra("is_save_to_board", false)) {	// server 저장 
					mWriteActivity.getIntent().putExtras(data);
				}
				savsAsPDF(data.getStringExtra("selected_dir"), -1, -1);
			}
			break;
		// This request code is accepted and ignored.
		case 6516850:
			break;
		default:
			// Any request code started by this activity must be listed above, or its result
			// throws.
			throw new IllegalArgumentException("Unknown request code : " + requestCode);
		}
	}
	
	protected Intent createPreferenceIntent() {
		return new Intent(mWriteActivity, WriteViewerPreferences.class);
	}
	
	/****************************************************************
	 *****************************************************************
	 **                      FIND & REPLACE ACTIONS                 **
	 *****************************************************************
	 *****************************************************************/
	/**
	 * @param actionID
	 * @return Object
	 */
	@Override
	public Object getFinderViewAction(int actionID) {
		// The find context is created again if it was cleared.
		if (mFindContext == null) {
			mFindContext = new WriteFindContext(mWriteActivity, mNativeInterface);
		}
		return mFindContext.getFinderViewAction(actionID);
	}

	/**
	 * The Runnable is not null when the saving is canceled
	 */
	public Runnable getReserveSaveAsPdfRunnable() {
		return mReserveSaveAsPdf;
	}

	/**
	 * set the Runnable when the saving is canceled
	 * 
	 * @param runnable
	 */
	public void setReserveSaveAsPdfRunnable(Runnable runnable) {
		mReserveSaveAsPdf = runnable;
	}

	/*
	 * internal handling methods
	 */
	protected void showPrintDialog() {
	}
	
	private void startPrint(Intent i) {
	}
	
	protected void showSamsungPrintDialog() {
		String targetPath = IntentUtils.getFilePathFromIntent(mWriteActivity.getContentResolver(), mWriteActivity.getIntent());
		if (targetPath == null) {
			targetPath = (String)mWriteActivity.getDocumentSessionManager().getDocumentSession().getAttribute("rawFilePath");
		}

		// Prints by exporting every page of the document to a temporary PDF.
		saveAsPdfForPrint(0, mWriteActivity.getTotalPageCount());
	}
	
	protected void showKitkatPrintDialog() {
		WriteKitkatPrintAction kitkat = new WriteKitkatPrintAction(this, mWriteActivity, 0);
		ActionContext ac = new ActionContext();
		// The print action takes the document name and session from the ActionContext.
		ac.put("document_name", mWriteActivity.getDocumentSessionManager().getFilename());
		ac.put("document_session", mWriteActivity.getDocumentSessionManager().getDocumentSession());
		kitkat.doIt(ac);
	}

	/**
	 * parse the print range region by comma & '-'
	 * 
	 * @param region
	 * @param totalPage
	 * @return the array of Integer(page number list)
	 */
	protected Integer[] checkPrintRanges(String region, int totalPage) {
		// Returns page indices parsed from a page-list string, with spaces removed before parsing.
		ArrayList<Integer> plist = new ArrayList<Integer>();
		
		// delete the space string.
		String temp = region.replaceAll(" ", "");
		
		// check valid chars.
		Pattern pattern = Pattern.compile("");
		Matcher matcher = pattern.matcher(temp);
		if (!matcher.matches()) {
			throw new NumberFormatException();
		}
		
		// parse the region.
		String[] prngs = temp.split(",");
		// Each comma-separated token is either a-b, expanded to zero-based pages a-1 through b-1,
		// or a single one-based page number; a token that is not a number throws
		// NumberFormatException.
		for (int i = 0; i < prngs.length; i++) {
			int dsIdx = prngs[i].indexOf("-");
			if (dsIdx != -1) {
				int firstPage = Integer.parseInt(prngs[i].substring(0, dsIdx)) - 1;
				int lastPage = Integer.parseInt(prngs[i].substring(dsIdx + 1)) - 1;
				for (int p = firstPage; p <= lastPage; p++) {
					plist.add(p);
				}
			} else { // single number
				plist.add(Integer.parseInt(prngs[i]) - 1);
			}
		}
		
		// check page range
		Collections.sort(plist);
		// Drops pages at or past totalPage; i-- makes the loop look again at the element that slid
		// into the removed slot.
		for (int i = 0; i < plist.size(); i++) {
			if (plist.get(i) >= totalPage) {
				plist.remove(i--);
			}
		}
		
		// Duplicates are removed through a HashSet, so the array's order is the set's iteration
		// order, not the sorted order.
		HashSet<Integer> hset = new HashSet<Integer>(plist);
		Integer[] phases = new Integer[hset.size()];
		hset.toArray(phases);
		
		return phases;
	}
	
	protected boolean checkSupportedFilterType(int fileType, String ext) {
		// && binds tighter than ||: type 3 counts unless the extension is dotx, types 2 and 1
		// always count, and a txt extension counts for any type.
		return !ext.equals("dotx") && fileType == 3
				|| fileType == 2 || fileType == 1 || ext.equals("txt");
	}
	
	/**
	 * Renders the given pages to page_<n>.png files in mImagePath, skipping files that already
	 * exist.
	 */
	protected void createTempPagesImageFiles(Integer[] phases, String mImagePath) {
		FileOutputStream fos = null;
		Bitmap bm = null;
		Bounds bounds = new Bounds();
		String prefix = "page_";
		int lastWidth = -1;
		int lastHeight = -1;
		boolean lastIsPortrait = true;
		int bitmapWidth = -1, bitmapHeight = -1;
		try {
			for (int i = 0; i < phases.length; i++) {
				int curNum = phases[i];
				File file = new File(mImagePath, prefix + (curNum + 1) + ".png");
				if (file.exists()) {
					continue;
				}
				fos = new FileOutputStream(file);
				mNativeInterface.getPageBounds(mWriteActivity.getDocId(), curNum, bounds);
				boolean isPortrait = bounds.getWidth() <= bounds.getHeight();
				// The longer side is scaled to FIXED_MAX_BITMAP_SIZE: a 600x800 portrait page
				// becomes 7500x10000 model units, an 800x600 landscape page 10000x7500.
				int width = isPortrait ? bounds.getWidth() * FIXED_MAX_BITMAP_SIZE / bounds.getHeight() : FIXED_MAX_BITMAP_SIZE;
				int height = isPortrait ? FIXED_MAX_BITMAP_SIZE : bounds.getHeight() * FIXED_MAX_BITMAP_SIZE / bounds.getWidth();
				
				// save memory; create new Bitmap object only if it's necessary.
				if (!(isPortrait == lastIsPortrait && width == lastWidth && height == lastHeight)) {
					if (bm != null) {
						bm.recycle();
					}
					bitmapWidth = (int) NumberUtils.modelToPixel(width);
					bitmapHeight = (int) NumberUtils.modelToPixel(height);
					bm = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
				}
				mNativeInterface.drawPage(mWriteActivity.getDocId(), bm, curNum, bitmapWidth, bitmapHeight);
				bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.close();
				lastIsPortrait = isPortrait;
				lastWidth = width;
				lastHeight = height;
			}
		} catch (FileNotFoundException e) {
			// No action.
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bm != null) {
				bm.recycle();
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * share to other apps
	 */
	private void shareTextAction() {
		// get text from Write
		String text = mNativeInterface.getSelectedText(mWriteActivity.getDocId());
		// Selections over 80000 characters are refused with a toast; a null selection still opens
		// the share chooser.
		int maxLength = 80000;

		if (text != null && text.length() > maxLength) {
			mWriteActivity.getWriteUIManager().showToastMessage(mWriteActivity.getString(R.string.write_selected_text_too_long));
		} else {

			Intent i = IntentUtils.createShareChooserIntent(mWriteActivity, "text/plain", text, null);
			IntentUtils.startActivityIfAvailable(mWriteActivity, i);
		}
	}

	private void shareShapeAction() {
		ShapeInfo shapeInfo = new ShapeInfo();
		mNativeInterface.getSelectedShapeInfo(mWriteActivity.getDocId(), shapeInfo);
		// Shapes with no positive size are not shared.
		if (shapeInfo.mW <= 0 || shapeInfo.mH <= 0)
			return;

		float w = shapeInfo.mW + shapeInfo.mExtentW;
		float h = shapeInfo.mH + shapeInfo.mExtentH;
		
		// scale the image down so that it holds at most `limit` pixels
		int limit = 500000;
		float area = w * h;
		if (area > limit) {
			float ratio = (float) Math.sqrt(limit / area);
			if (w > 0 && h > 0) {
				w = w * ratio;
				h = h * ratio;
			}
		}

		Bitmap bitmap = Bitmap.createBitmap((int) w, (int) h, Bitmap.Config.ARGB_8888);
		if (mNativeInterface.drawShape(mWriteActivity.getDocId(), bitmap, shapeInfo.mId, w, h)) {
			// The PNG is written to the session's temp directory under a millisecond timestamp
			// name; PNG is lossless, so the quality value has no effect.
			String targetPath = mWriteActivity.getDocumentSessionManager().getDocumentSession().getTempDirPath() + "/";
			String fileName = System.currentTimeMillis() + ".png";

			File targetFile = new File(targetPath, fileName);
			BufferedOutputStream os;
			try {
				os = new BufferedOutputStream(new FileOutputStream(targetFile));
				bitmap.compress(Bitmap.CompressFormat.PNG, 0, os);
				os.close();

				Uri destinationFilePath = Uri.fromFile(targetFile);
				Intent intent = IntentUtils.createShareIntent(mWriteActivity, destinationFilePath, fileName);

				IntentUtils.startActivityIfAvailable(mWriteActivity, intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The bitmap is recycled whether or not drawing or sharing succeeded.
		bitmap.recycle();

	}

	private void shareChartAction() {
	}
	
	private void selectAll() {
		mNativeInterface.selectAll(mWriteActivity.getDocType(), mWriteActivity.getDocId());
		
		// Shows the text-selection context menu for the new selection and redraws the view.
		mWriteActivity.getWriteUIManager()
					  .getContextMenuHandler()
					  .showContextMenuOnTextSelection(8, WriteEventHandler.SelectionState.NONE);
		mWriteActivity.getWriteView().invalidate();
	}
	/**
	 * onClick Handler
	 */
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * {@link com.tf.thinkdroid.write.ni.action.IWriteActionManager#onMenuItemClick(android.view.MenuItem)}
	 */
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		performAction(item.getItemId());
		// The click is always reported as handled.
		return true;
	}
	
	/**
	 * Saves a converted text or template document after the user confirms the conversion.
	 */
	private class WriteSaveDlgClickListener implements DialogInterface.OnClickListener {
		private DocumentSessionManager dsm;
		private int saveType;
		private boolean isSaveAs;
		
		public WriteSaveDlgClickListener(DocumentSessionManager dataSession, int saveType, boolean isSaveAs) {
			this.dsm = dataSession;
			this.saveType = saveType;
			this.isSaveAs = isSaveAs;
		}
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// not unique path. set other path or always save dialog
			if (dsm.shouldUseDefaultSavePath() || dsm.isBoardFile()) {
				String saveFilename = dsm.getFilename();
				String savePath = StorageUtil.getStorageDir() + "/" + saveFilename;
				save(savePath, false, saveType, isSaveAs);
				if (isSaveAs) {
					Intent intent = mWriteActivity.getIntent();
					intent.setData(Uri.parse("file://" + savePath));
					String filename = dsm.getFilename();
					ActionBar actionBar = mWriteActivity.getActionBar();
					if (actionBar != null) {
						actionBar.setTitle(filename);
					}
					int length = 32;
					mWriteActivity.setTitle((filename.length() < length)? filename: filename.substring(0, length) + "...");
				}
			} else {
				// unique path
				save(dsm.getFilePath(), false, saveType, isSaveAs);
			}
		}
	}
	
	protected void showSaveDirectoryChooser(boolean isSpecialFileType, boolean needSaveForPdfMe) {
		mWriteActivity.SetActivityHided(true);
		DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();
		String defaultPath = dsm.getFilePath();
		// The request code tells onActivityResult whether to save a document or export a PDF.
		final int saveRequestCode = needSaveForPdfMe ? WriteViewerActionID.write_action_save_as_pdf
				: WriteViewerActionID.write_action_save_as;
		// Default-path and board files are offered the storage directory instead of their own
		// location.
		if (dsm.shouldUseDefaultSavePath() || dsm.isBoardFile()) {
			defaultPath = StorageUtil.getStorageDir() + "/" + dsm.getFilename();
		}
		final Intent choosedDirectoryIntent;
		if (needSaveForPdfMe) {
			choosedDirectoryIntent = IntentUtils.buildSaveAsExtensionIntent(defaultPath, "pdf", mWriteActivity, 2, -1, dsm.getFilename());
		} else {
			SaveAsRadioItem[] readioItems = new SaveAsRadioItem[] {
					new SaveAsRadioItem(151, R.string.write_save_as_doc, ".doc"), 
					new SaveAsRadioItem(161, R.string.write_save_as_docx, ""), 
					new SaveAsRadioItem(182, R.string.write_save_as_txt, ".txt")
			};
			int fileType = dsm.getFileType();
			// The radio item preselected in the chooser follows the file type, falling back to 161
			// for any other type.
			int defaultType = fileType == DocumentSessionManager.FILTER_TYPE_DOC || fileType == DocumentSessionManager.FILTER_TYPE_DOC_ENCRYPTED 
					? 151 : (fileType == DocumentSessionManager.FILTER_TYPE_DOCX || fileType == DocumentSessionManager.FILTER_TYPE_DOCX_ENCRYPTED) 
					? 161 : fileType == DocumentSessionManager.FILTER_TYPE_TXT ? 182 : 161;
			choosedDirectoryIntent = IntentUtils.createSaveAsIntent(mWriteActivity, defaultPath, defaultType, readioItems, 2);
		}
	
		// These are the same keys read by getExtraSaveAs and getExtraExit.
		choosedDirectoryIntent.putExtra("write.action.save.saveas", true);
		choosedDirectoryIntent.putExtra("write.action.save.exit", true);
		
		// Encrypted doc and docx files get a format warning before the chooser opens.
		if (isSpecialFileType) {
			AlertDialog dialog = new AlertDialog.Builder(mWriteActivity).create();
			dialog.setMessage(mWriteActivity.getString(R.string.write_save_format_warning));
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, mWriteActivity.getString(R.string.write_dialog_confirm), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					IntentUtils.startActivitySafelyForResult(mWriteActivity, choosedDirectoryIntent, saveRequestCode);
				}
			});
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, mWriteActivity.getString(R.string.dialog_cancel), (DialogInterface.OnClickListener) null);
			dialog.show();
		} else {
			mWriteActivity.hideSoftKeyboard();
			IntentUtils.startActivitySafelyForResult(mWriteActivity, choosedDirectoryIntent, saveRequestCode);
		}
	}

	@Override
	public void sendOriginalDocument() {
		Uri uri = mWriteActivity.getIntent().getData();
		// The share title is the file name followed by the app title.
		String title = mWriteActivity.getFileName() + " - " + mWriteActivity.getString(R.string.write_app_title);

		MimeTypes.getMimeType(StorageUtil.getPath(uri));
		Intent intent = IntentUtils.createShareIntent(mWriteActivity, uri, title);
		mWriteActivity.SetActivityHided(true);
		IntentUtils.startActivityIfAvailable(mWriteActivity, intent);
	}

	final void sendOriginalDocument(AbstractWriteActivity activity) {		
		DocumentSessionManager dsm = activity.getDocumentSessionManager();
		if (dsm != null) {
			String mFilePath = dsm.getFilePath();
			if (mFilePath != null) {
				File mOriginalFile = new File(mFilePath);
				// When the session path has no file on disk, the cached binary is copied next to
				// itself under a name built from that path, and the copy is shared.
				if (!mOriginalFile.exists()) {
					File tempCacheFile = ((FileRoBinary) dsm.getDocumentSession().getBinary()).getFile();
					File dropboxFile = new File(tempCacheFile.getParentFile(), mFilePath);
					if (dropboxFile.exists() == false) {
						try {
							StorageUtil.copyFile(tempCacheFile, dropboxFile);
						} catch (IOException e) {
							if (BuildFlags.isDebug()) {
								e.printStackTrace();
							}
						}
					}
					mOriginalFile = dropboxFile;
				}		
				Uri uri = Uri.fromFile(mOriginalFile);
				Intent dropboxIntent = new Intent("com.dropbox.android.intent.action.DOCS_LANDING_PAGE");
				dropboxIntent.putExtra(Intent.EXTRA_STREAM, uri);
				// If no app handles the landing-page action, a web page is opened instead.
				try {
					activity.startActivity(dropboxIntent);
				} catch (ActivityNotFoundException e) {
					Uri address = Uri.parse("http://www.dropbox.com");
					Intent dropboxAppStoreIntent = new Intent(Intent.ACTION_VIEW, address);
					activity.startActivity(dropboxAppStoreIntent);				
				}							
			}
		}
	}
	
	private void sendAction() {
		DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();
		// Unchanged documents are shared at once; modified ones get a choice of saving first,
		// sending the original, or cancelling.
		if (!dsm.isModified()) {
			sendOriginalDocument();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(mWriteActivity);
			String title = mWriteActivity.getString(R.string.share_title);
			String message = mWriteActivity.getString(R.string.write_send_modified_message);
			String positiveBtn = mWriteActivity.getString(R.string.write_send_save_and_send);
			String neutralBtn = mWriteActivity.getString(R.string.write_send_original);
			String negativeBtn = mWriteActivity.getString(R.string.dialog_cancel);
			builder.setTitle(title);
			builder.setMessage(message);			
			builder.setPositiveButton(positiveBtn, new SendActionSaveClickListener());			
			builder.setNeutralButton(neutralBtn, new SendActionNeutralClickListener());			
			builder.setNegativeButton(negativeBtn, new SendActionCancelClickListener());			
			builder.show();
		}

	}
	
	private void sendDropbox() {
		DocumentSessionManager dsm = mWriteActivity.getDocumentSessionManager();
		if (dsm != null) {
			if (!dsm.isModified()) {
				sendOriginalDocument(mWriteActivity);
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(mWriteActivity);
				String title = mWriteActivity.getString(R.string.share_title);
				String message = mWriteActivity.getString(R.string.write_send_modified_message);
				String positiveButton = mWriteActivity.getString(R.string.write_send_save_and_send);
				String neutralButton = mWriteActivity.getString(R.string.write_send_original);
				String negativeButton = mWriteActivity.getString(R.string.dialog_cancel);
				builder.setTitle(title);
				builder.setMessage(message);
				builder.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The save is started before the after-save job is registered.
						performAction(WriteViewerActionID.write_action_save);
						mWriteActivity.setAfterSaveJob(new Runnable() {
							@Override
							public void run() {
								sendOriginalDocument(mWriteActivity);
							}
						});
					}
				});
				builder.setNeutralButton(neutralButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendOriginalDocument(mWriteActivity);
					}
				});
				builder.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Nothing to do
					}
				});
				builder.show();
			}
		}
	}
	
	private class SendActionSaveClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Starts the save first and then registers sharing the original as the activity's
			// after-save job.
			performAction(WriteViewerActionID.write_action_save);
			mWriteActivity.setAfterSaveJob(new Runnable() {
				@Override
				public void run() {
					sendOriginalDocument();
				}
			});
		}
	}
	
	private class SendActionNeutralClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			sendOriginalDocument();
		}
	}
	
	private class SendActionCancelClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}
}
