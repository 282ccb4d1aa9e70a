/*
 * Copies every in-use object of a source document into new output, renumbered into a compact
 * sequence. prepareOutput fetches each object whose xref entry is not free, stores it in entries
 * under a new number starting at 1, records old-to-new numbers in objectIndexMap, and lets the
 * interceptor collect soft masks. beforeWrite then writes each object, optionally transformed by
 * the interceptor, with references remapped through the same map. The catalog, info and encrypt
 * references are remapped the same way, so prepareOutput must run before these.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class PdfObjectWriter extends PDFWriter {

    protected PdfObjectFilter interceptor = null;

    protected Integer objectIndexMap[];

    protected ArrayList entries;

    private int objectCount = 0;

    private ObjectSource objectTable;

    public PdfObjectWriter(PdfDocument4 doc, String s)
    {
        super(s);
        objectTable = new ObjectSource(this, doc);
    }

    @Override
    protected final PdfRef getCatalogRef(PdfReader reader)
    {
        // The passed reader is ignored; the source reader is used, and the object number is
        // translated to its new number.
        PdfRef ref = super.getCatalogRef(objectTable.reader);
        return ref == null ? null : new PdfRef(objectIndexMap[ref.num].intValue(), ref.gen);
    }

    @Override
    protected void prepareOutput()
        throws BitmapImageCompressWriter$NoneCompressableException, EncryptedException, FileNotFoundException
    {
        int skipped;
        int i;
        super.prepareOutput();
        // An encrypted source is rejected before any object is read.
        if(objectTable.document.reader.encrypted)
            throw new EncryptedException();
        entries = new ArrayList();
        objectIndexMap = new Integer[objectTable.reader.getObjectCount()];
        skipped = 1;
        // Slot 0 holds a placeholder with no object, so new numbers start at 1. For example,
        // source objects 1 and 3 with 0 and 2 free map 1 to 1 and 3 to 2.
        entries.add(0, new PdfResourceEntry(this, null, 0));
        i = 0;
        do
        {
            if(i >= objectTable.reader.getObjectCount())
                break;
            // Free entries (type 0) and objects that fetch as null get no mapping and stay null in
            // objectIndexMap.
            if(objectTable.reader.getXRefEntry(i).type != 0)
            {
                Object obj = null;
                PdfRef ref = objectTable.reader.getRef(i);
                obj = objectTable.reader.fetch(ref);
                if(obj != null)
                {
                    entries.add(skipped, new PdfResourceEntry(this, obj, ref.gen));
                    objectIndexMap[i] = Integer.valueOf(skipped);
                    if(interceptor != null)
                        if(obj instanceof PdfBaseObject)
                            interceptor.collectSMask((PdfBaseObject)obj);
                    skipped++;
                }
            }
            i++;
        } while(true);
        // objectCount ends one past the highest new number.
        objectCount = skipped;
        Object root = objectTable.reader.getRoot();
        if(root instanceof PdfRef)
            objectRef = (PdfRef)root;
    }

    public final void setInterceptor(PdfObjectFilter interceptor)
    {
        this.interceptor = interceptor;
    }

    @Override
    protected final void writeHeader(PdfDocument4 document)
    {
        super.writeHeader(objectTable.document);
    }

    @Override
    protected final PdfRef getInfoRef(PdfReader reader)
    {
        PdfRef ref = super.getInfoRef(objectTable.reader);
        return ref == null ? null : new PdfRef(objectIndexMap[ref.num].intValue(), ref.gen);
    }

    @Override
    protected final void beforeWrite()
    {
        for(int i = 0; i < objectTable.reader.getObjectCount(); i++)
        {
        	Integer integer = objectIndexMap[i];
            // Objects with no mapping are skipped.
            if(integer == null)
                continue;
            PdfResourceEntry entry = (PdfResourceEntry)entries.get(integer.intValue());
            if(entry == null)
                continue;
            // The object is written under its new number and keeps its source generation.
            int objNum = integer.intValue();
            int genNum = entry.generation;
            Object rsc = entry.object;
            if(rsc instanceof PdfBaseObject)
            {
                PdfBaseObject stream = (PdfBaseObject)rsc;
                if(interceptor != null)
                    stream = interceptor.transformStream(objNum, genNum, stream);
                // The xref entry records the output position before the object header, so its
                // offset points at the "obj" line.
                xrefList.addEntry(new XRefEntry(2, objNum, genNum, output.getPosition()));
                output.write((new StringBuilder(String.valueOf(objNum))).append(" ").append(genNum).append(" ").append("obj").append("\n").toString());

                // The dictionary is serialized through objectIndexMap so that references inside it
                // use the new numbers.
                output.write(stream.getDict().serialize(objectIndexMap));

                output.write("stream\n");

                // Buffered text is flushed before the raw stream data is written through a
                // PdfObjectWriter1 on this writer.
                flushBuffer(false);

                stream.getData().writeTo(new PdfObjectWriter1(this));

                output.write("\nendstream\n");
                output.write("\nendobj\n");
            } else
            if(rsc instanceof PdfArray)
            {
                PdfArray array = (PdfArray)rsc;
                if(interceptor != null)
                    array = interceptor.transformArray(array);
                xrefList.addEntry(new XRefEntry(2, objNum, genNum, output.getPosition()));
                output.write((new StringBuilder(String.valueOf(objNum))).append(" ").append(genNum).append(" ").append("obj").append("\n").toString());
                output.write(array.serialize(objectIndexMap));
                output.write("\nendobj\n");
                flushBuffer(false);
            } else
            if(rsc instanceof PDFDict)
            {
                PDFDict dict = (PDFDict)rsc;
                if(interceptor != null)
                    dict = interceptor.transformDict(dict);
                xrefList.addEntry(new XRefEntry(2, objNum, genNum, output.getPosition()));
                output.write((new StringBuilder(String.valueOf(objNum))).append(" ").append(genNum).append(" ").append("obj").append("\n").toString());
                output.write(dict.serialize(objectIndexMap));
                output.write("\nendobj\n");
                flushBuffer(false);
            } else
            {
                xrefList.addEntry(new XRefEntry(2, objNum, genNum, output.getPosition()));
                output.write((new StringBuilder(String.valueOf(objNum))).append(" ").append(genNum).append(" ").append("obj").append("\n").toString());
                // Other objects are written by toString, with no reference remapping.
                output.write(rsc.toString());
                output.write("\nendobj\n");
                flushBuffer(false);
            }
        }

    }

	@Override
	protected final PdfRef getEncryptRef(PdfReader reader) {
		PdfRef ref = super.getEncryptRef(objectTable.reader);
		return ref == null ? null : new PdfRef(objectIndexMap[ref.num].intValue(), ref.gen);
	}
}
