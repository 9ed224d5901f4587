package unnamed;

public class Form {
	private String type;
	private String prompt;
	private FeatureValue selection;

	public String getType() {
		return type;
	}

	public String getPrompt() {
		return prompt;
	}

	public FeatureValue getSelection() {
		return selection;
	}
}
