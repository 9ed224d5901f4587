/*
 * Parses the field-definition response shape into a FieldDefinitionResponse, building each
 * FeatureValue directly from a nested VALUE element with FT_VALUE, BACKGROUND_COLOUR and
 * FONT_COLOUR children. Opening tags create the response, feature list, current Form, value list,
 * current value and default value. Closing tags fill these from the buffered text and attach each
 * one to its parent. A non-empty DEFAULT_VALUE_DESCRIPTION becomes an extra entry placed ahead of
 * the listed values when VALUES closes.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class FeaturesValuesHandler extends DefaultHandler {
  private StringBuilder text;
  private FieldDefinitionResponse response;
  private ArrayList<Form> features;
  private Form currentFeature;
  private ArrayList<FeatureValue> values;
  private FeatureValue value;
  /**
   * Set back to null at each FEATURE start, so one feature's default is never prepended to the
   * next feature's values.
   */
  private FeatureValue defaultValue;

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
    } else if (localName.equalsIgnoreCase("REQUIRED_FLAG")) {
      // The REQUIRED_FLAG text is stored in the Form's key exactly as read; nothing here parses
      // it.
      currentFeature.setKey(text.toString());
    } else if (localName.equalsIgnoreCase("DEFAULT_VALUE")) {
      currentFeature.setFooter(text.toString());
      response.setHasDefaultValue(true);
    } else if (localName.equalsIgnoreCase("DEFAULT_VALUE_DESCRIPTION")) {
      // defaultValue exists only after a DEFAULT_VALUE_DESCRIPTION start tag in the current feature;
      // the check below skips it when none was seen.
      defaultValue.setFtValue(text.toString());
      currentFeature.setHint(text.toString());
    } else if (localName.equalsIgnoreCase("VALUE")) {
      // This object was created at the VALUE start tag and filled by its FT_VALUE and colour
      // children, which close before it does.
      values.add(value);
    } else if (localName.equalsIgnoreCase("FT_VALUE")) {
      value.setFtValue(text.toString());
    } else if (localName.equalsIgnoreCase("BACKGROUND_COLOUR")) {
      value.setBackgroundColour(text.toString());
    } else if (localName.equalsIgnoreCase("FONT_COLOUR")) {
      value.setFontColour(text.toString());
    } else if (localName.equalsIgnoreCase("VALUES")) {
      // A description element with no text leaves the list as it is.
      if (defaultValue != null && defaultValue.getFtValue() != null
          && !TextUtils.isEmpty(defaultValue.getFtValue())) {
        // Inserting at index 0 shifts the listed values up; for example, a default "None" with
        // values A and B gives entries None, A, B. This happens only if the description closed
        // before VALUES.
        values.add(0, defaultValue);
      }
      // A new list is created at each VALUES start, so each Form receives its own list.
      currentFeature.setEntries(values);
    } else if (localName.equalsIgnoreCase("FEATURE")) {
      features.add(currentFeature);
    } else if (localName.equalsIgnoreCase("FEATURES")) {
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
      defaultValue = null;
    } else if (localName.equalsIgnoreCase("VALUES")) {
      values = new ArrayList<FeatureValue>();
    } else if (localName.equalsIgnoreCase("VALUE")) {
      value = new FeatureValue();
    } else if (localName.equalsIgnoreCase("DEFAULT_VALUE_DESCRIPTION")) {
      defaultValue = new FeatureValue();
    }
  }
}
