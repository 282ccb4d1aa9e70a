/*
 * Reads a pptx source so that slides can be loaded one by one. read builds a PartialPptxHandler
 * and takes the presentation from it, but never parses the whole document. It also registers this
 * reader with PartialLoadHelper. Slides and layouts are parsed later through loadSlide and
 * loadLayout, so read must run first, because both loaders cast the handler that read creates.
 */
package com.tf.show.filter.xml;

import com.tf.base.TFLog;
import com.tf.base.BuildFlags;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.doc.ShowDoc;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.xml.im.ContentTypes;
import com.tf.show.filter.xml.im.PartialPptxHandler;
import com.tf.show.util.PartialSlideReader;
import com.seltatec.io.RoBinary;
import com.seltatec.io.Storage;

public class PartialPptxReader extends PptxReader implements PartialSlideReader {

    public PartialPptxReader(Storage storage) {
        super(storage);
    }

    @Override
    public final void read(RoBinary bin, ShowDoc showDoc) {
        if (!StorageHandlerFactory.isInitialized()) {
            StorageHandlerFactory.initialize(bin);
        }
        
		// Unlike PptxReader.read, this does not call StorageInputs.remove, so the storage's input
		// entry stays registered after read.
		com.tf.io.InputSource ias = (com.tf.io.InputSource) com.tf.common.util.StorageInputs.get(storage).getInput();
		if (ias == null) {
			throw new ShowFilterException(1006);
		}
		
		// 부분 변환이어야 함을 파일필터 쪽에서 알려줌.
		com.tf.show.util.PartialLoadHelper.setReader(this);
		
        // No parse() call follows, unlike PptxReader.read; content is parsed only when loadSlide
        // or loadLayout asks for it.
        handler = new PartialPptxHandler(ias, storage);
        handler.setOptions(options);
        handler.setShowDoc(showDoc);
        presentation = handler.getPresentation();
    }

    /**
     * 단일 슬라이드 파싱
     * 
     * @param index
     */
    public final boolean loadSlide(int row, int index) {
        // Any Throwable, errors included, is caught, so a slide that fails to parse gives false
        // instead of an exception; the stack trace prints only in debug builds.
        try {
            TFLog.d(TFLog.Category.SHOW, "PptxReader.loadSlide.start:" + index);
            ((PartialPptxHandler) handler).loadSlide(index, ContentTypes.SLIDE_RELATIONSHIP, ContentTypes.SLIDE_CONTENT_TYPE);
            TFLog.d(TFLog.Category.SHOW, "PptxReader.loadSlide.end:" + index);
            return true;
        } catch (Throwable e) {
            if (BuildFlags.isDebug()) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * 레이아웃 슬라이드 파싱
     */
    public final boolean loadLayout() {
        // Failure is handled as in loadSlide: anything thrown while parsing layouts turns into a
        // false result.
        try {
            TFLog.d(TFLog.Category.SHOW, "PptxReader.loadLayout.start");
            ((PartialPptxHandler) handler).loadLayouts();
            TFLog.d(TFLog.Category.SHOW, "PptxReader.loadLayout.end");
            return true;
        } catch (Throwable e) {
            if (BuildFlags.isDebug()) {
                e.printStackTrace();
            }
            return false;
        }
    }
}
