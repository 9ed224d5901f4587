/*
 * Collects AddressRecord entries from a SAX parse of an XML response, ignoring case in tag names.
 * Response opens the list, and each UserList element opens a record. Leaf tags fill that record,
 * and closing UserList appends it.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserListHandler extends DefaultHandler {

    private StringBuilder buffer;

    private ArrayList<AddressRecord> users;
    private AddressRecord currentUser;

    public ArrayList<AddressRecord> getUsers() {
        return users;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        String tmpString = new String(ch, start, length);
        buffer.append(tmpString);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // The tag-to-setter pairing is fixed rather than by name: USR_ID goes to setStreet, NAME
        // to setDistrict, STATUS to setPostcode and CMP_ID to setMemo. STATUS and STATUS_NAME are
        // kept separate because whole names are compared.
        if (localName.equalsIgnoreCase("USR_ID"))
            currentUser.setStreet(buffer.toString());

        else if (localName.equalsIgnoreCase("NAME"))
            currentUser.setDistrict(buffer.toString());

        else if (localName.equalsIgnoreCase("STATUS"))
            currentUser.setPostcode(buffer.toString());

        else if (localName.equalsIgnoreCase("ROLE_ID"))
            currentUser.setLandmark(buffer.toString());

        else if (localName.equalsIgnoreCase("COMPANY_NAME"))
            currentUser.setNearby(buffer.toString());

        else if (localName.equalsIgnoreCase("STATUS_NAME"))
            currentUser.setExtra(buffer.toString());

        else if (localName.equalsIgnoreCase("CMP_ID"))
            currentUser.setMemo(buffer.toString());

        else if (localName.equalsIgnoreCase("UserList")) {
            // Appends the object built since the UserList start; a UserList outside any Response
            // finds users null.
            users.add(currentUser);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        // Reset at each start tag so that each leaf's end reads only its own text.
        buffer = new StringBuilder();

        if (localName.equalsIgnoreCase("Response")) {
            users = new ArrayList<AddressRecord>();
        } else if (localName.equalsIgnoreCase("UserList")) {
            currentUser = new AddressRecord();
        }
    }
}
