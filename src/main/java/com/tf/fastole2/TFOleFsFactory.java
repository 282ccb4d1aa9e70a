/*
 * Opens existing compound files for reading and creates the starting point for writing new ones.
 * openFileSystem builds a ThreadDataPool over the file behind the given binary, loads the root
 * storage through it, and registers the resulting file system in the session under a fixed
 * attribute name. createWritableOleFileSystem prepares an empty root directory entry and hands it
 * to TableShapeWriterContext.
 */
package com.tf.fastole2;

import com.tf.base.BuildFlags;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.IWritableOleFileSystemFactory;
import com.seltatec.ole.WritableOleFileSystem;
import org.apache.poi.hpsf.ClassID;

import java.io.File;

public class TFOleFsFactory implements IWritableOleFileSystemFactory {
    public TFOleFsFactory() {
    }

    public IOleFileSystem openFileSystem(RoBinary stream, DocumentSession session) {
        if (BuildFlags.isDebugMode()) {
            BuildFlags.log("[TFOleFsFactory] Session Uri: " + session.getUri());
        }

        // The binary must be a FileRoBinary; any other RoBinary fails this cast.
        File file = ((FileRoBinary) stream).getFile();
        ThreadDataPool threadPool = new ThreadDataPool(file);

        RootStorageEntry rootStorage = new RootStorageLoader().load(threadPool);
        SessionOleFileSystem fileSystem = new SessionOleFileSystem(rootStorage, threadPool); // ThreadDataPool를 전달한다.

        session.setAttribute("session.importFileSystem", fileSystem);
        return fileSystem;
    }

    @Override
    public WritableOleFileSystem createWritableOleFileSystem() {
        DirectoryEntryInfo rootEntryInfo = new DirectoryEntryInfo();
        rootEntryInfo.name = "Root Entry";
        rootEntryInfo.type = DirectoryEntryInfo.TYPE_ROOT;
        rootEntryInfo.color = 1;
        rootEntryInfo.size = 0;
        // NOSTREAM in the child and both sibling links marks a root with no children yet; size 0
        // and start block 0 describe an empty root stream.
        rootEntryInfo.child = RootStorageLoader.NOSTREAM;
        rootEntryInfo.leftSibling = RootStorageLoader.NOSTREAM;
        rootEntryInfo.rightSibling = RootStorageLoader.NOSTREAM;
        rootEntryInfo.startBlock = 0;
        rootEntryInfo.clsid = new ClassID();

        DirectoryEntryNode rootEntry = new DirectoryEntryNode(rootEntryInfo, null);
        return new TableShapeWriterContext(rootEntry);
    }
}
