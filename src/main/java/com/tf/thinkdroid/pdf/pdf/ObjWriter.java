/*
 * Writes an incremental update after an existing PDF: an Info object, cross-reference data, and a
 * trailer chained to the previous section through /Prev. Object offsets are the original document
 * length plus what output already holds, and each written object becomes an XRefEntry in an
 * ObjWriter$XRefEntryList. Those entries, in ascending number order, are written either as a
 * classic table by writeXRefTable or as a compressed stream by writeXRefStream, which
 * writeHybridTrailer can point to from an empty classic section. writeStartXref ends the output.
 * writeObject runs a fixed chain of hooks that are empty here and that subclasses can override.
 */
package com.tf.thinkdroid.pdf.pdf;

import com.tf.thinkdroid.pdf.cpdf.PdfPathUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Locale;
import java.util.zip.Deflater;

public class ObjWriter {
  /**
   * Supplies the Info strings and, in the constructor, the document being updated.
   */
  protected PdfDocumentInfo infoDict;
  /**
   * When non-null, it is added to the Info dictionary as one extra entry prefixed by a fixed
   * string.
   */
  protected String readerInfo;
  protected PdfDocument4 document;
  protected PdfOutputStream output;
  protected int entryCount;
  /**
   * Must be set before a trailer is written, since /Size adds its new-object count.
   */
  protected ObjWriter$XRefEntryList xrefEntries;
  protected int startXref;
  
  /**
   * A missing key becomes an empty string, so it adds nothing to the hashed text in computeFileId.
   */
  private String getInfoString(String key) {
    String value = infoDict.getInfo(key);
    return value==null? "" : value;
  }
  /**
   * Builds the new second /ID element. A fixed name, the filename, the seed, the current time and
   * seven Info strings are concatenated, hashed with MD5 and hex-encoded.
   */
  private String computeFileId(String filename, int timeSeed) {
    StringBuffer sb = new StringBuffer();
    sb.append("RepliGo Reader");                        // Application
    sb.append(filename);                      // Filename (if any)
    sb.append(timeSeed);
    sb.append(System.currentTimeMillis());    // Current time
    sb.append(getInfoString("Producer"));     // Info dict strings
    sb.append(getInfoString("Keywords"));
    sb.append(getInfoString("Subject"));
    sb.append(getInfoString("Author"));
    sb.append(getInfoString("Title"));
    sb.append(getInfoString("Creator"));
    sb.append(getInfoString("CreationDate"));
    byte[] buf = null;
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      md.update(sb.toString().getBytes());
      buf = md.digest();
    } catch (Exception e) {
      // Without MD5, the hex text of the string's hashCode is used as the bytes, and each of those
      // characters is hex-encoded again below.
      buf = Integer.toHexString(sb.toString().hashCode()).getBytes();
    }
    sb.setLength(0);
    // Each byte becomes two uppercase hex digits padded with 0: 0x0A gives "0A" and 0xFF gives
    // "FF", so 16 MD5 bytes give 32 characters.
    for (int i = 0; i < buf.length; ++i) {
      String s = Integer.toHexString(buf[i] & 0xff).toUpperCase(Locale.US);
      if ((buf[i] & 0xff) < 16) {
        sb.append('0');
      }
      sb.append(s);
    }
    return sb.toString();
  }
  
  public ObjWriter(PdfDocumentInfo infoDict, String readerInfo) {
    this.infoDict = infoDict;
    this.readerInfo = readerInfo;
    this.document = infoDict.document;
  }
  
  /**
   * Hooks with empty bodies; subclasses override the ones they need.
   */
  protected void onOutputFile(File dst) {}
  protected void beforeWrite() throws IOException {}
  
  /**
   * Entries are put back with addElement rather than addEntry, so the list's new-object count does
   * not change.
   */
  protected final void sortEntries(ObjWriter$XRefEntryList xref) {
    Object[] array = xref.toArray();
    Arrays.sort(array, new PdfEntryComparator(this));
    xref.removeAllElements();
    for (int i = 0; i<array.length; i++) {
      xref.addElement(array[i]);
    }
  }
  
  protected final void writeInfoObject(PdfRef xInfoRef, ObjWriter$XRefEntryList xref) throws IOException
  {
    int objNum = xInfoRef.num;
    int gen = xInfoRef.gen;
    // The object follows the existing document's bytes, so its offset is the document length plus
    // what output already holds, e.g. 50000 + 1200 = 51200.
    int objOffset = (int)document.getLength() + output.size();
    xref.addEntry(new XRefEntry(2, objNum, gen, objOffset));
    output.writeNumber(objNum);
    output.writeByte(' ');
    output.writeNumber(gen);
    output.writeString(" obj\n<<");
    writeInfoEntry("Producer", xInfoRef, true);
    writeInfoEntry("Keywords", xInfoRef, true);
    writeInfoEntry("Subject", xInfoRef, true);
    writeInfoEntry("Author", xInfoRef, true);
    writeInfoEntry("Title", xInfoRef, true);
    writeInfoEntry("Creator", xInfoRef, true);
    writeInfoEntry("CreationDate", xInfoRef, false);
    if (readerInfo != null)
      writeInfoEntry("RepliGoReaderInfo", "RepliGo Reader " + readerInfo, false);
    output.writeString("/ModDate");
    String dateString = PdfPathUtils.formatDate(System.currentTimeMillis(), Locale.US);
    // /ModDate is always the current time. In an encrypted document it is encrypted with this
    // object's number and generation and written between parentheses.
    if (document.reader.encrypted) {
      output.writeByte('(');
      output.writeString(document.reader.encryptString(dateString, objNum, gen));
      output.writeByte(')');
    } else 
      output.writeString(PdfPathUtils.toPdfString(dateString, null, false));
    output.writeString(">>\n");
    output.writeString("endobj\n");
  }
  
  protected void beforeObject(PdfIndirectObject pdfobjectWrapper) throws IOException {}
  protected void writeStreamData(PdfIndirectObject pdfobjectWrapper) throws IOException {}
  protected void writeFonts(PdfIndirectObject pdfobjectWrapper) throws IOException {}
  protected void writeImages(PdfIndirectObject pdfobjectWrapper) throws IOException {}
  protected void writeAnnotations(PdfIndirectObject pdfobjectWrapper) throws IOException {}
  protected void writeLinks(PdfIndirectObject pdfobjectWrapper) throws IOException {}
  protected void writeForms(PdfIndirectObject pdfobjectWrapper) throws IOException {}
  protected void afterContent() throws IOException {}
  protected void writeOutlines(PdfIndirectObject pdfobjectWrapper) throws IOException {}
  protected void writeActions(PdfIndirectObject pdfobjectWrapper) throws IOException {}
  protected void writeColors(PdfIndirectObject pdfobjectWrapper) throws IOException {}
  protected void writeShadings(PdfIndirectObject pdfobjectWrapper) throws IOException {}
  protected void writePatterns(PdfIndirectObject pdfobjectWrapper) throws IOException {}
  protected void writeExtGState(PdfIndirectObject pdfobjectWrapper) throws IOException {}
  protected void afterObjects() throws IOException {}
  
  /**
   * Calls the hooks in a fixed order, with afterContent between the content hooks and the
   * outline-to-ExtGState hooks, and afterObjects last. Every hook is empty here, so this base
   * method writes nothing itself.
   */
  protected void writeObject(PdfIndirectObject pdfobjectWrapper, ObjWriter$XRefEntryList xref) throws IOException {
    beforeObject(pdfobjectWrapper);
    beforeWrite();
    writeStreamData(pdfobjectWrapper);
    writeFonts(pdfobjectWrapper);
    writeImages(pdfobjectWrapper);
    writeAnnotations(pdfobjectWrapper);
    writeLinks(pdfobjectWrapper);
    writeForms(pdfobjectWrapper);
    afterContent();
    writeOutlines(pdfobjectWrapper);
    writeActions(pdfobjectWrapper);
    writeColors(pdfobjectWrapper);
    writeShadings(pdfobjectWrapper);
    writePatterns(pdfobjectWrapper);
    writeExtGState(pdfobjectWrapper);
    afterObjects();
  }
  
  public final PdfIndirectObject getObject(int objNum) {
    return document.objects.get(objNum);
  }
  
  public final PdfReader getPdfReader() {
    return document.reader;
  }
  
  /** The next object number of the document: objects appended are numbered from it. */
  public final PdfRef getRootRef() {
    return document.reader.getNextRef();
  }
  
  /** Page pageNumber (from 1) of the document, as it is written again. */
  public final PdfIndirectObject getPage(int pageNumber) {
    // Both lists are read at index pageNumber - 1, so items and refs must stay parallel; page 1 is
    // items[0] with refs[0].
    PDFDict page = (PDFDict)document.pageTree.items.get(pageNumber - 1);
    return new PdfIndirectObject((PdfRef)document.pageTree.refs.get(pageNumber - 1), page, pageNumber, document.pagesRef);
  }
  
  public final PdfReader getTrailer() {
    return document.reader;
  }
  
  /**
   * Returns only the existing document's length. Bytes already in output are not included, unlike
   * the offsets computed in writeInfoObject and writeXRefStream.
   */
  public final long getCurrentOffset() {
    return document.getLength();
  }
  
  public final PdfRef getNextRef() {
    return document.reader.getNextRef();
  }
  
  public final int getObjectCount() {
    return document.objects.items.size();
  }
  
  /**
   * Writes the trailer keys shared by the table, hybrid and stream forms: /Size, /Prev, /Root,
   * /Info when given, /Encrypt and /ID.
   */
  private void writeTrailerEntries(PdfReader reader, PdfRef xInfoRef, String filename, int lastoffset) throws IOException {
    output.writeString("/Size ");
    // /Size grows by the number of objects numbered past the original table, e.g. 120 + 3 = 123.
    output.writeNumber(reader.getSize() + xrefEntries.getNewObjectCount());
    output.writeString("/Prev ");
    output.writeNumber(lastoffset);
    output.writeString("/Root ");
    output.writeString(reader.rootRef.toString());
    if (xInfoRef != null) {
      output.writeString("/Info ");
      output.writeString(xInfoRef.toString());
    }
    if (reader.encrypted) {
      // Only an indirect /Encrypt is copied; a direct dictionary there is not written.
      Object obj = reader.trailer.lookupRaw("/Encrypt");
      if (obj != null && obj instanceof PdfRef) {
        PdfRef crypt_ref = (PdfRef)obj;
        output.writeString("/Encrypt " + crypt_ref);
      }
    }
    // The first /ID element is kept, written as hex, and a fresh second one is computed. Nothing
    // is written when the first element is not a string.
    Object idArray = reader.trailer.lookup("/ID");
    if (idArray instanceof PdfArray) {
      PdfArray aid = (PdfArray)idArray;
      idArray = aid.get(0);
      if (idArray instanceof PdfString) {
        output.writeString("/ID[");
        PdfString sid = (PdfString)idArray;
        output.writeString("<");
        output.writeString(toHex(sid.value));
        output.writeString(">");
        output.writeString("<");
        output.writeString(computeFileId(filename, (int) document.getLength()));
        output.writeString(">");
        output.writeString("]");
      }
    }
  }
  
  /**
   * With a PdfRef value, the text comes from the Info dictionary and the reference supplies the
   * object number and generation for encryption; a plain String is written as given. Absent or
   * empty text writes nothing, not even the key.
   */
  private void writeInfoEntry(String entry, Object value, boolean includeObjRef) throws IOException {
    String valStr = null;
    PdfRef valRef = null;
    if (value instanceof PdfRef) {
      valRef = (PdfRef)value;
      Object val = infoDict.getInfoObject(entry);
      if (val != null)
        if (val instanceof String)
          valStr = (String)val;
        else if (val instanceof PdfRef)
          valStr = ' ' + ((PdfRef)val).toString();
    } else if (value instanceof String)
      valStr = (String)value;
    
    if (valStr != null && valStr.length() > 0) {
      output.writeString("/");
      output.writeString(entry);
      // Encryption applies only to values tied to an object reference.
      if (document.reader.encrypted && valRef != null) {
        output.writeByte('(');
        output.writeString(document.reader.encryptString(valStr, valRef.num, valRef.gen));
        output.writeByte(')');
      } else
        
        output.writeString(PdfPathUtils.toPdfString(valStr, null, includeObjRef));
    }
  }
  
  /**
   * Writes each character as two hex digits, high nibble then low, e.g. 'A' (0x41) becomes "41".
   */
  private static String toHex(String str) {
    StringBuffer sbuf = new StringBuffer();
    int ch;
    int len = str.length();
    for (int i = 0; i < len; i++) {
      int c = str.charAt(i);
      ch = (byte)(c >> 4);
      sbuf.append((ch < 10)? (char)(ch + 48): (char)(ch - 10 + 'A'));
      ch = (byte)(c & 0xf);
      sbuf.append((ch < 10)? (char)(ch + 48): (char)(ch - 10 + 'A'));
    }
    return sbuf.toString();
  }
  
  /**
   * Splits the entries into runs of consecutive object numbers. The result holds each run's start
   * index followed by the entry count as a terminator: numbers 3,4,5,9,10 give 0, 3, 5, meaning
   * runs 3-5 and 9-10. Entries must already be in ascending order, and the list must not be empty.
   */
  private static int[] getSubsectionIndex(ObjWriter$XRefEntryList xref) {
    int n = xref.size();
    int[] subsec = new int[n + 1];
    int si = 0;
    int beginIndex = 0;
    int endIndex = 0;
    int lastObjNum = ((XRefEntry)xref.elementAt(beginIndex)).num;
    while (endIndex < n) {
      XRefEntry curEntry = (XRefEntry)xref.elementAt(endIndex);
      lastObjNum++;
      // A gap of at least one number closes the current run.
      if (lastObjNum < curEntry.num) {
        subsec[si++] = beginIndex;
        beginIndex = endIndex;
      }
      lastObjNum = curEntry.num;
      endIndex++;
    }
    subsec[si++] = beginIndex;
    subsec[si] = n;
    return subsec;
  }
  
  protected final void writeHybridTrailer(PdfReader reader, PdfRef xInfoRef, int offsetXRefStm, int lastoffset) throws IOException {
    output.writeString("xref\n");
    // An empty classic section; the entries live in the stream at /XRefStm.
    output.writeString("0 0\n");
    output.writeString("trailer\n");
    output.writeString("<<");
    writeTrailerEntries(reader, xInfoRef, document.fileName, lastoffset);
    output.writeString("/XRefStm ");
    output.writeNumber(offsetXRefStm);
    output.writeString(">>\n");
  }
  
  /**
   * Writes a classic table: a "first count" header line for each run, then one fixed-width line
   * per entry.
   */
  protected final void writeXRefTable(PdfReader reader, PdfRef xInfoRef, ObjWriter$XRefEntryList xref) throws IOException {
    output.writeString("xref\n");
    int[] subsecs = getSubsectionIndex(xref);
    int curSubsec = 0;
    int n = xref.size();
    while (subsecs[curSubsec] < n) {
      int index1 = subsecs[curSubsec];
      int index2 = subsecs[curSubsec + 1];
      StringBuffer sb = new StringBuffer();
      XRefEntry firstEntry = (XRefEntry)xref.elementAt(index1);
      output.writeNumber(firstEntry.num);
      output.writeByte(' ');
      output.writeNumber(index2 - index1);
      output.writeString("\n");
      while (index1 < index2) {
        XRefEntry entry = (XRefEntry)xref.elementAt(index1);
        sb.setLength(0);
        // The zero string is cut to leave room for the number, giving ten digits, so offset 1234
        // becomes 0000001234. The generation is padded to five digits the same way, so generation
        // 0 gives "0000001234 00000 n".
        sb.append("0000000000");
        String filepos = Integer.toString(entry.offset);
        sb.setLength(10 - filepos.length());
        sb.append(filepos);
        sb.append(' ');
        sb.append("00000");
        String gennum = Integer.toString(entry.gen);
        sb.setLength(16 - gennum.length());
        sb.append(gennum);
        // Every entry is written as in use, with "n".
        sb.append(" n\r\n");
        output.writeString(sb.toString());
        index1++;
      }
      curSubsec++;
    }
    output.writeString("trailer\n");
    output.writeString("<<");
    // /Prev points at the original document's last cross-reference section.
    writeTrailerEntries(reader, xInfoRef, document.fileName, reader.prevXRefOffset);
    output.writeString(">>\n");
  }
  
  protected final void writeXRefStream(PdfReader reader, PdfRef xInfoRef, int offsetXrefStm, ObjWriter$XRefEntryList xref) throws IOException {
    // The stream object takes the number after all new objects. Its own entry is added before the
    // table is built, so the stream lists itself.
    int objNum = reader.getNextRef().num + xref.getNewObjectCount();
    short gen = reader.getXRefEntry(objNum).gen;
    xref.addEntry(new XRefEntry(2, objNum, gen, offsetXrefStm));
    output.writeNumber(objNum);
    output.writeByte(' ');
    output.writeNumber(gen);
    output.writeString(" obj\n");
    // byte widths of the offset and generation fields
    int[] widths = new int[2];
    // The offset field width depends on the current length plus 10000. For 50000 bytes, 60000 is
    // at least 32768 and below 8388608, so 3 bytes are used.
    int fileLength = (int)document.getLength() + output.size();
    fileLength += 10000;
    if (fileLength < 128)
      widths[0] = 1;
    else if (fileLength < 32768)
      widths[0] = 2;
    else if (fileLength < 8388608)
      widths[0] = 3;
    else
      widths[0] = 4;
    
    XRefEntry entry = (XRefEntry)xref.elementAt(0);
    int maxGeneration = 0;
    int n = xref.size();
    for (int i = 0; i < n; i++) {
      entry = (XRefEntry)xref.elementAt(i);
      maxGeneration = (maxGeneration < entry.gen)? entry.gen : maxGeneration;
    }
    // The generation width follows the largest generation: one byte below 128, two below 32767,
    // three otherwise.
    widths[1] = (maxGeneration < 128)? 1 : (maxGeneration < 32767 ? 2 : 3);
    int[] subsecs = getSubsectionIndex(xref);
    int cols = 1 + widths[0] + widths[1];
    int rows = xref.size();
    // One row per entry, made of a type byte, the offset bytes and the generation bytes; widths 3
    // and 1 give 5-byte rows.
    byte[] xrefTable = new byte[rows * cols];
    int p = 0;
    int curSubsec = 0;
    while (subsecs[curSubsec] < n) {
      int index1 = subsecs[curSubsec];
      int index2 = subsecs[curSubsec + 1];
      int pos = p;
      for (int j = index1; j < index2; j++) {
        entry = (XRefEntry)xref.elementAt(j);
        // Every row has type 1, and its fields are written big-endian: offset 0x012345 in 3 bytes
        // is 01 23 45.
        xrefTable[pos] = 1;
        pos++;
        for (int offset = (widths[0] - 1) * 8; offset >= 0; offset -= 8) {
          xrefTable[pos++] = (byte)((entry.offset >> offset) & 0xff);
        }
        for (int offset = (widths[1] - 1) * 8; offset >= 0; offset -= 8) {
          xrefTable[pos++] = (byte)((entry.gen >> offset) & 0xff);
        }
      }
      p += (index2 - index1) * cols;
      curSubsec++;
    }
    // Deflater produces zlib data, which is what /FlateDecode expects.
    Deflater deflater = new Deflater();
    deflater.setInput(xrefTable);
    deflater.finish();
    ByteArrayOutputStream bao = new ByteArrayOutputStream(xrefTable.length);
    byte[] buf = new byte[1024];
    // Drains compressed data in 1024-byte chunks until all input is consumed.
    while (!deflater.finished()) {
      int size = deflater.deflate(buf);
      bao.write(buf, 0, size);
    }
    bao.close();
    deflater.end();
    byte[] xrefStmData = bao.toByteArray();
    output.writeString("<<");
    writeXRefStreamHeader(xref, subsecs, widths, xrefStmData.length);
    // The stream dictionary also carries the trailer keys.
    writeTrailerEntries(reader, xInfoRef, document.fileName, reader.prevXRefOffset);
    output.writeString(">>\n");
    output.writeString("stream\n");
    output.writeBytes(xrefStmData);
    output.writeString("\n");
    output.writeString("endstream\n");
    output.writeString("endobj\n");
  }
  
  /**
   * /W gives the three field widths, and /Index lists the start number and count for each run,
   * e.g. [3 3 9 2].
   */
  private void writeXRefStreamHeader(ObjWriter$XRefEntryList xref, int[] subsecs, int[] widths, int xRefStmDataSize) throws IOException {
    output.writeString("/Type/XRef");
    output.writeString("/W[1 ");
    output.writeNumber(widths[0]);
    output.writeByte(' ');
    output.writeNumber(widths[1]);
    output.writeByte(']');
    output.writeString("/Filter/FlateDecode");
    output.writeString("/Index[");
    int n = xref.size();
    int curSubsec = 0;
    while (subsecs[curSubsec] < n) {
      if (curSubsec != 0)
        output.writeByte(' ');
      int index = subsecs[curSubsec];
      XRefEntry entry = (XRefEntry)xref.elementAt(index);
      output.writeNumber(entry.num);
      output.writeByte(' ');
      int size = subsecs[curSubsec + 1] - index;
      output.writeNumber(size);
      curSubsec++;
    }
    output.writeString("]");
    output.writeString("/Length ");
    output.writeNumber(xRefStmDataSize);
  }
  
  /**
   * Ends the output with the offset of the cross-reference section given by the caller.
   */
  protected final void writeStartXref(int offsetXRef) throws IOException {
    output.writeString("startxref\n");
    output.writeNumber(offsetXRef);
    output.writeByte('\n');
    output.writeString("%%EOF\n");
  }
}
