/*
 * SAX handler that builds an InviteResponse from a Response: status and title leaves, plus one
 * AccountListResponse per Users element inside UserAccounts. Response start creates the result,
 * UserAccounts start the list and each Users start the current account. A Users end appends the
 * account, and the UserAccounts end attaches the list. The text buffer is cleared at every element
 * start, so each leaf end reads only its own content.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserAccountParser extends DefaultHandler {

    private InviteResponse inviteResponse;
    private AccountListResponse user;
    private ArrayList<AccountListResponse> users;
    private StringBuilder text;

    public InviteResponse getInviteResponse() {
        return inviteResponse;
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
        // Status and title leaves need Response to have started first, and account leaves need an
        // open Users element, or their target is null.
        if (localName.equalsIgnoreCase("RETURN_STATUS")) {
            inviteResponse.setStatus(text.toString());
        } else if (localName.equalsIgnoreCase("INVITE_TITLE")) {
            inviteResponse.setInviteTitle(text.toString());
        } else if (localName.equalsIgnoreCase("USER_NAME")) {
            user.setUserName(text.toString());
        } else if (localName.equalsIgnoreCase("EMAIL")) {
            user.setEmail(text.toString());
        } else if (localName.equalsIgnoreCase("LOGIN_COUNT")) {
            user.setLoginCount(text.toString());
        } else if (localName.equalsIgnoreCase("Users")) {
            users.add(user);
        } else if (localName.equalsIgnoreCase("UserAccounts")) {
            inviteResponse.setUsers(users);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        text = new StringBuilder();
        if (localName.equalsIgnoreCase("Response")) {
            inviteResponse = new InviteResponse();
        } else if (localName.equalsIgnoreCase("UserAccounts")) {
            users = new ArrayList<>();
        } else if (localName.equalsIgnoreCase("Users")) {
            user = new AccountListResponse();
        }
    }
}
