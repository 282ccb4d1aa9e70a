/*
 * Saves a presentation as pptx along one of two paths, picked by FilterType.detect on the source.
 * The full path writes the app part, then the slides through ExportPackage, then the media. The
 * partial path copies the parts of the source package that cannot change, loads every slide only
 * if some unloaded slide needs a full copy, and then writes the app part, the new media and the
 * presentation part. Both paths store their writer in the inherited packageWriter field and end
 * with finish(). requiresReload returns true, so callers read the saved file back.
 */
package com.tf.show.filter.xml;

import com.tf.base.TFLog;
import com.tf.common.util.StorageInputs;
import com.tf.io.custom.CustomIOException;
import com.tf.show.common.image.ImageUriMap;
import com.tf.show.doc.Slide;
import com.tf.show.filter.FilterType;
import com.tf.show.filter.xml.export.AppPartWriter;
import com.tf.show.filter.xml.export.ExportPackage;
import com.tf.show.filter.xml.export.MediaPartWriter;
import com.tf.show.filter.xml.export.OpenXmlPackageWriter;
import com.tf.show.filter.xml.export.PresentationPartWriter;
import com.seltatec.io.Storage;

import java.io.IOException;
import java.io.OutputStream;

public class PartialPptxWriter extends PptXWriter {

    public PartialPptxWriter(Storage storage) {
        super(storage);
    }

    @Override
    public final void write(OutputStream ostream, String encoding, int bufferSize) throws IOException {
        // When bufferSize is -1, the value passed on to OpenXmlPackageWriter becomes saveType, a
        // ShowFormat SAVE_ constant; any other value passes through unchanged.
        bufferSize = bufferSize != -1 ? bufferSize : saveType;
        StorageInputs ias = StorageInputs.get(source);
        // The full export runs only when detection on the source and its recorded source type
        // gives FULL_EXPORT_TYPE; every other result goes to writePartial.
        if (FilterType.FULL_EXPORT_TYPE == FilterType.detect(source, ias.getSourceType())) {
            try {
                packageWriter = new OpenXmlPackageWriter(ostream, bufferSize);

                AppPartWriter appPartWriter = new AppPartWriter(packageWriter, doc);
                appPartWriter.prepare();
                appPartWriter.write();

                // This path writes slides through ExportPackage and media with false, unlike
                // writePartial.
                ExportPackage pptPartWriter = new ExportPackage(new WriterContext(this), packageWriter, doc);
                pptPartWriter.write();

                MediaPartWriter mediaPartWriter = new MediaPartWriter(packageWriter, doc);
                mediaPartWriter.write(false);

                packageWriter.finish();
            } catch (CustomIOException e) {
                TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
                throw e;
            } catch (Exception e) {
                TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
                throw new IOException(e.getMessage());
            } catch (Throwable e) {
                TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
                throw new IOException(e.getMessage());
            }
        } else {
            writePartial(ostream, encoding, bufferSize);
        }
    }

    /** 부분 변환 */
    private void writePartial(OutputStream ostream, String encoding, int bufferSize) throws IOException {
        try {
        	
        	// ImageUriMap is reset before the package is started.
        	ImageUriMap.reset();
        	
            long ts = System.currentTimeMillis();
            
            packageWriter = new OpenXmlPackageWriter(ostream, bufferSize);
            
            // copyUnchangeableParts takes no argument, so it depends on the source set on the
            // writer just before it.
            packageWriter.setSource(source);
            
            packageWriter.copyUnchangeableParts();
            
            System.out.println("write.copyUnchangeableParts:"+(System.currentTimeMillis()-ts));
            
            // Once this flag turns true, the loop below calls loadAll and stops, so it never goes
            // back to false.
            boolean needCopyImpress = false;

            // Only slides still marked empty, meaning not loaded, are checked. needsFullCopy gets
            // the 1-based source slide number, so sourceIndex 0 asks about slide 1. The first
            // slide that needs a full copy makes loadAll load every slide before anything more is
            // written.
            for (int x = 0; x < doc.getSlideCount(); x++) {
                Slide slide = doc.getSlide(x);
                if (slide.empty) {
					needCopyImpress = packageWriter.needsFullCopy(slide.sourceIndex + 1);
                }

                if (needCopyImpress) {
                    com.tf.show.util.PartialLoadHelper.loadAll();
                    break;
                }
            }
            
            ts = System.currentTimeMillis();
            
            AppPartWriter appPartWriter = new AppPartWriter(packageWriter, doc);
            appPartWriter.prepare();
            appPartWriter.write();
            
            System.out.println("write.appPart:"+(System.currentTimeMillis()-ts));
            
            ts = System.currentTimeMillis();
            
            MediaPartWriter mediaPartWriter = new MediaPartWriter(packageWriter, doc);
            // true here, where the full path in write passes false.
            mediaPartWriter.write(true);
            
            System.out.println("write.newMedia:"+(System.currentTimeMillis()-ts));
            
            ts = System.currentTimeMillis();
            
            // Slides and the presentation part go out through PresentationPartWriter, in place of
            // the ExportPackage used by the full path.
            PresentationPartWriter pptPartWriter = new PresentationPartWriter(new WriterContext(this), packageWriter, doc);
            pptPartWriter.write();
            
            System.out.println("write.partialPptpart:"+(System.currentTimeMillis()-ts));
            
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

    public final boolean isPartial() {
        return true;
    }

    /** The saved file is read again: the model holds only what it read of the source. */
    @Override
    public final boolean requiresReload() {
        return true;
    }
}
