package com.seltatec.ole;

/**
 * An OLE file system factory that also makes new, empty compound files to write.
 */
public interface IWritableOleFileSystemFactory extends IOleFileSystemFactory {

	WritableOleFileSystem createWritableOleFileSystem();
}
