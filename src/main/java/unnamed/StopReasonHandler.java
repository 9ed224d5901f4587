/*
 * Collects Message2 objects from a SAX stream, one per OnStopReason element inside a Response.
 * Start tags reset the shared text buffer, and characters append to it. End tags copy the buffer
 * into the Message2 field tied to that tag name, compared case-sensitively.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class StopReasonHandler extends DefaultHandler {

    private StringBuilder text;
    private ArrayList<Message2> stopReasons;
    /**
     * Stays set after its OnStopReason closes, so a later stray field tag changes an object
     * already in the list.
     */
    private Message2 stopReason;

    public ArrayList<Message2> getStopReasons() {
        return stopReasons;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String data = new String(ch, start, length);
        text.append(data);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // Field tags before any OnStopReason throw NullPointerException, because stopReason is
        // still null.
        if (localName.equals("REASON_CODE")) {
            stopReason.setSender(text.toString());
        } else if (localName.equals("DESCRIPTION")) {
            stopReason.setRecipient(text.toString());
        } else if (localName.equals("REASON_DATE_TIME")) {
            stopReason.setBody(text.toString());
        } else if (localName.equals("OnStopReason")) {
            stopReasons.add(stopReason);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text = new StringBuilder();
        // A second Response discards the stop reasons collected before it.
        if(localName.equals("Response")) {
            stopReasons = new ArrayList<>();
        } else if (localName.equals("OnStopReason")) {
            stopReason = new Message2();
        }
    }
}
