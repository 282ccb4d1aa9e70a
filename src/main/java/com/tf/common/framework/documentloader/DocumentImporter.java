package com.tf.common.framework.documentloader;

import android.content.Context;

import com.tf.common.api.ApiCallback;
import com.tf.common.framework.commonaction.CommonActionProvider;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/**
 * Opens a document through its screen's loader: a new one when there is no file, else the file
 * (or the template) read with the filter type the loader finds for it. The outcome goes to the
 * screen's action providers.
 */
public class DocumentImporter {

	private final Context context;

	public DocumentImporter(Context context) {
		this.context = context;
	}

	/** Tells the loader's lifecycle listeners that the document was created, or discarded. */
	private static void notifyListeners(DocumentLoader loader, ApiCallback document, boolean created) {
		List listeners = loader.getDocumentList();
		if (listeners == null) {
			return;
		}
		for (Object listener : listeners) {
			if (listener instanceof DocumentLifecycleListener) {
				if (created) {
					((DocumentLifecycleListener) listener).onLoaded(document);
				} else {
					((DocumentLifecycleListener) listener).onUnloaded(document);
				}
			}
		}
	}

	/**
	 * @param filePath the document's file; null for a new document
	 * @param items the screen's action providers, told the outcome
	 * @param displayName the name to show for the document; null for its file name
	 * @param template whether the file is a template, opened as a new document
	 * @param embeddedOriginFilePath the file holding the document when it is embedded in another
	 */
	public void importDocument(DocumentLoader loader, String filePath, List items, String displayName,
			boolean template, String embeddedOriginFilePath) {
		LoadResult result;
		ApiCallback document = null;
		try {
			document = loader.createDocument();
			notifyListeners(loader, document, true);
			ActivityContextUtils documentContext = ActivityContextUtils.createContext(document);
			documentContext.setDisplayName(displayName);
			documentContext.setTemplate(template);
			if (filePath == null) {
				documentContext.setNewDocument(true);
				// a new document's working files (a print's pages, the .xls writer's) go to a session of its own
				DocumentSession session = new AndroidDocumentSession(context, "new:" + System.identityHashCode(document));
				session.start();
				documentContext.setDocumentSession(session);
				result = loader.createLoadResult(document, loader.getFileType());
			} else {
				String path = loader.getPath(filePath);
				documentContext.setFilePath(path);
				File file = new File(path);
				if (!file.isFile()) {
					result = new LoadResult(false, document, 0, 1007, new FileNotFoundException(path));
				} else {
					DocumentSession session = new AndroidDocumentSession(context, file.toURI().toString());
					session.start();
					documentContext.setDocumentSession(session);
					RoBinary ro = RoBinary.fromFile(file);
					int filterType = loader.getFilterType(path, ro, session);
					documentContext.setFormat(filterType);
					documentContext.setImportHints(loader.prepareImport(ro, filterType));
					result = loader.loadDocument(document, path, filterType);
				}
			}
		} catch (RuntimeException e) {
			result = new LoadResult(false, document, 0, 1006, e);
		}
		if (result == null) {
			return;
		}
		if (!result.success && document != null) {
			notifyListeners(loader, document, false);
			ActivityContextUtils.discard(document);
		}
		if (items != null) {
			for (Object item : items) {
				if (item instanceof CommonActionProvider) {
					((CommonActionProvider) item).documentLoaded(result);
				}
			}
		}
	}
}
