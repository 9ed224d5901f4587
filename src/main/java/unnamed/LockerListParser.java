/*
 * SAX handler that builds a Catalog from a Response: its status plus one CatalogItem per Lockers
 * element inside LockerList. Response start creates the catalog, LockerList start the list, and
 * each Lockers start a new item. A Lockers end adds the item, and the LockerList end attaches the
 * list to the catalog. Every element start clears the text buffer that leaf ends read.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LockerListParser extends DefaultHandler {

    private Catalog response;
    private CatalogItem locker;
    private ArrayList<CatalogItem> lockers;
    private StringBuilder text;

    public Catalog getResponse() {
        return response;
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
            response.setName(text.toString());
        } else if (localName.equalsIgnoreCase("LOCKER_CODE")) {
            locker.setName(text.toString());
        } else if (localName.equals("ADDRESS")) {
            locker.setLink(text.toString());
        } else if (localName.equalsIgnoreCase("DISTANCE")) {
            locker.setNote(text.toString());
        } else if (localName.equals("Lockers")) {
            lockers.add(locker);
        } else if (localName.equals("LockerList")) {
            response.setEntries(lockers);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        text = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            response = new Catalog();
        }
        // This is a separate if rather than an else-if; because the names differ, at most one of
        // the two checks succeeds per element.
        if (localName.equalsIgnoreCase("LockerList")) {
            lockers = new ArrayList<>();
        } else if (localName.equals("Lockers")) {
            locker = new CatalogItem();
        }
    }
}
