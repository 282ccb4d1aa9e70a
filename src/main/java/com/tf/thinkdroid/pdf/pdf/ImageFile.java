/*
 * Holds one image file's directory and name for the writer, plus its width, height and MIME type,
 * which stay unset (-1 or null) until the header is decoded.
 */
package com.tf.thinkdroid.pdf.pdf;

final class ImageFile {
  
  final PdfImageWriter owner;
  int width, height;
  String directory, fileName, mimeType;
  ImageFile(PdfImageWriter owner, String directory, String filename) {
    this.owner = owner;
    width = height = -1;
    this.directory = directory;
    fileName = filename;
  }
  public final String getPath() { return directory + "/" + fileName; }
}
