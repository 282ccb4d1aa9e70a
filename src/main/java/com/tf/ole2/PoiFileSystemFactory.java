/*
 * Adapts an Apache POI compound file to the engine's OLE interfaces. openFileSystem parses the
 * whole file up front and wraps the root directory in a Storage. Storage walks child entries on
 * request and wraps each one as a Storage or a Stream. A Stream copies its bytes into memory on
 * the first getBinary and keeps them. The file system holds the POIFS object until dispose closes
 * it, so a stream that has not been read yet should be read before dispose.
 */
package com.tf.ole2;

import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.IoUtils;
import com.seltatec.io.RoBinary;
import com.seltatec.ole.Entry;
import com.seltatec.ole.IOleFileSystem;
import com.seltatec.ole.IOleFileSystemFactory;
import com.seltatec.ole.PropertySet;
import com.seltatec.ole.StorageEntry;
import com.seltatec.ole.StreamEntry;

import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The OLE file system factory that OleFileSystemFactory uses when none is set: the compound file
 * is read by Apache POI (POIFS), and each stream's bytes are read when first asked for.
 */
public class PoiFileSystemFactory implements IOleFileSystemFactory {

	@Override
	public IOleFileSystem openFileSystem(RoBinary file, DocumentSession session) {
		try {
			final POIFSFileSystem fs;
			// A file-backed binary is opened from its file in read-only mode. Any other binary is
			// read through a stream, which the finally block closes whether or not parsing
			// succeeds.
			if (file instanceof FileRoBinary) {
				fs = new POIFSFileSystem(((FileRoBinary) file).getFile(), true);
			} else {
				InputStream in = file.openStream();
				try {
					fs = new POIFSFileSystem(in);
				} finally {
					in.close();
				}
			}
			final StorageEntry root = new Storage(fs.getRoot());
			// The anonymous file system and its root wrappers all share fs, and dispose closes it
			// quietly.
			return new IOleFileSystem() {
				@Override
				public StorageEntry getRoot() {
					return root;
				}

				@Override
				public void dispose() {
					IoUtils.closeQuietly(fs);
				}
			};
		} catch (IOException e) {
			// A read or parse failure on open is rethrown unchecked, with the IOException kept as
			// its cause.
			throw new IllegalStateException(e);
		}
	}

	private static final class Storage implements StorageEntry {
		private final DirectoryEntry directory;

		Storage(DirectoryEntry directory) {
			this.directory = directory;
		}

		public String getName() {
			return directory.getName();
		}

		public boolean isStream() {
			return false;
		}

		public boolean isStorage() {
			return true;
		}

		/**
		 * The names come in the order that POI's directory iterator gives them.
		 */
		public String[] getEntryNames() {
			List<String> names = new ArrayList<String>();
			Iterator<org.apache.poi.poifs.filesystem.Entry> it = directory.getEntries();
			while (it.hasNext()) {
				names.add(it.next().getName());
			}
			return names.toArray(new String[names.size()]);
		}

		/**
		 * A missing name, an entry that is neither a directory nor a document, or a lookup failure
		 * each give null. Each call builds a new wrapper, so two lookups of one name do not share
		 * cached bytes.
		 */
		public Entry getEntry(String name) {
			if (!directory.hasEntry(name)) {
				return null;
			}
			try {
				org.apache.poi.poifs.filesystem.Entry entry = directory.getEntry(name);
				if (entry instanceof DirectoryEntry) {
					return new Storage((DirectoryEntry) entry);
				}
				if (entry instanceof DocumentEntry) {
					return new Stream((DocumentEntry) entry);
				}
				return null;
			} catch (IOException e) {
				return null;
			}
		}

		public byte[] getCLSID() {
			return directory.getStorageClsid().getBytes();
		}

		/**
		 * The stream's bytes are loaded in full through getBinary before parsing. A missing name,
		 * a name that is a storage, or any parse failure, checked or runtime, gives null.
		 */
		public PropertySet getPropertySet(IOleFileSystem fileSystem, String name) {
			Entry entry = getEntry(name);
			if (!(entry instanceof StreamEntry)) {
				return null;
			}
			InputStream in = ((StreamEntry) entry).getBinary().openStream();
			try {
				return PropertySet.read(in);
			} catch (IOException e) {
				return null;
			} catch (RuntimeException e) {
				return null;
			} finally {
				IoUtils.closeQuietly(in);
			}
		}
	}

	private static final class Stream implements StreamEntry {
		private final DocumentEntry document;
		private RoBinary binary;

		Stream(DocumentEntry document) {
			this.document = document;
		}

		public String getName() {
			return document.getName();
		}

		public boolean isStream() {
			return true;
		}

		public boolean isStorage() {
			return false;
		}

		/**
		 * The method is synchronized, so concurrent first calls read the stream only once. A
		 * failed read throws IllegalStateException and leaves binary null, so a later call tries
		 * the read again.
		 */
		public synchronized RoBinary getBinary() {
			if (binary == null) {
				try {
					DocumentInputStream in = new DocumentInputStream(document);
					try {
						binary = RoBinary.wrap(IoUtils.toByteArray(in));
					} finally {
						in.close();
					}
				} catch (IOException e) {
					throw new IllegalStateException(e);
				}
			}
			return binary;
		}
	}
}
