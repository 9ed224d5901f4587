/*
 * Turns a field-definition XML response into a FieldDefinitionResponse holding Form objects, one
 * per FEATURE. startElement creates each container as its tag opens and clears the text buffer.
 * endElement copies the buffered text into the response or the current Form, depending on the tag
 * name, and attaches finished collections as their closing tags arrive. Values are first gathered
 * as plain strings and become FeatureValue entries only when VALUES closes.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a field definition Response: top-level status fields go to the response, per-FEATURE
 * fields to a Form, and value texts into the Form's entries.
 */
public class FeaturesHandler extends DefaultHandler {
  private StringBuilder text;
  /**
   * Created at the Response start tag; every status setter in endElement needs it to exist by
   * then.
   */
  private FieldDefinitionResponse response;
  private ArrayList<Form> features;
  private Form currentFeature;
  /**
   * Reset at each FEATURE start, so strings from one feature never carry into the next.
   */
  private ArrayList<String> values;

  public FieldDefinitionResponse getResponse() {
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
      response.setReturnStatus(text.toString());
    } else if (localName.equalsIgnoreCase("MESSAGE")) {
      response.setMessage(text.toString());
    } else if (localName.equalsIgnoreCase("MESSAGE_TITLE")) {
      response.setMessageTitle(text.toString());
    } else if (localName.equalsIgnoreCase("BUTTON_1_LABEL")) {
      response.setButton1Label(text.toString());
    } else if (localName.equalsIgnoreCase("FTT_CODE")) {
      response.setFttCode(text.toString());
    } else if (localName.equalsIgnoreCase("CASCADE_LIST")) {
      response.setCascadeList(text.toString());
    } else if (localName.equalsIgnoreCase("FIELD_TYPE")) {
      response.setFieldType(text.toString());
    } else if (localName.equalsIgnoreCase("LABEL")) {
      currentFeature.setTitle(text.toString());
    } else if (localName.equalsIgnoreCase("DATA_TYPE")) {
      currentFeature.setCaption(text.toString());
    } else if (localName.equalsIgnoreCase("DISPLAY_ORDER")) {
      currentFeature.setSubtitle(text.toString());
    } else if (localName.equalsIgnoreCase("DEFAULT_VALUE")) {
      currentFeature.setFooter(text.toString());
      // The flag lives on the shared response, so a DEFAULT_VALUE in any one feature sets it for
      // the whole document.
      response.setHasDefaultValue(true);
    } else if (localName.equalsIgnoreCase("DEFAULT_VALUE_DESCRIPTION")) {
      currentFeature.setHint(text.toString());
      // The description is also queued as a value, so if it closes before VALUES closes it becomes
      // an entry; for example, a description followed by two VALUE tags yields three entries, with
      // the description first.
      values.add(text.toString());
    } else if (localName.equalsIgnoreCase("VALUE")) {
      values.add(text.toString());
    } else if (localName.equalsIgnoreCase("VALUES")) {
      // The gathered texts become the Form's entries, in document order.
      ArrayList<FeatureValue> entries = new ArrayList<FeatureValue>();
      for (String value : values) {
        FeatureValue entry = new FeatureValue();
        entry.setFtValue(value);
        entries.add(entry);
      }
      // Entries come only from strings gathered since this feature's FEATURE start; an empty
      // VALUES element gives an empty list.
      currentFeature.setEntries(entries);
    } else if (localName.equalsIgnoreCase("FEATURE")) {
      features.add(currentFeature);
    } else if (localName.equalsIgnoreCase("FEATURES")) {
      // The features list is attached only when FEATURES closes; before that the response has no
      // features set.
      response.setFeatures(features);
    }
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes)
      throws SAXException {
    super.startElement(uri, localName, qName, attributes);
    text = new StringBuilder();
    if (localName.equalsIgnoreCase("Response")) {
      response = new FieldDefinitionResponse();
    } else if (localName.equalsIgnoreCase("FEATURES")) {
      features = new ArrayList<Form>();
    } else if (localName.equalsIgnoreCase("FEATURE")) {
      currentFeature = new Form();
      values = new ArrayList<String>();
    }
  }
}
