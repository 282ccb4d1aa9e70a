package com.tf.fastole2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.ClassID;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.OleFileSystemFactory;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;
import com.seltatec.ole.WritableOleFileSystem;
import com.seltatec.ole.WritableStorageEntry;
import com.tf.thinkdroid.common.app.AndroidDocumentSession;
import com.tf.thinkdroid.common.dex.fastole2.FastOleFactory;
import com.tf.thinkdroid.common.dex.ole2.PropertySetFactory;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OleFileSystemTest {
    private DocumentSession session;

    @Before
    public void startSession() {
        session = new AndroidDocumentSession(RuntimeEnvironment.getApplication(), "content://test/book.xls");
        session.start();
    }

    @After
    public void endSession() {
        session.end();
    }

    private static byte[] bytes(int size, int seed) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31 + seed);
        }
        return data;
    }

    private IOleFileSystem open(File file) throws java.io.IOException {
        OleFileSystemFactory.setShared(FastOleFactory.create());
        return OleFileSystemFactory.getShared().openFileSystem(RoBinary.fromFile(file), session);
    }

    /** Writes a compound file with small and big streams, a storage and summary properties, and reads it back. */
    @Test
    public void writtenCompoundFileReadsBackTheSame() throws Exception {
        byte[] workbook = bytes(70000, 1);
        byte[] small = bytes(100, 2);
        byte[] module = bytes(5000, 3);

        WritableOleFileSystem out = FastOleFactory.create().createWritableOleFileSystem();
        WritableStorageEntry root = (WritableStorageEntry) out.getRoot();
        root.setCLSID(ClassID.CLSID_EXCEL);
        root.addStreamEntry("Workbook", RoBinary.wrap(workbook));
        root.addStreamEntry("Small", RoBinary.wrap(small));
        WritableStorageEntry vba = root.addStorageEntry("_VBA_PROJECT_CUR", new byte[16]);
        vba.addStreamEntry("Module1", RoBinary.wrap(module));
        PropertySet summary = PropertySetFactory.createSummaryInformation();
        summary.setProperty(2, "Quarterly figures");
        summary.setProperty(4, "Kim");
        out.addPropertySet("\u0005SummaryInformation", summary);

        File file = session.createTempFile("out.xls");
        FileOutputStream fos = new FileOutputStream(file);
        out.writeTo(fos);
        fos.close();
        assertEquals(0, file.length() % 512);

        IOleFileSystem in = open(file);
        StorageEntry readRoot = in.getRoot();
        assertEquals(Arrays.asList("Small", "Workbook", "_VBA_PROJECT_CUR", "\u0005SummaryInformation"),
                Arrays.asList(readRoot.getEntryNames()));
        assertEquals(ClassID.CLSID_EXCEL, new ClassID(readRoot.getCLSID(), 0));
        assertArrayEquals(workbook, ((StreamEntry) readRoot.getEntry("Workbook")).getBinary().toByteArray());
        assertArrayEquals(small, ((StreamEntry) readRoot.getEntry("Small")).getBinary().toByteArray());
        StorageEntry readVba = (StorageEntry) readRoot.getEntry("_VBA_PROJECT_CUR");
        assertTrue(readVba.isStorage());
        assertArrayEquals(module, ((StreamEntry) readVba.getEntry("Module1")).getBinary().toByteArray());
        RoBinary big = ((StreamEntry) readRoot.getEntry("Workbook")).getBinary();
        assertArrayEquals(Arrays.copyOfRange(workbook, 40000, 40010), big.readBytes(40000, 10));

        PropertySet readSummary = readRoot.getPropertySet(in, "\u0005SummaryInformation");
        assertEquals("Quarterly figures", readSummary.getProperty(2));
        assertEquals("Kim", readSummary.getProperty(4));
        assertNull(readRoot.getPropertySet(in, "\u0005DocumentSummaryInformation"));
        ((SessionOleFileSystem) in).dispose();

        // Another reader of the format agrees.
        POIFSFileSystem poi = new POIFSFileSystem(file, true);
        assertEquals(ClassID.CLSID_EXCEL, poi.getRoot().getStorageClsid());
        DirectoryEntry poiVba = (DirectoryEntry) poi.getRoot().getEntry("_VBA_PROJECT_CUR");
        InputStream is = new DocumentInputStream((org.apache.poi.poifs.filesystem.DocumentEntry) poiVba.getEntry("Module1"));
        byte[] readModule = new byte[module.length];
        new java.io.DataInputStream(is).readFully(readModule);
        assertArrayEquals(module, readModule);
        poi.close();
    }

    /** A compound file made by another writer (small and big streams in nested storages) is read. */
    @Test
    public void readsCompoundFileOfAnotherWriter() throws Exception {
        byte[] big = bytes(9000, 4);
        byte[] tiny = bytes(10, 5);
        POIFSFileSystem poi = new POIFSFileSystem();
        poi.createDocument(new ByteArrayInputStream(big), "PowerPoint Document");
        DirectoryEntry objects = poi.getRoot().createDirectory("ObjectPool");
        objects.createDirectory("_1234").createDocument("\u0001Ole", new ByteArrayInputStream(tiny));
        File file = session.createTempFile("in.ppt");
        FileOutputStream fos = new FileOutputStream(file);
        poi.writeFilesystem(fos);
        fos.close();
        poi.close();

        IOleFileSystem in = open(file);
        StorageEntry root = in.getRoot();
        assertArrayEquals(big, ((StreamEntry) root.getEntry("PowerPoint Document")).getBinary().toByteArray());
        StorageEntry pool = (StorageEntry) root.getEntry("ObjectPool");
        StorageEntry obj = (StorageEntry) pool.getEntry("_1234");
        assertNotNull(obj);
        RoBinary ole = ((StreamEntry) obj.getEntry("\u0001Ole")).getBinary();
        assertEquals(10, ole.size());
        assertArrayEquals(tiny, ole.toByteArray());
        assertEquals(tiny[7], ole.readByte(7));
        assertNull(root.getEntry("missing"));
        assertTrue(session.getAttribute("session.importFileSystem") == in);
    }

    /** A stream read from a compound file is written into a new one as it was, not padded to whole blocks. */
    @Test
    public void readStreamWritesAgainAsItWas() throws Exception {
        byte[] data = bytes(5000, 12);
        WritableOleFileSystem out = FastOleFactory.create().createWritableOleFileSystem();
        ((WritableStorageEntry) out.getRoot()).addStreamEntry("Data", RoBinary.wrap(data));
        File file = session.createTempFile("first.doc");
        FileOutputStream fos = new FileOutputStream(file);
        out.writeTo(fos);
        fos.close();

        WritableOleFileSystem again = FastOleFactory.create().createWritableOleFileSystem();
        WritableStorageEntry root = (WritableStorageEntry) again.getRoot();
        root.copyStreamFrom((StreamEntry) open(file).getRoot().getEntry("Data"));
        File copy = session.createTempFile("again.doc");
        fos = new FileOutputStream(copy);
        again.writeTo(fos);
        fos.close();

        StorageEntry read = open(copy).getRoot();
        assertArrayEquals(data, ((StreamEntry) read.getEntry("Data")).getBinary().toByteArray());
    }

    /** Bytes of a stream that lie past the end of a cut file are not read as zeros. */
    @Test(expected = IllegalStateException.class)
    public void streamCutOffByTheFileEndIsNotReadAsZeros() throws Exception {
        WritableOleFileSystem out = FastOleFactory.create().createWritableOleFileSystem();
        ((WritableStorageEntry) out.getRoot()).addStreamEntry("Data", RoBinary.wrap(bytes(70000, 13)));
        File file = session.createTempFile("cut.doc");
        FileOutputStream fos = new FileOutputStream(file);
        out.writeTo(fos);
        fos.close();
        RoBinary data = ((StreamEntry) open(file).getRoot().getEntry("Data")).getBinary();
        java.io.RandomAccessFile cut = new java.io.RandomAccessFile(file, "rw");
        cut.setLength(40000);
        cut.close();
        data.readBytes(69900, 100);
    }

    /** Bytes that are no compound file are refused. */
    @Test(expected = IllegalStateException.class)
    public void refusesNonCompoundFile() throws Exception {
        File file = session.createTempFile("plain.txt");
        FileOutputStream fos = new FileOutputStream(file);
        fos.write(bytes(2048, 6));
        fos.close();
        open(file);
    }

    /** With no factory set, the shared factory is the one the system property names (POI's by default). */
    @Test
    public void sharedFactoryDefaultsToPoi() throws Exception {
        WritableOleFileSystem out = FastOleFactory.create().createWritableOleFileSystem();
        ((WritableStorageEntry) out.getRoot()).addStreamEntry("Book", RoBinary.wrap(bytes(5000, 7)));
        File file = session.createTempFile("default.xls");
        FileOutputStream fos = new FileOutputStream(file);
        out.writeTo(fos);
        fos.close();

        OleFileSystemFactory.setShared(null);
        IOleFileSystem in = OleFileSystemFactory.getShared().openFileSystem(RoBinary.fromFile(file), session);
        assertEquals("com.tf.ole2.PoiFileSystemFactory", OleFileSystemFactory.getShared().getClass().getName());
        assertArrayEquals(bytes(5000, 7), ((StreamEntry) in.getRoot().getEntry("Book")).getBinary().toByteArray());
    }

    /** A file whose FAT needs more than the header's 109 sectors keeps the rest in DIFAT sectors. */
    @Test
    public void largeFileUsesDifatSectors() throws Exception {
        byte[] big = bytes(8 * 1024 * 1024, 9);
        WritableOleFileSystem out = FastOleFactory.create().createWritableOleFileSystem();
        ((WritableStorageEntry) out.getRoot()).addStreamEntry("Big", RoBinary.wrap(big));
        File file = session.createTempFile("big.doc");
        FileOutputStream fos = new FileOutputStream(file);
        out.writeTo(fos);
        fos.close();

        POIFSFileSystem poi = new POIFSFileSystem(file, true);
        assertTrue(poi.getHeaderBlock().getXBATCount() > 0);
        assertEquals(big.length, ((org.apache.poi.poifs.filesystem.DocumentEntry) poi.getRoot().getEntry("Big")).getSize());
        poi.close();

        RoBinary read = ((StreamEntry) open(file).getRoot().getEntry("Big")).getBinary();
        assertEquals(big.length, read.size());
        assertArrayEquals(Arrays.copyOfRange(big, big.length - 100, big.length), read.readBytes(big.length - 100, 100));
        assertArrayEquals(big, read.toByteArray());
    }

    /** A cloned stream keeps its bytes in a working file of the session: it still reads after the file system is disposed. */
    @Test
    public void clonedStreamOutlivesTheFileSystem() throws Exception {
        byte[] data = bytes(6000, 11);
        WritableOleFileSystem out = FastOleFactory.create().createWritableOleFileSystem();
        ((WritableStorageEntry) out.getRoot()).addStreamEntry("Pictures", RoBinary.wrap(data));
        File file = session.createTempFile("clone.ppt");
        FileOutputStream fos = new FileOutputStream(file);
        out.writeTo(fos);
        fos.close();

        SessionOleFileSystem fs = (SessionOleFileSystem) open(file);
        RoBinary pictures = ((StreamEntry) fs.getRoot().getEntry("Pictures")).getBinary();
        fs.cloneStream(session, "Pictures");
        fs.dispose();
        assertTrue(file.delete());
        assertArrayEquals(data, pictures.toByteArray());
        assertArrayEquals(Arrays.copyOfRange(data, 100, 104), pictures.readBytes(100, 4));
    }

    /** A part of a cloned stream, marked as the session's copy, is cut from the stream's working file. */
    @Test
    public void clonedStreamGivesAPartOfItsBytes() throws Exception {
        byte[] data = bytes(6000, 12);
        WritableOleFileSystem out = FastOleFactory.create().createWritableOleFileSystem();
        ((WritableStorageEntry) out.getRoot()).addStreamEntry("Pictures", RoBinary.wrap(data));
        File file = session.createTempFile("part.ppt");
        FileOutputStream fos = new FileOutputStream(file);
        out.writeTo(fos);
        fos.close();

        SessionOleFileSystem fs = (SessionOleFileSystem) open(file);
        fs.markCopies(session);
        fs.cloneStream(session, "Pictures");
        TFRoBinary pictures = (TFRoBinary) ((StreamEntry) fs.getRoot().getEntry("Pictures")).getBinary();
        assertArrayEquals(Arrays.copyOfRange(data, 100, 164), pictures.subBinary(100, 64).toByteArray());
        fs.dispose();
    }
}
