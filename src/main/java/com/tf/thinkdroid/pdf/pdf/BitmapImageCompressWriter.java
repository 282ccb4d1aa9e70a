/*
 * Writes a PDF in which unfiltered images with an indexed or separation color space and no /Decode
 * entry are compressed. The interceptor's collectSMask records the soft-mask references of such
 * images in maskRefs and sets anyCompressed. Its transformStream deflates a qualifying image that
 * has an /SMask or is one of those recorded masks, and decodes any other qualifying image to a
 * Bitmap and stores it as JPEG, updating /Length and /Filter. Any exception leaves the stream as
 * it was. prepareOutput throws NoneCompressableException after the base preparation when no image
 * qualified, unless lenient was set.
 */
package com.tf.thinkdroid.pdf.pdf;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;

import com.tf.thinkdroid.pdf.cpdf.PdfPathUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;

public final class BitmapImageCompressWriter extends PdfObjectWriter {
  /**
   * Soft-mask references in the source document's numbering, gathered by collectSMask with
   * duplicates left out.
   */
  ArrayList maskRefs = new ArrayList();
  /**
   * The maskRefs entries renumbered through objectIndexMap. This list is built once, on the first
   * lookup, so references added to maskRefs after that are not seen.
   */
  ArrayList maskRefCache = null;
  private boolean lenient = false;
  /**
   * Set by collectSMask as soon as one qualifying image is seen, and read by prepareOutput.
   */
  boolean anyCompressed = false;
  PdfObjectFilter imageFilter = new PdfObjectFilter() {
    @Override
    public final PDFDict transformDict(PDFDict dict) {
      return dict;
    }
    
    @Override
    public final PdfArray transformArray(PdfArray array) {
      return array;
    }
    
    @Override
    public final PdfBaseObject transformStream(int objNum, int genNum, PdfBaseObject stream) {
      // Temporary file for deflated data, named after the output path. The finally block removes
      // it on every way out of this method.
      String dest = file.getPath() + ".defalte";
      try {
        PDFDict dict = stream.getDict();
        // Only images that carry no filter yet are candidates; any other stream is returned
        // untouched.
        if (dict == null || dict.lookup("/Subtype") != "/Image" || dict.lookup("/Filter") != null)
          return stream;
        boolean noneCompressable = false;
        PdfColorSpace cs = null;
        PDFDict streamDict = stream.getDict();
        if (streamDict != null) {
          Object csObject = streamDict.lookup("/ColorSpace");
          if (csObject != null)
            cs = PdfColorSpace.parse(csObject);
        }
        if (cs != null) {
          // Indexed and separation spaces qualify, but a /Decode entry disqualifies the image
          // again.
          noneCompressable = (cs instanceof PdfIndexedColorSpace) 
                             || (cs instanceof PdfSeparationColorSpace);
          PDFDict dict2 = stream.getDict();
          if (dict2 != null && dict2.lookup("/Decode") != null)
            noneCompressable = false;
        }
        if (noneCompressable) {
          dict = stream.getDict();
          boolean found = false;
          PDFDict imageDict = stream.getDict();
          if (imageDict != null && imageDict.lookup("/SMask") != null)
            found = true;
          if (!found) {
            // The masks are renumbered once. The new number comes from objectIndexMap at the old
            // number, and the generation comes from entries at the old number.
            if (maskRefCache == null) {
              maskRefCache = new ArrayList();
              for (Iterator iterator = maskRefs.iterator(); iterator.hasNext();) {
                PdfRef smaskRef = (PdfRef)iterator.next();
                PdfRef newRef = new PdfRef((objectIndexMap)[smaskRef.num], ((PdfResourceEntry)entries.get(smaskRef.num)).generation);
                maskRefCache.add(newRef);
              }
            }
            for (Iterator iterator = maskRefCache.iterator(); iterator.hasNext();) {
              PdfRef smaskRef = (PdfRef)iterator.next();
              // The stream is matched by the number and generation passed in, so a match means
              // this stream is the soft mask of some qualifying image.
              if (smaskRef.num == objNum && smaskRef.gen == genNum) {
                found = true;
                break;
              }
            }
          }
          // Masks and masked images are deflated, other images are re-encoded as JPEG
          if (found) {
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            final DataOutputStream dos = new DataOutputStream(bao);
            // Copies the stream's data into bao through the read callback; a write error there is
            // only printed.
            stream.getData().read(new PdfFilteredStream() {
              public final void readBuffer(byte[] b) {
                try {
                  dos.write(b, 0, b.length);
                } catch (Exception ex) {
                  ex.printStackTrace();
                }
              }
            });
            // deflateToFile writes the compressed bytes to dest. They are read back into memory,
            // and the file is deleted before the new stream is built.
            final File dstFile = PdfPathUtils.deflateToFile(bao.toByteArray(), dest);
            dos.close();
            bao.close();
            byte[] data = Files.readAllBytes(dstFile.toPath());
            dstFile.delete();
            dict.putObject("/Length", Integer.valueOf(data.length));
            dict.putObject("/Filter", "/FlateDecode");
            return new ByteArrayStream(data, 0, data.length - 1, dict).withDict(dict);
          } else {
            // A missing or non-Integer /BitsPerComponent, /Width or /Height throws here, and the
            // catch then returns the original stream.
            int bitsPerComponent = ((Integer)dict.lookup("/BitsPerComponent")).intValue();
            int imageWidth = ((Integer)dict.lookup("/Width")).intValue();
            int imageHeight = ((Integer)dict.lookup("/Height")).intValue();
            PdfColorSpace imageColorSpace = PdfColorSpace.parse(dict.lookup("/ColorSpace"));
            PdfImageColorParams colorParams = new PdfImageColorParams(bitsPerComponent, null, imageColorSpace);
            PdfImageDecoder imageDecoder = new PdfImageDecoder(stream, imageWidth, imageHeight, colorParams, null, false, false, 0, null, 0, 0);
            imageDecoder.setPixels(imageDecoder.decodePixels(null, imageWidth, imageHeight, 1, 1, 0, 0));
            Bitmap image = imageDecoder.getBitmap();
            ByteArrayOutputStream bao = new ByteArrayOutputStream();
            // An RGB_565 bitmap is first drawn onto a new ARGB_4444 bitmap of the same size, and
            // that copy is compressed. On both paths the source bitmap is recycled.
            if (image.getConfig() == Config.RGB_565) {
              Bitmap image1 = Bitmap.createBitmap(imageWidth, imageHeight, Config.ARGB_4444);
              Canvas canvas = new Canvas(image1);
              canvas.drawBitmap(image, 0f, 0f, null);
              image.recycle();
              image1.compress(CompressFormat.JPEG, 100, bao);
              image1.recycle();
            } else {
              image.compress(CompressFormat.JPEG, 100, bao);
              image.recycle();
            }
            // /Length becomes the JPEG byte count and /Filter becomes /DCTDecode, matching the new
            // data.
            dict.putObject("/Length", Integer.valueOf(bao.size()));
            dict.putObject("/Filter", "/DCTDecode");
            byte[] streamData = bao.toByteArray();
            PdfBaseObject compressed = new ByteArrayStream(streamData, 0, streamData.length - 1, dict).withDict(dict);
            bao.close();
            return compressed;
          }
        }
      } catch (Exception e) {
        // the image is left unchanged
      } finally {
        File file = new File(dest);
        
        if (file.exists()) {
          file.delete();
        }
      }
      return stream;
    }
    
    @Override
    public final void collectSMask(PdfBaseObject stream) {
      // Applies the same test as transformStream: an unfiltered image with an indexed or
      // separation color space and no /Decode entry.
      PDFDict dict = stream.getDict();
      boolean noneCompressable = false;
      if (dict != null && dict.lookup("/Subtype") == "/Image" && dict.lookup("/Filter") == null)
        noneCompressable = true;
      boolean endocdeDCT = false;
      if (noneCompressable) {
        PdfColorSpace cs = null;
        PDFDict streamDict = stream.getDict();
        if (streamDict != null) {
          Object csObject = streamDict.lookup("/ColorSpace");
          if (csObject != null)
            cs = PdfColorSpace.parse(csObject);
        }
        if (cs != null) {
          endocdeDCT = (cs instanceof PdfIndexedColorSpace) || (cs instanceof PdfSeparationColorSpace);
          PDFDict dict2 = stream.getDict();
          if (dict2 != null && dict2.lookup("/Decode") != null)
            endocdeDCT = false;
        }
      }
      
      if (noneCompressable && (endocdeDCT)) {
        // Any qualifying image sets the flag, whether or not it has a mask.
        anyCompressed = true;
        PdfRef smaskRef = readSMask(stream);
        if (smaskRef != null) {
          boolean found = false;
          for (Iterator iterator = maskRefs.iterator(); iterator.hasNext();) {
            PdfRef maskRef = (PdfRef)iterator.next();
            // sameAs keeps duplicates out, so a mask shared by several images is recorded once.
            found |= maskRef.sameAs(smaskRef);
          }
          if (!found)
            maskRefs.add(smaskRef);
        }
      }
    }
  };
  
  /**
   * lenient decides whether prepareOutput may finish when no image qualified; imageFilter is
   * installed with setInterceptor.
   */
  public BitmapImageCompressWriter(PdfDocument4 document, String filename, boolean lenient) {
    super(document, filename);
    this.lenient = lenient;
    setInterceptor(imageFilter);
  }
  
  /**
   * Resolves /SMask through the xref, keeping the last reference passed, and returns that
   * reference once a PdfBaseObject is reached. It returns null when /SMask is absent or resolves
   * to anything else. A direct mask object reached without any reference yields the 0 0 reference
   * it was created with.
   */
  private PdfRef readSMask(PdfBaseObject stream) {
    PDFDict dict = stream.getDict();
    if (dict == null)
      return null;
    Object smask = dict.lookupRaw("/SMask");
    if (smask == null)
      return null;
    PdfRef smaskRef = new PdfRef(0, 0);
    boolean isStream = false;
    // follow the references until the mask stream itself is reached
    while (!isStream) {
      if (smask instanceof PdfRef) {
        PdfRef ref = (PdfRef)smask;
        smaskRef.set(ref.num, ref.gen);
        smask = dict.getXref().fetch(ref);
        continue;
      }
      if (!(smask instanceof PdfBaseObject))
        break;
      isStream = true;
    }
    return isStream ? smaskRef : null;
  }
  
  @Override
  protected final void prepareOutput() throws BitmapImageCompressWriter$NoneCompressableException, EncryptedException, FileNotFoundException {
    super.prepareOutput();
    if (!lenient && !anyCompressed)
      throw new BitmapImageCompressWriter$NoneCompressableException(this);
  }
}
