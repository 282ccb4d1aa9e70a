package com.tf.thinkdroid.show.action;

import com.tf.base.TFLog;
import com.tf.base.TFLog.Category;
import com.tf.common.api.ApiCallback;
import com.tf.common.api.DocumentApi;
import com.tf.common.framework.commonaction.SaveActionDelegator;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.manager.UserManager;
import com.tf.common.openxml.OoxmlReader;
import com.tf.drawing.IShape;
import com.tf.io.FileUtils;
import com.tf.io.NormalizedPath;
import com.tf.io.TransactionalOutputStream;
import com.tf.io.custom.CustomIOException;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.TextDocument;
import com.tf.show.doc.text.TextDocumentUtils;
import com.tf.show.filter.ShowFileExtension;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.ShowFilterFactory;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.ShowReaderFactory;
import com.tf.show.filter.ShowSaveFilter;
import com.tf.show.util.SaveUtils;
import com.tf.show.util.ShapeFinder;
import com.tf.thinkdroid.common.util.StorageUtil;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.seltatec.document.SaveCompletedEvent;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

/**
 * <code>AndroidDefaultShowSaveActionDelegator</code> implements document delegator of default document.
 */
public class AndroidDefaultShowSaveActionDelegator extends SaveActionDelegator {

    DocumentSession binaryStorage;
    
    ShowDoc doc;


    /** 
     * {@inheritDoc}
     */
    @Override
    public final void prepareSave(String path) {
    }    
    
	@Override
	public final int getSaveMode(DocumentApi docHandler) {
		return 1;
	}

	@Override
	public final int getSaveType(DocumentApi docHandler, String path, String fileName) {
		ShowFileExtension ext = ShowFileExtension.fromPath(path+fileName);
		int saveType = -1;
		if (ext.getFormat() == ShowFormat.FORMAT_PPT) {
			saveType = ShowFileExtension.PPS.equals(ext) ? 303 : ShowFileExtension.POT.equals(ext) ? 302 : 301;
		} else if (ext.getFormat() == ShowFormat.FORMAT_PPTX) {
			saveType = ShowFileExtension.PPSX.equals(ext) ? 306 : ShowFileExtension.POTX.equals(ext) ? 305 : 304;
		}
		return saveType;
	}

	@Override
	public final SaveCompletedEvent save(DocumentApi docHandler, int saveType, String path,
			String name, boolean supportTemplate, boolean isSaveAs) {
		Throwable exception = null;
		int result = 1006;
		
		try {
			result = saveDocument(docHandler, saveType, path, name);
		} catch (CustomIOException e) {
			exception = e;
		} catch (IOException e) {
			exception = e;
			result = 1006;
			TFLog.logSevere(Category.SHOW, e.getMessage(), exception);
		} catch (Throwable e) {
			exception = e;
			result = 10000;
			TFLog.logSevere(Category.SHOW, e.getMessage(), e);
		}

		final ApiCallback apiCallback = ((ShowActivity) docHandler).getCallback();

		SaveCompletedEvent saveCompletedEvent;
		if (result == 0) {
			saveCompletedEvent = new SaveCompletedEvent(true, apiCallback, saveType, 0, path, name, isSaveAs, null);
		} else {
			// The bytes written were dropped (saveDocument): the file stays as it was.
			saveCompletedEvent = new SaveCompletedEvent(false, apiCallback, saveType, result, path, name, isSaveAs, exception);
		}
		return saveCompletedEvent;
	}
	
	/**
	 * Actually processing how to save a document.
	 * 
	 * @param docHandler the core document handler associated with the editor.
	 * @param saveType the save type, or -1 to derive it from the path.
	 * @param path the path to save a document.
	 * @param fileName the file name to save a document.
	 * @return the operation result.
	 * @throws Exception
	 */
	private int saveDocument(DocumentApi docHandler, int saveType, String path, String fileName) throws Exception{
		ShowActivity showHandler = (ShowActivity)docHandler;
        final ShowDoc doc = showHandler.getSlideShowModel().getDocumentRef().holder.showDoc; 
        final ActivityContextUtils contextUtils = ActivityContextUtils.getContext(doc);
        SaveUtils.prepareDocument(doc, true);
        if(ActivityContextUtils.getContext(doc).isNewDocument()) {
            UserManager manager = UserManager.getInstance();
            if(manager != null) {
                String name = manager.getUserName(); 
                doc.getDocState().setAuthor(name);
            }
        }
        
        String userPath = path + fileName;
    	OutputStream os = FileUtils.openOutputStream(new NormalizedPath(userPath));
        
        int filterType = saveType == -1 ? ShowFormat.getSaveType(userPath) : saveType;
        final ShowSaveFilter filter = ShowFilterFactory.createFilter(doc, contextUtils.getDocumentSession(), filterType);
        try {
            filter.write(os, fileName, saveType);
        
            if(filter.requiresReload()) {
                this.doc = doc;
                this.binaryStorage = contextUtils.getDocumentSession();
            } else {
                this.doc = null;
                this.binaryStorage = null;
            }
        } catch (Throwable e) {
            if (os instanceof TransactionalOutputStream) {
                ((TransactionalOutputStream) os).rollback();
            }
            throw e;
        } finally {
            os.close();
        }
		return 0;
	}

	@Override
	public void onSaveCompleted(DocumentApi docHandler, SaveCompletedEvent event) {
		if (event.succeeded) {
			ShowActivity activity = (ShowActivity) docHandler;
			activity.post(new SlideSettingsAndPresentationRefresh(this, activity));
		} else {
			((ShowActivity) docHandler).showMessage(((ShowActivity) docHandler).getString(R.string.show_save_failed, event.name));
		}
	}
	
	@Override
	public final String getDefaultFileName(DocumentApi docHandler, ActivityContextUtils contextUtils) {
		if (contextUtils.isNewDocument()) {
			Slide slide = ((ShowActivity)docHandler).getSlideShowModel().getDocumentRef().holder.showDoc.getSlide(0);
			if (slide != null) {
				IShape shape = ShapeFinder.findPlaceholder(slide, ShapeFinder.TITLE);
				if (shape != null) {
					DefaultStyledDocument doc = TextDocumentUtils.getDocument(shape);
					if (doc.getLength() > 0) {
						String txt = TextDocumentUtils.getText((TextDocument) doc, 0, doc.getLength());
						// 파일 이름에 쓸 수 없는 문자
						String[] token = new String[] {"\\", "/", ":", "*", "?", "\"", "<", ">", "#", "\t", "|", "\u000B"};
						StringBuffer buf = new StringBuffer();
						for (int i = 0; i < txt.length(); i++) {
							String c = txt.substring(i, i+1);
							boolean valid = true;
							for (int j = 0; j < token.length; j++) {
								if (c.equals(token[j])) {
									valid = false;
									break;
								}
							}
							if (valid) {
								buf.append(c);
							} else {
								if (buf.length() > 0) {
									break;
								}
							}
						}
						if (buf.length() > 0) {
							String fileName = buf.toString().trim();
							if (fileName.length() > 70) {
								fileName = fileName.substring(0, 70);
							}
							if (fileName.length() > 0) {
								return fileName;
							}
						}
					}
				}
			}
		}
		return super.getDefaultFileName(docHandler, contextUtils);
	}

	@Override
	public final String getDefaultSavePath() {
		return StorageUtil.getStorageDir() + "/";
	}
	
	@Override
	public final void postSave(DocumentApi docHandler) throws ShowFilterException,
			ClassNotFoundException, IllegalAccessException,
			InstantiationException, NoSuchMethodException,
			InvocationTargetException, IOException {
		if (doc != null) {
		    if (SaveState.reloadRequired) {
			    doc.reset();
	            RoBinary generator = binaryStorage.getBinary();
	            ShowReaderFactory.createReader(generator, binaryStorage).read(generator, doc);
	            ShowActivity activity = (ShowActivity)docHandler; 
	            activity.getSlideShowModel().reload(null, true);
	            activity.getSlideRenderer().resetSlideViews();
		    } else {
		        OoxmlReader reader = (OoxmlReader) binaryStorage.getAttribute("ooxml.reader");
		        if (reader != null) {
		            reader.getDocumentPackage().source.reopen();
		        }
		    }
		}
	}

	@Override
	public final void dispose() {
        if (doc != null && !SaveState.reloadRequired) {
        	OoxmlReader reader = (OoxmlReader)binaryStorage.getAttribute("ooxml.reader");
        	if (reader != null) {
        		reader.getDocumentPackage().source.close();
            }
            
            RoBinary bin = binaryStorage.getBinary();
            if(bin instanceof FileRoBinary) { 
                bin.release(); 
            }
        }
	}
	@Override
	public final boolean isSupportedSaveType(int saveType) {
		switch (saveType) {
		case 303: // MS PowerPoint (*.pps) 
		case 302: // MS PowerPoint (*.pot) 
		case 301: // MS PowerPoint (*.ppt)
		case 306: // MS PowerPoint (*.ppsx)
		case 305: // MS PowerPoint (*.potx)
		case 304: // MS PowerPoint (*.pptx)
			return true;
		}
		return false;
	}
	
	@Override
	public final boolean isSaveOptionEnabled(final DocumentApi docHandler) {
		Boolean option = ShowPreferences.isOptionEnabled((ShowActivity)docHandler);
		return option != null ? option : false;
	}

	static final class SlideSettingsAndPresentationRefresh implements Runnable {
		final AndroidDefaultShowSaveActionDelegator delegator;
		final ShowActivity activity;

		SlideSettingsAndPresentationRefresh(AndroidDefaultShowSaveActionDelegator delegator, ShowActivity activity) {
			this.delegator = delegator;
			this.activity = activity;
		}

		@Override
		public final void run() {
			// Refreshes slide settings and the presentation on the activity; exceptions are printed
			// and dropped so none escapes run.
			try {
				activity.onSlideSettingsChanged();
				activity.onPresentationChanged(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
