/*
 * Drives a SAX parse and routes each element to tag handlers kept on a stack: the first element
 * goes to the root handler, and every later one goes to whatever handler the enclosing handler's
 * getNewHandler returns. When no handler is returned, a depth counter swallows that element and
 * everything it contains. On each element end, the finished handler's end runs first; then its
 * parent, or the stack top when it has none, is told through notifyElementEnd.
 */
package com.tf.drawing.openxml.drawingml.im;

import com.tf.common.xml.XmlParserFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads DrawingML markup with tag handlers: the root handler takes the document element, each
 * handler gives those of the children it reads, and elements nobody handles are skipped with
 * everything inside them.
 */
public final class DrawingMLReader extends DefaultHandler {

    private final DrawingMLElementHandler root;
    private final Deque<DrawingMLElementHandler> stack = new ArrayDeque<DrawingMLElementHandler>();
    /**
     * Nesting depth inside a skipped element; zero when nothing is being skipped.
     */
    private int skipDepth;
    private boolean started;

    private DrawingMLReader(DrawingMLElementHandler root) {
        this.root = root;
    }

    /** Reads in through root, which holds what was read afterwards. */
    public static void read(InputStream in, DrawingMLElementHandler root) throws IOException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // With namespaces off, SAX may hand over an empty localName, so local falls back to the
        // part of the qName after its prefix.
        factory.setNamespaceAware(false);
        try {
            XmlParserFactory.refuseDoctype(factory);
            XmlParserFactory.refuseExternalEntities(factory);
            factory.newSAXParser().parse(new InputSource(in), new DrawingMLReader(root));
        } catch (ParserConfigurationException e) {
            throw new IOException(e);
        } catch (SAXException e) {
            throw new IOException(e);
        }
    }

    private static String local(String localName, String qName) {
        if (localName != null && localName.length() > 0) {
            return localName;
        }
        // For "a:srgbClr" indexOf gives 1 and the result is "srgbClr"; with no colon it gives -1,
        // so the whole name is kept.
        return qName.substring(qName.indexOf(':') + 1);
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String name = local(localName, qName);
        // Skipping <x><y/></x>: x sets the depth to 1, y raises it to 2, and the two ends bring it
        // back to 0, so the element after x is handled again.
        if (skipDepth > 0) {
            skipDepth++;
            return;
        }
        if (!started) {
            started = true;
            stack.push(root);
            root.start(qName, attributes);
            return;
        }
        DrawingMLElementHandler top = stack.peek();
        DrawingMLElementHandler child = top.getNewHandler(name);
        if (child == null) {
            skipDepth = 1;
            return;
        }
        // A parent that a handler set beforehand is kept, so the end notice goes there instead of
        // to the handler that asked for the child.
        if (child.getParent() == null) {
            child.setParent(top);
        }
        stack.push(child);
        child.start(qName, attributes);
    }

    public void characters(char[] ch, int start, int length) {
        if (skipDepth == 0 && !stack.isEmpty()) {
            stack.peek().characters(ch, start, length);
        }
    }

    public void endElement(String uri, String localName, String qName) {
        if (skipDepth > 0) {
            skipDepth--;
            return;
        }
        String name = local(localName, qName);
        DrawingMLElementHandler done = stack.pop();
        done.end(name);
        if (!stack.isEmpty()) {
            DrawingMLElementHandler parent = done.getParent() != null ? done.getParent() : stack.peek();
            parent.notifyElementEnd(name, done);
        }
    }
}
