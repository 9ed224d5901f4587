/*
 * SAX handler that builds a Playlist from a Response, taking two status leaves and, as a list of
 * strings, the text of every OPTION element inside ProductExtras. Response start creates the
 * playlist and ProductExtras start the list. OPTION ends add to the list, and the ProductExtras
 * end attaches it.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ProductExtrasParser extends DefaultHandler {

    private StringBuilder text;
    private Playlist response;
    private ArrayList<String> extras;

    public Playlist getResponse() {
        return response;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        String str = new String(ch, start, length);
        text.append(str);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            response.setName(text.toString());
        } else if (localName.equalsIgnoreCase("LABEL")) {
            response.setUrl(text.toString());
        } else if (localName.equalsIgnoreCase("ProductExtras")) {
            response.setTracks(extras);
        } else if (localName.equalsIgnoreCase("OPTION")) {
            // Only OPTION values are trimmed, so <OPTION> Large </OPTION> adds Large while the
            // other leaves keep their whitespace.
            extras.add(text.toString().trim());
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Cleared at every start so an OPTION's value never includes the indentation before it.
        text = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            response = new Playlist();
        } else if (localName.equalsIgnoreCase("ProductExtras")) {
            extras = new ArrayList<>();
        }
    }
}
