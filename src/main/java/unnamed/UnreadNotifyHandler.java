/*
 * Fills a Discussion from an unread-notification response. The return status and the UNREAD_MSG
 * text go to the Discussion itself. Each Message yields one item built from its ID, NOTIFY_TITLE,
 * NOTIFY_TEXT and DT texts. The item list is created when Notify opens and attached when Notify
 * closes.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses unread notifications into a Discussion, with each Message becoming a NotificationItem.
 */
public class UnreadNotifyHandler extends DefaultHandler {

  private StringBuilder text;
  private Discussion response;
  private ArrayList<NotificationItem> messages;
  private NotificationItem message;

  public Discussion getResponse() {
    return response;
  }

  @Override public void characters(char[] ch, int start, int length) throws SAXException {
    super.characters(ch, start, length);
    String data = new String(ch, start, length);
    text.append(data);
  }

  @Override public void endElement(String uri, String localName, String qName) throws SAXException {
    super.endElement(uri, localName, qName);
    // This check stands apart from the chain below, so a RETURN_STATUS tag is also tested against
    // the remaining names; none of them match it, so only the category is set.
    if (localName.equalsIgnoreCase("RETURN_STATUS")) response.setCategory(text.toString());
    if (localName.equalsIgnoreCase("UNREAD_MSG")) {
      response.setTitle(text.toString());
    } else if (localName.equalsIgnoreCase("ID")) {
      message.setAuthor(text.toString());
    } else if (localName.equalsIgnoreCase("NOTIFY_TITLE")) {
      message.setDate(text.toString());
    } else if (localName.equalsIgnoreCase("NOTIFY_TEXT")) {
      message.setBody(text.toString());
    } else if (localName.equalsIgnoreCase("DT")) {
      message.setTime(text.toString());
    } else if (localName.equalsIgnoreCase("Message")) {
      // An item is added only when its Message closes, so items keep document order.
      messages.add(message);
    } else if (localName.equalsIgnoreCase("Notify")) {
      response.setPosts(messages);
    }
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    super.startElement(uri, localName, qName, attributes);
    text = new StringBuilder();
    if (localName.equalsIgnoreCase("Response")) {
      response = new Discussion();
    } else if (localName.equalsIgnoreCase("Notify")) {
      messages = new ArrayList<NotificationItem>();
    } else if (localName.equalsIgnoreCase("Message")) {
      message = new NotificationItem();
    }
  }
}
