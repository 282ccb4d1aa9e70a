package com.tf.thinkdroid.show.doc;

import com.tf.common.api.ApiCallback;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.common.framework.documentloader.DocumentLoader;
import com.tf.common.framework.documentloader.ImportHints;
import com.tf.common.framework.documentloader.LoadResult;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Master;
import com.tf.show.doc.drawingmodel.PlaceholderProperty;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.drawingmodel.ShowClientData;
import com.tf.show.doc.drawingmodel.ShowClientTextbox;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.drawing.FillFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RectangularBounds;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.ShowDocState;
import com.tf.show.doc.Slide;
import com.tf.show.filter.AbstractShowReader;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.ShowFormat;
import com.tf.show.filter.ShowReaderFactory;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the presentation of a show screen: the document importer runs it on its loading thread.
 * A new document is one title slide on a master and its layout; a file is read by the model's
 * reader for its format (ppt or pptx). The holder gets the document, or the error, and the
 * listener is told when the loading starts and ends.
 */
public final class DocumentLoadTask implements DocumentLoader {

	/** Told on the loading thread when the loading starts, succeeds or fails. */
	public interface Listener {
		void onLoadStarted(DocumentLoadTask task);

		void onLoadFinished(DocumentLoadTask task, LoadResult result);
	}

	private final DocumentHolder holder;

	private final Listener listener;

	private final List documentList = new ArrayList();

	private volatile boolean cancelled;

	private Thread loadThread;

	public DocumentLoadTask(DocumentHolder holder, Listener listener) {
		this.holder = holder;
		this.listener = listener;
	}

	/** A new document is a pptx one. */
	@Override
	public int getFileType() {
		return ShowFormat.SAVE_PPTX;
	}

	/**
	 * The save type of the file (301-306): the format is taken from the file's first bytes and the
	 * kind (presentation, template, show) from its extension. -1 when the file is no presentation.
	 */
	@Override
	public int getFilterType(String filePath, RoBinary ro, DocumentSession session) {
		ShowFormat format = ShowFormat.fromSignature(ro.readBytes(0, Math.min(8, ro.getSize())));
		if (format == null) {
			return -1;
		}
		int saveType = ShowFormat.getSaveType(filePath);
		boolean binaryType = saveType <= ShowFormat.SAVE_PPS;
		if (format == ShowFormat.FORMAT_PPT) {
			return binaryType ? saveType : ShowFormat.SAVE_PPT;
		}
		return binaryType ? ShowFormat.SAVE_PPTX : saveType;
	}

	@Override
	public LoadResult createLoadResult(ApiCallback callback, int filterType) {
		begin();
		ShowDoc doc = (ShowDoc) callback;
		doc.setDocState(new ShowDocState(null, filterType));
		createBlankSlide(doc);
		return finish(new LoadResult(true, doc, filterType, 0, null));
	}

	@Override
	public LoadResult loadDocument(ApiCallback callback, String filePath, int filterType) {
		begin();
		ShowDoc doc = (ShowDoc) callback;
		LoadResult result;
		try {
			if (filterType < 0) {
				result = new LoadResult(false, doc, filterType, 1002, null);
			} else {
				File file = new File(filePath);
				if (!file.isFile()) {
					throw new FileNotFoundException(filePath);
				}
				RoBinary ro = RoBinary.fromFile(file);
				doc.setDocState(new ShowDocState(filePath, filterType));
				DocumentSession session = ActivityContextUtils.getContext(doc).getDocumentSession();
				AbstractShowReader reader = ShowReaderFactory.createReader(ro, session);
				reader.read(ro, doc);
				if (cancelled) {
					result = new LoadResult(false, doc, filterType, 1008, null);
				} else {
					result = new LoadResult(true, doc, filterType, 0, null);
				}
			}
		} catch (ShowFilterException e) {
			result = new LoadResult(false, doc, filterType, 1002, e);
		} catch (Exception e) {
			result = new LoadResult(false, doc, filterType,
					e instanceof FileNotFoundException ? 1007 : 1006, e);
		} catch (OutOfMemoryError e) {
			result = new LoadResult(false, doc, filterType, 1006, e);
		}
		return finish(result);
	}

	@Override
	public ImportHints prepareImport(RoBinary ro, int filterType) {
		return null;
	}

	@Override
	public String getPath(String path) {
		return path;
	}

	@Override
	public ApiCallback createDocument() {
		return new ShowDoc();
	}

	@Override
	public List getDocumentList() {
		return documentList;
	}

	@Override
	public List getUnsupportedList() {
		return null;
	}

	/** Stops a loading that runs: its result is a cancelled one. */
	public final boolean cancel(boolean interrupt) {
		cancelled = true;
		Thread thread = loadThread;
		if (interrupt && thread != null) {
			thread.interrupt();
		}
		return thread != null;
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	private void begin() {
		loadThread = Thread.currentThread();
		holder.loadTask = this;
		holder.error = null;
		if (listener != null) {
			listener.onLoadStarted(this);
		}
	}

	private LoadResult finish(LoadResult result) {
		loadThread = null;
		if (holder.loadTask == this) {
			holder.loadTask = null;
		}
		if (result.success) {
			holder.showDoc = (ShowDoc) result.callback;
		} else {
			holder.error = result.cause != null ? result.cause : new ShowFilterException(result.code);
		}
		if (listener != null && !cancelled) {
			listener.onLoadFinished(this, result);
		}
		return result;
	}

	/** A master, its title layout and one slide on it. */
	private static void createBlankSlide(ShowDoc doc) {
		Master master = new Master(doc);
		master.slideId = 1;
		// every master has a background, which the slides inherit
		master.setBackground(new ShowAutoShape(1));
		doc.addSlide(master);
		Layout layout = new Layout(doc);
		layout.slideId = 2;
		layout.setParentId(master.slideId);
		doc.addSlide(layout);
		Slide slide = new Slide(doc);
		slide.slideId = 256;
		slide.setParentId(layout.slideId);
		doc.addSlide(slide);
		// the title slide's empty title (the new file's name) and subtitle, in the layout and on the slide
		addPlaceholder(layout, slide, PlaceholderProperty.CENTER_TITLE, 685800, 2130425, 7772400, 1470025);
		addPlaceholder(layout, slide, PlaceholderProperty.SUBTITLE, 1371600, 3886200, 6400800, 1752600);
	}

	/** A placeholder of the layout, and the slide's that follows it, at the place given in EMU. */
	private static void addPlaceholder(Layout layout, Slide slide, String type, int x, int y, int width, int height) {
		ShowAutoShape parent = null;
		for (Slide owner : new Slide[] {layout, slide}) {
			ShowAutoShape shape = new ShowAutoShape(1);
			ShowClientData data = new ShowClientData();
			data.phProp = new PlaceholderProperty(type, owner.getShapeContainer().getShapeCount());
			shape.setClientData(data);
			shape.setShapeID(owner.getShapeContainer().getShapeCount() + 2);
			shape.setBounds(new RectangularBounds(x, y, width, height));
			shape.setClientTextbox(new ShowClientTextbox(new DefaultStyledDocument(), data.phProp.getTextType()));
			if (parent == null) {
				// a placeholder has no fill and no line of its own
				FillFormat fill = new FillFormat();
				fill.setFilled(false);
				shape.setFillFormat(fill);
				LineFormat line = new LineFormat();
				line.setLineOn(false);
				shape.setLineFormat(line);
			}
			shape.setResolveParent(parent);
			owner.addShape(shape);
			parent = shape;
		}
	}
}
