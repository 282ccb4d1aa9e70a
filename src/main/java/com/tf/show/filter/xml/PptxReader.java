/*
 * Reads a whole pptx in one step. read takes the source stream from StorageInputs, builds a
 * PptxHandler on it and calls parse at once. The presentation and handler fields are
 * package-visible, so PartialPptxReader reuses them without parsing.
 */
package com.tf.show.filter.xml;

import com.tf.common.util.StorageInputs;
import com.tf.show.common.StorageHandlerFactory;
import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Presentation;
import com.tf.show.filter.AbstractShowReader;
import com.tf.show.filter.ShowFilterException;
import com.tf.show.filter.xml.im.PptxHandler;
import com.seltatec.io.RoBinary;
import com.seltatec.io.Storage;

/**
 * pptx 리더
 */
public class PptxReader extends AbstractShowReader {

	public PptxReader(Storage storage) {
		super(storage);
	}

	public void read(RoBinary bin, ShowDoc showDoc) {
		if (!StorageHandlerFactory.isInitialized()) {
			StorageHandlerFactory.initialize(bin);
		}			
		
		StorageInputs dc = StorageInputs.get(storage);
		// The entry is removed as soon as it is fetched, so a second read on the same storage gets
		// no input.
		StorageInputs.remove(storage);
		
		// 원본 스트림
        com.tf.io.InputSource ias = (com.tf.io.InputSource)dc.getInput();
        // A missing source stream fails with ShowFilterException code 1006.
        if (ias == null) {
			throw new ShowFilterException(1006);
        }        
		
		handler = new PptxHandler(ias, storage);
        handler.setOptions(options);
        handler.setShowDoc(showDoc);
        // The presentation is fetched from the handler before parse runs.
        presentation = handler.getPresentation();
        
        handler.parse();
	}

	Presentation presentation;
	PptxHandler handler;
	
	public final Presentation getPresentation() {
		return presentation;
	}
	
}
