/*
 * Serializes a document's comment-author list as a PresentationML cmAuthorLst part and returns the
 * bytes. The static writeCommentAuthors reads only the ShowDoc it is given. For each entry key, in
 * list order, it looks up the author and writes one cmAuthor element carrying the color index,
 * last index, initials, name and the key itself as id.
 */
package com.tf.show.filter.xml.export;

import com.tf.base.TFLog;
import com.tf.io.xml.XmlWriter;
import com.tf.io.xml.XmlWriterFactory;
import com.tf.show.doc.ShowAuthor;
import com.tf.show.doc.ShowDoc;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * Exports comment authors list.
 *
 */
public final class CommentAuthorsExporter {

    private static final String PRESENTATIONML_NS = "http://schemas.openxmlformats.org/presentationml/2006/main";
    
    /** The current context */
    OpenXmlPackageWriter context;
    
    /**
     * The sole constructor.
     */
    public CommentAuthorsExporter(OpenXmlPackageWriter context) {
        this.context = context;
    }

    /**
     * Exports comment authors to byte array.
     * @return byte array
     * @throws IOException
     */
    static byte[] writeCommentAuthors(ShowDoc doc) throws IOException {
        byte[] bytes;
        OutputStream os = null;
        try {
        	os = new ByteArrayOutputStream();
            
            // The writer targets the in-memory stream, and the p, r and a prefixes are declared
            // before the root element is opened.
            XmlWriter writer = XmlWriterFactory.createWriter(os);
            writer.startDocument();
            
            String dns = PRESENTATIONML_NS;
            writer.declareNamespace("p", dns);
            
            dns = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
            writer.declareNamespace("r", dns);
            
            dns = "http://schemas.openxmlformats.org/drawingml/2006/main";
            writer.declareNamespace("a", dns);
            
            String authorTagName = "cmAuthor";
            
            // Starts a presentation tag.
            writer.startElementNS(PRESENTATIONML_NS, "cmAuthorLst");
            
            // Each key is cast to Integer, so the list must hold Integers. An empty list yields an
            // empty cmAuthorLst.
            List list = doc.getEntryKeys();
            int size = list.size();
            
            for (int i = 0; i < size; i++) {
                int authorId = (Integer) list.get(i);
                ShowAuthor commentAuthor = doc.getEntry(authorId);
                
                // Exports comment author
                writer.startElementNS(PRESENTATIONML_NS, authorTagName);
                writer.writeAttribute("clrIdx", String.valueOf(commentAuthor.colorIndex));
                writer.writeAttribute("lastIdx", String.valueOf(commentAuthor.lastIndex));
                writer.writeAttribute("initials", commentAuthor.initials);
                writer.writeAttribute("name", commentAuthor.name);
                // The id is the entry key itself: key 3 is written as id="3".
                writer.writeAttribute("id", String.valueOf(authorId));
                writer.endElement();
            }
            
            writer.endElement();
            
            writer.endDocument();
            
            // The bytes are taken only after endDocument, so they hold the finished document.
            bytes = ((ByteArrayOutputStream)os).toByteArray();
        }catch (IllegalStateException e) {
            // IllegalStateException is logged and rethrown. Other exceptions, such as IOException,
            // propagate without being logged here.
            TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
            throw e;
        } finally {
            // Closing runs whether writing succeeded or failed. An IOException from close is
            // logged and rethrown.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    TFLog.d(TFLog.Category.SHOW, e.getMessage(), e);
                    throw e;
                }
            }
        }
        
        return bytes;
    }
}
