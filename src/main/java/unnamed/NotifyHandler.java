/*
 * Reads a notification response into an OrderGroup whose orders are Order2 objects, one per
 * Message element. The Response start tag creates the group, Notify creates the list, and each
 * Message creates a new Order2. Closing tags copy text into the current Order2 by tag name. The
 * Order2 is appended when Message closes, and the list is attached when Notify closes.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class NotifyHandler extends DefaultHandler {
  private StringBuilder text;
  private OrderGroup response;
  /**
   * Attached to the response only when Notify closes; if the document has no Notify element, the
   * group gets no orders set.
   */
  private ArrayList<Order2> notifications;
  private Order2 currentMessage;

  public OrderGroup getResponse() {
    return response;
  }

  @Override public void characters(char[] ch, int start, int length) throws SAXException {
    super.characters(ch, start, length);
    String data = new String(ch, start, length);
    text.append(data);
  }

  @Override public void endElement(String uri, String localName, String qName) throws SAXException {
    super.endElement(uri, localName, qName);
    if (localName.equalsIgnoreCase("RETURN_STATUS")) {
      response.setGroupName(text.toString());
    } else if (localName.equalsIgnoreCase("NOTIFY_TITLE")) {
      currentMessage.setPhone(text.toString());
    } else if (localName.equalsIgnoreCase("NOTIFY_TEXT")) {
      currentMessage.setEmail(text.toString());
    } else if (localName.equalsIgnoreCase("DT")) {
      // Each Message child is written to the Order2 created by the most recent Message start tag.
      currentMessage.setOrderId(text.toString());
    } else if (localName.equalsIgnoreCase("ID")) {
      currentMessage.setTotal(text.toString());
    } else if (localName.equalsIgnoreCase("FROM_USER")) {
      currentMessage.setCustomerName(text.toString());
    } else if (localName.equalsIgnoreCase("NOTIFY_TIME")) {
      currentMessage.setNotes(text.toString());
    } else if (localName.equalsIgnoreCase("NOTIFY_DATE")) {
      currentMessage.setCurrency(text.toString());
    } else if (localName.equalsIgnoreCase("RESPONSE_FLG")) {
      currentMessage.setCreatedAt(text.toString());
    } else if (localName.equalsIgnoreCase("STATUS")) {
      currentMessage.setStatus(text.toString());
    } else if (localName.equalsIgnoreCase("Message")) {
      notifications.add(currentMessage);
    } else if (localName.equalsIgnoreCase("Notify")) {
      response.setOrders(notifications);
    }
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    super.startElement(uri, localName, qName, attributes);
    // Resetting on each start tag leaves the buffer holding only text since the last opening tag,
    // so each leaf element gets exactly its own text.
    text = new StringBuilder();
    if (localName.equalsIgnoreCase("Response")) {
      response = new OrderGroup();
    } else if (localName.equalsIgnoreCase("Notify")) {
      notifications = new ArrayList<Order2>();
    } else if (localName.equalsIgnoreCase("Message")) {
      currentMessage = new Order2();
    }
  }
}
