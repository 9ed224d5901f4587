/*
 * Turns a product-offers XML document into a list of Event objects, one per Offers element. A
 * ProductOffersDetail start tag creates the list, and each Offers start tag creates a new Event.
 * Twenty leaf tags, SUPP_ID through DISCOUNT_PERCENT, each copy their text into one Event field,
 * and the Event is appended when Offers closes. Unlike the other handlers, tag names here are
 * matched case-sensitively with equals.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class ProductOffersHandler extends DefaultHandler {
  private Event currentOffer;
  private ArrayList<Event> offers;
  private StringBuilder text;

  /**
   * Null until a ProductOffersDetail tag opens; only another ProductOffersDetail start replaces
   * the list.
   */
  public ArrayList<Event> getOffers() {
    return offers;
  }

  @Override public void characters(char[] ch, int start, int length) {
    String data = new String(ch, start, length);
    // Appends because SAX can split one text node across several calls.
    text.append(data);
  }

  @Override public void endElement(String uri, String localName, String qName) {
    if (localName.equals("SUPP_ID")) {
      currentOffer.setName(text.toString());
    } else if (localName.equals("CMP_ID")) {
      currentOffer.setDescription(text.toString());
    } else if (localName.equals("COMPANY_NAME")) {
      currentOffer.setLocation(text.toString());
    } else if (localName.equals("ACCOUNT_REF")) {
      currentOffer.setStartDate(text.toString());
    } else if (localName.equals("SKU_CODE")) {
      currentOffer.setEndDate(text.toString());
    } else if (localName.equals("PRODUCT_NAME")) {
      currentOffer.setOrganizer(text.toString());
    } else if (localName.equals("SUPPLIER_NAME")) {
      currentOffer.setCategory(text.toString());
    } else if (localName.equals("ADDRESS_LINE_3")) {
      currentOffer.setTicketType(text.toString());
    } else if (localName.equals("FREE_STOCK")) {
      // All values, including stock and price figures, go to the setters as raw strings; nothing
      // here parses them.
      currentOffer.setPrice(text.toString());
    } else if (localName.equals("IMAGE_URL")) {
      currentOffer.setCurrency(text.toString());
    } else if (localName.equals("STOCK_UNIT_CODE")) {
      currentOffer.setCapacity(text.toString());
    } else if (localName.equals("BASE_PRICE")) {
      currentOffer.setContact(text.toString());
    } else if (localName.equals("BASE_UNIT")) {
      currentOffer.setWebsite(text.toString());
    } else if (localName.equals("PRICE_LIST_CODE")) {
      currentOffer.setPhone(text.toString());
    } else if (localName.equals("SUPP_ADDRESS_LINE_3")) {
      currentOffer.setEmail(text.toString());
    } else if (localName.equals("POSTCODE")) {
      currentOffer.setStatus(text.toString());
    } else if (localName.equals("SUPPLIER_LOGO")) {
      currentOffer.setPriority(text.toString());
    } else if (localName.equals("DESCRIPTION")) {
      currentOffer.setNotes(text.toString());
    } else if (localName.equals("DISCOUNT_CODE")) {
      currentOffer.setTags(text.toString());
    } else if (localName.equals("DISCOUNT_PERCENT")) {
      currentOffer.setOwner(text.toString());
    } else if (localName.equals("Offers")) {
      offers.add(currentOffer);
    }
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) {
    // No superclass methods are called; DefaultHandler's versions do nothing, so this matches the
    // other handlers' behaviour.
    text = new StringBuilder();
    if (localName.equals("ProductOffersDetail")) {
      offers = new ArrayList<Event>();
    } else if (localName.equals("Offers")) {
      currentOffer = new Event();
    }
  }
}
