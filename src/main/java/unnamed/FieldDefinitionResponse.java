/*
 * Holds a field definition reply: status, message with title and button label, and a list of Form
 * features. Several getters read fields under other names, so match them by code: getCode reads
 * fttCode, getLockedFlag reads cascadeList, getType reads fieldType and isFirstOnly reads
 * hasDefaultValue.
 */
package unnamed;

import java.util.ArrayList;

public class FieldDefinitionResponse {
	private String returnStatus;
	private String message;
	private String messageTitle;
	private String button1Label;
	private String fttCode;
	private String cascadeList;
	private String fieldType;
	/**
	 * A primitive boolean, so it reads false until setHasDefaultValue is called, unlike the string
	 * fields, which read null.
	 */
	private boolean hasDefaultValue;
	private ArrayList<Form> features;

	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setMessageTitle(String messageTitle) {
		this.messageTitle = messageTitle;
	}

	public void setButton1Label(String button1Label) {
		this.button1Label = button1Label;
	}

	public void setFttCode(String fttCode) {
		this.fttCode = fttCode;
	}

	public void setCascadeList(String cascadeList) {
		this.cascadeList = cascadeList;
	}

	public void setFieldType(String fieldType) {
		this.fieldType = fieldType;
	}

	public void setHasDefaultValue(boolean hasDefaultValue) {
		this.hasDefaultValue = hasDefaultValue;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show through getFeatures.
	 */
	public void setFeatures(ArrayList<Form> features) {
		this.features = features;
	}

	public String getReturnStatus() {
		return returnStatus;
	}

	public String getMessage() {
		return message;
	}

	public String getMessageTitle() {
		return messageTitle;
	}

	public String getButton1Label() {
		return button1Label;
	}

	public String getCode() {
		return fttCode;
	}

	public String getLockedFlag() {
		return cascadeList;
	}

	public String getType() {
		return fieldType;
	}

	public boolean isFirstOnly() {
		return hasDefaultValue;
	}

	public ArrayList<Form> getFeatures() {
		return features;
	}
}
