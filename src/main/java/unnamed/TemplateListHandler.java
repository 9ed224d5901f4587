/*
 * Collects templates from XML via SAX. A Response start creates the list, each Templates element
 * creates a Template, and TEMPLATE_NAME sets its name. The Templates end tag appends the template,
 * and tag names are matched ignoring case.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TemplateListHandler extends DefaultHandler {
    private StringBuilder text;
    private ArrayList<Template> templates;
    private Template template;

    public ArrayList<Template> getTemplates() {
        return templates;
    }

    /* Parsing */

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String value = new String(ch, start, length);
        text.append(value);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (localName.equalsIgnoreCase("TEMPLATE_NAME")) {
            // A Templates element without TEMPLATE_NAME is still added, with its name never set.
            template.setName(text.toString());
        } else if (localName.equalsIgnoreCase("Templates")) {
            templates.add(template);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        text = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            // A second Response start replaces the list, so only the latest response's templates
            // are returned.
            templates = new ArrayList<Template>();
        } else if (localName.equalsIgnoreCase("Templates")) {
            template = new Template();
        }
    }
}
