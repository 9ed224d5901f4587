package unnamed;
import android.text.TextUtils;
import android.util.Xml;

import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlSerializer;

public class MessageEncoder {
    /**
     * Builds the add-to-basket request. The return value is an empty string on any exception, so
     * callers must treat "" as failure.
     */
    public static String buildAddToBasketXml(String suppId, String cmpId, String skuCode, String quantity, String quantityUnits, String accountRef, String fttCode, ArrayList<String> ftvValues, ArrayList<String> optionValues, String slCode, String overridePrice) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            // This counter is reused further down by the OPTION_n loop, so it must still be 0 when
            // that loop starts.
            int i = 0;
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            newSerializer.startTag("", "SUPP_ID");
            newSerializer.text(suppId);
            newSerializer.endTag("", "SUPP_ID");
            newSerializer.startTag("", "CMP_ID");
            newSerializer.text(cmpId);
            newSerializer.endTag("", "CMP_ID");
            newSerializer.startTag("", "SKU_CODE");
            newSerializer.text(skuCode);
            newSerializer.endTag("", "SKU_CODE");
            newSerializer.startTag("", "QUANTITY");
            newSerializer.text(quantity);
            newSerializer.endTag("", "QUANTITY");
            newSerializer.startTag("", "QUANTITY_UNITS");
            newSerializer.text(quantityUnits);
            newSerializer.endTag("", "QUANTITY_UNITS");
            newSerializer.startTag("", "ACCOUNT_REF");
            newSerializer.text(accountRef);
            newSerializer.endTag("", "ACCOUNT_REF");
            // SLCODE and OVERRIDE_PRICE are left out entirely when null, rather than being sent
            // empty.
            if (slCode != null) {
                newSerializer.startTag("", "SLCODE");
                newSerializer.text(slCode);
                newSerializer.endTag("", "SLCODE");
            }
            if (overridePrice != null) {
                newSerializer.startTag("", "OVERRIDE_PRICE");
                newSerializer.text(overridePrice);
                newSerializer.endTag("", "OVERRIDE_PRICE");
            }
            newSerializer.startTag("", "OS_TYPE");
            newSerializer.text("Android");
            newSerializer.endTag("", "OS_TYPE");
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "G_CMP_ID");
            // A null group id from the application instance is sent as an empty element rather
            // than being omitted. The same pattern applies to every G_* tag in this file.
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupCompanyId() != null ? SwiftCloudApplication.getInstance().getGroupCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupSupplierId() != null ? SwiftCloudApplication.getInstance().getGroupSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupAccountRef() != null ? SwiftCloudApplication.getInstance().getGroupAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            // FTV_n tags are numbered from 1 in list order. FTT_CODE is sent only when at least
            // one FTV value exists, and it always follows the FTV tags.
            if (ftvValues != null && ftvValues.size() > 0) {
                int i2 = 0;
                while (i2 < ftvValues.size()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("FTV_");
                    int i3 = i2 + 1;
                    sb.append(i3);
                    String tag = sb.toString();
                    newSerializer.startTag("", tag);
                    newSerializer.text(ftvValues.get(i2));
                    newSerializer.endTag("", tag);
                    i2 = i3;
                }
                newSerializer.startTag("", "FTT_CODE");
                newSerializer.text(fttCode);
                newSerializer.endTag("", "FTT_CODE");
            }
            // OPTION_n tags are numbered from 1, independently of the FTV numbering.
            if (optionValues != null && optionValues.size() > 0) {
                while (i < optionValues.size()) {
                    StringBuilder sb3 = new StringBuilder();
                    sb3.append("OPTION_");
                    int i4 = i + 1;
                    sb3.append(i4);
                    String tag = sb3.toString();
                    newSerializer.startTag("", tag);
                    newSerializer.text(optionValues.get(i));
                    newSerializer.endTag("", tag);
                    i = i4;
                }
            }
            newSerializer.endTag("", "Msg");
            // No startDocument call is made, so the output has no XML declaration and begins
            // directly with Msg. endDocument finishes the output before the writer is read.
            newSerializer.endDocument();
            // Undo the serializer's escaping of non-breaking spaces
            return stringWriter.toString().replace("&#160;", " ");
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Builds the product-search request. When skipAccountDetails is true, ACCOUNT_REF, B_SUPP_ID
     * and CMP_ID are all left out, and the account arguments are ignored.
     */
    public static String buildProductSearchXml(String search, String pageNo, String rowsPerPage, String accountRef, String cmpId, String bSuppId, boolean skipAccountDetails) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            newSerializer.startTag("", "P_SEARCH");
            newSerializer.text(search);
            newSerializer.endTag("", "P_SEARCH");
            newSerializer.startTag("", "P_PAGE_NO");
            newSerializer.text(pageNo);
            newSerializer.endTag("", "P_PAGE_NO");
            newSerializer.startTag("", "P_ROWS_PER_PAGE");
            newSerializer.text(rowsPerPage);
            newSerializer.endTag("", "P_ROWS_PER_PAGE");
            if (!skipAccountDetails) {
                newSerializer.startTag("", "ACCOUNT_REF");
                newSerializer.text(accountRef);
                newSerializer.endTag("", "ACCOUNT_REF");
                newSerializer.startTag("", "B_SUPP_ID");
                newSerializer.text(bSuppId);
                newSerializer.endTag("", "B_SUPP_ID");
                newSerializer.startTag("", "CMP_ID");
                newSerializer.text(cmpId);
                newSerializer.endTag("", "CMP_ID");
            }
            newSerializer.startTag("", "VERSION");
            newSerializer.text("7.39 Android");
            newSerializer.endTag("", "VERSION");
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupCompanyId() != null ? SwiftCloudApplication.getInstance().getGroupCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupSupplierId() != null ? SwiftCloudApplication.getInstance().getGroupSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupAccountRef() != null ? SwiftCloudApplication.getInstance().getGroupAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            newSerializer.endTag("", "Msg");
            newSerializer.endDocument();
            return stringWriter.toString();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Same request as buildProductSearchXml, plus an optional FILTER block appended after the
     * group fields.
     */
    public static String buildFilteredProductSearchXml(String search, String pageNo, String rowsPerPage, String accountRef, String cmpId, String bSuppId, boolean skipAccountDetails, ArrayList<SearchFilter> filters) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            newSerializer.startTag("", "P_SEARCH");
            newSerializer.text(search);
            newSerializer.endTag("", "P_SEARCH");
            newSerializer.startTag("", "P_PAGE_NO");
            newSerializer.text(pageNo);
            newSerializer.endTag("", "P_PAGE_NO");
            newSerializer.startTag("", "P_ROWS_PER_PAGE");
            newSerializer.text(rowsPerPage);
            newSerializer.endTag("", "P_ROWS_PER_PAGE");
            if (!skipAccountDetails) {
                newSerializer.startTag("", "ACCOUNT_REF");
                newSerializer.text(accountRef);
                newSerializer.endTag("", "ACCOUNT_REF");
                newSerializer.startTag("", "B_SUPP_ID");
                newSerializer.text(bSuppId);
                newSerializer.endTag("", "B_SUPP_ID");
                newSerializer.startTag("", "CMP_ID");
                newSerializer.text(cmpId);
                newSerializer.endTag("", "CMP_ID");
            }
            newSerializer.startTag("", "VERSION");
            newSerializer.text("7.39 Android");
            newSerializer.endTag("", "VERSION");
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupCompanyId() != null ? SwiftCloudApplication.getInstance().getGroupCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupSupplierId() != null ? SwiftCloudApplication.getInstance().getGroupSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupAccountRef() != null ? SwiftCloudApplication.getInstance().getGroupAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            // FILTER is written whenever the list is non-empty, even if every entry is then
            // skipped for having no values, which leaves an empty FILTER element.
            if (filters != null && filters.size() > 0) {
                newSerializer.startTag("", "FILTER");
                for (int i = 0; i < filters.size(); i++) {
                    // Filters with null or empty value lists produce nothing at all.
                    if (filters.get(i).getValues() != null && filters.get(i).getValues().size() > 0) {
                        newSerializer.startTag("", "FILTERS");
                        newSerializer.startTag("", "FILTER_NAME");
                        newSerializer.text(filters.get(i).getName());
                        newSerializer.endTag("", "FILTER_NAME");
                        // When the values include "Any", the FILTERS entry carries only
                        // FILTER_NAME and no FILTER_VALUE.
                        if (!filters.get(i).getValues().contains("Any")) {
                            newSerializer.startTag("", "FILTER_VALUE");
                            // Quoted, comma-separated list of values in parentheses
                            String valueList = "(";
                            // Every value except the last is followed by a comma. For example,
                            // values x and y become "('x','y')", and a single value x becomes
                            // "('x')". Quotes inside a value are not altered.
                            for (int i2 = 0; i2 < filters.get(i).getValues().size(); i2++) {
                                if (i2 == filters.get(i).getValues().size() - 1) {
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(valueList);
                                    sb.append("'");
                                    sb.append(filters.get(i).getValues().get(i2));
                                    sb.append("'");
                                    valueList = sb.toString();
                                } else {
                                    StringBuilder sb2 = new StringBuilder();
                                    sb2.append(valueList);
                                    sb2.append("'");
                                    sb2.append(filters.get(i).getValues().get(i2));
                                    sb2.append("',");
                                    valueList = sb2.toString();
                                }
                            }
                            StringBuilder sb3 = new StringBuilder();
                            sb3.append(valueList);
                            sb3.append(")");
                            newSerializer.text(sb3.toString());
                            newSerializer.endTag("", "FILTER_VALUE");
                        }
                        newSerializer.endTag("", "FILTERS");
                    }
                }
                newSerializer.endTag("", "FILTER");
            }
            newSerializer.endTag("", "Msg");
            newSerializer.endDocument();
            return stringWriter.toString();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Builds the category-browse request. The category path is sent as numbered LEVEL_n_CAT tags
     * after CAT_LEVEL.
     */
    public static String buildCategoryXml(String cmpId, String suppId, String accountRef, String bSuppId, ArrayList<String> categories) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            StringBuilder sb = new StringBuilder();
            sb.append("");
            // CAT_LEVEL is one more than the number of categories already chosen. A null or empty
            // list gives "1", and two categories give "3" along with LEVEL_1_CAT and LEVEL_2_CAT.
            sb.append((categories == null || categories.isEmpty()) ? 1 : categories.size() + 1);
            String catLevel = sb.toString();
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            newSerializer.startTag("", "CMP_ID");
            newSerializer.text(cmpId);
            newSerializer.endTag("", "CMP_ID");
            newSerializer.startTag("", "ACCOUNT_REF");
            newSerializer.text(accountRef);
            newSerializer.endTag("", "ACCOUNT_REF");
            newSerializer.startTag("", "SUPP_ID");
            newSerializer.text(suppId);
            newSerializer.endTag("", "SUPP_ID");
            newSerializer.startTag("", "B_SUPP_ID");
            newSerializer.text(bSuppId);
            newSerializer.endTag("", "B_SUPP_ID");
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "CAT_LEVEL");
            newSerializer.text(catLevel);
            newSerializer.endTag("", "CAT_LEVEL");
            // The null check is part of the loop condition, so a null list writes no LEVEL_n_CAT
            // tags and does not throw.
            for (int i = 0; categories != null && i < categories.size(); i++) {
                StringBuilder sb3 = new StringBuilder();
                sb3.append("LEVEL_");
                sb3.append(i + 1);
                sb3.append("_CAT");
                String tag = sb3.toString();
                newSerializer.startTag("", tag);
                newSerializer.text(categories.get(i));
                newSerializer.endTag("", tag);
            }
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupCompanyId() != null ? SwiftCloudApplication.getInstance().getGroupCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupSupplierId() != null ? SwiftCloudApplication.getInstance().getGroupSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupAccountRef() != null ? SwiftCloudApplication.getInstance().getGroupAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            newSerializer.endTag("", "Msg");
            newSerializer.endDocument();
            return stringWriter.toString();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Builds the field-value-list request. A null list omits both the FTV tags and LIST_NUMBER. An
     * empty list still sends LIST_NUMBER.
     */
    public static String buildFieldValueListXml(String skuCode, String suppId, ArrayList<String> ftvValues) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            newSerializer.startTag("", "SKU_CODE");
            newSerializer.text(skuCode);
            newSerializer.endTag("", "SKU_CODE");
            newSerializer.startTag("", "SUPP_ID");
            newSerializer.text(suppId);
            newSerializer.endTag("", "SUPP_ID");
            if (ftvValues != null) {
                int i = 0;
                while (i < ftvValues.size()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("FTV_");
                    int i2 = i + 1;
                    sb.append(i2);
                    String tag = sb.toString();
                    newSerializer.startTag("", tag);
                    newSerializer.text(ftvValues.get(i));
                    newSerializer.endTag("", tag);
                    i = i2;
                }
                // LIST_NUMBER is one more than the number of FTV values supplied. For example, two
                // values give FTV_1, FTV_2 and LIST_NUMBER=3, and an empty list gives 1.
                newSerializer.startTag("", "LIST_NUMBER");
                newSerializer.text(String.valueOf(ftvValues.size() + 1));
                newSerializer.endTag("", "LIST_NUMBER");
            }
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupCompanyId() != null ? SwiftCloudApplication.getInstance().getGroupCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupSupplierId() != null ? SwiftCloudApplication.getInstance().getGroupSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupAccountRef() != null ? SwiftCloudApplication.getInstance().getGroupAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            newSerializer.endTag("", "Msg");
            newSerializer.endDocument();
            return stringWriter.toString();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Builds the option-list request for one SKU. The shared group and theme fields come before
     * SKU_CODE here, unlike in the other builders.
     */
    public static String buildOptionListXml(String skuCode, ArrayList<ProductOption> options) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupCompanyId() != null ? SwiftCloudApplication.getInstance().getGroupCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupSupplierId() != null ? SwiftCloudApplication.getInstance().getGroupSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupAccountRef() != null ? SwiftCloudApplication.getInstance().getGroupAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            newSerializer.startTag("", "SKU_CODE");
            newSerializer.text(skuCode);
            newSerializer.endTag("", "SKU_CODE");
            // A null or empty option list sends no OPTION_n tags, and OPTION_NO is 1.
            if (options == null || options.size() <= 0) {
                newSerializer.startTag("", "OPTION_NO");
                newSerializer.text("1");
            } else {
                // Index of the first option without a value, or 0 when all are set
                int i = 0;
                // Writes OPTION_n for each leading option that has a value and stops at the first
                // empty one, which leaves i at that option's index. If every option has a value, i
                // is reset to 0, so OPTION_NO becomes 1. For example, values A, B, "", D give
                // OPTION_1=A, OPTION_2=B and OPTION_NO=3, and D is never sent.
                while (true) {
                    if (i >= options.size()) {
                        i = 0;
                        break;
                    } else if (TextUtils.isEmpty(options.get(i).getValue())) {
                        break;
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append("OPTION_");
                        int i2 = i + 1;
                        sb.append(i2);
                        String tag = sb.toString();
                        newSerializer.startTag("", tag);
                        newSerializer.text(options.get(i).getValue());
                        newSerializer.endTag("", tag);
                        i = i2;
                    }
                }
                newSerializer.startTag("", "OPTION_NO");
                StringBuilder sb3 = new StringBuilder();
                sb3.append("");
                sb3.append(i + 1);
                newSerializer.text(sb3.toString());
            }
            // Closes the OPTION_NO tag that either branch above opened. Both branches must keep
            // opening it, or the serializer's tag nesting breaks and the method returns an empty
            // string.
            newSerializer.endTag("", "OPTION_NO");
            newSerializer.endTag("", "Msg");
            newSerializer.endDocument();
            return stringWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Builds one Basket element per template, each holding its name and basket id, in list order.
     * A null list throws inside the try, so the method returns an empty string instead of a
     * message.
     */
    public static String buildBasketTemplatesXml(ArrayList<BasketTemplate> templates) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            Iterator it = templates.iterator();
            while (it.hasNext()) {
                BasketTemplate template = (BasketTemplate) it.next();
                newSerializer.startTag("", "Basket");
                newSerializer.startTag("", "P_TEMPLATE_NAME");
                newSerializer.text(template.getTemplateName());
                newSerializer.endTag("", "P_TEMPLATE_NAME");
                newSerializer.startTag("", "P_BASKET_ID");
                newSerializer.text(template.getBasketId());
                newSerializer.endTag("", "P_BASKET_ID");
                newSerializer.endTag("", "Basket");
            }
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupCompanyId() != null ? SwiftCloudApplication.getInstance().getGroupCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupSupplierId() != null ? SwiftCloudApplication.getInstance().getGroupSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupAccountRef() != null ? SwiftCloudApplication.getInstance().getGroupAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            newSerializer.endTag("", "Msg");
            newSerializer.endDocument();
            return stringWriter.toString();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Like the FTV part of the add-to-basket request, except that FTT_CODE needs a non-null list
     * and a non-null fttCode. Unlike there, an empty list can still carry FTT_CODE.
     */
    public static String buildSkuFieldValuesXml(ArrayList<String> ftvValues, String skuCode, String suppId, String fttCode, String quantityUnits) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            newSerializer.startTag("", "SKU_CODE");
            newSerializer.text(skuCode);
            newSerializer.endTag("", "SKU_CODE");
            newSerializer.startTag("", "SUPP_ID");
            newSerializer.text(suppId);
            newSerializer.endTag("", "SUPP_ID");
            newSerializer.startTag("", "QUANTITY_UNITS");
            newSerializer.text(quantityUnits);
            newSerializer.endTag("", "QUANTITY_UNITS");
            if (ftvValues != null) {
                int i = 0;
                while (i < ftvValues.size()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("FTV_");
                    int i2 = i + 1;
                    sb.append(i2);
                    String tag = sb.toString();
                    newSerializer.startTag("", tag);
                    newSerializer.text(ftvValues.get(i));
                    newSerializer.endTag("", tag);
                    i = i2;
                }
                if (fttCode != null) {
                    newSerializer.startTag("", "FTT_CODE");
                    newSerializer.text(fttCode);
                    newSerializer.endTag("", "FTT_CODE");
                }
            }
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupCompanyId() != null ? SwiftCloudApplication.getInstance().getGroupCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupSupplierId() != null ? SwiftCloudApplication.getInstance().getGroupSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupAccountRef() != null ? SwiftCloudApplication.getInstance().getGroupAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            newSerializer.endTag("", "Msg");
            newSerializer.endDocument();
            return stringWriter.toString();
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * Builds the registration request from the registration and its contact. The stack trace is
     * printed on failure, and "" is returned.
     */
    public static String buildRegistrationXml(Registration registration) {
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            newSerializer.startTag("", "Msg");
            newSerializer.startTag("", "CV");
            newSerializer.text("Y");
            newSerializer.endTag("", "CV");
            newSerializer.startTag("", "THEME_CODE");
            newSerializer.text("CHESHIREFARM");
            newSerializer.endTag("", "THEME_CODE");
            newSerializer.startTag("", "FIRST_NAME");
            newSerializer.text(registration.getContact().getFirstName());
            newSerializer.endTag("", "FIRST_NAME");
            newSerializer.startTag("", "LAST_NAME");
            newSerializer.text(registration.getContact().getLastName());
            newSerializer.endTag("", "LAST_NAME");
            newSerializer.startTag("", "EMAIL");
            newSerializer.text(registration.getContact().getEmail());
            newSerializer.endTag("", "EMAIL");
            newSerializer.startTag("", "COUNTRY_CODE");
            newSerializer.text(registration.getCountryCode());
            newSerializer.endTag("", "COUNTRY_CODE");
            // COMPANY_NAME is omitted when it is null or empty. All other contact fields are
            // always written.
            if (!TextUtils.isEmpty(registration.getContact().getCompanyName())) {
                newSerializer.startTag("", "COMPANY_NAME");
                newSerializer.text(registration.getContact().getCompanyName());
                newSerializer.endTag("", "COMPANY_NAME");
            }
            newSerializer.startTag("", "ADDRESS_LINE_1");
            newSerializer.text(registration.getContact().getAddressLine1());
            newSerializer.endTag("", "ADDRESS_LINE_1");
            // Address line 3 comes from the registration itself, not from the contact, and there
            // is no line 2 tag.
            newSerializer.startTag("", "ADDRESS_LINE_3");
            newSerializer.text(registration.getAddressLine3());
            newSerializer.endTag("", "ADDRESS_LINE_3");
            newSerializer.startTag("", "POSTCODE");
            newSerializer.text(registration.getContact().getPostcode());
            newSerializer.endTag("", "POSTCODE");
            newSerializer.startTag("", "G_CMP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupCompanyId() != null ? SwiftCloudApplication.getInstance().getGroupCompanyId() : "");
            newSerializer.endTag("", "G_CMP_ID");
            newSerializer.startTag("", "G_SUPP_ID");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupSupplierId() != null ? SwiftCloudApplication.getInstance().getGroupSupplierId() : "");
            newSerializer.endTag("", "G_SUPP_ID");
            newSerializer.startTag("", "G_ACCOUNT_REF");
            newSerializer.text(SwiftCloudApplication.getInstance().getGroupAccountRef() != null ? SwiftCloudApplication.getInstance().getGroupAccountRef() : "");
            newSerializer.endTag("", "G_ACCOUNT_REF");
            newSerializer.endTag("", "Msg");
            newSerializer.endDocument();
            return stringWriter.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
