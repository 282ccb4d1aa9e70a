package com.tf.cvcalc.filter.xlsx.reader;

import com.tf.common.framework.context.UnsupportedFeatureList;
import com.tf.common.xml.XmlParserFactory;
import com.tf.cvcalc.doc.filter.xlsx.exception.PartNotFoundException;
import com.tf.io.OpenedStorage;
import com.tf.spreadsheet.doc.Workbook;
import com.tf.spreadsheet.doc.Worksheet;
import com.tf.spreadsheet.doc.formula.FormulaGenerator;
import com.seltatec.io.DocumentSession;

import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads one XML part of a package: each element goes to the {@link TagAction} registered for its
 * name (or made for it by {@link #createTagAction}); the part's relationships lead to the parts it
 * names, each read by its own importer.
 */
public abstract class XMLPartImporter {

	/** A relationship of the part. */
	public static final class Relationship {
		public final String id;
		public final String type;
		/** The target: a part name in the package, or an address for an external target. */
		public final String target;
		public final boolean external;

		Relationship(String id, String type, String target, boolean external) {
			this.id = id;
			this.type = type;
			this.target = target;
			this.external = external;
		}
	}

	protected XMLPartImporter parent;
	protected OpenedStorage storage;
	protected DocumentSession session;
	/** The name of the part in the package ("xl/workbook.xml"); "" for the package itself. */
	protected String partName;
	protected final Map<String, TagAction> actions = new HashMap<String, TagAction>();
	protected final Map<String, Relationship> rels = new LinkedHashMap<String, Relationship>();

	protected XMLPartImporter() {
	}

	/**
	 * @param relIdOrPath the id of a relationship of the parent, or the part's name
	 * @throws PartNotFoundException when the package has no such part
	 */
	public XMLPartImporter(XMLPartImporter parent, OpenedStorage storage, String relIdOrPath, DocumentSession session)
			throws PartNotFoundException {
		this.parent = parent;
		this.storage = storage;
		this.session = session;
		String path = relIdOrPath;
		if (parent != null && relIdOrPath != null && parent.rels.containsKey(relIdOrPath)) {
			path = parent.rels.get(relIdOrPath).target;
		}
		partName = path == null ? "" : path.startsWith("/") ? path.substring(1) : path;
		if (!partName.isEmpty() && !storage.hasPart(partName)) {
			throw new PartNotFoundException(partName);
		}
		readRelationships();
		initTagActions();
	}

	/** Registers the actions of the elements the importer reads. */
	protected void initTagActions() {
	}

	/** Makes the action of an element not registered; null for elements that are skipped. */
	protected TagAction createTagAction(String tag) {
		return null;
	}

	/** Relationship types whose targets are outside the package. */
	protected List getExclusiveRelationshipTypes() {
		return null;
	}

	/** Called before an element's action starts. */
	protected void beforeStart(String tag, Attributes attributes) {
	}

	/** Called after an element's action ended. */
	protected void afterEnd(String tag) {
	}

	/** The folder of the part, ending with '/' ("" at the root). */
	public String getPath() {
		int slash = partName.lastIndexOf('/');
		return slash < 0 ? "" : partName.substring(0, slash + 1);
	}

	private void readRelationships() {
		String relsName = getPath() + "_rels/" + partName.substring(partName.lastIndexOf('/') + 1) + ".rels";
		InputStream in = storage.get(relsName);
		if (in == null) {
			return;
		}
		final List exclusive = getExclusiveRelationshipTypes();
		try {
			SAXParserFactory f = SAXParserFactory.newInstance();
			f.setNamespaceAware(true);
			XmlParserFactory.refuseDoctype(f);
			f.newSAXParser().parse(in, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes a) {
					if (!"Relationship".equals(localName)) {
						return;
					}
					String type = a.getValue("Type");
					boolean external = "External".equals(a.getValue("TargetMode"))
							|| (exclusive != null && exclusive.contains(type));
					String target = a.getValue("Target");
					rels.put(a.getValue("Id"), new Relationship(a.getValue("Id"), type,
							external ? target : resolve(target), external));
				}
			});
		} catch (Exception e) {
			// a broken relationships part leaves the part without relationships
		}
	}

	/** Resolves a target relative to the part's folder into a part name. */
	String resolve(String target) {
		if (target.startsWith("/")) {
			return target.substring(1);
		}
		String base = getPath();
		String[] parts = (base + target).split("/");
		Deque<String> out = new ArrayDeque<String>();
		for (String p : parts) {
			if (p.equals("..")) {
				out.pollLast();
			} else if (!p.equals(".") && !p.isEmpty()) {
				out.addLast(p);
			}
		}
		return String.join("/", out);
	}

	public Relationship getRelationship(String id) {
		return rels.get(id);
	}

	/** Returns the first relationship of a type, or null. */
	public Relationship getRelationshipByType(String type) {
		for (Relationship r : rels.values()) {
			if (r.type.equals(type)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * Reads the part.
	 *
	 * @return false when the part could not be read
	 */
	public boolean doImport() {
		if (partName.isEmpty()) {
			return true;
		}
		InputStream in = storage.get(partName);
		if (in == null) {
			return false;
		}
		final Deque<TagAction> stack = new ArrayDeque<TagAction>();
		final TagAction none = new TagAction() {
		};
		try {
			SAXParserFactory f = SAXParserFactory.newInstance();
			f.setNamespaceAware(true);
			XmlParserFactory.refuseDoctype(f);
			f.newSAXParser().parse(in, new DefaultHandler() {
				@Override
				public void startElement(String uri, String localName, String qName, Attributes a) throws SAXException {
					beforeStart(localName, a);
					TagAction action = actions.get(localName);
					if (action == null) {
						action = createTagAction(localName);
						if (action != null) {
							actions.put(localName, action);
						}
					}
					stack.push(action == null ? none : action);
					if (action != null) {
						action.start(localName, a);
					}
				}

				@Override
				public void endElement(String uri, String localName, String qName) {
					TagAction action = stack.pop();
					if (action != none) {
						action.end(localName);
					}
					afterEnd(localName);
				}

				@Override
				public void characters(char[] ch, int start, int length) {
					TagAction action = stack.peek();
					if (action != null && action != none) {
						action.characters(ch, start, length);
					}
				}
			});
		} catch (SAXParseException e) {
			return false;
		} catch (SAXException e) {
			// an action stopped the reading
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the importer of a part this part names, by relationship id or, failing that, the
	 * first of a relationship type; null when there is none.
	 */
	public XMLPartImporter getPartImporter(Workbook book, String idOrType, Worksheet sheet)
			throws PartNotFoundException {
		Relationship r = idOrType == null ? null : rels.get(idOrType);
		if (r == null && idOrType != null) {
			r = getRelationshipByType(idOrType);
		}
		if (r == null || r.external) {
			return null;
		}
		return createPartImporter(book, r, sheet);
	}

	/** Returns the importer of a part by relationship id, of the given type. */
	public XMLPartImporter getPartImporter(String relId, String type, Worksheet sheet) throws PartNotFoundException {
		Relationship r = relId == null ? null : rels.get(relId);
		if (r == null) {
			r = getRelationshipByType(type);
		}
		if (r == null || r.external) {
			throw new PartNotFoundException(String.valueOf(relId));
		}
		return createPartImporter(sheet == null ? null : sheet.getBook(), r, sheet);
	}

	/** Makes the importer of a related part by its type. */
	protected XMLPartImporter createPartImporter(Workbook book, Relationship r, Worksheet sheet)
			throws PartNotFoundException {
		String t = r.type;
		if (t.equals(XlsxConstants.TYPE_WORKSHEET)) {
			return new CVWorksheetImporter2(this, storage, r.target, session);
		}
		if (t.equals(XlsxConstants.TYPE_CHARTSHEET)) {
			return new CVSheetImporter(this, storage, r.target, session);
		}
		if (t.equals(XlsxConstants.TYPE_THEME)) {
			return new CVThemeImporter(this, storage, r.target, session);
		}
		if (t.equals(XlsxConstants.TYPE_STYLES)) {
			return new StyleImporter2(book, this, storage, r.target, session);
		}
		if (t.equals(XlsxConstants.TYPE_SHAREDSTRINGS)) {
			return new CVSharedStringsPartImporter(book, this, storage, r.target, session);
		}
		if (t.equals(XlsxConstants.TYPE_EXTERNALLINK)) {
			return new ExternalReferenceImporter(this, storage, r.target, sheet, session);
		}
		if (t.equals(XlsxConstants.TYPE_SPREADSHEETDRAWING)) {
			return new DrawingMLSpreadsheetImporter(this, storage, r.target, session, sheet);
		}
		if (t.equals(XlsxConstants.TYPE_COMMENTS)) {
			return new CommentImporter(this, storage, r.target, session, sheet);
		}
		return null;
	}

	/** The picture a relationship of the part names (an image part), or null. */
	public com.tf.common.imageutil.TFPicture getPictureBoard(String relId) {
		Relationship r = rels.get(relId);
		if (r == null || r.external) {
			return null;
		}
		InputStream in = storage.get(r.target);
		if (in == null) {
			return null;
		}
		try {
			return new com.tf.common.imageutil.TFPicture(in.readAllBytes(), r.target.substring(r.target.lastIndexOf('.') + 1));
		} catch (java.io.IOException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (java.io.IOException e) {
				// read already
			}
		}
	}

	/** The formula generator of the book being read. */
	public FormulaGenerator getFormulaGenerator() {
		return parent != null ? parent.getFormulaGenerator() : null;
	}

	/** Adds the features of the file that were not read. */
	public void fillUnsupportedList(UnsupportedFeatureList list) {
		if (parent != null) {
			parent.fillUnsupportedList(list);
		}
	}

	/** Adds the features of the file that were not read and change what it shows. */
	public void fillCriticalUnsupportedList(UnsupportedFeatureList list) {
		if (parent != null) {
			parent.fillCriticalUnsupportedList(list);
		}
	}
}
