/*
 * Builds a list of Profile objects from a SAX event stream. A Response start tag creates the list,
 * and each Categories element gets a fresh Profile. The PCT_CODE, DESCRIPTION and SUPP_ID texts
 * are copied into that Profile, which is appended when Categories closes. Text collects in one
 * buffer that every start tag resets.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CategoriesHandler extends DefaultHandler {

  private StringBuilder text;
  private ArrayList<Profile> categories;
  private Profile currentCategory;

  /**
   * Returns null until a Response start tag has been seen.
   */
  public ArrayList<Profile> getCategories() {
    return categories;
  }

  @Override public void characters(char[] ch, int start, int length) throws SAXException {
    super.characters(ch, start, length);
    String data = new String(ch, start, length);
    // SAX may deliver one element's text over several calls, so the pieces are appended instead of
    // assigned.
    text.append(data);
  }

  @Override public void endElement(String uri, String localName, String qName) throws SAXException {
    super.endElement(uri, localName, qName);
    if (localName.equalsIgnoreCase("PCT_CODE")) {
      currentCategory.setNickname(text.toString());
    } else if (localName.equalsIgnoreCase("DESCRIPTION")) {
      currentCategory.setBio(text.toString());
    } else if (localName.equalsIgnoreCase("SUPP_ID")) {
      currentCategory.setAvatarUrl(text.toString());
    } else if (localName.equalsIgnoreCase("Categories")) {
      categories.add(currentCategory);
    }
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    super.startElement(uri, localName, qName, attributes);
    // Because the buffer is cleared at every opening tag, a closing tag sees only the text that
    // came after the last opening tag.
    text = new StringBuilder();
    if (localName.equalsIgnoreCase("Response")) {
      categories = new ArrayList<Profile>();
    } else if (localName.equalsIgnoreCase("Categories")) {
      currentCategory = new Profile();
    }
  }
}
