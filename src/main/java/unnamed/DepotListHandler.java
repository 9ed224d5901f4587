/*
 * Builds a DepotListResponse from an XML depot list via SAX. A Response start creates the
 * response, and a Depotlist start creates the list. Each Codes element becomes one Depot, filled
 * by its DEPOT_CODE and DEPOT_NAME children. The Codes end tag adds the depot, and the Depotlist
 * end tag attaches the list to the response.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DepotListHandler extends DefaultHandler {
    private StringBuilder text;
    private ArrayList<Depot> depots;
    private Depot depot;
    private DepotListResponse response;

    public DepotListResponse getResponse() {
        return response;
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

        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            response.setReturnStatus(text.toString());
        } else if (localName.equalsIgnoreCase("DEPOT_CODE")) {
            depot.setDepotCode(text.toString());
        } else if (localName.equalsIgnoreCase("DEPOT_NAME")) {
            depot.setDepotName(text.toString());
        } else if (localName.equalsIgnoreCase("Codes")) {
            // Adds depots in document order; two Codes elements with the same code give two
            // entries.
            depots.add(depot);
        } else if (localName.equalsIgnoreCase("Depotlist")) {
            // If no Depotlist element appears, setDepots is never called on the response.
            response.setDepots(depots);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        text = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            response = new DepotListResponse();
        } else if (localName.equalsIgnoreCase("Depotlist")) {
            depots = new ArrayList<Depot>();
        } else if (localName.equalsIgnoreCase("Codes")) {
            depot = new Depot();
        }
    }
}
