/*
 * Parses a product response into one OrderRecord holding a list of Product3 variants. Each variant
 * carries a list of ProductOption units of sale and a list of LinkItem options. Start tags create
 * the container or item for their level, and end tags attach it to its parent, so the handler
 * keeps one current object per level as shared state. Leaf tags are routed to whichever object is
 * current at the level their setter belongs to, using a fixed pairing such as SUPP_ID text going
 * to setImage.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds an OrderRecord from nested Variants, UnitsOfSale, SELLING_UNIT,
 * ProductOptions and OPTIONS elements, matching names ignoring case.
 */
public class ProductCatalogHandler extends DefaultHandler {
    /**
     * Reset at each start tag, so an end tag reads only the text after the latest opening tag.
     */
    private StringBuilder buffer;

    private OrderRecord catalog;

    /**
     * Created at the VariantsList start and handed by reference to the catalog at its end. A
     * Variants element outside any VariantsList finds this null, or finds the list left from an
     * earlier VariantsList.
     */
    private ArrayList<Product3> variants;
    private Product3 currentVariant;

    private ArrayList<ProductOption> unitsOfSale;
    private ProductOption currentSellingUnit;

    private ArrayList<LinkItem> productOptions;
    private LinkItem currentOption;

    public OrderRecord getCatalog() {
        return catalog;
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

        // These five tags always write to the catalog regardless of nesting, so OPT_LABEL and
        // OPT_DISPLAY_NO inside an option still set the catalog's date and status rather than
        // option fields.
        if (localName.equalsIgnoreCase("RETURN_STATUS"))
            catalog.setReference(buffer.toString());

        else if (localName.equalsIgnoreCase("PRE_IMAGE_URL"))
            catalog.setTitle(buffer.toString());

        else if (localName.equalsIgnoreCase("OPT_LABEL"))
            catalog.setDate(buffer.toString());

        else if (localName.equalsIgnoreCase("OPT_DISPLAY_NO"))
            catalog.setStatus(buffer.toString());

        else if (localName.equalsIgnoreCase("LAYOUT"))
            catalog.setNote(buffer.toString());

        else if (localName.equalsIgnoreCase("SKU_CODE"))
            currentVariant.setSku(buffer.toString());

        else if (localName.equalsIgnoreCase("DISPLAY_SKU"))
            currentVariant.setBrand(buffer.toString());

        else if (localName.equalsIgnoreCase("PRODUCT_NAME"))
            currentVariant.setName(buffer.toString());

        else if (localName.equalsIgnoreCase("FREE_STOCK"))
            currentVariant.setDescription(buffer.toString());

        else if (localName.equalsIgnoreCase("PRICE"))
            currentVariant.setPrice(buffer.toString());

        else if (localName.equalsIgnoreCase("SUPP_ID"))
            currentVariant.setImage(buffer.toString());

        else if (localName.equalsIgnoreCase("IMAGE_URL"))
            currentVariant.setThumbnail(buffer.toString());

        else if (localName.equalsIgnoreCase("BSK_COUNT"))
            currentVariant.setUnit(buffer.toString());

        else if (localName.equalsIgnoreCase("IS_FAVOURITE"))
            currentVariant.setSize(buffer.toString());

        else if (localName.equalsIgnoreCase("IMAGE_OP"))
            currentVariant.setWeight(buffer.toString());

        else if (localName.equalsIgnoreCase("ALT_DISP_SKU_CODE"))
            currentVariant.setColor(buffer.toString());

        else if (localName.equalsIgnoreCase("PROMO_TEXT"))
            currentVariant.setRating(buffer.toString());

        else if (localName.equalsIgnoreCase("ALLOW_PURCHASE"))
            currentVariant.setCode(buffer.toString());

        else if (localName.equalsIgnoreCase("NO_OF_OPTIONS"))
            currentVariant.setCategory(buffer.toString());

        else if (localName.equalsIgnoreCase("SELLING_UNIT")) {
            // A SELLING_UNIT is created at its start and added here, so each occurrence adds one
            // ProductOption whose value is that element's text.
            currentSellingUnit.setValue(buffer.toString());
            unitsOfSale.add(currentSellingUnit);
        } else if (localName.equalsIgnoreCase("UnitsOfSale")) {
            // Passes the live list. A variant with no UnitsOfSale element never has setOptions
            // called by this handler.
            currentVariant.setOptions(unitsOfSale);
        } else if (localName.equalsIgnoreCase("OPTION")) {
            currentOption.setLabel(buffer.toString());
        } else if (localName.equalsIgnoreCase("OPTION_VALUE")) {
            currentOption.setUrl(buffer.toString());
        } else if (localName.equalsIgnoreCase("OPTIONS"))
            productOptions.add(currentOption);

        else if (localName.equalsIgnoreCase("ProductOptions")) {
            currentVariant.setAttachments(productOptions);
        } else if (localName.equalsIgnoreCase("Variants"))
            variants.add(currentVariant);

        else if (localName.equalsIgnoreCase("VariantsList")) {
            // Hands over the same list object that each Variants close appended to.
            catalog.setItems(variants);
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        buffer = new StringBuilder();

        // Comparisons ignore case. Variants is told apart from VariantsList, and OPTION from
        // OPTIONS, because whole names are compared.
        if (localName.equalsIgnoreCase("Response")) {
            catalog = new OrderRecord();
        } else if (localName.equalsIgnoreCase("VariantsList")) {
            variants = new ArrayList<Product3>();
        } else if (localName.equalsIgnoreCase("Variants"))
            currentVariant = new Product3();

        else if (localName.equalsIgnoreCase("UnitsOfSale"))
            unitsOfSale = new ArrayList<ProductOption>();

        else if (localName.equalsIgnoreCase("SELLING_UNIT"))
            currentSellingUnit = new ProductOption();

        else if (localName.equalsIgnoreCase("ProductOptions"))
            productOptions = new ArrayList<LinkItem>();

        else if (localName.equalsIgnoreCase("OPTIONS"))
            currentOption = new LinkItem();
    }
}
