package com.tf.thinkdroid.pdf.pdf;

import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Write a new or modified PDF
 */
public final class IncrementalPdfWriter extends PDFWriter
{
    private SourceState sourceData;
    private int pagesObjNum;
    private int catalogObjNum;
    /**
     * Maps a source object index to its pending index, which starts at 1. Skipped objects stay
     * null.
     */
    protected Integer[] objectNumbers;
    protected ArrayList pending;
    private int nextObjNum = 0;
    private WriteState state = new WriteState(this);

    /**
     * Create PDF file writer for a new document or incremental modification
     */
    public IncrementalPdfWriter(String writeFile)
    {
        super(writeFile);
    }

    /**
     * Build object number -> pending object conversion table
     */
    private void buildObjectTable()
    {
        if (pending != null)
        {
            pending.clear();
            pending = null;
        }
        pending = new ArrayList();

        if (objectNumbers != null)
            objectNumbers = null;
        objectNumbers = new Integer[sourceData.reader.getObjectCount()];

        // Slot 0 is a placeholder so that kept objects are numbered from 1.
        pending.add(0, new PdfResourceEntry(this, null, 0));
        int um = 1;
        for(int x = 0; x < sourceData.reader.getObjectCount(); x++)
        {
            // Xref type 0 marks a free entry, which has no object to copy.
            if(sourceData.reader.getXRefEntry(x).type != 0)
            {
                PdfRef ref = sourceData.reader.getRef(x);
                Object obj = sourceData.reader.fetch(ref);
                if(obj == null)
                    continue;

                // Is this object the Catalog?
                if(sourceData.catalogRef != null && x == sourceData.catalogRef.num)
                {
                    // Yes, get the page tree ref as well
                    boolean isCatalog = false;
                    // The source catalog is never queued. Only its /Pages reference is taken,
                    // because a new catalog is written later.
                    if(obj instanceof PDFDict)
                    {
                        // The item is the catalog if it is a dictionary whose /Type is /Catalog
                        Object val = ((PDFDict)obj).lookup("/Type");
                        isCatalog = val == null ? false : val instanceof String ? "/Catalog".equals(val) : false;
                    }

                    if(isCatalog)
                    {
                        Object pengn = ((PDFDict)obj).lookupRaw("/Pages");
                        // Only an indirect /Pages is kept. prepareOutput dereferences pagesRef, so
                        // a catalog without one fails there.
                        sourceData.pagesRef = pengn == null ? null : pengn instanceof PdfRef ? (PdfRef)pengn : null;
                    }
                }   // Is this object the trailer catalog ref or Metadata object? If so then skip
                else if ((sourceData.trailerRootRef == null  || x != sourceData.trailerRootRef.num)
                        && (sourceData.metadataRef == null || x != sourceData.metadataRef.num))
                {
                    // Add this as a pending object, but NOT if it has a '/Root' entry
                    boolean isRoot = false;
                    if (obj instanceof PDFDict)
                    {
                        // Dictionaries or streams carrying /Root are dropped so that no second
                        // document root is copied.
                        isRoot = ((PDFDict)obj).lookupRaw("/Root") != null;
                    } else if (obj instanceof PdfBaseObject)  // Catch streams also
                    {
                        // Check the stream's dictionary for the key "/Root"
                        isRoot = ((PdfBaseObject)obj).getDict().lookupRaw("/Root") != null;
                    }
                    if (!isRoot)
                    {
                        pending.add(um, new PdfResourceEntry(this, obj, ref.gen));
                        // um counts only kept objects, so gaps are closed. If objects 1, 2 and 4
                        // are kept and 3 is skipped, they get 1, 2 and 3.
                        objectNumbers[x] = um;
                        ++um;
                    }
                }
            }
        }
        nextObjNum = um;
    }

    /**
     * Write pages tree
     */
    private void writePagesTree()
    {
        xrefList.addEntry(new XRefEntry(2, pagesObjNum, 0, output.getPosition()));
        output.write(Integer.toString(pagesObjNum) + " 0 obj\n");
        output.write("<<\n");
        output.write("/Type /Pages\n");
        output.write("/Kids [ \n");
        for (Object obj : state.kids)
        {
            PdfRef ref = (PdfRef)obj;
            String kidRef = ref.toString();
            output.write(kidRef + "\n");
        }
        output.write("] /Count " + state.pageCount + " >>\n");
        output.write("endobj\n");
    }

    /**
     * setSourceData2 increments sourceCount, so 1 means the first source.
     */
    private boolean isSinglePass()
    {
        return state.sourceCount == 1;
    }
    /**
     * Is the catalog going to be written in this pass?
     */
    private boolean isWritingCatalog()
    {
        return sourceData.isIncremental;
    }

    /**
     * Open a file for writing
     */
    @Override
    protected final void prepareOutput() throws BitmapImageCompressWriter$NoneCompressableException, FileNotFoundException
    {
        super.prepareOutput();

        // Must have valid source PDF at this stage
        if(sourceData == null ) throw new NullPointerException("You may miss calling setSourceData()");

        // Does the source doc have a security handler? If so reject
        if(sourceData.source.reader.encrypted)
            throw new EncryptedException();

        // Get the catalog from the trailer root
        Object root = sourceData == null ? null : sourceData.reader.getRoot();
        // Only an indirect /Root is recorded.
        sourceData.trailerRootRef = root instanceof PdfRef ? (PdfRef)root : null;

        // Get the catalog ref already known to the reader
        sourceData.catalogRef = sourceData == null ? null : sourceData.reader.catalogRef == null ? null : sourceData.reader.catalogRef;

        // Now get any Metadata object in case it needs to be ignored too
        Object metadata = sourceData == null ? null : sourceData.reader.trailer.lookupRaw("/Metadata");
        sourceData.metadataRef = metadata instanceof PdfRef ? (PdfRef)metadata : null;

        // For the first source, reserve object numbers for the Catalog and Pages tree
        if (isSinglePass())
        {
            // The first source reserves two numbers ahead of its objects. With baseOffset 0 the
            // catalog gets 1, pages gets 2, and pending object 1 maps to 3.
            catalogObjNum = state.baseOffset + 1;
            state.advance();
            pagesObjNum = state.baseOffset + 1;
            state.advance();
        }

        // Order matters. rebase reads the table built here, and the kids entry below is mapped
        // through the result of rebase.
        buildObjectTable();

        state.rebase( objectNumbers);

        // Save page refs and page count from source
        state.kids.add(new PdfRef(state.mapObjectNumber(sourceData.pagesRef.num), sourceData.pagesRef.gen));
        state.pageCount += sourceData.source.pageTree.items.size();
    }

    /**
     * Write header (iff. this is the first source)
     */
    @Override
    protected final void writeHeader(PdfDocument4 doc)
    {
        // The header is written only for the first source.
        if (isSinglePass())
            super.writeHeader(this.document);
    }

    /**
     * Set the source PDF for adding to the output
     */
    public final void setSourceData2(PdfDocument4 doc, boolean isIncremental)
    {
        // Each call replaces the previous source and counts it. It must come before write().
        sourceData = new SourceState(this, doc);
        ++state.sourceCount;

        sourceData.isIncremental = isIncremental;
    }

    /**
     * Write all pending objects and, if required, the pages tree and catalog
     */
    @Override
    protected final void beforeWrite()
    {
        // For each object that has not been removed from the doc
        for (int x = 0; x < sourceData.reader.getObjectCount(); x++)
        {
            // A null entry marks an object skipped in buildObjectTable.
            Integer unum = objectNumbers[x];
            if (unum != null)
            {
                PdfResourceEntry pend = (PdfResourceEntry)pending.get(unum);
                if (pend != null)
                {
                    // The written number comes from the rebased map, not from the pending index.
                    int num = state.mapObjectNumber(x);
                    int gen = pend.generation;
                    Object obj = pend.object;

                    if(obj instanceof PdfBaseObject)
                    {
                        PdfBaseObject base = (PdfBaseObject)obj;
                        xrefList.addEntry(new XRefEntry(2, num, gen, output.getPosition()));

                        output.write(Integer.toString(num) + " " + Integer.toString(gen) + " obj\n");
                        output.write(base.getDict().serialize(state.objectNumberMap));
                        output.write("stream\n");
                        // Flush buffered output before writing the raw stream data
                        flushBuffer(false);
                        // Forwards the raw stream bytes straight to output.
                        base.getData().writeTo(new OutputStream() {
                            public void write(byte b[], int off, int len) {
                                output.write(b, off, len);
                            }

                            public void write(int b) {
                                output.write(b);
                            }
                        });
                        output.write("\nendstream\n");
                        output.write("\nendobj\n");
                    } else if(obj instanceof PdfArray)
                    {
                        PdfArray array = (PdfArray)obj;
                        xrefList.addEntry(new XRefEntry(2, num, gen, output.getPosition()));

                        output.write(Integer.toString(num) + " " + Integer.toString(gen) + " obj\n");
                        output.write(array.serialize(state.objectNumberMap));
                        output.write("\nendobj\n");
                    } else if (obj instanceof PDFDict)  // object might have /Parent key in it, so we need to skip it in case it is an old reference
                    {
                        PDFDict dict = (PDFDict)obj;
                        // Is this the last saved page tree ref?
                        PdfRef lastRef = state.kids == null ? null : state.kids.isEmpty() ? null : (PdfRef)state.kids.get(state.kids.size() - 1);
                        // This is the object recorded as the source page tree root. It is
                        // rewritten so that its /Parent points at the new pages tree.
                        boolean lastRefd = lastRef != null && lastRef.num == num;
                        if (lastRefd)
                        {
                            // Drop any existing /Parent
                            if(dict.containsKey("/Parent")) dict.remove("/Parent");

                            // Point /Parent at the new pages tree
                            xrefList.addEntry(new XRefEntry(2, num, gen, output.getPosition()));

                            output.write(Integer.toString(num) + " " + Integer.toString(gen) + " obj\n");
                            String content = dict.serialize(state.objectNumberMap);
                            // The new key goes before the final ">>" so it lands inside the
                            // outermost dictionary. The serialized form must contain ">>".
                            int pos = content.lastIndexOf(">>");
                            String content2 = content.substring(0, pos);
                            String tmp = "/Parent " + pagesObjNum + " 0 R ";
                            content2 = content2 + tmp;
                            content2 += content.substring(pos);
                            output.write(content2);
                            output.write("\nendobj\n");
                        } else
                        {
                            xrefList.addEntry(new XRefEntry(2, num, gen, output.getPosition()));

                            output.write(Integer.toString(num) + " " + Integer.toString(gen) + " obj\n");
                            output.write(dict.serialize(state.objectNumberMap));
                            output.write("\nendobj\n");
                        }
                    } else
                    {
                        xrefList.addEntry(new XRefEntry(2, num, gen, output.getPosition()));

                        output.write(Integer.toString(num) + " " + Integer.toString(gen) + " obj\n");
                        output.write(obj.toString());
                        output.write("\nendobj\n");
                    }

                    // baseOffset grows by one per written object, so the next source is rebased
                    // past them.
                    state.advance();
                }
            }
        }
        // The pages tree, catalog, xref and trailer are written only in incremental mode.
        if(isWritingCatalog())
        {
            writePagesTree();
            xrefList.addEntry(new XRefEntry(2, catalogObjNum, 0, output.getPosition()));
            document.reader.catalogRef = new PdfRef(catalogObjNum, 0);  // record the new catalog ref in the document's reader

            output.write(Integer.toString(catalogObjNum) + " 0 obj\n");
            output.write("<<\n");
            output.write("/Type /Catalog\n");
            output.write("/Pages " + Integer.toString(pagesObjNum) + " 0 R");
            output.write(">>\n");
            output.write("endobj\n");
        }
    }

    /**
     * Does nothing
     */
    @Override
    protected final void closeOutput()
    {
    }

    /**
     * Write the PDF
     */
    @Override
    public final void write() throws BitmapImageCompressWriter$NoneCompressableException, FileNotFoundException
    {
        // Setup for write
        prepareOutput();

        // Write header
        writeHeader(document);

        PdfReader oldReader = document.reader;

        // Generate the new object numbers and write the objects
        beforeWrite();

        // Write XREF table
        if(isWritingCatalog())
        {
            // write new xref
            writeXref(document.reader);

            // Write trailer
            writeTrailer(document.reader);

            // Write startxref
            writeStartXref(xrefOffset);
        }

        // Close for write
        flushBuffer(isWritingCatalog());
    }
}
