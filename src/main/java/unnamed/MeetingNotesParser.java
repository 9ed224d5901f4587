/*
 * SAX handler that gathers Credentials2 records, one per Notes element under MeetingNotesHistory,
 * for getNotes. The history start creates the list and a Notes start the current record. Leaf ends
 * fill that record from the text buffer, and the Notes end appends it.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MeetingNotesParser extends DefaultHandler {

    private ArrayList<Credentials2> notes;
    private Credentials2 note;
    private StringBuilder text;

    public ArrayList<Credentials2> getNotes() {
        return notes;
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

        if(localName.equalsIgnoreCase("DATE_TIME")) {
            note.setUsername(text.toString());
        } else if(localName.equals("NOTES")) {
            note.setPassword(text.toString());
        } else if(localName.equalsIgnoreCase("USER_NAME")) {
            note.setToken(text.toString());
        } else if(localName.equals("Notes")) {
            notes.add(note);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        text = new StringBuilder();
        if(localName.equalsIgnoreCase("MeetingNotesHistory")) {
            notes = new ArrayList<>();
        } else if(localName.equals("Notes")) {
            note = new Credentials2();
        }
    }

}
