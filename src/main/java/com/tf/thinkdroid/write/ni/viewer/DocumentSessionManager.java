package com.tf.thinkdroid.write.ni.viewer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tf.common.i18n.CharsetDetector;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.IDocPassword;
import com.tf.thinkdroid.write.ni.util.WriteMaintainEncodingUtils;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

/**
 * This class is for managing a document session.
 */
public class DocumentSessionManager {

    /** The cache id of the "document is touched" state. */
	protected static final String CACHE_ID_TOUCHED = "touched";
    /** Debug flag. */
    private static final boolean DEBUG = false; 

    /** The debug identifier. */
    private static final String TAG = "DocumentSessionManager"; //$NON-NLS-1$
    
    /** 문서 타입을 알 수 없음을 명시 */
    public static final int FILTER_TYPE_UNKNOWN = 15;
    /** Filter type of docx digitally encrypted file */
    public static final int FILTER_TYPE_DOCX_ENCRYPTED = 6;
    /** Filter type of doc digitally encrypted file */
    public static final int FILTER_TYPE_DOC_ENCRYPTED = 5;
    /** Filter type of rtf digitally encrypted file */
    public static final int FILTER_TYPE_RTF_ENCRYPTED = 4;
    /** The docx file type. */
    public static final int FILTER_TYPE_DOCX = 3;
    /** The doc file type. */
    public static final int FILTER_TYPE_DOC = 2;
    /** The rtf file type. */
    public static final int FILTER_TYPE_RTF = 1;
    /** The text file type. */
    public static final int FILTER_TYPE_TXT = 0;
    /** The html file type.*/
    public static final int FILTER_TYPE_HTML = 13;
    
    
    /** 문서가 손상된 상태임을 명시 */
    public static final int FILTER_TYPE_DOCX_CRACKED = 9;
    /** 문서가 손상된 상태임을 명시 */
    public static final int FILTER_TYPE_DOC_CRACKED = 8;
    /** 문서가 손상된 상태임을 명시 */
    public static final int FILTER_TYPE_RTF_CRACKED = 7;
    
    /** 지원되지 않는 버전 문서임을 명시 */
    public static final int FILTER_TYPE_DOCX_INVALID_VERSION = 12;
    /** 지원되지 않는 버전 문서임을 명시 */ 
    public static final int FILTER_TYPE_DOC_INVALID_VERSION = 11;
    /** 지원되지 않는 버전의 문서임을 명시 */
    public static final int FILTER_TYPE_RTF_INVALID_VERSION = 10;    
    /**DRM 파일처리 상태 */
    public static final int FILTER_TYPE_DRM = 14;
    
    /** 문서 파일이 존재하지 않음을 명시 */
    public static final int FILE_NOT_EXIST = 16;
    
    /** This indicates that a document is new or not. */
    private boolean isNewFile;
    
    /** This indicates the document should be saved online. */
    private boolean isSaveOnline;
    
    /** The encoding used for opening text files. */
    String encoding;
    
    private File orgFile;
    
    /**
     * This is set only while a text file's encoding is still undecided.
     */
    FileRoBinary roBinary;
    /** Current file's filter type */
    int fileType;
    /**
     * This DocumentInformation object has some document infomation.
     */
    WriteDocument document;
    
    /** The file name, if available. */
	private String fileName;
	
	/** The {@link DocumentSession} object of a document in use */
	DocumentSession session;
	
	/** {@link AbstractWriteActivity} object to be binded with this manager object */
	AbstractWriteActivity activity;

	/** {@link IDocPassword} object to be used in {@code getPasswordDialog} method */
	IDocPassword mPasswordDialog;
	
	/** This indicates whether a large document is being converted to an image. */
	private boolean isChartLoading;
	
	/** This flag is to indicate if an open document is a template file.*/
	private boolean isTemplateFile;
	
	/** This flag is to indicate if an open document is a new file which is copied from a server.*/
	private boolean isOnlineFile;
	
	/** This flag is to indicate if an open document is a backup file.*/
	private boolean isBackupFile;
	
	/** This flag is to indicate if an open document is a cache file.*/
	private boolean isCachedFile;
	
	/** This flag is to indicate whether the document has been touched*/
	private boolean isModified;
	
	/** This flag is to indicate whether the document is being saved now */
	private boolean isSaving;
	
	/** This flag is to indicate whether the document has loaded in the board.*/
	private boolean isBoardFile;
	
	/** 핸들러입니다.*/
	private Handler handler;
	
	/** native interface */
	private WriteInterface nativeInterface;
	
	
	/**
	 * A constructor
	 * @param activity {@link AbstractWriteActivity} object to be binded with this manager object
	 * @param session {@link DocumentSession} object of a document in use
	 */
	public DocumentSessionManager(AbstractWriteActivity activity, WriteInterface nativeInterface, WriteDocument doc, DocumentSession session, Handler handler) {
		this.activity = activity;
		document = doc;
		this.session = session;
		this.handler = handler;
		this.nativeInterface = nativeInterface;
	}
	
    private void checkDocumentCaches() {
    }

    /**
     * Loads the previously cached values and information.
     */
    private void loadPreferences() {
    }
	
    private boolean readDocumentInfo() {
        return true;
    }

    /**
     * Stores a document session to the preference.
     */
    private void savePreferences() {
    }

    public File createTempFile(String tempName, String extension) throws IOException {
        return session.createTempFile(tempName, extension);
    }
    
    /**
     * Deletes all cache files of the current document.
     */
    public void deleteDocumentCache() {
        // Only the top-level entries of the static base directory are deleted, and encoding.txt is
        // always left in place. File.delete fails on a non-empty subdirectory, which is only
        // logged. If the directory does not exist, listFiles returns null, and the resulting
        // exception is logged instead of thrown.
        String path = session.getStaticBasePath();
        try {
            File file = new File(path);
            File[] files = file.listFiles();
            for (int i = 0; i < files.length; i++) {
    	        if (!files[i].getName().equals("encoding.txt")) {
    	            if (!files[i].delete())
    	                Log.w(TAG, "Failed to delete cache files."); //$NON-NLS-1$
    	        }
            }
        }
        catch (Exception e) {
        	Log.w(TAG, e.getMessage(), e);
        }
    }

    /**
     * Returns the current document session
     */
    public DocumentSession getDocumentSession() {
        return session;
    }

	/**
	 * Returns the path of the document in use.
	 */
	public String getFilePath() {
		return Uri.parse(session.getUriString()).getPath();
		
	}
	
	/**
	 * Returns the file type of a docuement in use
	 * @return the file type of a docuement in use
	 */
	public int getFileType() {
		// Until loadAndCacheDocumentInfo or setFileType runs, this is 0, the same value as
		// FILTER_TYPE_TXT.
		return fileType;
	}
	
	/**
	 * Indicates a file name if available(ex, Email.)
	 * @return a file name if available, otherwise {@code null}
	 */
	public String getFilename() {
		return fileName;
	}
	
	/**
	 * Returns a {@link IDocPassword} object for password to open an encrypted word document.
	 * @return a {@link IDocPassword} object
	 */
	public IDocPassword getPasswordDialog() {
            // The dialog is always obtained from the activity on the UI thread. On that thread it
            // is fetched directly; from any other thread the call is posted, and this thread
            // blocks on the latch until it has run. The first result is cached and returned on
            // later calls. If the wait is interrupted, whatever the field holds at that moment is
            // returned, which can be null.
            if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    if (mPasswordDialog == null) {
                            mPasswordDialog = activity.getPasswordDialog();
                    }
            } else {
                    if (mPasswordDialog == null) {
                            final CountDownLatch latch = new CountDownLatch(1);
                            activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                            mPasswordDialog = activity.getPasswordDialog();
                                            latch.countDown();
                                    }
                            });
                            
                            try {
                                    latch.await();
                            } catch (InterruptedException e) {
                                    Log.i(TAG, e.getMessage(), e);
                            }
                    }
            }
	    return mPasswordDialog;
	}
	
	/**
	 * Returns the uri of a document in use
	 * @return the uri of a document in use
	 */
	public Uri getUri() {
		return Uri.parse(session.getUriString());
	}

	/**
	 * Indicates if the current document is a back-up file.
	 * @return {@code true} if a document is backed-up, otherwise {@code false}
	 */
	public boolean isBackupFile() {
		return isBackupFile;
	}
	
	/**
	 * This method is to indicate whether the file is loaded in the moderate board.
	 * @return {@code true} if loaded, otherwise {@code false}
	 */
	public boolean isBoardFile() {
		return isBoardFile;
	}
	
	/**
	 * Indicates if a document is a cached file.
	 * @return {@code true} if a document is a cached file, otherwise {@code false}
	 */
	public boolean isCachedFile() {
		return isCachedFile;
	}
	
	/**
	 * Indicates whether a large document is being converted to an image.
	 * @return {@code true} if a large document is being converted to an image, otherwise {@code false}
	 */
	public boolean isChartLoading() {
		return isChartLoading;
	}

	/**
	 * This method indicates the document has modified.
	 */
	public boolean isModified() {
		return isModified;
	}
	
	/**
	 * Returns the flag that true means a new document created.
	 * @return the flag that true means a new document created
	 */
	public boolean isNewFile() {
		return this.isNewFile;
	}
	
	/**
	 * Indicates if an open document is a new file which is copied from a server.
	 * @return {@code true} if an open document is a new file which is copied from a server, otherwise {@code false}
	 */
	public boolean isOnlineFile() {
		return isOnlineFile;
	}

	/**
	 * Indicates if the current document should be saved online.
	 * @return {@code true} if the current document should be saved online, otherwise {@code false}
	 */
	public boolean isSaveOnline() {
		return isSaveOnline;
	}
	
	/**
	 * Indicates whether the document is being saved now
	 * @return {@code true} if the document is being saved now, otherwise {@code false}
	 */
	public boolean isSaving() {
		return isSaving;
	}

	/**
	 * It indicates whether the current opened file is a template file.
	 */
	public boolean isTemplateFile() {
		return isTemplateFile;
	}

    /**
     * Opens the document of the session in the engine. It runs off the UI thread; the engine
     * reports the result through the document's filter callbacks.
     */
    public void openDocument() {
        loadAndCacheDocumentInfo();
    }

    /**
     * Loads native object from the open file.
     */
    public void loadAndCacheDocumentInfo() {
        // The static base directory is created before anything is cached. A failed mkdirs is only
        // logged, and loading continues.
        String staticBasePath = session.getStaticBasePath();
        File baseDir = new File(staticBasePath);
        if (!baseDir.exists()) {
            if (!baseDir.mkdirs())
                Log.w(TAG, "Failed to make static base directory."); //$NON-NLS-1$
        }
        
        String filePath = (String)session.getAttribute("rawFilePath");
        orgFile = new File(filePath);
	   	if (!orgFile.exists()) {
			deleteDocumentCache();
			activity.finish();
			return;
		}
	   	
	   	// Files on external SD storage are copied into a session cache file, and the copy is what
	   	// gets opened. Word and RTF copies get no extension; other extensions such as txt are
	   	// kept. An I/O error during the copy is logged and finishes the activity, opening nothing.
	   	if (activity.isExternalSdPath(filePath)) {
	   		InputStream is = null;
	       	OutputStream os = null;
	       	
	       	try {
	       		String extension = StorageUtil.getExtension(filePath); 
	        	is = new FileInputStream(orgFile);
	        	if(extension != null && (extension.equalsIgnoreCase("doc")
						|| extension.equalsIgnoreCase("docx")
						|| extension.equalsIgnoreCase("rtf"))) {
					//내부 저장소의 확장명은 없어야 함.
					extension = null;
				}
				File cacheFile = session.createCacheFile(extension);
				os = new FileOutputStream(cacheFile);
				IoUtils.copyStream(is, os);
				filePath = cacheFile.getAbsolutePath();
			} catch (IOException e) {
				Log.w(TAG, e.getMessage(), e);
				activity.finish();
				return;
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
        
        // The native side classifies the file. Each error type shows a message dialog that
        // finishes the activity and returns. TXT and the plain Word and RTF types reach the open
        // calls below.
        fileType = nativeInterface.getFileType(document, filePath);
        switch (fileType) {
        	case DocumentSessionManager.FILTER_TYPE_DOCX_ENCRYPTED:
            case DocumentSessionManager.FILTER_TYPE_DOC_ENCRYPTED: {
            	
    			// In the old way this thread waits for the password. A null password, meaning the
    			// user cancelled, finishes the activity. Otherwise the document info is written
    			// before the native open, as on every open path.
    			if(activity.isOldPasswordDialogWay()) {
        			/* Get Password from user */
        			String password = getPasswordDialog().getPassword(filePath, false);
        			
        			if (password == null) {
        				activity.finish();
        				return;
        			}
        			// 파일 첫 오픈 정보 writeDocumentInfo() 저장
        			writeDocumentInfo();
        			nativeInterface.open(document, filePath, password, fileType, null, session.getWorkDirPath() + "/", true); //$NON-NLS-1$
        			return;
    			} else {
    				// In the new way the password dialog is shown from the handler and given the
    				// activity, so opening continues from there. This method returns at once, and
    				// neither branch falls through to the DRM case.
    				class PasswordChecker implements Runnable {
    					String path;
    					PasswordChecker (String path) {
    						this.path = path;
    					}
						public void run() {
							activity.getPasswordDialog().getPassword(path, false, activity);
						}
    				}
    				handler.post(new PasswordChecker(filePath));
        			return;
				}
                
            }
            case DocumentSessionManager.FILTER_TYPE_DRM: {
        		String message = activity.getString(R.string.msg_open_error_drm);
        		
        		if (message != null) {
	    			activity.showFinishMsgDialog(activity.getApplicationName(), message);
        		}
        		return;
            }
            
            case DocumentSessionManager.FILTER_TYPE_DOC_CRACKED:
            case DocumentSessionManager.FILTER_TYPE_DOCX_CRACKED:
            case DocumentSessionManager.FILTER_TYPE_RTF_CRACKED: {
                String mag = activity.getString(R.string.msg_open_error_cracked_file);
                activity.showFinishMsgDialog(activity.getApplicationName(), mag);
                return;
            }
            case DocumentSessionManager.FILE_NOT_EXIST: {
                String mag = activity.getString(R.string.msg_open_error_file_not_exist);
                activity.showFinishMsgDialog(activity.getApplicationName(), mag);
                return;
            }
            case DocumentSessionManager.FILTER_TYPE_DOC_INVALID_VERSION:
            case DocumentSessionManager.FILTER_TYPE_DOCX_INVALID_VERSION:
            case DocumentSessionManager.FILTER_TYPE_RTF_INVALID_VERSION: {
                String mag = activity.getString(R.string.msg_open_error_invalid_version_file);
                activity.showFinishMsgDialog(activity.getApplicationName(), mag);
                return;
            }
            case DocumentSessionManager.FILTER_TYPE_HTML:
            case DocumentSessionManager.FILTER_TYPE_UNKNOWN: {
            	// An HTML result is downgraded to TXT only when the path ends in exactly .txt or
            	// .TXT; a path ending in .Txt is not matched. The downgraded file continues to the
            	// text branch, and any other HTML or unknown type is rejected.
            	if (fileType == DocumentSessionManager.FILTER_TYPE_HTML) {        		 
            		if(filePath.endsWith(".txt") || filePath.endsWith(".TXT")) {
            			// html txt로 판별되면 txt로 처리.
                		fileType = DocumentSessionManager.FILTER_TYPE_TXT;
                		break;
                	}
            	}
                String mag = activity.getString(R.string.msg_open_error_unsupported_file);
                activity.showFinishMsgDialog(activity.getApplicationName(), mag);
                return;
            }
            default:
            	break;
        }
        
        if (fileType == DocumentSessionManager.FILTER_TYPE_TXT) {
        	// An encoding that is already set, for example through setEncoding, skips detection
        	// and opens at once.
        	if (encoding != null) {
    			writeDocumentInfo();
    			nativeInterface.open(document, filePath, null, fileType, encoding, session.getWorkDirPath() + "/", true); //$NON-NLS-1$
    			return;
    		}
            
            {
            	// roBinary stays open after detection because it is handed to the encoding dialog;
            	// resetRoBinary releases it.
            	roBinary = FileRoBinary.create(new File(filePath));
        		
        		int fileBytes = roBinary.getSize();
        		CharsetDetector detector = new CharsetDetector();
        		// Only the first 500 bytes are used to detect the charset of larger files.
        		if (500 < fileBytes) {
        			detector.analyze(roBinary.getBytes(0, 500));
        		} else {
        			InputStream is = null;
        			try {
        				is = roBinary.createInputStream();
        				detector.analyzeStream(is);
        			} catch (IOException e) {
        				e.printStackTrace();
        			} finally {
        				try {
        					if (is != null) is.close();
        				} catch (IOException e) {
        					e.printStackTrace();
        				}
        			}
        		}
        		// The encoding decision runs on the handler's thread after this method has
        		// returned.
        		final String openPath = filePath;
        		handler.post(new Runnable() {
					public void run() {
						// This reads as activity == null. A missing or finishing activity drops
						// the work.
						if (null != activity == false || activity.isFinishing()) {
							return;
						}
						boolean exists = WriteMaintainEncodingUtils.existsEncodingFile(session);
						String[] values = WriteMaintainEncodingUtils.readEncodingFile(session);
						// readEncodingFile has to return at least two entries even when no file
						// exists, because index 1 is read before the exists check.
						String useSavedEncodingValue = values[1];
						// A saved encoding is reused only when the encoding file exists and its
						// second value is null or "false". Anything else shows the encoding dialog
						// with roBinary.
						if (exists && (useSavedEncodingValue == null || useSavedEncodingValue.equals("false"))) {
							encoding = values[0];
							DocumentSessionManager sessionmanager = activity.getDocumentSessionManager();
							if (null != sessionmanager) {
								// The binary is released before the native open, so only the
								// dialog path keeps it alive.
								if (null != roBinary) {
									sessionmanager.resetRoBinary();
								}
								activity.setEncoding(encoding);
								WriteInterface writeInterface = activity.getWriteInterface();
								writeInterface.open(document, openPath, null, sessionmanager.getFileType()
										, encoding, session.getWorkDirPath() + "/", true); //$NON-NLS-1$
								sessionmanager.writeDocumentInfo();
							}
						} else {
							activity.showTextEncodingDialog(roBinary, document);
						}
					}
        		});
            }
        } else {
        	// 파일 첫 오픈 정보 writeDocumentInfo() 저장
			writeDocumentInfo();
			// Non-text documents are opened with an empty password and no encoding.
			nativeInterface.open(document, filePath, "", fileType, null, session.getWorkDirPath() + "/", true); //$NON-NLS-1$
        }
    }

    /**
     * Called when the document has been opened.
     * 
     * @see #onDocumentStopped()
     * @see #onDocumentSessionEnded()
     */
    void onDocumentOpened() {
    }
    
    /**
     * Called when the document has been stopped and cannot be restarted.
     * 
     * @see #onDocumentOpened()
     */
    void onDocumentSessionEnded() {
    }
    
    /**
     * Called when the document is stopped, but able to be restarted.
     * 
     * @see #onDocumentOpened()
     * @see #onDocumentSessionEnded()
     */
    void onDocumentStopped() {
    }
    
    void updateDocument() {
    }
    
    /**
     * Clearing the field after dispose makes repeated calls do nothing.
     */
    public void resetRoBinary() {
    	if (null != roBinary) {
    		roBinary.dispose();
    		roBinary = null;
    	}
    }
	

    
    
	/**
	 * This is called when a document is backed-up.
	 * @param isBackupFile indicates if a document is backed-up
	 */
	public void setBackupFile(boolean isBackupFile) {
		this.isBackupFile = isBackupFile;
	}
	
	/**
	 * This sets the flag as a document is loaded in the moderate board.
	 * @param newFile
	 */
	public void setBoardFile(boolean newFile) {
		this.isBoardFile = newFile;
		
	}
	
	/**
	 * Sets a flag if a file is cached.
	 * @param isCachedFile
	 */
	public void setCachedFile(boolean isCachedFile) {
		this.isCachedFile = isCachedFile;
	}
	
	/**
	 * Sets a flag whether a large document is being converted to an image.
	 * @param isChartLoading
	 */
	public void setChartLoading(boolean isChartLoading) {
		this.isChartLoading = isChartLoading;
	}
	
	/**
	 * 파일 첫 오픈 정보 저장.
	 */
	public void writeDocumentInfo() {
	}
	
	/**
	 * Sets a encoding type.
	 * @param encoding a String object represents an encoding type
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	
	/**
	 * Sets a file name if available(ex, Email.)
	 * @param filename a file name if available
	 */
	public void setFileName(String filename) {
		this.fileName = filename;
	}
	
	/**
	 * Sets a file type of a document in use.
	 * @param fileType a file type
	 */
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	
	/**
	 * This indicates whether the document is modified or not.
	 * @param touched
	 */
	public void setModified(boolean touched) {
		this.isModified = touched;
	}
	
	/**
	 * This method is call when opening a new document.
	 * @param session
	 */
	public void setNewDocumentSession(DocumentSession session) {
		this.session = session;
		// The intent data is updated as well, so later reads of the activity intent see the new
		// document URI.
		activity.getIntent().setData(Uri.parse(session.getUriString()));
	}
	
	/**
	 * Sets a flag if the document is new or not.
	 * @param isNewFile
	 */
	public void setNewFile(boolean isNewFile) {
		this.isNewFile = isNewFile;
	}
	
	/**
	 * Sets a flag indicating a document is loaded from an online drive.
	 * @param onlineFile
	 */
	public void setOnlineFile(boolean onlineFile) {
		this.isOnlineFile = onlineFile;
	}

    /**
     * Sets a flag indicating a document should be saved online.
     * @param saveOnline indicates if the current document should be saved online
     */
    public void setSaveOnline(boolean saveOnline) {
    	this.isSaveOnline = saveOnline;
    }
    
    /**
     * Sets a flag indicating whether the document is being saved now
     * @param isSaving
     */
    public void setSaving(boolean isSaving) {
    	this.isSaving = isSaving;
    }
    
    /**
     * It is for setting the current opened file as a template file.
     * @param newFile
     */
    public void setTemplateFile(boolean newFile) {
    	this.isTemplateFile = newFile;
    }

    /**
     * Whether the "Save as" should be shown or not when the "Save"
     * is selected. If it is this is a new file, a templated file, a backed-up/cached/online file
     * or an rtf file, we should show save as.
     */
    public boolean shouldShowSaveAsDialog() {
    	// A document received from email always gets Save As. It is detected first through the
    	// intentFrom extra and then through the path.
    	String extra = "EMAIL";
		Intent intent = activity.getIntent();
		Bundle bundle = intent.getExtras();
		
		if (bundle != null) {
			String from = bundle.getString("intentFrom");
			if(from != null && from.equals(extra)) {
				return true;
			}
		}
    	
        String filePath = getFilePath();
        if (filePath.contains("com.android.email") //$NON-NLS-1$
         ) { 
        	return true;
        }

        // Every RTF variant counts as legacy and forces Save As, whatever the other flags say.
        boolean isLegacy = fileType == FILTER_TYPE_RTF
                || fileType == FILTER_TYPE_RTF_CRACKED
                || fileType == FILTER_TYPE_RTF_ENCRYPTED
                || fileType == FILTER_TYPE_RTF_INVALID_VERSION;
        
        return isLegacy || isNewFile || isTemplateFile || isOnlineFile || isBackupFile || isCachedFile || activity.getIntent().getBooleanExtra("is_cachefile", false); //$NON-NLS-1$
    }
    
    /**
     * This is to determine whether the "Save As" dialog has to be shown or not when the "Save" is selected. If it is this is a new file, 
     * a templated file, a cached/online file or a opened on-line file, we should NOT show "Save As" dialog and just use default path.
     */
    public boolean shouldUseDefaultSavePath() {
        
    	String extra = "EMAIL";
		Intent intent = activity.getIntent();
		Bundle bundle = intent.getExtras();
		
		if (bundle != null) {
			String from = bundle.getString("intentFrom");
			if(from != null && from.equals(extra)) {
				return true;
			}
		}
    	
    	// Email, app-private (data/data) and com.google.android.apps.docs paths are matched by
    	// substring and always use the default path. Unlike shouldShowSaveAsDialog, this check
    	// ignores the RTF types and the backup flag.
    	String filePath = getFilePath(); 
    	if (filePath.contains("com.android.email") //$NON-NLS-1$
    		|| filePath.contains("data/data") //$NON-NLS-1$
    		|| filePath.contains("com.google.android.apps.docs") //$NON-NLS-1$
    		
    	 ) {
    		return true;
    	}

    	return isNewFile
    			|| isTemplateFile 
				|| isOnlineFile 
				|| isCachedFile 
				|| activity.getIntent().getBooleanExtra("is_cachefile", false); //$NON-NLS-1$ 
	}

}
