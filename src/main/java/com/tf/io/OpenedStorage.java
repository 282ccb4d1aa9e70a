package com.tf.io;

import com.seltatec.io.RoBinary;
import com.tf.common.openxml.types.Relationship;
import com.tf.common.openxml.types.RelationshipCollection;
import com.tf.common.openxml.types.ST_TargetMode;
import com.tf.common.xml.XmlParserFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * An Open XML package (a zip file) opened for reading its parts by name. Part names may be given
 * with or without the leading slash ("/xl/workbook.xml" or "xl/workbook.xml").
 */
public class OpenedStorage implements PartCache {
	private ZipFile zip;
	private final String filePath;
	private final File ownCopy;

	private OpenedStorage(ZipFile zip, String filePath, File ownCopy) {
		this.zip = zip;
		this.filePath = filePath;
		this.ownCopy = ownCopy;
	}

	/**
	 * Opens the package held by the binary. A binary that is no file is copied into a temporary
	 * file first, which close deletes.
	 *
	 * @throws IOException when the bytes are no zip file
	 */
	public static OpenedStorage open(RoBinary binary) throws IOException {
		String path = binary.getFilePath();
		File copy = null;
		if (path == null) {
			copy = File.createTempFile("package", ".zip");
			InputStream in = null;
			try {
				in = binary.openStream();
				RoBinary.copyToFile(in, copy, -1);
			} catch (IOException e) {
				copy.delete();
				throw e;
			} finally {
				if (in != null) {
					in.close();
				}
			}
			path = copy.getAbsolutePath();
		}
		try {
			return new OpenedStorage(new ZipFile(path), path, copy);
		} catch (IOException e) {
			if (copy != null) {
				copy.delete();
			}
			throw e;
		}
	}

	/** The file the package is read from. */
	public String getFilePath() {
		return filePath;
	}

	private static String entryName(String partName) {
		String name = partName.replace('\\', '/');
		while (name.startsWith("/")) {
			name = name.substring(1);
		}
		return name;
	}

	private ZipEntry find(String partName) {
		String name = entryName(partName);
		ZipEntry entry = zip.getEntry(name);
		if (entry == null) {
			// Part names compare without regard to case.
			Enumeration<? extends ZipEntry> e = zip.entries();
			while (e.hasMoreElements()) {
				ZipEntry z = e.nextElement();
				if (z.getName().equalsIgnoreCase(name)) {
					return z;
				}
			}
		}
		return entry;
	}

	public boolean hasPart(String partName) {
		return find(partName) != null;
	}

	/** The names of all parts, without the leading slash. */
	public List<String> getPartNames() {
		List<String> names = new ArrayList<String>();
		Enumeration<? extends ZipEntry> e = zip.entries();
		while (e.hasMoreElements()) {
			ZipEntry z = e.nextElement();
			if (!z.isDirectory()) {
				names.add(z.getName());
			}
		}
		return names;
	}

	/**
	 * A stream of the part.
	 *
	 * @throws FileNotFoundException when the package has no such part
	 */
	public InputStream openPart(String partName) throws IOException {
		ZipEntry entry = find(partName);
		if (entry == null) {
			throw new FileNotFoundException("no part " + partName + " in " + filePath);
		}
		return zip.getInputStream(entry);
	}

	@Override
	public InputStream get(String partName) {
		try {
			ZipEntry entry = find(partName);
			return entry == null ? null : zip.getInputStream(entry);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The relationships of the part (of the package itself for "/" or ""), from its
	 * relationships part; empty when it has none. Internal targets stay relative to the part's
	 * folder, as written.
	 */
	public RelationshipCollection getRelationships(String partName) throws IOException, SAXException {
		String name = entryName(partName);
		int slash = name.lastIndexOf('/');
		String relsName = (slash < 0 ? "" : name.substring(0, slash + 1)) + "_rels/" + name.substring(slash + 1) + ".rels";
		final RelationshipCollection rels = new RelationshipCollection();
		InputStream in = get(relsName);
		if (in == null) {
			return rels;
		}
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlParserFactory.refuseExternalEntities(factory);
			try {
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			} catch (SAXException e) {
				// parser does not support this feature
			}
			factory.newSAXParser().parse(in, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
					if (!"Relationship".equals(localName)) {
						return;
					}
					try {
						String target = attributes.getValue("Target");
						rels.add(new Relationship(attributes.getValue("Id"), new URI(attributes.getValue("Type")),
								new URI(target.replace(" ", "%20")), ST_TargetMode.fromValue(attributes.getValue("TargetMode"))));
					} catch (URISyntaxException e) {
						throw new SAXException(e);
					} catch (RuntimeException e) {
						throw new SAXException("bad relationship in " + relsName, e);
					}
				}
			});
		} catch (javax.xml.parsers.ParserConfigurationException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
		return rels;
	}

	/**
	 * Opens the package's file again, after it was closed or replaced (a save writes the file
	 * anew).
	 */
	public void reopen() throws IOException {
		try {
			zip.close();
		} catch (IOException e) {
			// already closed
		}
		zip = new ZipFile(filePath);
	}

	/** Closes the package; a temporary copy is deleted. */
	public void close() {
		try {
			zip.close();
		} catch (IOException e) {
			// ignore
		}
		if (ownCopy != null) {
			ownCopy.delete();
		}
	}
}
