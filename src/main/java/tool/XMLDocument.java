/*
 * Parses an XML string or URL into a DOM document with the JDK's default DocumentBuilderFactory
 * and offers simple lookups from the root element. Any parser or I/O failure is rethrown from the
 * constructor as an unchecked IllegalArgumentException, so no instance exists without a parsed
 * document.
 */
package tool;

import java.io.StringReader;
import java.net.URL;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * JDK の DOM パーサで読んだ XML 文書
 */
public class XMLDocument {
	Document document;

	public XMLDocument(String xml) {
		parse(new InputSource(new StringReader(xml)));
	}

	public XMLDocument(URL url) {
		// The URL text becomes the system id, so the parser fetches it itself and resolves
		// relative references against it.
		parse(new InputSource(url.toString()));
	}

	void parse(InputSource source) {
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
	}

	// ルート要素
	public Node getNode() {
		return document.getDocumentElement();
	}

	// deep なら子孫すべて，でなければルート直下から tag の要素を集める
	public NodeList getNodeList(String tag, boolean deep) {
		Element root = document.getDocumentElement();
		// getElementsByTagName searches all descendants in document order, not only the root's
		// children.
		if (deep) return root.getElementsByTagName(tag);
		final Vector<Node> list = new Vector<Node>();
		// Only the root's direct children are checked; text and comment nodes have names such as
		// "#text" and so do not match an element tag.
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeName().equals(tag)) list.add(n);
		}
		return new NodeList() {
			// An index past the end gives null, as the NodeList contract asks.
			public Node item(int i) { return (i < list.size()) ? list.get(i) : null; }
			public int getLength() { return list.size(); }
		};
	}

	public static String getAttribute(Node node, String name) {
		if (node == null) return null;
		NamedNodeMap map = node.getAttributes();
		// Nodes other than elements have no attribute map, so each missing step gives null rather
		// than an exception.
		if (map == null) return null;
		Node attr = map.getNamedItem(name);
		if (attr == null) return null;
		return attr.getNodeValue();
	}
}
