/*
 * Keeps three parallel stacks: elements holds one record per open element, indexed by depth;
 * bindings holds prefix-namespace pairs in scope; bindingCounts records how many bindings each
 * open element added. setPrefix queues pairs in pendingBindings, and the next startTag declares
 * them and pushes them. endTag pops the element and exactly the bindings it added, so a prefix is
 * in scope only inside the element that declared it. Content methods first call closeStartTag,
 * which writes the deferred '>'.
 */
package com.tf.io.xml;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

/**
 * Writes XML as the XmlSerializer contract asks. A start tag stays open until its first child,
 * text or end tag, so an element without content is written as an empty-element tag. Prefixes
 * set with setPrefix are declared on the next start tag; a namespace without a prefix gets a
 * made-up one ("n0", "n1" ...). A name given with an empty or null namespace is written as it is,
 * so qualified names ("a:theme") may be given directly.
 */
public class XmlSerializerImpl implements XmlSerializer {
	private Writer out;
	private boolean startTagOpen;
	private int depth;
	/**
	 * The qname is kept so that the end tag repeats the exact prefixed name the start tag wrote.
	 */
	private final List<String[]> elements = new ArrayList<String[]>();    // namespace, name, qname
	private final List<String[]> bindings = new ArrayList<String[]>();    // prefix, namespace
	private final List<Integer> bindingCounts = new ArrayList<Integer>(); // bindings at each depth
	private final List<String[]> pendingBindings = new ArrayList<String[]>();
	/**
	 * Not reset by setOutput, so generated prefixes keep counting across outputs.
	 */
	private int generatedPrefixes;

	public void setFeature(String name, boolean state) {
		throw new IllegalStateException("unsupported feature: " + name);
	}

	public boolean getFeature(String name) {
		return false;
	}

	public void setProperty(String name, Object value) {
		throw new IllegalStateException("unsupported property: " + name);
	}

	public Object getProperty(String name) {
		return null;
	}

	/**
	 * The encoding only picks the writer's charset; the XML declaration names only what is passed
	 * to startDocument.
	 */
	public void setOutput(OutputStream os, String encoding) throws IOException {
		setOutput(new BufferedWriter(new OutputStreamWriter(os, encoding == null ? "UTF-8" : encoding)));
	}

	public void setOutput(Writer writer) {
		out = writer;
		startTagOpen = false;
		depth = 0;
		elements.clear();
		bindings.clear();
		bindingCounts.clear();
		pendingBindings.clear();
	}

	public void startDocument(String encoding, Boolean standalone) throws IOException {
		out.write("<?xml version=\"1.0\"");
		if (encoding != null) {
			out.write(" encoding=\"" + encoding + "\"");
		}
		if (standalone != null) {
			out.write(standalone.booleanValue() ? " standalone=\"yes\"" : " standalone=\"no\"");
		}
		out.write("?>\r\n");
	}

	public void endDocument() throws IOException {
		// Each pass closes the innermost element, because endTag writes the recorded qname and
		// ignores its arguments.
		while (depth > 0) {
			String[] element = elements.get(depth - 1);
			endTag(element[0], element[1]);
		}
		flush();
	}

	public void setPrefix(String prefix, String namespace) throws IOException {
		// Closing the open tag first makes a prefix set after startTag apply to the next element,
		// not the current one.
		closeStartTag();
		pendingBindings.add(new String[] { prefix == null ? "" : prefix, namespace == null ? "" : namespace });
	}

	public String getPrefix(String namespace, boolean generatePrefix) {
		// Searching from the end makes the innermost binding of a namespace win over outer ones.
		for (int i = bindings.size() - 1; i >= 0; i--) {
			String[] binding = bindings.get(i);
			if (binding[1].equals(namespace)) {
				return binding[0];
			}
		}
		if (!generatePrefix) {
			return null;
		}
		String prefix = "n" + (generatedPrefixes++);
		bindings.add(new String[] { prefix, namespace });
		// At depth 0 there is no entry to count the generated binding against, so it stays in
		// scope until setOutput.
		if (!bindingCounts.isEmpty()) {
			int last = bindingCounts.size() - 1;
			bindingCounts.set(last, bindingCounts.get(last) + 1);
		}
		return prefix;
	}

	public int getDepth() {
		return depth;
	}

	public String getNamespace() {
		return depth == 0 ? null : elements.get(depth - 1)[0];
	}

	public String getName() {
		return depth == 0 ? null : elements.get(depth - 1)[1];
	}

	public XmlSerializer startTag(String namespace, String name) throws IOException {
		closeStartTag();
		// Pending bindings are pushed before the element's own namespace is looked up, so
		// setPrefix("a", ns) then startTag(ns, "theme") writes <a:theme xmlns:a="ns"> without
		// inventing a prefix.
		bindingCounts.add(pendingBindings.size());
		bindings.addAll(pendingBindings);
		StringBuilder declarations = new StringBuilder();
		for (String[] binding : pendingBindings) {
			declarations.append(binding[0].length() == 0 ? " xmlns" : " xmlns:" + binding[0]);
			declarations.append("=\"").append(escape(binding[1], true)).append('"');
		}
		pendingBindings.clear();

		String qname = name;
		if (namespace != null && namespace.length() > 0) {
			int before = bindings.size();
			String prefix = getPrefix(namespace, true);
			// A larger bindings list means getPrefix invented a prefix; it has already been
			// counted on the entry just added for this element, and is declared on this tag.
			if (bindings.size() > before) {
				declarations.append(" xmlns:").append(prefix).append("=\"").append(escape(namespace, true)).append('"');
			}
			// An empty prefix is the default namespace, so the name goes unprefixed.
			qname = prefix.length() == 0 ? name : prefix + ":" + name;
		}
		elements.add(depth, new String[] { namespace, name, qname });
		depth++;
		out.write('<');
		out.write(qname);
		out.write(declarations.toString());
		startTagOpen = true;
		return this;
	}

	public XmlSerializer attribute(String namespace, String name, String value) throws IOException {
		if (!startTagOpen) {
			throw new IllegalStateException("attribute " + name + " outside a start tag");
		}
		String qname = name;
		if (namespace != null && namespace.length() > 0) {
			int before = bindings.size();
			String prefix = getPrefix(namespace, true);
			// The default namespace does not apply to attributes: with xmlns="u" in scope,
			// attribute("u", "x", "1") writes xmlns:n0="u" n0:x="1", and later lookups of "u" find
			// n0 first.
			if (bindings.size() > before || prefix.length() == 0) {
				if (prefix.length() == 0) {
					// An attribute in a namespace needs a prefix, even where it is the default one.
					prefix = "n" + (generatedPrefixes++);
					bindings.add(new String[] { prefix, namespace });
					// startTagOpen guarantees an open element, so bindingCounts has an entry here.
					int last = bindingCounts.size() - 1;
					bindingCounts.set(last, bindingCounts.get(last) + 1);
				}
				out.write(" xmlns:" + prefix + "=\"" + escape(namespace, true) + "\"");
			}
			qname = prefix + ":" + name;
		}
		out.write(' ');
		out.write(qname);
		out.write("=\"");
		out.write(escape(value == null ? "" : value, true));
		out.write('"');
		return this;
	}

	public XmlSerializer endTag(String namespace, String name) throws IOException {
		if (depth == 0) {
			throw new IllegalStateException("end tag " + name + " without a start tag");
		}
		String[] element = elements.get(depth - 1);
		// No content was written since the start tag, so the element becomes an empty-element tag.
		if (startTagOpen) {
			out.write("/>");
			startTagOpen = false;
		} else {
			out.write("</");
			out.write(element[2]);
			out.write('>');
		}
		depth--;
		elements.remove(depth);
		// Removes exactly the bindings this element declared or generated, restoring the outer
		// scope.
		int count = bindingCounts.remove(bindingCounts.size() - 1);
		for (int i = 0; i < count; i++) {
			bindings.remove(bindings.size() - 1);
		}
		return this;
	}

	public XmlSerializer text(String text) throws IOException {
		closeStartTag();
		if (text != null) {
			out.write(escape(text, false));
		}
		return this;
	}

	public XmlSerializer text(char[] buf, int start, int len) throws IOException {
		return text(new String(buf, start, len));
	}

	public void cdsect(String text) throws IOException {
		closeStartTag();
		out.write("<![CDATA[");
		// "]]>" cannot appear inside CDATA, so it is split across two sections: "a]]>b" becomes
		// <![CDATA[a]]]]><![CDATA[>b]]>.
		out.write(text.replace("]]>", "]]]]><![CDATA[>"));
		out.write("]]>");
	}

	public void entityRef(String text) throws IOException {
		closeStartTag();
		out.write('&');
		out.write(text);
		out.write(';');
	}

	public void processingInstruction(String text) throws IOException {
		closeStartTag();
		out.write("<?");
		out.write(text);
		out.write("?>");
	}

	public void comment(String text) throws IOException {
		closeStartTag();
		out.write("<!--");
		out.write(text);
		out.write("-->");
	}

	public void docdecl(String text) throws IOException {
		out.write("<!DOCTYPE");
		out.write(text);
		out.write('>');
	}

	public void ignorableWhitespace(String text) throws IOException {
		closeStartTag();
		out.write(text);
	}

	public void flush() throws IOException {
		closeStartTag();
		out.flush();
	}

	private void closeStartTag() throws IOException {
		if (startTagOpen) {
			out.write('>');
			startTagOpen = false;
		}
	}

	// Escapes markup characters; characters XML 1.0 does not allow are left out.
	private static String escape(String text, boolean inAttribute) {
		// The builder is made only at the first replacement, copying the text before it; text with
		// nothing to replace is returned as the same string.
		StringBuilder sb = null;
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char c = text.charAt(i);
			String replacement = null;
			switch (c) {
			case '&':
				replacement = "&amp;";
				break;
			case '<':
				replacement = "&lt;";
				break;
			case '>':
				replacement = "&gt;";
				break;
			case '"':
				// Quotes, newlines and tabs are escaped only in attributes, where a parser would
				// otherwise normalize the whitespace to spaces; a carriage return is always
				// escaped so that line-end normalization does not drop it.
				replacement = inAttribute ? "&quot;" : null;
				break;
			case '\n':
				replacement = inAttribute ? "&#10;" : null;
				break;
			case '\r':
				replacement = "&#13;";
				break;
			case '\t':
				replacement = inAttribute ? "&#9;" : null;
				break;
			default:
				if (c < 0x20 || c == 0xFFFE || c == 0xFFFF) {
					replacement = "";
				}
			}
			if (replacement != null) {
				if (sb == null) {
					sb = new StringBuilder(length + 16);
					sb.append(text, 0, i);
				}
				sb.append(replacement);
			} else if (sb != null) {
				sb.append(c);
			}
		}
		return sb == null ? text : sb.toString();
	}
}
