/*
 * Writes the whole presentation as pptx. In full layout mode, write first loads every slide
 * through PartialLoadHelper. It then makes a new OpenXmlPackageWriter and writes the app part, the
 * media and the slide package through ExportPackage, in that order, before calling finish. The
 * package-visible packageWriter and saveType fields are shared with PartialPptxWriter, which
 * overrides write.
 */
package com.tf.show.filter.xml;

import com.tf.base.TFLog;
import com.tf.common.framework.context.ActivityContextUtils;
import com.tf.io.custom.CustomIOException;
import com.tf.show.filter.ShowSaveFilter;
import com.tf.show.filter.xml.export.AppPartWriter;
import com.tf.show.filter.xml.export.ExportPackage;
import com.tf.show.filter.xml.export.MediaPartWriter;
import com.tf.show.filter.xml.export.OpenXmlPackageWriter;
import com.seltatec.io.Storage;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Pptx 내보내기
 */
public class PptXWriter extends ShowSaveFilter {

	/**
	 * Replaced by a new writer on each write call; it holds the writer of the latest save.
	 */
	OpenXmlPackageWriter packageWriter;

	/** The kind written when the save names none (-1): the one the writer was made for. */
	int saveType = com.tf.show.filter.ShowFormat.SAVE_PPTX;

	/**
	 * 생성자
	 * 
	 * @param storage
	 */
	public PptXWriter(Storage storage) {
		super(storage);
	}

    /** Sets the kind (ShowFormat's SAVE_ values) written when the save names none. */
    public final void setSaveType(int saveType) {
        this.saveType = saveType;
    }

    public void write(OutputStream ostream, String encoding, int bufferSize) throws IOException {
        // A bufferSize of -1 is replaced by saveType; other values are passed to
        // OpenXmlPackageWriter as they are.
        bufferSize = bufferSize != -1 ? bufferSize : saveType;
        try {
            // In full layout, every slide is loaded before export, so ExportPackage sees the
            // slides that have not been loaded yet.
            boolean isFullLayout = ActivityContextUtils.of(doc).isFullLayout();
            if (isFullLayout) {
                com.tf.show.util.PartialLoadHelper.loadAll();
            }
            packageWriter = new OpenXmlPackageWriter(ostream, bufferSize);

            AppPartWriter appPartWriter = new AppPartWriter(packageWriter, doc);
            appPartWriter.prepare();
            appPartWriter.write();

            MediaPartWriter mediaPartWriter = new MediaPartWriter(packageWriter, doc);
            // Media goes out before ExportPackage here, while the full path in PartialPptxWriter
            // writes media after the slides.
            mediaPartWriter.write(false);

            ExportPackage exportPackage = new ExportPackage(new WriterContext(this), packageWriter, doc);
            exportPackage.write();

            packageWriter.finish();
        } catch (CustomIOException e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
            throw e;
        } catch (Exception e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
            throw new IOException(e);
        } catch (Throwable e) {
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
            throw new IOException(e);
        }
    }
}
