/*
 * Fills a single ApiResponse from a SAX parse of an XML response, using exact, case-sensitive tag
 * matching. Opening Response creates the object, and every start tag clears the text buffer. Each
 * recognised closing leaf tag copies its text into one setter, and unrecognised tags are ignored.
 */
package unnamed;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class SessionResponseHandler extends DefaultHandler {
    /**
     * Null until a Response start tag arrives; a second Response replaces the first object.
     */
    private ApiResponse session;
    private StringBuilder buffer;

    public ApiResponse getSession() {
        return session;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        // Appended, not assigned, because SAX may split one element's text across several calls.
        String tmpString = new String(ch, start, length);
        buffer.append(tmpString);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {

        // The setters follow a fixed pairing that does not always match the tag name: USERNAME
        // text goes to setCode, HEADER_TEXT to setTimestamp and MS_URL to setStatusText. Any
        // listed tag that closes before Response has opened throws NullPointerException.
        if (localName.equals("RETURN_STATUS"))
            session.setReturnStatus(buffer.toString());

        else if (localName.equals("USR_ID"))
            session.setUserId(buffer.toString());

        else if (localName.equals("USERNAME"))
            session.setCode(buffer.toString());

        else if (localName.equals("SESSION_ID"))
            session.setSessionId(buffer.toString());

        else if (localName.equals("DEFAULT_CAMP_ID"))
            session.setDefaultCampId(buffer.toString());

        else if (localName.equals("CMP_ID"))
            session.setCampId(buffer.toString());

        else if (localName.equals("RETURN_STATUS"))
            session.setReturnStatus(buffer.toString());

        else if (localName.equals("MESSAGE"))
            session.setMessage(buffer.toString());

        else if (localName.equals("ACTION"))
            session.setAction(buffer.toString());

        else if (localName.equals("BUTTON_1_LABEL"))
            session.setButton1Label(buffer.toString());

        else if (localName.equals("BUTTON_2_LABEL"))
            session.setButton2Label(buffer.toString());

        else if (localName.equals("BUTTON_1_ACTION"))
            session.setFooter(buffer.toString());

        else if (localName.equals("BUTTON_2_ACTION"))
            session.setHeader(buffer.toString());

        else if (localName.equals("SHOW_MIN_DIALOG"))
            session.setNote(buffer.toString());

        else if (localName.equals("HEADER_TEXT"))
            session.setTimestamp(buffer.toString());

        else if (localName.equals("RESEND_TEXT"))
            session.setToken(buffer.toString());

        else if (localName.equals("FOOTER_TEXT"))
            session.setReference(buffer.toString());

        else if (localName.equals("BASKET_COUNT"))
            session.setExtra(buffer.toString());

        else if (localName.equals("APP_THEME"))
            session.setFlag(buffer.toString());

        else if (localName.equals("MESSAGE_TITLE"))
            session.setMessageTitle(buffer.toString());

        else if (localName.equals("DELIVERY_MESSAGE_TEXT"))
            session.setData(buffer.toString());

        else if (localName.equals("MS_URL"))
            session.setStatusText(buffer.toString());
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Cleared before every element so that a leaf's end reads only its own text, even when
        // characters delivers that text in several chunks.
        buffer = new StringBuilder();

        if (localName.equals("Response"))
            session = new ApiResponse();
    }

}
