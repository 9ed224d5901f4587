/*
 * Handles a CountProductOptions reply for a MultiBasketDialog. Each returned option name is
 * appended to the dialog's productOptions, and the options list is rebound with a new adapter and
 * the dialog's click listener.
 */
package unnamed;

import java.util.ArrayList;

class OptionCountCallback implements ServiceCallback {

	/**
	 * Must be set before the request completes, since both callbacks dereference it.
	 */
	MultiBasketDialog dialog;

	@Override
	public void onResult(String module, Object result, ArrayList<?> items) {

		dialog.hideProgress();

		// Replies for other modules, or without a result, only close the progress dialog.
		if (module.equalsIgnoreCase("CountProductOptions") && result != null) {

			dialog.hideProgress();

			try {
				ProductOptionsCountResponse response = (ProductOptionsCountResponse) result;

				if (response != null && response.getOptionNames().size() > 0) {
					if (dialog.productOptions == null || dialog.productOptions.isEmpty())
						dialog.productOptions = new ArrayList<FilterOption>();

					// Each returned name becomes an option with no value chosen yet
					for (int i = 0; i < response.getOptionNames().size(); i++) {

						FilterOption option = new FilterOption();
						option.setName((String) response.getOptionNames().get(i));
						option.setValue(null);
						dialog.productOptions.add(option);
					}

					dialog.optionsAdapter = new ProductOptionAdapter(dialog.activity, dialog.productOptions);
					dialog.newFeaturesList.setAdapter(dialog.optionsAdapter);
					dialog.newFeaturesList.setOnItemClickListener(dialog.optionClickListener);
				}

			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	@Override
	public void onError(String module, Exception e) {

		dialog.hideProgress();
	}

}
