/*
 * Builds a PDF in which each page shows one image, and streams it to a file in chunks. Callers
 * register images with addImageFile, then onOutputFile takes them in order. For each image it
 * writes a /DCTDecode image object, either the JPEG bytes as they are or a PNG re-encoded to JPEG,
 * and flushes. It then either rewrites the matching existing page through writeObject and the hook
 * overrides here, or writes a new content stream and page object. The object numbers it assigns
 * are collected in vectors that later feed /Resources links and the pages tree, and any failure
 * deletes the partial file.
 */
package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import lombok.SneakyThrows;

public final class PdfImageWriter extends ObjWriter {

  /**
   * Image descriptions in registration order; index i supplies page i + 1, and getImageSize reads
   * entries by page number minus one.
   */
  private Vector imageFiles;
  /**
   * Object numbers of written image objects; only the last one is read, to link the page written
   * right after that image.
   */
  private Vector imageObjectNumbers;
  /**
   * Object numbers of content streams; the new-page branch reads the last entry for /Contents.
   */
  private Vector contentObjectNumbers;
  /**
   * Page object numbers in write order, later written out as the /Kids array and /Count of the
   * pages tree.
   */
  private Vector pageObjectNumbers;
  /**
   * File stream that flushToFile closes and reopens in append mode between chunks.
   */
  private FileOutputStream outputStream = null;
  private PdfIndirectObject currentPage;
  /**
   * Buffer size at the last flush, passed to the next PdfOutputStream when the file is reopened.
   */
  private int streamOffset = 0;
  /**
   * Quality for Bitmap.compress (0 to 100), used only when a PNG is re-encoded to JPEG; JPEG files
   * are embedded unchanged.
   */
  private int jpegQuality = 100;
  
  public final void setJpegQuality(int jpegQuality) {
    this.jpegQuality = jpegQuality;
  }
  
  public PdfImageWriter (PdfDocument3 pdfDocument, String imageDirName) {
    super(pdfDocument, null);
    
    // The four vectors start empty and nothing here clears them, so they accumulate across calls
    // on one instance.
    imageFiles = new Vector();
    imageObjectNumbers = new Vector();
    contentObjectNumbers = new Vector();
    pageObjectNumbers = new Vector();
  }
  
  /**
   * Moves the buffered PDF bytes into the file: closes the PdfOutputStream layers, writes the
   * buffer, flushes, syncs and closes the file. With close false it reopens the file in append
   * mode and starts a new PdfOutputStream seeded with the old buffer size. With close true, output
   * stays null. Nothing happens if either stream is already null.
   */
  private void flushToFile (File outputFile, boolean close) throws IOException {
    
    if (output != null && outputStream != null) {
      // Read before closing, because output is cleared below and this size seeds the next stream.
      streamOffset = output.size();
      FileOutputStream outputStream = this.outputStream;
      PdfOutputStream output = this.output;
      
      // The data layer is flushed and closed first so every pending byte reaches buffer before it
      // is copied out.
      output.dataOut.flush();
      output.dataOut.close();
      output.buffer.flush();
      output.buffer.close();
      
      outputStream.write(output.buffer.toByteArray());
      outputStream.flush();
      // getFD().sync() asks the OS to write the chunk to the device, not only to its cache.
      outputStream.getFD().sync();
      this.output = null;

      // Close errors are swallowed; the field is cleared only when close succeeds.
      try {
        this.outputStream.close();
        this.outputStream = null;
      } catch (Throwable t) {
      }
      
      if (close == false) {
        // Append mode keeps the bytes already written; opening without it would truncate the file.
        this.outputStream = new FileOutputStream(outputFile, true);
        this.output = new PdfOutputStream(this, streamOffset);
      }
    }
  }

  // checks that image exists
  private static final boolean imageFileExists (ImageFile file) {
    // Any exception while building or checking the File, such as a null name, is swallowed and
    // reported as not existing.
    boolean result = false;
    try {
      File f = new File(file.directory, file.fileName);
      result = f.exists();

    } catch (Exception e) {
    }
    return result;
  }
    
  @SneakyThrows
  private ImageFile loadImageBounds (ImageFile file) {
  
    if (file == null) {
      throw new NullPointerException ("It should not be null for image description");
    }
    
    if (imageFileExists(file) == false) {
      throw new FileNotFoundException("File not found : " + file.getPath());
    }
    
    if (file.width < 0 && file.height < 0) {
      try {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        
        // inJustDecodeBounds makes decodeFile allocate no pixels and only report header values
        // through options.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        
        // An undecodable file leaves outMimeType null, which onOutputFile later rejects as an
        // invalid mime type.
        file.mimeType = options.outMimeType;
        file.width = options.outWidth;
        file.height = options.outHeight;
        
      } catch (Exception e) {
        throw e;
      }
    }
    return file;  
  }
  
  private void addContentNumber (int objectNumber) {
    contentObjectNumbers.add(Integer.valueOf(objectNumber));
  }
  
  private void addPageNumber (int objectNumber) {
    pageObjectNumbers.add(Integer.valueOf(objectNumber));
  }
    
  /**
   * Returns the width and height for a zero-based image index, decoding the header once if both
   * bounds are still -1. Unlike loadImageBounds, it leaves mimeType alone and does not check that
   * the file exists. Page hooks pass pageNumber - 1, so page 1 maps to index 0, and an index
   * outside imageFiles throws from Vector.get.
   */
  private Pair getImageSize (int pageNumber) {  
    // get file description 
    final ImageFile file = (ImageFile)imageFiles.get(pageNumber);
    
    // check for null
    if (file == null) {
      throw new NullPointerException ("It should not be null for image description (" + pageNumber + ")");
    }
    
    if (file.width < 0 && file.height < 0) {
      try {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        file.width = options.outWidth;
        file.height = options.outHeight;

      } catch (Exception e) {
        throw e;
      }
    }
    return new Pair(file.width, file.height);
  }

  @Override
  protected final void beforeWrite () throws IOException {
    // Writes the page type entry into the page dictionary.
    output.writeString("/Type /Page\n");
  }
  
  /**
   * Walks the JPEG segment markers from offset 2, just past the start-of-image marker, to the
   * first start-of-frame header. It maps that header's component count to a colour space: 1 gives
   * /DeviceGray, 4 gives /DeviceCMYK and anything else gives /DeviceRGB. If the walk reaches a
   * byte that is not a marker, or comes within ten bytes of the end, it falls back to /DeviceRGB.
   */
  private static String jpegColorSpace (byte[] data) {
    int p = 2;
    // The bound p + 9 covers the furthest read below, the component count nine bytes past the
    // marker's 0xFF.
    while (p + 9 < data.length && (data[p] & 0xFF) == 0xFF) {
      int m = data[p + 1] & 0xFF;
      // A repeated 0xFF is fill padding, so the scan steps one byte and reads the marker again.
      if (m == 0xFF) { p++; continue; }
      // C0 to CF are frame headers except C4 (Huffman tables), C8 (reserved) and CC (arithmetic
      // conditioning), which share the range but carry no frame data.
      if (m >= 0xC0 && m <= 0xCF && m != 0xC4 && m != 0xC8 && m != 0xCC) {
        // After the marker (2 bytes), length (2), precision (1), height (2) and width (2), the
        // component count sits at p + 9.
        int n = data[p + 9] & 0xFF;
        return n == 1 ? "/DeviceGray" : (n == 4 ? "/DeviceCMYK" : "/DeviceRGB");
      }
      // Skips the whole segment, the two marker bytes plus its big-endian length, which counts
      // itself; for example, length bytes 0x00 0x10 move p forward 18 bytes.
      p += 2 + (((data[p + 2] & 0xFF) << 8) | (data[p + 3] & 0xFF));
    }
    return "/DeviceRGB";
  }

  /**
   * Object number of the most recently written image; throws if no image has been written yet.
   */
  private int lastImageObjectNumber () {
    return ((Integer)imageObjectNumbers.get(imageObjectNumbers.size() - 1)).intValue();
  }
  
  /**
   * Writes the pages tree under the number and generation of the catalog's existing /Pages
   * reference and records its xref entry at the current offset. /Kids lists every page number
   * collected so far and /Count gives their total. If the catalog is not a dictionary or /Pages is
   * not a reference, SyntaxException is thrown before anything is written.
   */
  private void writePagesTree () throws SyntaxException, IOException {
    
    // The offset is taken before any bytes of the object are written, so the xref entry points at
    // its header.
    final int pagesOffset = (int)getCurrentOffset() + output.size();
    
    final Object xrefCatalogObject = getPdfReader().getCatalog();
    
    if (xrefCatalogObject instanceof PDFDict == false) {
      throw new SyntaxException("Catalog object is wrong type");
    } 
            
    final PDFDict xrefCatalogDictionary = (PDFDict)xrefCatalogObject;
    final Object xrefPagesObject = xrefCatalogDictionary.get("/Pages");
   
    PdfRef pagesRef = null;

    if (xrefPagesObject instanceof PdfRef) {
      pagesRef = (PdfRef)xrefPagesObject;
    }

    if (pagesRef == null) {
      throw new SyntaxException("Pages object is not exist");
    }
    xrefEntries.addEntry(new XRefEntry(2, pagesRef.num, pagesRef.gen, pagesOffset));
    output.writeInt(pagesRef.num);
    output.writeString(" ");
    output.writeInt(pagesRef.gen);
    output.writeString(" obj << /Kids [\n");
    for (int i=0; i<pageObjectNumbers.size(); i++) {
      output.writeInt((Integer)pageObjectNumbers.get(i));
      output.writeString(" 0 R\n");
    }
    output.writeString("] /Type /Pages /Count ");
    output.writeInt(pageObjectNumbers.size());
    output.writeString(" >> endobj\n");
  }
  
  /**
   * Starts an existing page object: records its xref entry at the current offset, adds its number
   * to the /Kids list, and writes the header and the opening <<. afterObjects writes the matching
   * >> and endobj.
   */
  @Override
  protected final void beforeObject (PdfIndirectObject pdfObject) throws IOException {
      
    PdfRef objectRef = pdfObject.ref;
    int objectNumber = objectRef.num;
    short generationNumber = objectRef.gen;
      
    // set xref table 
    xrefEntries.addEntry(new XRefEntry(2, objectNumber, generationNumber, (int)getCurrentOffset() + output.size()));
    addPageNumber(objectNumber);

    // fill object 
    output.writeInt(objectNumber);
    output.writeByte(' ');
    output.writeInt(generationNumber);
    output.writeString(" obj\n");
    output.writeString("<<\n");
  };

  @Override
  protected final void afterContent () throws IOException {
    // Links the page to the image written just before it in the same loop pass, always under the
    // name /Im0, which is the name the content stream from writeObject draws.
    output.writeString("/Resources << /XObject << /Im0  " + lastImageObjectNumber() + " 0 R >> >>");
  };

  /**
   * When a page's contents are an array, writes a content stream before delegating to the base
   * writer. The stream uses the number and generation of the array's first reference and draws
   * /Im0 at the image's pixel size. A single reference gets no extra stream. The first array
   * element must be a PdfRef, or the cast throws. The stream object is complete before
   * super.writeObject runs, so the two objects never interleave.
   */
  @Override
  protected final void writeObject (PdfIndirectObject object, ObjWriter$XRefEntryList entries) throws IOException {
    // write a content stream drawing the page image when the contents are an array

      Object pdfObject = object.contents;
      
      if (pdfObject != null) {
        if (pdfObject instanceof PdfRef) {
          // a single content reference needs no extra stream
        } else if (pdfObject instanceof PdfArray) {
          final int objectNumber = ((PdfRef)(((PdfArray)pdfObject).get(0))).num;
          final short generationNumber = ((PdfRef)(((PdfArray)pdfObject).get(0))).gen;
          
          /// write object stream here 
          final String imageWidth, imageHeight;
          
          final Pair imageSize = getImageSize(object.pageNumber - 1);
            
          imageWidth = String.valueOf(imageSize.first);
          imageHeight = String.valueOf(imageSize.second);
          // The cm matrix scales the unit square to the image size at the origin; for example, an
          // 800 by 600 image is drawn with the matrix 800 0 0 600 0 0.
          final String content = "q\n" + imageWidth + " 0 0 " + imageHeight + " 0 0 cm\n" + "/Im0" + " Do\n" + "Q\n";
          
          entries.addEntry(new XRefEntry(2, 
                                            objectNumber, generationNumber, (int)getCurrentOffset() + output.size()));
          addContentNumber(objectNumber);
          {
            // write object number and generation
            {
              
              // write object number and generation
              output.writeInt(objectNumber);
              output.writeByte(' ');
              output.writeInt(generationNumber);
              output.writeString(" obj\n");      
              
            }
            // write object
            // write the dictionary
            output.writeString("<< ");
            output.writeString("/Length ");
            // The character count equals the byte count here because the content holds only ASCII
            // digits and operators.
            output.writeInt(content.length());
            output.writeString(" >>\n");
            // write the stream
            output.writeString("stream\n");
            output.writeString(content);
            output.writeString("endstream\n");
            output.writeString("endobj\n");
          }
        }
      }

    // super
    super.writeObject(object, entries);
  }
  
  @Override
  protected final void afterObjects () throws IOException {
      // Closes the dictionary and object opened in beforeObject.
      output.writeString(">>\n");
      output.writeString("endobj\n");
  };
  
  @Override
  protected final void writeStreamData (PdfIndirectObject pdfObject) throws IOException {
    // Writes the page's /Parent entry, pointing at the document's pages reference.
    output.writeString("/Parent ");
    output.writeString(pdfObject.document.pagesRef.toString());
    output.writeString("\n");
  }
  
  @Override
  protected final void writeFonts (PdfIndirectObject pdfObject) throws IOException {
    // Writes /Contents as either a single reference or the array's toString form; null or other
    // contents write nothing.
    Object pdfContentObject = pdfObject.contents;
    
    if (pdfContentObject != null) {
      if (pdfContentObject instanceof PdfRef) {
        output.writeString("/Contents ");
        output.writeString(((PdfRef)pdfContentObject).toString());
        output.writeString("\n");
      }
      else if (pdfContentObject instanceof PdfArray) {
        output.writeString("/Contents");
        output.writeString(((PdfArray)pdfContentObject).toString());
        output.writeString("\n");
      }
    }
  }

  @Override
  protected final void writeImages (PdfIndirectObject pdfObject) throws IOException {
    // /LastModified is written only when the page has a value.
    if (pdfObject.getLastModified() != null) {
      output.writeString("/LastModified");
      output.writeString(pdfObject.getLastModified());
    }
  }
  
  @Override
  protected final void writeAnnotations (PdfIndirectObject pdfObject) throws IOException {
    int rotate = pdfObject.getRotation();

    // /Rotate is written only for a non-zero rotation, since 0 is the PDF default.
    if (rotate != 0) {
      output.writeString("/Rotate ");
      output.writeInt(rotate);
    }
    
  }
  
  @Override
  protected final void writeLinks (PdfIndirectObject pdfObject) throws IOException {
        
    final String mediaBox;
    final String height, width;

    // The /MediaBox is the image size, so one PDF unit maps to one pixel; for example, a 1024 by
    // 768 image gives [0 0 1024 768].
    final Pair imageSize = getImageSize(pdfObject.pageNumber - 1);

    width = String.valueOf(imageSize.first);
    height = String.valueOf(imageSize.second);
    
    mediaBox = "[" + "0" + " " + "0" + " " + width + " " + height + "]" + "\n";
    output.writeString("/MediaBox ");
    output.writeString(mediaBox);
  }
  
  @Override
  protected final void writeForms (PdfIndirectObject pdfObject) throws IOException {
    final String mediaBox;
    final String height, width;
    // The /CropBox uses the same rectangle as /MediaBox, so nothing is cropped.
    final Pair imageSize = getImageSize(pdfObject.pageNumber - 1);

    width = String.valueOf(imageSize.first);
    height = String.valueOf(imageSize.second);
    
    mediaBox = "[" + "0" + " " + "0" + " " + width + " " + height + "]" + "\n";
    output.writeString("/CropBox ");
    output.writeString(mediaBox);
  }
  
  @Override
  protected final void writeOutlines (PdfIndirectObject pdfObject) throws IOException {
    // Writes the document-wide /StructParents value only when the page reports having one.
    if (pdfObject.hasStructParents()) {
      // /StructParents
      output.writeString("/StructParents ");
      output.writeInt(pdfObject.document.structParents);
    }
    
  }

  @Override
  protected final void writeActions (PdfIndirectObject pdfObject) throws IOException {
    // /Tabs
    if (pdfObject.document.tabs != null) {
      output.writeString("/Tabs");
      output.writeString(pdfObject.document.tabs);
    }
  }
  
  @Override
  protected final void writeColors (PdfIndirectObject pdfObject) throws IOException {
      // /BoxColorInfo
      if (pdfObject.getBoxColorInfo() != null) {
        output.writeString("/BoxColorInfo");
        output.writeString(pdfObject.getBoxColorInfo().toString());
      }
  }
  
  @Override
  protected final void writeShadings (PdfIndirectObject pdfObject) throws IOException {
      // /Group
      if (pdfObject.getGroup() != null) {
        output.writeString("/Group");
        output.writeString(pdfObject.getGroup().toString());
      }
  }
  
  @Override
  protected final void writePatterns (PdfIndirectObject pdfObject) throws IOException {
      // /PieceInfo is copied only when set.
      if (pdfObject.getPieceInfo() != null) {
        output.writeString("/PieceInfo");
        output.writeString(pdfObject.getPieceInfo().toString());
      }
  }
  
  @Override
  protected final void writeExtGState (PdfIndirectObject pdfObject) throws IOException {
      
      Object metaData = pdfObject.getMetadata();
      // Only a /Metadata reference is written; a value of any other type is dropped.
      if (metaData instanceof PdfRef) {
        output.writeString("/Metadata ");
        output.writeString(((PdfRef)metaData).toString());
      }
  }

  @Override
  @SneakyThrows
  public final void onOutputFile (File outputFile) {
    
    PdfReader xrefTable = getPdfReader();
    
    try {
      
      // open output file
      try {
        // Opening without append truncates any existing file; later chunks reopen it in append
        // mode.
        outputStream = new FileOutputStream(outputFile);
        
        this.output = new PdfOutputStream(this);
        // The xref list is built from the root object number, from which the new object numbers
        // below are derived.
        this.xrefEntries = new ObjWriter$XRefEntryList(this, getRootRef().num);
        
        // read image files and write it
        for (int i=0; i<imageFiles.size(); i++) {
        
          
          ObjWriter$XRefEntryList xrefEntriesStream = xrefEntries;
          
          //  load all image files in memory and write it to the file
          {
            // index check
            if (imageFiles.size() <= i) {
              throw new IllegalStateException("index is " + i + " and should be < imageFiles.size()");
            }
            
            Pair boundPair;
            final ImageFile imageDescription = (ImageFile)imageFiles.get(i);
            if (imageDescription == null) {
              throw new NullPointerException ("It should exist image file description for index " + i);
            }
            // Fills in bounds and MIME type, and fails at once if the file is missing.
            final ImageFile imageFile = loadImageBounds(imageDescription);
            
            // get image size
            boundPair = new Pair(imageFile.width, imageFile.height);
            
            byte[] imageData = null;
            int size = 0;
            
            // "png"
            if (imageFile.mimeType != null && imageFile.mimeType.contains("png")) {
              
              try {
                FileInputStream inputStream = new FileInputStream(imageFile.getPath());
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                Bitmap pngBitmap = BitmapFactory.decodeStream(bufferedInputStream);
                inputStream.close();
                ByteArrayOutputStream imageDataByteArrayBuffer = new ByteArrayOutputStream();
                if (pngBitmap.compress(Bitmap.CompressFormat.JPEG, jpegQuality, imageDataByteArrayBuffer)) {
                  imageData = imageDataByteArrayBuffer.toByteArray();
                  size = imageDataByteArrayBuffer.size();
                }
              }
              catch (Exception ex) {
                throw new IOException("Failed to read : " + imageFile.getPath());
              }
            }
            else if (imageFile.mimeType != null && (imageFile.mimeType.contains("jpeg") || imageFile.mimeType.contains("jpg"))) {
              // "jpeg"
              
              File f = new File(imageFile.directory, imageFile.fileName);
              if (f.exists() == false) {
                //  file not found exception
                throw new FileNotFoundException("File not found : " + imageFile.getPath());
              } else {
                // read image content from the image file
                {
                  try {
                    size = (int)f.length();
                    imageData = new byte[size];
                    FileInputStream inputStream = new FileInputStream(f);
                    try {
                      inputStream.read(imageData);
                    } finally {
                      inputStream.close();
                    }
                  } catch (Exception e) {
                    throw new IOException("Failed to read : " + imageFile.getPath());
                  }
                              
                }
                
              }
            } else {
              // unsupported image type
              throw new IllegalStateException("Invalid mime type : " + imageFile.mimeType + "(" + imageFile.getPath() + ")");
            }
    
            
            ///////////
            // write image data 
            final int objectNumber = getRootRef().num + xrefEntriesStream.getNewObjectCount();
            {
              {
                xrefEntriesStream.addEntry(new XRefEntry(2, 
                                                       objectNumber, 0, (int)getCurrentOffset() + output.size()));
                imageObjectNumbers.add(objectNumber);
              }
              {
                // write object number and generation
                output.writeInt(objectNumber);
                output.writeByte(' ');
                output.writeInt(0);
                output.writeString(" obj\n");
              }
              
              {
                // write the dictionary
                output.writeString("<<"); 
                
                // The bit depth is fixed for every image; the colour space follows the JPEG frame
                // header. /Width and /Height come from the decoded header.
                String jpegParameters = "/Type /XObject /Subtype /Image /Filter /DCTDecode /ColorSpace " + jpegColorSpace(imageData) + " /BitsPerComponent 8 ";
                output.writeString(jpegParameters);
  
                output.writeString("/Width ");
                output.writeInt((Integer)boundPair.first);
                output.writeString("/Height ");
                output.writeInt((Integer)boundPair.second);
                output.writeString("/Length ");
                output.writeInt(size);
                output.writeString(" >>\n");
  
              }
              {
                // write the stream
                output.writeString("stream\n");
                // The image bytes are written raw; the newline before endstream lies outside
                // /Length.
                output.writeBytes(imageData);
                output.writeString("\nendstream\n");
                output.writeString("endobj\n");
              }
            }
            ///////////
          }

          // flush image-data to the file
          flushToFile(outputFile, false);
          
          // Pages are numbered from 1 while i starts at 0, so when at least i + 1 objects exist,
          // page i + 1 is rewritten through writeObject. For example, with 3 images and 2 existing
          // objects, i = 2 takes the else branch and builds a new page.
          if (getObjectCount() >= i + 1) {
            this.currentPage = getPage(i + 1);
                                                            
            writeObject(this.currentPage, xrefEntries);
            
            // flush page (+ image link) to the file
            flushToFile(outputFile, false);
          } 
          else 
          {
            
            final ObjWriter$XRefEntryList xrefEntriesStream2 = xrefEntries;
            // The content stream is written before the page, so the page can name it by a number
            // that is already assigned.
            final int contentObjectNumber = getRootRef().num + xrefEntriesStream2.getNewObjectCount();
            addContentNumber(contentObjectNumber);
            xrefEntriesStream2.addEntry(new XRefEntry(2, contentObjectNumber, 0, (int)getCurrentOffset() + output.size()));
            
            // create an image object 
            final String imageWidth, imageHeight;
            final Pair imageSize = getImageSize(i);
              
            imageWidth = String.valueOf(imageSize.first);
            imageHeight = String.valueOf(imageSize.second);
            
            // Draws the image under /Im followed by the loop index, the same name the page's
            // /Resources declares below.
            final String content = "q\n" + imageWidth + " 0 0 " + imageHeight + " 0 0 cm\n" + 
                                "/Im" + i + " Do\n" + "Q\n";
            {
              // write object number and generation
              output.writeInt(contentObjectNumber);
              output.writeByte(' ');
              output.writeInt(0);
              output.writeString(" obj\n");
            }
            // write object
            // write the dictionary
            output.writeString("<< ");
            output.writeString("/Length ");
            output.writeInt(content.length());
            output.writeString(" >>\n");
            // write the stream
            output.writeString("stream\n");
            output.writeString(content);
            output.writeString("endstream\n");
            output.writeString("endobj\n");
            
            // link only after writing content
            
            /// write page object            
            final ObjWriter$XRefEntryList xrefEntriesStream3 = xrefEntries;
            final int pageObjectNumber = getRootRef().num + xrefEntriesStream3.getNewObjectCount();
            addPageNumber(pageObjectNumber);
            xrefEntriesStream3.addEntry(new XRefEntry(2, pageObjectNumber, 0, (int)getCurrentOffset() + output.size()));

            // /MediaBox and /CropBox both use the image's pixel size.
            final Pair pageSize = getImageSize(i);
            final String mediaBox = "[0 0 " + pageSize.first + " " + pageSize.second + "]\n";            
            {
              // fill object 
              output.writeInt(pageObjectNumber);
              output.writeByte(' ');
              output.writeInt(0);
              output.writeString(" obj\n");
              
              output.writeString("<<\n");
              output.writeString("/Type /Page");
              output.writeString("/Parent ");
              output.writeString(this.currentPage.document.pagesRef.toString());
              output.writeString("\n");
              output.writeString("/Contents ");
              output.writeInt(((Integer)contentObjectNumbers.get(contentObjectNumbers.size() - 1)).intValue());
              output.writeString(" 0 R\n");
              
              output.writeString("/MediaBox ");
              output.writeString(mediaBox);
              
              output.writeString("/CropBox ");
              output.writeString(mediaBox);
              
              // Binds /Im plus i to the image object written earlier in this iteration.
              output.writeString("/Resources << /XObject << /Im" + i + "  " + lastImageObjectNumber() + " 0 R >> >>\n");
              output.writeString(">>\n");
              output.writeString("endobj\n");
            }

            // flush page (+ image link) to the file
            flushToFile(outputFile, false);
          }
        }
        
        // write root object
        writePagesTree();
        
        final ObjWriter$XRefEntryList xrefEntriesStream = xrefEntries;
        Object nodeObject = xrefTable.getInfo();
        PdfRef infoRef = null;
        
        if (nodeObject instanceof PdfRef) {
          infoRef = (PdfRef)nodeObject;
          
          // write document info
          writeInfoObject(infoRef, xrefEntriesStream);
        }
        
        // Existing pages keep their own numbers while new objects are numbered upward, so the
        // entries are sorted before any xref is written.
        sortEntries(xrefEntriesStream);
        
        // Base for the positions below; each adds the buffered size to get a position in the file.
        final int streamOffset = (int)getCurrentOffset();
      
        
        // A hybrid file gets both forms: an xref stream, then a classic table with a startxref,
        // then a trailer that records the stream position. The final startxref is moved to point
        // at that trailer.
        if (getPdfReader().isHybrid()) {
          
          final int xrefStreamPosition = streamOffset + output.size();
          
          // write xref 
          writeXRefStream(xrefTable, infoRef, xrefStreamPosition, xrefEntriesStream);
          
          // write hybrid stream
          startXref = streamOffset + output.size();
          
          // write xref table
          writeXRefTable(xrefTable, infoRef, xrefEntriesStream);
          // This startxref follows the table; the one written after the branch points at the
          // hybrid trailer instead.
          writeStartXref(startXref);
          
          final int trailerPosition = streamOffset + output.size();
          writeHybridTrailer(xrefTable, infoRef, xrefStreamPosition, startXref);
          startXref = trailerPosition;

        } else if (getPdfReader().isXRefStream()) {
          startXref = streamOffset + output.size();
          
          // write xref 
          writeXRefStream(xrefTable, infoRef, startXref, xrefEntriesStream);
        } else {
              
          // write xref table
          startXref = streamOffset + output.size();
          writeXRefTable(xrefTable, infoRef, xrefEntriesStream);          
        }
        
        // write start xref
        writeStartXref(startXref);
                
        {
          // flush all content to file
          flushToFile(outputFile, true);
        }
        
        
      } finally {
        // Runs on both success and failure; close errors are ignored here.
        try {
          if (outputStream != null) {
            outputStream.close();
            outputStream = null;
          }
        } catch (Throwable finalException) {
          
        }
      }
    } catch (Throwable e) {
      
      try {
        if (outputStream != null) {
          outputStream.close();
          outputStream = null;
        }
      } catch (Throwable internalFinal) {
        
      }
      
      // delete the incomplete output file
      outputFile.delete();
            
      throw e;
    }
  }
  
  // this function should be called before onOutputFile!
  public final void addImageFile (String directory, String filename) {
    // Registration order is page order; bounds stay at -1 and the file is not checked until
    // onOutputFile.
    imageFiles.add(new ImageFile(this, directory, filename));
  }
  

}
