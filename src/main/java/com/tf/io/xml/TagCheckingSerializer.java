/*
 * Wraps an XmlPull serializer that writes UTF-8 to a stream, passing nearly every call straight
 * through while keeping its own stack of open tags. startTag records each namespace and name
 * before delegating. endTag pops that record and then either fills in omitted arguments or checks
 * that the given ones match. Start and end calls must therefore nest properly, and every end needs
 * an earlier start. Extra names such as beginDocument, startPlainTag and endLastTag are shorthands
 * that route into these same methods.
 */
package com.tf.io.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.util.Stack;

import org.xmlpull.v1.XmlSerializer;

/**
 * XmlSerializer wrapper that keeps track of open tags, checks that each end tag
 * matches its start tag, and offers shorthand helper methods.
 */
public final class TagCheckingSerializer implements XmlSerializer {
	/**
	 * Created in the constructor and holds all output and namespace state; setOutput replaces its
	 * target but leaves the tag stack as it is.
	 */
	private XmlSerializer delegate = null;
	/**
	 * Raw Stack of TagRecord entries, pushed by startTag and popped by endTag, one for each
	 * element still open.
	 */
	private Stack tagStack = null;

	/**
	 * Constructor
	 * 
	 * @param out Output stream, written as UTF-8
	 * @throws IOException if the output cannot be set
	 */
	public TagCheckingSerializer(OutputStream out) throws IOException {
		tagStack = new Stack();
		delegate = new XmlSerializerImpl();
		// The encoding is fixed here; startDocument can still be given another encoding, which
		// goes straight to the delegate.
		delegate.setOutput(out, "UTF-8");
	}

	// methods of XmlSerializer
	public final XmlSerializer attribute(String namespace, String name, String value) throws IOException {
		return delegate.attribute(namespace, name, value);
	}
	
	public final XmlSerializer addAttributeNs (String prefix, String name, String value) throws IOException {
		return attribute(prefix, name, value);
	}
	
	public final XmlSerializer addAttribute (String name, String value) throws IOException {
		return delegate.attribute(null, name, value);	
	}
	
	public final XmlSerializer addPlainAttribute (String name, String value) throws IOException {
		return addAttribute(name, value);
	}
	
	public final void cdsect(String text) throws IOException {
		delegate.cdsect(text);
	}

	public final void comment(String text) throws IOException {
		delegate.comment(text);
	}

	public final void docdecl(String text) throws IOException {
		delegate.docdecl(text);
	}

	public final void endDocument() throws IOException {
		delegate.endDocument();
	}
	
	public final void finishDocument() throws IOException {
		endDocument();
	}

	// With null arguments the most recently opened tag is closed; otherwise the
	// arguments must match it.
	public final XmlSerializer endTag(String namespace, String name) throws IOException {
		// Popping first means an empty stack throws EmptyStackException, and the record is removed
		// even when the check below throws, so after a mismatch the stack no longer holds that
		// tag.
		TagRecord tagRecord = (TagRecord) tagStack.pop();
		boolean isPair = false;
		if (namespace != null && name != null) {
			// A tag started with a null namespace never matches here, because equals against a
			// null field is false; close such a tag with null arguments instead.
			isPair = namespace.equals(tagRecord.namespace);
			isPair = isPair && name.equals(tagRecord.name);
		}
		
		// If either argument is null the recorded pair is used without any check. Example: after
		// startTag("", "row"), endTag(null, "cell") still closes row, while endTag("", "cell")
		// throws.
		if (namespace == null || name == null){
			namespace = tagRecord.namespace;
			name = tagRecord.name;	
		}
		else{
			if (isPair == false){
				throw new IOException("xml pair error");	
			}
		}
		return delegate.endTag(namespace, name);
	}
	
	/**
	 * endLastTag and endCurrentTag behave identically: both close the most recently opened tag.
	 */
	public final XmlSerializer endLastTag() throws IOException{
		return endTag(null, null);
	}
	
	public final XmlSerializer endCurrentTag() throws IOException{
		return endTag(null, null);
	}
	
	public final void entityRef(String text) throws IOException {
		delegate.entityRef(text);
	}

	public final void flush() throws IOException {
		delegate.flush();
	}

	public final int getDepth() {
		return delegate.getDepth();
	}

	public final boolean getFeature(String name) {
		return delegate.getFeature(name);
	}

	public final String getName() {
		return delegate.getName();
	}

	public final String getNamespace() {
		return delegate.getNamespace();
	}

	public final String getPrefix(String namespace, boolean generatePrefix) {
		return delegate.getPrefix(namespace, generatePrefix);
	}

	public final Object getProperty(String name) {
		return delegate.getProperty(name);
	}

	public final void ignorableWhitespace(String text) throws IOException {
		delegate.ignorableWhitespace(text);
	}

	public final void processingInstruction(String text) throws IOException {
		delegate.processingInstruction(text);
	}

	public final void setFeature(String name, boolean state) {
		delegate.setFeature(name, state);
	}

	public final void setOutput(OutputStream os, String encoding) throws IOException {
		delegate.setOutput(os, encoding);
	}

	public final void setOutput(Writer writer) throws IOException {
		delegate.setOutput(writer);
	}

	public final void setPrefix(String prefix, String namespace) throws IOException {
		delegate.setPrefix(prefix, namespace);
	}
	
	public final void setNamespacePrefix (String prefix, String namespace) throws IOException {
		setPrefix(prefix, namespace);
	}

	public final void setProperty(String name, Object value) {
		delegate.setProperty(name, value);
	}

	public final void startDocument(String encoding, Boolean standalone) throws IOException {
		delegate.startDocument(encoding, standalone);
	}
	
	public final void startUtf8Document() throws IOException{
		// The literal true is boxed to Boolean, so the declaration is written as standalone;
		// beginDocument also ends up here.
		delegate.startDocument("UTF-8", true);
	}
	
	public final void beginDocument()throws IOException{
		startUtf8Document();
	}
	
	public final XmlSerializer startTag(String namespace, String name) throws IOException {
		// The record is pushed before delegating, so if the delegate throws, the stack still holds
		// this tag.
		tagStack.push(new TagRecord(this, namespace, name));
		return delegate.startTag(namespace, name);
	}
	
	public final XmlSerializer startNamespacedTag(String namespace, String name) throws IOException{
		return startTag(namespace, name);
	}
	
	/**
	 * Uses an empty namespace, not null, so a later endTag must pass "" to match; startPlainTag
	 * does the same.
	 */
	public final XmlSerializer startUnqualifiedTag(String name) throws IOException{
		return startTag("", name);
	}
	
	public final XmlSerializer startPlainTag(String name) throws IOException{
		return startTag("", name);
	}

	public final XmlSerializer text(char[] buf, int start, int len) throws IOException {
		return delegate.text(buf, start, len);
	}

	public final XmlSerializer text(String text) throws IOException {
		return delegate.text(text);
	}
	
	public final XmlSerializer writeText (String text) throws IOException{
		return text(text);
	}
}
