/*
 * Builds one UserDetails2 from a SAX parse of an XML response, matching tag names exactly and with
 * case. Opening Response creates the object, and each start tag resets the text buffer. Each
 * recognised closing leaf tag then stores that text through the setter of the same name.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class UserDetailsHandler extends DefaultHandler {
    /**
     * Null before a Response start tag, so getUser returns null for a document without one, and
     * leaf tags there throw NullPointerException.
     */
    private UserDetails2 user;
    private StringBuilder buffer;

    public UserDetails2 getUser() {
        return user;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        String tmpString = new String(ch, start, length);
        buffer.append(tmpString);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {

        // Each value is stored as the raw text string with no trimming or conversion, so
        // whitespace around the text stays in the field.
        if (localName.equals("RETURN_STATUS"))
            user.setReturnStatus(buffer.toString());

        else if (localName.equals("USR_ID"))
            user.setUserId(buffer.toString());

        else if (localName.equals("EMAIL"))
            user.setEmail(buffer.toString());

        else if (localName.equals("NAME"))
            user.setName(buffer.toString());

        else if (localName.equals("TELEPHONE_1"))
            user.setTelephone1(buffer.toString());

        else if (localName.equals("TELEPHONE_2"))
            user.setTelephone2(buffer.toString());

        else if (localName.equals("FAX"))
            user.setFax(buffer.toString());

        else if (localName.equals("STATUS"))
            user.setStatus(buffer.toString());

        else if (localName.equals("FIRST_NAME"))
            user.setFirstName(buffer.toString());

        else if (localName.equals("LAST_NAME"))
            user.setLastName(buffer.toString());

        else if (localName.equals("USER_PASSWORD"))
            user.setUserPassword(buffer.toString());

        else if (localName.equals("REMINDER_ANSWER"))
            user.setReminderAnswer(buffer.toString());

        else if (localName.equals("REMINDER_QUESTION"))
            user.setReminderQuestion(buffer.toString());

        else if (localName.equals("PUSH_MESSAGE_FLG"))
            user.setPushMessageFlag(buffer.toString());

        else if (localName.equals("COPY_ORDER_PDF_FLG"))
            user.setCopyOrderPdfFlag(buffer.toString());

        else if (localName.equals("SHOW_PRICE_OVERRIDE"))
            user.setShowPriceOverride(buffer.toString());
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Started afresh for each element, so a closing leaf sees only its own text.
        buffer = new StringBuilder();

        if (localName.equals("Response")) {
            user = new UserDetails2();
        }
    }

}
