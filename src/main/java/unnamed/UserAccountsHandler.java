/*
 * Parses an account list response into an AccountListResponse holding a list of ProductKey
 * entries, across three nesting levels: Response creates the result, UserAccounts creates the
 * list, and each Accounts tag creates a ProductKey. endElement sends header tags such as
 * RETURN_STATUS, EMAIL and TEXT to the result and account tags to the current ProductKey. It
 * appends the key when Accounts closes and attaches the list when UserAccounts closes. Matching
 * ignores case.
 */
package unnamed;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class UserAccountsHandler extends DefaultHandler {

	/**
	 * Text since the most recent start tag; the TEXT element is separate from this buffer and is
	 * stored through setText.
	 */
	private StringBuilder text;
	
	private AccountListResponse response;
	private ArrayList<ProductKey> accounts;
	private ProductKey account;
	
	public AccountListResponse getUserAccounts() {
		return response;
	}
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		
		String chars = new String(ch, start, length);
		 text.append(chars);	
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		
		if(localName.equalsIgnoreCase("RETURN_STATUS")){
			response.setReturnStatus(this.text.toString());
		}
		else if(localName.equalsIgnoreCase("EMAIL")){
			response.setEmail(this.text.toString());
		}
		else if(localName.equalsIgnoreCase("USER_NAME")){
			response.setUserName(this.text.toString());
		}
		else if(localName.equalsIgnoreCase("SHOW_LOV")){
			response.setShowLov(this.text.toString());
		}
		else if(localName.equalsIgnoreCase("SHOW_TEXT_FIELD")){
			response.setShowTextField(this.text.toString());
		}
		else if(localName.equalsIgnoreCase("TEXT")){
			response.setText(this.text.toString());
		}
		
		else if (localName.equalsIgnoreCase("CMP_ID")) {
			// Account tags are stored through ProductKey setters with other names: CMP_ID goes to
			// category, ACCOUNT_REF to brand, B_SUPP_ID to model, CUSTOMER_NAME to color and
			// DISPLAY_ACCOUNT_REF to sku.
			account.setCategory(this.text.toString());
		}
		else if (localName.equalsIgnoreCase("ACCOUNT_REF")) {
			account.setBrand(this.text.toString());
		}
		else if (localName.equalsIgnoreCase("B_SUPP_ID")) {
			account.setModel(this.text.toString());
		}
		else if (localName.equalsIgnoreCase("CUSTOMER_NAME")) {
			account.setColor(this.text.toString());
		}
		else if (localName.equalsIgnoreCase("DISPLAY_ACCOUNT_REF")) {
			account.setSku(this.text.toString());
		}		
		else if(localName.equalsIgnoreCase("Accounts")){
			accounts.add(account);
		}
		else if(localName.equalsIgnoreCase("UserAccounts")){
			response.setAccounts(accounts);
		}
		
		
		
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);	
		
		text = new StringBuilder();
		
		if(localName.equalsIgnoreCase("Response")){
			response = new AccountListResponse();
		}
		else if(localName.equalsIgnoreCase("UserAccounts")){
			accounts = new ArrayList<ProductKey>();
		}
		else if(localName.equalsIgnoreCase("Accounts")){
			account = new ProductKey();
		}
	}
	
}
