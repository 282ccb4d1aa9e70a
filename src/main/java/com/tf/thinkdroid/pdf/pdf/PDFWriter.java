/*
 * Writes a PDF file for a PdfDocument4 to the path it was constructed with, which is also the path
 * handed to PdfDocument4: a header, a cross-reference table built from the XRefEntryList, a
 * trailer drawn from the source reader's trailer, and the startxref footer. write sets the order
 * of these steps. prepareOutput creates the file stream, the PdfOutputBuffer2 and the entry list,
 * and beforeWrite is an empty hook that subclasses can override. writeXref then records
 * xrefOffset, which writeStartXref prints. Output accumulates in the buffer, and flushBuffer
 * copies it to the file, reopening the file in append mode when the flush is not final.
 */
package com.tf.thinkdroid.pdf.pdf;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;

public class PDFWriter
{
    protected File file;
    protected int xrefOffset;
    protected PdfRef objectRef;
    private FileOutputStream outputStream = null;
    protected PdfOutputBuffer2 output;
    protected PDFWriter$XRefEntryList xrefList;
    private int nextObjectNumber = 1;
    private int lastFlushPosition = 0;

    protected PdfDocument4 document;

    public PDFWriter(String path)
    {
        super();
        this.document = new PdfDocument4(path, null);
        this.file = new File(path);

    }

    /**
     * Writes each char as two uppercase hex digits, high nibble first (48 is '0', 65 is 'A'), so
     * 'A' (65) gives "41"; used for the first /ID string.
     */
    private static String toHex(String text)
    {
        StringBuffer hex = new StringBuffer();
        int i;
        int length = text.length();
        for(i = 0; i < length; ++i)
        {
            char ch = text.charAt(i);
            int nibble = ((byte)(ch >> 4));
            char digit;
            if(nibble < 10)
                digit = ((char)(nibble + 48));
            else
                digit = ((char)(nibble - 10 + 65));

            hex.append(digit);

            nibble = ch & 15;
            if(((byte)nibble) < 10)
                digit = ((char)(((byte)nibble) + 48));
            else
                digit = ((char)(((byte)nibble) - 10 + 65));

            hex.append(digit);
        }
        return hex.toString();
    }

    /**
     * Hashes the seed, the size and the current time with MD5 and returns the digest as uppercase
     * hex, two digits per byte; if MD5 cannot be obtained, the bytes of the hex hashCode string
     * are encoded instead.
     */
    private static String generateId(String seed, int size)
    {
        byte[] digest;

        StringBuffer buffer = new StringBuffer();
        buffer.append(seed);
        buffer.append(size);
        buffer.append(System.currentTimeMillis());
        try
        {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(buffer.toString().getBytes());
            digest = md5.digest();
        }
        catch(Exception ex)
        {
            digest = Integer.toHexString(buffer.toString().hashCode()).getBytes();
        }

        int i;
        buffer.setLength(0);
        String hexByte = null;
        for(i = 0; i < digest.length; ++i)
        {
            hexByte = Integer.toHexString(((int)digest[i])&0xFF).toUpperCase(Locale.US);
            // Pads bytes below 16 with a leading zero, so 0x0A gives "0A" rather than "A".
            if((((int)digest[i])&0xFF) < 16)
                buffer.append('0');

            buffer.append(hexByte);
        }

        return buffer.toString();
    }

    protected PdfRef getCatalogRef(PdfReader reader)
    {
        return reader.catalogRef;
    }

    /**
     * Each of the three is created only when missing, so a repeated call keeps the existing state;
     * the entry list receives the source table's entry count so it can tell new objects apart.
     */
    protected void prepareOutput()
    throws BitmapImageCompressWriter$NoneCompressableException,EncryptedException,FileNotFoundException
    {
        // Opens the file without append mode, so writing starts from an empty file.
        if(this.outputStream == null)
            this.outputStream = new FileOutputStream(this.file);

        if(this.output == null)
            this.output = new PdfOutputBuffer2(this);

        if(this.xrefList == null)
            this.xrefList = new PDFWriter$XRefEntryList(this, this.document.reader.getXRefTable().entryCount);
    }

    protected final void writeStartXref(int offset)
    {
        // Prints the keyword, then the byte offset of the xref keyword on its own line (10 is a
        // newline), then the end-of-file marker.
        this.output.write("startxref\n");
        this.output.writeInt(offset);
        this.output.writeByte(10);
        this.output.write("%%EOF\n");
    }

    protected void writeHeader(PdfDocument4 document)
    {
        StringBuffer header = new StringBuffer().append("%PDF-" + document.version + '\n' + "%\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd\u00ef\u00bf\u00bd" + '\n');
        output.write(header.toString());
    }

    protected final void flushBuffer(boolean force)
    {
        try
        {
            // Flushes when forced, or once the buffer position has advanced 2,000,000 or more past
            // the previous flush.
            if(this.output != null && this.outputStream != null && (force || this.output.getPosition() - this.lastFlushPosition >= 2000000))
            {
                this.lastFlushPosition = this.output.getPosition();
                this.output.writeTo(this.outputStream);
                // After a forced flush the writer holds no buffer and no stream; a non-final flush
                // reopens the file in append mode and starts a fresh buffer built with
                // lastFlushPosition, the position already written.
                this.output = null;
                try
                {
                    this.outputStream.close();
                    this.outputStream = null;
                }
                catch(Throwable ex)
                {
                }

                if(force == false)
                {
                    this.outputStream = new FileOutputStream(this.file, true);
                    this.output = new PdfOutputBuffer2(this, this.lastFlushPosition);
                }
            }
        }
        catch(Throwable thrown)
        {
            // Any failure, including a FileNotFoundException on reopening, propagates unchanged
            // through sneakyThrow.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns what reader.getInfo gives only when it is an indirect reference; any other value
     * gives null, and the trailer then omits /Info.
     */
    protected PdfRef getInfoRef(PdfReader reader)
    {
        Object info = reader.getInfo();
        if(!(info instanceof PdfRef))
            info = null;

        return ((PdfRef)info);
    }

    protected void beforeWrite()
    {
    }

    /**
     * Reads /Encrypt raw from the source trailer so that a reference is not resolved; a direct
     * value gives null.
     */
    protected PdfRef getEncryptRef(PdfReader reader)
    {
        Object encrypt = reader.trailer.lookupRaw("/Encrypt");
        if(encrypt == null)
            return null;
        else
        {
            if(!(encrypt instanceof PdfRef))
                encrypt = null;

            return ((PdfRef)encrypt);
        }
    }

    protected void closeOutput()
    {
        if(this.outputStream != null)
        {
            try
            {
                this.outputStream.close();
                this.outputStream = null;
            }
            catch(Throwable ex)
            {
            }
        }
    }

    public void write() throws BitmapImageCompressWriter$NoneCompressableException,EncryptedException,FileNotFoundException
    {
        try
        {
            this.prepareOutput();
            this.writeHeader(this.document);
            PdfReader reader = this.document.reader;
            this.beforeWrite();
            // writeXref must run before writeStartXref because it sets xrefOffset, and the trailer
            // follows the table.
            this.writeXref(this.document.reader);
            this.writeTrailer(this.document.reader);
            this.writeStartXref(this.xrefOffset);
            this.flushBuffer(true);
        }
        finally
        {
            // Closes the stream even when a step throws; after a normal run the forced flush has
            // already closed it.
            this.closeOutput();
        }
    }

    protected final void writeXref(PdfReader reader)
    {
        PDFWriter$XRefEntryList entries = this.xrefList;
        Object[] sorted = entries.toArray();
        // Sorts a copy with XRefEntryComparator and refills the list in that order; the run
        // splitting below starts a new subsection at any jump in object number, so it relies on
        // entries ascending by num.
        Arrays.sort(sorted, new XRefEntryComparator(this, ((byte)0)));
        entries.removeAllElements();
        Object[] items = sorted;
        int itemCount = items.length;
        int itemIndex = 0;
        while(itemIndex < itemCount)
        {
            entries.addElement(items[itemIndex]);
            ++itemIndex;
        }

        // Byte offset of the xref keyword, printed later by writeStartXref.
        this.xrefOffset = this.output.getPosition();
        entries = this.xrefList;
        this.output.write("xref\n");
        int size = entries.size();
        // start indexes of runs of consecutive object numbers
        int[] sectionStarts = new int[size + 1];
        int sectionCount = 0;
        int sectionStart = 0;
        int index = 0;
        int lastNumber = ((XRefEntry)entries.elementAt(index)).num;
        // Each gap in numbering closes a run: for nums 1,2,3,7,8 the loop records starts 0 and 3,
        // and the end marker 5 is added after it, giving subsections [0,3) and [3,5).
        while(index < size)
        {
            Object entry = entries.elementAt(index);
            ++lastNumber;
            if(lastNumber < ((XRefEntry)entry).num)
            {
                sectionStarts[sectionCount] = sectionStart;
                ++sectionCount;
                sectionStart = index;
            }

            lastNumber = ((XRefEntry)entry).num;
            ++index;
        }

        sectionStarts[sectionCount] = sectionStart;
        sectionStarts[sectionCount + 1] = size;
        int entryCount = entries.size();
        int section = 0;
        while(true)
        {
            int start = sectionStarts[section];
            if(start >= entryCount)
                break;

            int end = sectionStarts[section + 1];
            StringBuffer line = new StringBuffer();
            int firstNumber = ((XRefEntry)entries.elementAt(start)).num;
            // Object 0, the head of the free list, always gets an entry. When numbering starts
            // above 1 it is a separate "0 1" subsection; when numbering starts at 1 it is merged
            // into the first subsection. For example, nums 1,2,3 give the header "0 4", then the
            // free entry and three in-use lines, and the later run 7,8 gets "7 2".
            if(section == 0 && firstNumber != 1)
                this.output.write("0 1\n0000000000 65535 f\r\n");
            boolean withFree = section == 0 && firstNumber == 1;
            this.output.writeInt(withFree ? 0 : firstNumber);
            this.output.writeByte(32);
            this.output.writeInt(end - start + (withFree ? 1 : 0));
            this.output.write("\n");
            if(withFree)
                this.output.write("0000000000 65535 f\r\n");
            while(start < end)
            {
                XRefEntry entry = (XRefEntry)entries.elementAt(start);
                // Zero-pads by truncating a run of zeros before appending the value: offset 1234
                // leaves "000000" and yields "0000001234". The generation likewise becomes five
                // digits (0 gives "00000"), so each line is 20 bytes including " n\r\n".
                line.setLength(0);
                line.append("0000000000");
                String offset = Integer.toString(entry.offset);
                line.setLength(10 - offset.length());
                line.append(offset);
                line.append(' ');
                line.append("00000");
                String generation = Integer.toString(entry.gen);
                line.setLength(16 - generation.length());
                line.append(generation);
                line.append(" n\r\n");
                this.output.write(line.toString());
                ++start;
            }

            ++section;
        }
    }

    public final void close()
    {
        if(this.document != null)
            this.document.close();
    }

    protected final void writeTrailer(PdfReader reader)
    {
        output.write("trailer\n");
        output.write("<<");
        String fileName = document.fileName;
        int xrefPosition = reader.xrefPosition;
        output.write("/Size ");
        // Counts the source objects, plus the new ones, plus one; 40 source objects and 2 new
        // objects give 43.
        output.writeInt(reader.getObjectCount() + xrefList.getNewObjectCount() + 1);
        output.write("/Root ");
        output.write(getCatalogRef(reader).toString());
        PdfRef ref = getInfoRef(reader);
        if(ref != null)
        {
            output.write("/Info ");
            output.write(ref.toString());
        }

        // /Encrypt is written only when the source is encrypted and its trailer holds an indirect
        // reference for it.
        if(reader.encrypted)
        {
            ref = getEncryptRef(reader);
            if(ref != null)
                output.write("/Encrypt " + ref.toString());
        }

        // The first /ID element is kept from the source in hex form, and the second is generated
        // from the file name, the file size and the time. If the source has no /ID array whose
        // first element is a PdfString, no /ID is written.
        Object ids = reader.trailer.lookup("/ID");
        if(ids instanceof PdfArray)
        {
            Object firstId = ((PdfArray)ids).lookup(0);
            if(firstId instanceof PdfString)
            {
                output.write("/ID[");
                output.write("<");
                output.write(PDFWriter.toHex(((PdfString)firstId).value));
                output.write(">");
                output.write("<");
                output.write(PDFWriter.generateId(fileName, ((int)(document.getFileSize()))));
                output.write(">");
                output.write("]");
            }
        }

        output.write(">>\n");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
