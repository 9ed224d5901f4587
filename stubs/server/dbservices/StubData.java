package dbservices;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The records of the stand-in's data file, kept in memory. Each child element of the file's root
 * is one record of the kind its name gives (user, company, account...): a map of its attributes
 * and of the texts of its own child elements, in file order. A field the record lacks reads as "".
 */
final class StubData {
	private final Map<String, List<Map<String, String>>> records = new LinkedHashMap<String, List<Map<String, String>>>();

	static StubData load(Path file) throws IOException {
		StubData data = new StubData();
		data.add(file);
		return data;
	}

	/** Adds the records of another data file after those already held. */
	void add(Path file) throws IOException {
		try (InputStream in = Files.newInputStream(file)) {
			for (Node node = parse(in).getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
				if (node instanceof Element) {
					Element element = (Element) node;
					all(element.getTagName()).add(fields(element));
				}
			}
		}
	}

	/** Parses an XML document without reading any DTD or outside entity. */
	static Document parse(InputStream in) throws IOException {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder().parse(in);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			throw new IOException("Not well-formed XML: " + e.getMessage(), e);
		}
	}

	private static Map<String, String> fields(Element element) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			fields.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
		}
		for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				fields.put(((Element) child).getTagName(), child.getTextContent().trim());
			}
		}
		return fields;
	}

	static String get(Map<String, String> record, String field) {
		String value = record == null ? null : record.get(field);
		return value == null ? "" : value;
	}

	/** The records of a kind, in file order; a write to the list or its maps changes the data. */
	List<Map<String, String>> all(String kind) {
		List<Map<String, String>> list = records.get(kind);
		if (list == null) {
			list = new ArrayList<Map<String, String>>();
			records.put(kind, list);
		}
		return list;
	}

	/** The records of a kind whose field equals the value (exactly). */
	List<Map<String, String>> where(String kind, String field, String value) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> record : all(kind)) {
			if (get(record, field).equals(value)) {
				found.add(record);
			}
		}
		return found;
	}

	/** The first record of a kind whose field equals the value, or null. */
	Map<String, String> first(String kind, String field, String value) {
		List<Map<String, String>> found = where(kind, field, value);
		return found.isEmpty() ? null : found.get(0);
	}
}
