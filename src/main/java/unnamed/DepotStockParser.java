/*
 * Turns a stock-by-depot reply into a DepotStockResponse whose status and message come from
 * top-level leaves and whose list holds one DepotStock per FreeStock element. Starts of
 * DepotFreeStock, Response and FreeStock create the list, the response and the current entry. Each
 * FreeStock end appends the entry, and the DepotFreeStock end attaches the finished list to the
 * response. The text buffer is cleared at every element start, so each leaf's end reads only its
 * own text.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds one DepotStockResponse from a Response element; getResponse is null until
 * a Response element has started.
 */
public class DepotStockParser extends DefaultHandler {

    private DepotStockResponse response;
    private ArrayList<DepotStock> freeStockList;
    private DepotStock freeStock;
    private StringBuilder text;

    public DepotStockResponse getResponse() {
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
        // RETURN_STATUS and MSG need the Response element to have started already, or response is
        // still null.
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            response.setStatus(text.toString());
        } else if (localName.equalsIgnoreCase("MSG")) {
            response.setMessage(text.toString());
        } else if (localName.equalsIgnoreCase("DEPOT_CODE")) {
            freeStock.setDepotCode(text.toString());
        } else if (localName.equalsIgnoreCase("DEPOT_NAME")) {
            freeStock.setDepotName(text.toString());
        } else if (localName.equalsIgnoreCase("FREE_STOCK")) {
            freeStock.setFreeStock(text.toString());
        } else if (localName.equalsIgnoreCase("SELECTED_DEPOT")) {
            freeStock.setSelectedDepot(text.toString());
        } else if (localName.equalsIgnoreCase("FreeStock")) {
            freeStockList.add(freeStock);
        } else if (localName.equalsIgnoreCase("DepotFreeStock")) {
            response.setFreeStockList(freeStockList);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        text = new StringBuilder();
        if (localName.equalsIgnoreCase("DepotFreeStock")) {
            freeStockList = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("Response")) {
            response = new DepotStockResponse();
        } else if (localName.equalsIgnoreCase("FreeStock")) {
            freeStock = new DepotStock();
        }
    }
}
