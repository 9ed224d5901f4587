/*
 * Collects Ticket objects from a SAX stream, one per Offers element, into a list created at each
 * Response tag. Start tags reset the text buffer, characters append to it, and end tags hand the
 * buffered text to the Ticket setter tied to that tag name. Unlike the ignore-case handlers, names
 * here must match case exactly.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class OfferListHandler extends DefaultHandler {

    private StringBuilder text;

    private ArrayList<Ticket> offers;
    private Ticket offer;

    public ArrayList<Ticket> getOffers() {
        return offers;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String data = new String(ch, start, length);
        text.append(data);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // After an Offers element closes, offer still points at that Ticket, so a stray field tag
        // changes an object already in the list; before any Offers it throws NullPointerException.
        if (localName.equals("SUPP_ID")) {
            offer.setTicketId(text.toString());
        } else if (localName.equals("SUPPLIER_NAME")) {
            offer.setTitle(text.toString());
        } else if (localName.equals("ADDRESS_LINE_3")) {
            offer.setDescription(text.toString());
        } else if (localName.equals("POSTCODE")) {
            offer.setOwnerName(text.toString());
        } else if (localName.equals("SUPPLIER_LOGO")) {
            offer.setVenueName(text.toString());
        } else if (localName.equals("NO_OF_OFFERS")) {
            offer.setNotes(text.toString());
        } else if (localName.equals("Offers")) {
            // Each Ticket is added at its closing tag, so the list keeps document order.
            offers.add(offer);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text = new StringBuilder();
        // A second Response replaces the list and drops the offers gathered before it.
        if(localName.equals("Response")) {
            offers = new ArrayList<>();
        } else if (localName.equals("Offers")) {
            offer = new Ticket();
        }
    }
}
