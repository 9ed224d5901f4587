/*
 * Runs the SAX reply handlers over hand-written XML and checks the objects they build. The parse
 * helper wires a handler into a namespace-aware XMLReader and hands the same handler back, so each
 * test reads the result through that handler's own getter.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Feeds replies of each kind (a list of two, a single record, an error, an empty reply) through
 * the handlers, parsed the way ServiceRequestTask parses them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReplyHandlersTest {

	/**
	 * Generic so the handler comes back with its own type and its getter can be chained.
	 */
	private static <T extends DefaultHandler> T parse(T handler, String xml) throws Exception {
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		// With namespaces on, the parser fills each element's localName.
		reader.setFeature("http://xml.org/sax/features/namespaces", true);
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));
		return handler;
	}

	@Test
	public void listOfTwoSuppliersKeepsEachOnesFields() throws Exception {
		ArrayList<Supplier> suppliers = parse(new SuppliersHandler(), "<Response>"
				+ "<Suppliers><SUPP_ID>11</SUPP_ID><SUPPLIER_NAME>Dale Farm</SUPPLIER_NAME><POSTCODE>CH1 1AA</POSTCODE></Suppliers>"
				+ "<Suppliers><SUPP_ID>12</SUPP_ID><SUPPLIER_NAME>Hill Dairy</SUPPLIER_NAME></Suppliers>"
				+ "</Response>").getSuppliers();
		assertEquals(2, suppliers.size());
		assertEquals("11", suppliers.get(0).getSupplierId());
		assertEquals("CH1 1AA", suppliers.get(0).getPostcode());
		assertEquals("Hill Dairy", suppliers.get(1).getName());
		// A field missing from one item stays null rather than taking the previous item's value.
		assertEquals(null, suppliers.get(1).getPostcode());
	}

	@Test
	public void featureValuesPutANonEmptyDefaultFirst() throws Exception {
		FieldDefinitionResponse response = parse(new FeaturesValuesHandler(), "<Response><FTT_CODE>F1</FTT_CODE><FEATURES>"
				+ "<FEATURE><LABEL>Size</LABEL><DATA_TYPE>LIST</DATA_TYPE><DEFAULT_VALUE>M</DEFAULT_VALUE>"
				+ "<DEFAULT_VALUE_DESCRIPTION>Medium</DEFAULT_VALUE_DESCRIPTION>"
				+ "<VALUES><VALUE><FT_VALUE>Small</FT_VALUE></VALUE><VALUE><FT_VALUE>Large</FT_VALUE></VALUE></VALUES></FEATURE>"
				+ "<FEATURE><LABEL>Colour</LABEL><DATA_TYPE>TEXT</DATA_TYPE><DEFAULT_VALUE_DESCRIPTION></DEFAULT_VALUE_DESCRIPTION>"
				+ "<VALUES><VALUE><FT_VALUE>Red</FT_VALUE></VALUE></VALUES></FEATURE>"
				+ "</FEATURES></Response>").getResponse();
		ArrayList<Form> forms = response.getFeatures();
		assertEquals(2, forms.size());
		assertEquals("LIST", forms.get(0).getType());
		assertEquals("Medium", forms.get(0).getPrompt());
		// The default description Medium becomes entry 0, so the listed values Small and Large
		// move to 1 and 2.
		assertEquals("Medium", forms.get(0).getEntries().get(0).getValue());
		assertEquals("Large", forms.get(0).getEntries().get(2).getValue());
		// An empty default description adds no entry, leaving only Red.
		assertEquals(1, forms.get(1).getEntries().size());
		assertEquals("Red", forms.get(1).getEntries().get(0).getValue());
	}

	@Test
	public void plainFeatureValuesBecomeTheFormsEntriesAfterTheDefault() throws Exception {
		Form size = parse(new FeaturesHandler(), "<Response><FEATURES><FEATURE><LABEL>Size</LABEL>"
				+ "<DEFAULT_VALUE_DESCRIPTION>Medium</DEFAULT_VALUE_DESCRIPTION>"
				+ "<VALUES><VALUE>Small</VALUE><VALUE>Large</VALUE></VALUES></FEATURE></FEATURES></Response>")
				.getResponse().getFeatures().get(0);
		// Here VALUE holds its text directly, not in FT_VALUE: Medium plus Small and Large give
		// three entries.
		assertEquals(3, size.getEntries().size());
		assertEquals("Large", size.getEntries().get(2).getValue());
	}

	@Test
	public void errorReplyCarriesTheServicesMessage() throws Exception {
		ApiResponse response = parse(new SessionResponseHandler(), "<Response><RETURN_STATUS>Error</RETURN_STATUS>"
				+ "<MESSAGE_TITLE>Sign in</MESSAGE_TITLE><MESSAGE>Wrong password</MESSAGE>"
				+ "<BUTTON_1_LABEL>OK</BUTTON_1_LABEL></Response>").getSession();
		assertEquals("Error", response.getReturnStatus());
		assertEquals("Wrong password", response.getMessage());
		assertEquals("OK", response.getButton1Label());
	}

	@Test
	public void emptyReplyGivesAnEmptyList() throws Exception {
		// A reply with no items gives an empty list rather than null.
		assertTrue(parse(new CountryListHandler(), "<Response></Response>").getCountries().isEmpty());
	}

	@Test
	public void contactRowKeepsItsLabelApartFromItsValue() throws Exception {
		ContactDetail row = parse(new ContactResponseHandler(), "<Response><Contact><ContactDetails>"
				+ "<DESCRIPTION>Sales line</DESCRIPTION><ITEM_VALUE>01234 567890</ITEM_VALUE><ITEM_TYPE>PHONE</ITEM_TYPE>"
				+ "</ContactDetails></Contact></Response>").getResponse().getContacts().get(0);
		// DESCRIPTION becomes the title and ITEM_VALUE the description, so the label and the value
		// stay apart.
		assertEquals("Sales line", row.getTitle());
		assertEquals("01234 567890", row.getDescription());
		assertEquals("PHONE", row.getType());
	}
}
