/*
 * Checks the password path for an encrypted Office package. A minimal zip package is encrypted
 * with Apache POI into a compound file on disk and then read through PasswordDecryptor and
 * SchemeUtils. Each test runs inside a DocumentSession that is started before it and ended after
 * it, and encrypt needs that session for its temporary file. The main test follows the loader's
 * order: detect the encrypted package, ask whether a password is needed, check a password, and
 * only then decrypt.
 */
package com.tf.common.filter.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.tf.common.util.SchemeUtils;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;

import org.apache.poi.poifs.crypt.EncryptionInfo;
import org.apache.poi.poifs.crypt.EncryptionMode;
import org.apache.poi.poifs.crypt.Encryptor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PasswordDecryptorTest {
    private DocumentSession session;

    @Before
    public void startSession() {
        // The session is bound to a content URI naming an .xlsx file, and createTempFile in
        // encrypt depends on start having run first.
        session = new AndroidDocumentSession(RuntimeEnvironment.getApplication(), "content://test/secret.xlsx");
        session.start();
    }

    @After
    public void endSession() {
        session.end();
    }

    /**
     * Builds the smallest package the tests need, a zip holding only an empty [Content_Types].xml,
     * so the decrypted bytes can be compared byte for byte with what went in.
     */
    private static byte[] zipPackage() throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bos);
        zip.putNextEntry(new ZipEntry("[Content_Types].xml"));
        zip.write("<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\"/>".getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        return bos.toByteArray();
    }

    /**
     * Encrypts plain with the given mode and password into a new POI file system, then writes that
     * file system to a temporary file in the session under name.
     */
    private File encrypt(byte[] plain, String password, EncryptionMode mode, String name) throws Exception {
        POIFSFileSystem fs = new POIFSFileSystem();
        Encryptor encryptor = new EncryptionInfo(mode).getEncryptor();
        // confirmPassword sets the key before getDataStream, so the stream written below is
        // encrypted under password.
        encryptor.confirmPassword(password);
        OutputStream os = encryptor.getDataStream(fs);
        // Closing the data stream finishes the encrypted stream, and the file system is written
        // out only after that.
        os.write(plain);
        os.close();
        File file = session.createTempFile(name);
        FileOutputStream fos = new FileOutputStream(file);
        fs.writeFilesystem(fos);
        fos.close();
        fs.close();
        return file;
    }

    /** The loader's steps: detect the encrypted package, refuse a wrong password, decrypt with the right one. */
    @Test
    public void opensWithRightPasswordAndRefusesWrongOne() throws Exception {
        byte[] plain = zipPackage();
        RoBinary binary = RoBinary.fromFile(encrypt(plain, "s3cret", EncryptionMode.agile, "agile.xlsx"));

        InputStream ins = binary.openStream();
        assertTrue(SchemeUtils.isEncryptedPackage(ins));
        ins.close();
        assertTrue(PasswordDecryptor.isPasswordProtected(binary, session));

        // The wrong password is tried on its own decryptor, so the right password below is checked
        // on an instance with no earlier failed attempt.
        assertFalse(new PasswordDecryptor(binary, session).checkPassword("wrong"));

        PasswordDecryptor decryptor = new PasswordDecryptor(binary, session);
        assertTrue(decryptor.checkPassword("s3cret"));
        // decrypt is called only after checkPassword has succeeded on the same instance.
        RoBinary decrypted = decryptor.decrypt();
        // Decryption gives back exactly the zip bytes that went in, and those bytes no longer look
        // like an encrypted package.
        assertArrayEquals(plain, decrypted.toByteArray());
        InputStream zip = decrypted.openStream();
        assertFalse(SchemeUtils.isEncryptedPackage(zip));
        zip.close();
    }

    /** A package encrypted with the default password only (write protection) needs no password from the user. */
    @Test
    public void defaultPasswordIsNoProtection() throws Exception {
        // Standard-mode encryption under the default password: isPasswordProtected reports false
        // even though the bytes are encrypted.
        RoBinary binary = RoBinary.fromFile(encrypt(zipPackage(), "VelvetSweatshop", EncryptionMode.standard, "std.xlsx"));
        assertFalse(PasswordDecryptor.isPasswordProtected(binary, session));
    }

    /** Bytes that are no encrypted package need no password from the user. */
    @Test
    public void plainPackageIsNotPasswordProtected() throws Exception {
        assertFalse(PasswordDecryptor.isPasswordProtected(RoBinary.wrap(zipPackage()), session));
    }

    /** Bytes that are no encrypted package are refused, not decrypted. */
    @Test(expected = IllegalStateException.class)
    public void plainPackageIsNotDecrypted() throws Exception {
        PasswordDecryptor decryptor = new PasswordDecryptor(RoBinary.wrap(zipPackage()), session);
        // On plain zip bytes checkPassword returns false, and decrypt then throws the
        // IllegalStateException this test expects.
        assertFalse(decryptor.checkPassword("any"));
        decryptor.decrypt();
    }
}
