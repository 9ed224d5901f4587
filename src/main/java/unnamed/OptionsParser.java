/*
 * SAX handler that turns a Response into a Section holding status fields and one SectionItem per
 * OPTIONS_TEXT element, returned inside a list by getResults. Response start creates the list, the
 * section and the item list. Each OPTIONS_TEXT start creates an item, and its end both labels and
 * adds it. The Response end attaches the items and adds the section.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OptionsParser extends DefaultHandler {

    private Section response;
    /**
     * Recreated at each Response start, so it holds at most one Section: the last Response that
     * closed.
     */
    private ArrayList<Section> results;
    private ArrayList<SectionItem> optionTexts;
    private SectionItem optionText;
    private StringBuilder text;

    public ArrayList<Section> getResults() {
        return results;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String string = new String(ch, start, length);
        text.append(string);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            response.setTitle(text.toString());
        } else if (localName.equalsIgnoreCase("MESSAGE_TYPE")) {
            response.setSubtitle(text.toString());
        } else if (localName.equalsIgnoreCase("OPTIONS_TEXT")) {
            // OPTIONS_TEXT is a leaf here, so its own start and end bracket the item:
            // <OPTIONS_TEXT>Red</OPTIONS_TEXT> makes one item labelled Red.
            optionText.setLabel(text.toString());
            optionTexts.add(optionText);
        } else if (localName.equalsIgnoreCase("Response")) {
            response.setItems(optionTexts);
            results.add(response);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        text = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            results = new ArrayList<>();
            response = new Section();
            optionTexts = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("OPTIONS_TEXT")) {
            optionText = new SectionItem();
        }
    }
}
