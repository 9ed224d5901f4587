/*
 * Builds a list of Coordinates from override-type XML. An OverrideTypes start tag creates the
 * list, and each Types element gets a new Coordinates. The SLCODE and SLDESCRIPTION texts are
 * stored in it, and it is added when Types closes.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OverrideTypesHandler extends DefaultHandler {

  private StringBuilder text;
  private Coordinates current;
  private ArrayList<Coordinates> types;

  public ArrayList<Coordinates> getTypes() {
    return types;
  }

  @Override public void characters(char[] ch, int start, int length) throws SAXException {
    super.characters(ch, start, length);
    String data = new String(ch, start, length);
    text.append(data);
  }

  @Override public void endElement(String uri, String localName, String qName) throws SAXException {
    super.endElement(uri, localName, qName);
    if (localName.equalsIgnoreCase("SLCODE")) {
      current.setLatitude(text.toString());
    } else if (localName.equalsIgnoreCase("SLDESCRIPTION")) {
      current.setLongitude(text.toString());
    } else if (localName.equalsIgnoreCase("Types")) {
      types.add(current);
    }
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    super.startElement(uri, localName, qName, attributes);
    text = new StringBuilder();
    if (localName.equalsIgnoreCase("OverrideTypes")) {
      types = new ArrayList<Coordinates>();
      // Creating an object here gives SLCODE or SLDESCRIPTION outside any Types element something
      // to write into; that object is never added, because the next Types start replaces it.
      current = new Coordinates();
    } else if (localName.equalsIgnoreCase("Types")) {
      current = new Coordinates();
    }
  }
}
