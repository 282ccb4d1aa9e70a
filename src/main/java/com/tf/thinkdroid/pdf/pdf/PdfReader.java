package com.tf.thinkdroid.pdf.pdf;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSBoolean;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSDocument;
import org.apache.pdfbox.cos.COSFloat;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSObjectKey;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the objects of a PDF file by number (its cross-reference table and trailer), parsed by
 * PDFBox. Objects come as the writers use them: dictionaries as PDFDict, arrays as PdfArray, streams
 * as PdfBaseObject (their data as stored), references as PdfRef, names as interned "/Name" strings,
 * numbers as Integer or Float, strings as PdfString, booleans as Boolean.
 */
public final class PdfReader
{
    public PDFDict trailer;
    public PdfRef catalogRef;
    public PdfRef rootRef;
    public boolean encrypted;
    public int xrefPosition;
    public int prevXRefOffset;
    /** Whether the document was opened with all rights (not encrypted, or by its owner password). */
    public boolean fullAccess = true;
    /** The document's permission bits (/P of its encryption: 0x10 copying its text). */
    public int permissions = -1;

    private PDDocument document;
    private COSDocument cos;
    private int objectCount;
    private final Map<Integer, COSObjectKey> keys = new HashMap<Integer, COSObjectKey>();
    private final Map<Integer, Object> cache = new HashMap<Integer, Object>();

    /**
     * A reader of no objects, for a document still to be written.
     */
    PdfReader()
    {
        trailer = new PDFDict(this);
    }

    /**
     * Reads the file. A file that is no PDF gives DamagedException, one that needs another
     * password EncryptedException, one that can't be read OpenFileException.
     */
    PdfReader(File file, String password)
    {
        this();
        try
        {
            document = Loader.loadPDF(file, password == null ? "" : password);
        }
        catch (InvalidPasswordException e)
        {
            throw new EncryptedException();
        }
        catch (IOException e)
        {
            if (!file.canRead())
                throw new OpenFileException(e.getMessage());
            throw new DamagedException(e.getMessage());
        }
        cos = document.getDocument();
        encrypted = cos.isEncrypted();
        fullAccess = document.getCurrentAccessPermission().isOwnerPermission();
        permissions = document.getCurrentAccessPermission().getPermissionBytes();
        xrefPosition = (int)cos.getStartXref();
        prevXRefOffset = xrefPosition;
        int highest = 0;
        for (COSObjectKey key : cos.getXrefTable().keySet())
        {
            int num = (int)key.getNumber();
            keys.put(Integer.valueOf(num), key);
            highest = Math.max(highest, num);
        }
        objectCount = keys.isEmpty() ? 0 : highest + 1;
        try
        {
            trailer = (PDFDict)convert(cos.getTrailer());
            Object root = trailer.lookupRaw("/Root");
            if (root instanceof PdfRef)
            {
                rootRef = (PdfRef)root;
                catalogRef = rootRef;
            }
            else
                throw new BadCatalogException();
        }
        catch (RuntimeException e)
        {
            close();
            throw e;
        }
    }

    /** Whether the file has both a cross-reference stream and a classic table. */
    public final boolean isHybrid()
    {
        return cos != null && cos.hasHybridXRef();
    }

    /** Whether the file's cross-reference data is a stream. */
    public final boolean isXRefStream()
    {
        return cos != null && cos.isXRefStream();
    }

    final PDDocument getDocument()
    {
        return document;
    }

    /**
     * Object numbers run from 0 to getObjectCount() - 1.
     */
    public final int getObjectCount()
    {
        return objectCount;
    }

    public final int getSize()
    {
        return objectCount;
    }

    public final PdfXRefTable getXRefTable()
    {
        return new PdfXRefTable(objectCount);
    }

    /**
     * The entry of object number num: type 0 when the number holds no object.
     */
    public final XRefEntry getXRefEntry(int num)
    {
        COSObjectKey key = keys.get(Integer.valueOf(num));
        if (key == null)
            return new XRefEntry(0, num, num == 0 ? 65535 : 0, 0);
        Long offset = cos.getXrefTable().get(key);
        return new XRefEntry(1, num, key.getGeneration(), offset == null ? 0 : (int)offset.longValue());
    }

    public final PdfRef getRef(int num)
    {
        COSObjectKey key = keys.get(Integer.valueOf(num));
        return new PdfRef(num, key == null ? 0 : key.getGeneration());
    }

    /**
     * The next object number a new object would get.
     */
    public final PdfRef getNextRef()
    {
        return new PdfRef(Math.max(objectCount, 1), 0);
    }

    public final Object getRoot()
    {
        return trailer.lookupRaw("/Root");
    }

    public final Object getInfo()
    {
        return trailer.lookupRaw("/Info");
    }

    /**
     * The catalog dictionary.
     */
    public final Object getCatalog()
    {
        return catalogRef == null ? null : fetch(catalogRef);
    }

    /**
     * The object ref points at, null when there is none.
     */
    public final synchronized Object fetch(PdfRef ref)
    {
        if (ref == null || cos == null)
            return null;
        Integer num = Integer.valueOf(ref.num);
        if (cache.containsKey(num))
            return cache.get(num);
        COSObjectKey key = keys.get(num);
        Object obj = null;
        if (key != null)
        {
            COSObject cosObject = cos.getObjectFromPool(key);
            COSBase base = cosObject == null ? null : cosObject.getObject();
            obj = convert(base);
        }
        cache.put(num, obj);
        return obj;
    }

    /**
     * A string of an encrypted document is written as given: this reader rewrites no encrypted
     * document (the writers refuse them).
     */
    public final String encryptString(String s, int num, int gen)
    {
        return s;
    }

    public final void close()
    {
        cache.clear();
        if (document != null)
        {
            try
            {
                document.close();
            }
            catch (IOException e)
            {
            }
            document = null;
            cos = null;
        }
    }

    private Object convert(COSBase base)
    {
        if (base == null)
            return null;
        if (base instanceof COSObject)
        {
            COSObject ref = (COSObject)base;
            return new PdfRef((int)ref.getObjectNumber(), ref.getGenerationNumber());
        }
        if (base instanceof COSName)
            return ("/" + ((COSName)base).getName()).intern();
        if (base instanceof COSInteger)
            return Integer.valueOf(((COSInteger)base).intValue());
        if (base instanceof COSFloat)
            return Float.valueOf(((COSFloat)base).floatValue());
        if (base instanceof COSBoolean)
            return Boolean.valueOf(((COSBoolean)base).getValue());
        if (base instanceof COSString)
            return new PdfString(((COSString)base).getBytes());
        if (base instanceof COSArray)
        {
            COSArray array = (COSArray)base;
            PdfArray result = new PdfArray(this);
            for (int i = 0; i < array.size(); i++)
                result.add(convert(array.get(i)));
            return result;
        }
        if (base instanceof COSStream)
        {
            COSStream stream = (COSStream)base;
            PDFDict dict = convertDict(stream);
            byte[] data;
            try
            {
                InputStream in = stream.createRawInputStream();
                try
                {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0)
                        out.write(buf, 0, n);
                    data = out.toByteArray();
                }
                finally
                {
                    in.close();
                }
            }
            catch (IOException e)
            {
                throw new DamagedException(e.getMessage());
            }
            // The data is written as stored, so its length is the length it keeps.
            dict.putObject("/Length", Integer.valueOf(data.length));
            return new ByteArrayStream(data, 0, data.length, dict);
        }
        if (base instanceof COSDictionary)
            return convertDict((COSDictionary)base);
        return null;
    }

    private PDFDict convertDict(COSDictionary source)
    {
        PDFDict dict = new PDFDict(this);
        for (Map.Entry<COSName, COSBase> entry : source.entrySet())
        {
            Object value = convert(entry.getValue());
            if (value != null)
                dict.putObject(("/" + entry.getKey().getName()).intern(), value);
        }
        return dict;
    }
}
