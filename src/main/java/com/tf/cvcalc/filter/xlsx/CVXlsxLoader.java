/*
 * Loads an xlsx package into a CalcDocument. The constructor prepares the document and the memory
 * manager, and setFileFilterContext must then supply a context with either a binary or a file
 * path. doFilter reads the package, decrypts it when it is password protected, opens it as storage
 * and hands that storage to a CVXlsxImporter. Progress and unsupported-feature queries forward to
 * that importer once doFilter has created it, and return fixed defaults before then.
 */
package com.tf.cvcalc.filter.xlsx;

import com.tf.base.BuildFlags;
import com.tf.common.filter.crypto.PasswordDecryptor;
import com.tf.common.util.SchemeUtils;
import com.tf.cvcalc.doc.CalcDocument;
import com.tf.cvcalc.doc.exception.CVPasswordCheckException;
import com.tf.cvcalc.doc.exception.IllegalPasswordException;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.cvcalc.filter.xlsx.reader.CVXlsxImporter;
import com.tf.io.OpenedStorage;
import com.tf.spreadsheet.doc.format.FilterFormatInfo;
import com.tf.spreadsheet.doc.util.CalcMemoryManager;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.tf.spreadsheet.filter.LossAwareFilter;
import com.tf.spreadsheet.filter.LossItem;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.InputStream;
import java.util.List;

import lombok.SneakyThrows;

public class CVXlsxLoader implements IProgressCheckable, FilterFormatInfo,
    LossAwareFilter {

  private CVXlsxImporter reader;
  private FileFilterContext context;
  private final CalcDocument book;
  private final DocumentSession session;

  /**
   * This field holds the path set on this loader instance. It is only set
   * when the context carries no binary.
   */
  private String filePath;
  /**
   * Starts as the context's binary, is replaced by the file contents when only a path was given,
   * and is replaced by the decrypted binary after a correct password.
   */
  private RoBinary binary;

  public CVXlsxLoader(CalcDocument book, DocumentSession session) {
    this.book = book;
    this.session = session;
    book.initLoading();

    CalcMemoryManager memoryManager = CalcMemoryManager.getInstance();
    memoryManager.init(false);
  }

  @Override
  public int getPreferredExportFilterID() {
    return 254;
  }

  @Override
  public CalcDocument getBook() {
    return this.book;
  }

  @Override
  @SneakyThrows
  public boolean doFilter() {
    this.book.getBook().beginLoading();

    // Records whether the binary was created here from filePath, so a failed password check
    // disposes only a binary this method opened.
    boolean openedFromFile = binary == null;
    if (binary == null) {
      File file = new File(filePath);
      binary = RoBinary.fromFile(file);
    }
    
    // 암호화 체크
    InputStream ins = binary.openStream();
    // The stream is read only to detect an encrypted package, and it is closed before the binary
    // is used again.
    boolean encrypted = SchemeUtils.isEncryptedPackage(ins);
    ins.close();

    // A password is checked only when the package is encrypted and PasswordDecryptor reports
    // password protection. A missing password raises CVPasswordCheckException, and a wrong one
    // raises IllegalPasswordException carrying the given password.
    if (encrypted && PasswordDecryptor.isPasswordProtected(binary, session)) {
      
      // 암호를 모르면
      if (context.password == null) {
          if (openedFromFile) binary.dispose();
          throw new CVPasswordCheckException();
        }
      
      PasswordDecryptor decryptor = new PasswordDecryptor(binary, session);

      if (decryptor.checkPassword(context.password)) {
        RoBinary decrypted = decryptor.decrypt();
        // After a successful decrypt, the encrypted binary is disposed whether it came from the
        // context or from the file.
        binary.dispose();
        binary = decrypted; // 성공적으로 decrypte 되었다면 그 decrypted 된 바이너리로 한다.
        
      } else {
        if (openedFromFile) binary.dispose();
        throw new IllegalPasswordException(context.password);
      }
    }

    OpenedStorage s =  OpenedStorage.open(binary);
    binary.dispose(); // storage 가 생성되었으니 binary 를 close 한다.
    
    try{
        this.reader = createXlsxImporetr(this.book, s, this.session);
        // The import runs inside try so the storage is closed on success, on a
        // PartNotFoundException (which returns false) and on any other exception.
        return this.reader.doImport();
        
    } catch (PartNotFoundException e) {
        if(BuildFlags.isDebug()){
            e.printStackTrace();
        }
        return false;
    }finally{
        if (s != null){
            s.close();
        }
    }
  }
  
  /**
   * CVXlsxImporter 를 생성한다.
   */
  protected CVXlsxImporter createXlsxImporetr(CalcDocument doc, 
          OpenedStorage s,
          DocumentSession session) throws PartNotFoundException {
      return new CVXlsxImporter(doc, s, session);
  }

  public LossItem[] getStaticLossList() {
    return null;
  }

  public LossItem[] getDynamicLossList() {
    return null;
  }

  @Override
  public void setFileFilterContext(FileFilterContext context) {
    this.context = context;

    this.binary = context.binary;
    if (this.binary == null)
      filePath = context.getFilePath();
  }

  @Override
  public int getProgressMax() {

    // Until doFilter creates the importer, the progress range is 0 to 100 and the progress value
    // is 0.
    return this.reader != null ? this.reader.getProgressMax() : 100;
  }

  @Override
  public int getProgressMin() {

    return this.reader != null ? this.reader.getProgressMin() : 0;
  }

  @Override
  public int getProgressValue() {

    return this.reader != null ? this.reader.getProgressValue() : 0;
  }

  @Override
  public List getUnSupportedList() {
    return this.reader != null ? this.reader.getUnsupportedList() : null;
  }

  public List getCriticalUnSupportedList() {
    return this.reader != null ? this.reader.getCriticalUnsupportedList()
        : null;
  }

  /**
   * Returns whichever binary the field last held: the one from the context, the one read from the
   * file, or the decrypted one.
   */
  public RoBinary getBytes() {
    return this.binary;
  }
}
