/*
 * Collects Reservation objects from offers XML. The Response start tag creates the list, and each
 * Offers element starts a new Reservation. Its SUPP_ID, SUPPLIER_NAME, ADDRESS_LINE_3,
 * SUPPLIER_LOGO and NO_OF_OFFERS texts are stored in it, and it is appended when Offers closes.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class OffersHandler extends DefaultHandler {

  private StringBuilder text;
  private Reservation currentOffer;
  private ArrayList<Reservation> offers;

  /**
   * Null until a Response tag opens; after that, Reservations appear in the order their Offers
   * elements close.
   */
  public ArrayList<Reservation> getOffers() {
    return offers;
  }

  @Override public void characters(char[] ch, int start, int length) throws SAXException {
    super.characters(ch, start, length);
    String data = new String(ch, start, length);
    text.append(data);
  }

  @Override public void endElement(String uri, String localName, String qName) throws SAXException {
    super.endElement(uri, localName, qName);
    // Tag names are compared ignoring case, so SUPP_ID and supp_id reach the same branch.
    if (localName.equalsIgnoreCase("SUPP_ID")) {
      currentOffer.setGuestName(text.toString());
    } else if (localName.equalsIgnoreCase("SUPPLIER_NAME")) {
      currentOffer.setRoomType(text.toString());
    } else if (localName.equalsIgnoreCase("ADDRESS_LINE_3")) {
      currentOffer.setCheckIn(text.toString());
    } else if (localName.equalsIgnoreCase("SUPPLIER_LOGO")) {
      currentOffer.setCheckOut(text.toString());
    } else if (localName.equalsIgnoreCase("NO_OF_OFFERS")) {
      currentOffer.setNotes(text.toString());
    } else if (localName.equalsIgnoreCase("Offers")) {
      offers.add(currentOffer);
    }
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    super.startElement(uri, localName, qName, attributes);
    text = new StringBuilder();
    if (localName.equalsIgnoreCase("Response")) {
      offers = new ArrayList<Reservation>();
    } else if (localName.equalsIgnoreCase("Offers")) {
      currentOffer = new Reservation();
    }
  }
}
