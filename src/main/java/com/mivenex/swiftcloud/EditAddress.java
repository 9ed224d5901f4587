/*
 * Edits or deletes one delivery address, taken from the application's session config. initViews
 * fills the fields, registers a close receiver and wires one shared text watcher that shows or
 * hides each field's clear button. It also asks the server for the country list and starts a
 * basket count thread. Every server call goes through ServiceRequestTask with a p_module action,
 * after showProgress; the reply comes back to onResult or onError under the same action string,
 * and both hide the progress dialog. Deleting takes two steps: a confirm dialog tagged "Delete"
 * leads to deleteAddress, and a positive click on the server's reply for an update or delete sets
 * RESULT_OK and finishes. addressId, countryId and userId are shared across requests.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AddressListDialog;
import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.SpinnerAdapter;
import unnamed.Country;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.PostcodeAddress;
import unnamed.Product2;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;

public class EditAddress extends Activity implements ServiceCallback, DialogListener {

    private ImageButton postcodeSearchButton, nameNumberButton, addressLine1Button, addressLine2Button,
            townButton, countryButton, postcodeButton;
    private Button searchButton, deleteButton, applyButton;
    private EditText postcodeSearchField, nameNumberField, addressLine1Field, addressLine2Field, townField,
            countryField, postcodeField;
    private Activity activity;
    private LoadingDialog progressDialog;
    private RelativeLayout postcodeSearchLayout, backLayout, basketCountLayout, headerLayout;
    private Spinner companySpinner;
    private EditText fields[] = new EditText[7];
    private ImageButton buttons[] = new ImageButton[7];
    private Product2 addressData;
    private TextView editTitle, basketCountText;
    /**
     * These start as "" and stay empty when there is no session address.
     */
    private String userId = "", addressId = "", countryId = "", responseId = "";
    private IntentFilter filter = new IntentFilter();

    /**
     * addressData and userId are set before any request that sends them. fillAddressFields runs
     * before loadCountries so that countryId is already known when the country list arrives and
     * the spinner is preselected.
     */
    private void initViews() {
        activity = this;
        progressDialog = new LoadingDialog(activity);
        addressData = SwiftCloudApplication.getInstance().getSessionConfig();
        userId = SwiftCloudApplication.getInstance().getNameField();
        filter.addAction("com.swiftcloud.menu");
        registerReceiver(closeReceiver, filter);

        postcodeSearchField = (EditText) findViewById(R.id.edtPostcodeSearch);
        nameNumberField = (EditText) findViewById(R.id.edtNmNbr);
        addressLine1Field = (EditText) findViewById(R.id.edtAddressLine1);
        addressLine2Field = (EditText) findViewById(R.id.edtAddressLine2);
        townField = (EditText) findViewById(R.id.edtTown);
        countryField = (EditText) findViewById(R.id.edtCountry);
        postcodeField = (EditText) findViewById(R.id.edtPostcode);
        postcodeSearchButton = (ImageButton) findViewById(R.id.ibtnPostcodeSearch);
        nameNumberButton = (ImageButton) findViewById(R.id.ibtnNameNumber);
        addressLine1Button = (ImageButton) findViewById(R.id.ibtnAddressLine1);
        addressLine2Button = (ImageButton) findViewById(R.id.ibtnAddressLine2);
        townButton = (ImageButton) findViewById(R.id.ibtnTown);
        countryButton = (ImageButton) findViewById(R.id.ibtnCountry);
        postcodeButton = (ImageButton) findViewById(R.id.ibtnPostcode);
        editTitle = (TextView) findViewById(R.id.txtEdit);
        basketCountText = (TextView) findViewById(R.id.txtBasket);
        searchButton = (Button) findViewById(R.id.btnSearch);
        deleteButton = (Button) findViewById(R.id.btnDelete);
        applyButton = (Button) findViewById(R.id.btnApplyChanges);
        companySpinner = (Spinner) findViewById(R.id.spnCompnies);
        postcodeSearchLayout = (RelativeLayout) findViewById(R.id.relPostcodeSearch);
        backLayout = (RelativeLayout) findViewById(R.id.relBack);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

        postcodeSearchField.setTypeface(FontManager.getInstance().getDefaultTypeface());
        nameNumberField.setTypeface(FontManager.getInstance().getDefaultTypeface());
        addressLine1Field.setTypeface(FontManager.getInstance().getDefaultTypeface());
        addressLine2Field.setTypeface(FontManager.getInstance().getDefaultTypeface());
        townField.setTypeface(FontManager.getInstance().getDefaultTypeface());
        countryField.setTypeface(FontManager.getInstance().getDefaultTypeface());
        postcodeField.setTypeface(FontManager.getInstance().getDefaultTypeface());
        editTitle.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketCountText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        searchButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        deleteButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        applyButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

        fields[0] = postcodeSearchField;
        fields[1] = nameNumberField;
        fields[2] = addressLine1Field;
        fields[3] = addressLine2Field;
        fields[4] = townField;
        fields[5] = countryField;
        fields[6] = postcodeField;

        buttons[0] = postcodeSearchButton;
        buttons[1] = nameNumberButton;
        buttons[2] = addressLine1Button;
        buttons[3] = addressLine2Button;
        buttons[4] = townButton;
        buttons[5] = countryButton;
        buttons[6] = postcodeButton;

        // The watcher is attached before fillAddressFields, so filling in the existing address
        // also shows the clear buttons of the fields that get text.
        for (EditText edit : fields) {
            edit.addTextChangedListener(textWatcher);
        }

        fillAddressFields();
        loadCountries();
        setSquareSize(backLayout);
        setSquareSize(basketCountLayout);
        // The basket count is fetched on a plain background thread, apart from the
        // ServiceRequestTask calls.
        new Thread(new BasketCountTask(activity)).start();
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
        }

        // All seven fields share this one watcher. It finds the field that changed by comparing
        // hash codes, then updates that field's clear button.
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Find the field whose text changed and toggle its clear button
            for (int i = 0; i < fields.length; i++) {
                // The loop stops at the first field whose text hash equals the changed sequence's
                // hash.
                if (s.hashCode() == fields[i].getText().hashCode()) {
                    updateClearButton(fields[i], buttons[i], s);
                    break;
                }
            }
        }
    };

    /**
     * Finishes on any broadcast that passes the filter. initViews registers only
     * "com.swiftcloud.menu", so no action check is made here.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context c, Intent i) {
            try {
                if (activity != null)
                    activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };


    /**
     * The values 8 and 0 are View.GONE and View.VISIBLE. Typing "A" (length 1) shows the clear
     * button, and emptying the field hides it. Any error shown on the field is cleared on each
     * change.
     */
    private void updateClearButton(EditText txt, ImageButton btn, CharSequence s) {

        if (txt != null && btn != null) {
            int vis = 8;
            if (s.length() > 0) {
                vis = 0;
            }

            btn.setVisibility(vis);
            txt.setError(null);
        }
    }

    /**
     * Gives the layout a width and height both equal to the application's action height. The cast
     * requires a RelativeLayout parent.
     */
    private void setSquareSize(RelativeLayout layout) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        layoutParams.height = SwiftCloudApplication.getInstance().getActionHeight();
        layoutParams.width = SwiftCloudApplication.getInstance().getActionHeight();
        layout.setLayoutParams(layoutParams);

    }

    /**
     * The badge shows only when the count is non-null and not "0". A colour that Color.parseColor
     * rejects is caught, so the badge keeps its current colour.
     */
    private void updateBasketBadge() {
        String basketQty = SwiftCloudApplication.getInstance().getBasketCount();
        if (basketQty != null && !basketQty.equalsIgnoreCase("0")) {
            basketCountText.setVisibility(View.VISIBLE);
            basketCountText.setText(basketQty);
            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    ((GradientDrawable) basketCountText.getBackground()).setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            basketCountText.setVisibility(View.GONE);
        }
    }

    private void fillAddressFields() {
        if (addressData != null) {
            addressId = addressData.getCode();
            // The country id comes from getMode and is sent back when the address is updated,
            // unless another country is chosen in the spinner.
            countryId = addressData.getMode();
            String addressLine1 = addressData.getCaption(), addressLine2 = addressData.getValue();
            String town = addressData.getUnit();
            String country = addressData.getFormat();
            String postcode = addressData.getNote();
            addressLine1Field.setText(addressLine1);
            addressLine2Field.setText(addressLine2);
            townField.setText(town);
            countryField.setText(country);
            postcodeField.setText(postcode);
        }
    }

    /**
     * Sends only p_module. The reply arrives in onResult under "CountryList" and fills the
     * spinner.
     */
    private void loadCountries() {
        showProgress();
        String action = "CountryList";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "CountryList"));
        ServiceRequestTask loginRequest = new ServiceRequestTask(activity, params, action);
        loginRequest.execute();
    }

    /**
     * Both inputs are trimmed and encoded into p_msg along with the user id. The reply is handled
     * under "PostCodeSearch".
     */
    private void searchPostcode() {
        showProgress();
        String action = "PostCodeSearch";
        String postcode = postcodeSearchField.getText().toString().trim(), nameNumber = nameNumberField.getText().toString()
                .trim();
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "PostCodeSearch"));
        params.add(new BasicNameValuePair("p_usr_id", userId));
        params.add(new BasicNameValuePair("p_msg", MessageEncoder.buildPostcodeRequest(postcode, nameNumber)));
        ServiceRequestTask loginRequest = new ServiceRequestTask(activity, params, action);
        loginRequest.execute();
    }

    /**
     * showProgress runs before setLoadingText, so the update text replaces the dialog's text while
     * it is showing.
     */
    private void applyAddressChanges() {
        showProgress();
        progressDialog.setLoadingText("Updating Delivery Address....");
        String action = "UpdateUserAddress";
        String addressLine1 = addressLine1Field.getText().toString().trim(), addressLine2 = addressLine2Field.getText()
                .toString().trim(), town = townField.getText().toString().trim(), country = countryField.getText()
                .toString(), postcode = postcodeField.getText().toString();
        // The country sent is the one chosen in the spinner, once the country list has loaded.
        if (companySpinner.getSelectedItem() != null)
            countryId = ((Country) companySpinner.getSelectedItem()).getCode();
        // Every form value goes into p_msg, with addressId naming the address to update. Before
        // the country list has loaded there is no selected item, so the countryId taken from the
        // session address is sent instead.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "UpdateUserAddress"));
        params.add(new BasicNameValuePair("p_usr_id", userId));
        params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildAddressRequest(addressLine1, addressLine2, town,
                country, countryId, postcode, addressId)));
        ServiceRequestTask loginRequest = new ServiceRequestTask(activity, params, action);
        loginRequest.execute();
    }

    /**
     * The dialog is tagged "Delete", so a positive answer reaches onPositiveClick and calls
     * deleteAddress. A negative answer does nothing.
     */
    private void confirmDelete() {
        new AlertDialogHelper(activity, getString(R.string.are_you_sure), getString(R.string.delete_address_confirmation),
                getString(R.string.yes), getString(R.string.no), "Delete");
    }

    /**
     * Only addressId and the user id go to the server. The server's reply later opens a dialog
     * tagged "DeleteUserAddress".
     */
    private void deleteAddress() {
        showProgress();
        progressDialog.setLoadingText("Deleting Delivery Address....");
        String action = "DeleteUserAddress";
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "DeleteUserAddress"));
        params.add(new BasicNameValuePair("p_usr_id", userId));
        params.add(new BasicNameValuePair("p_msg", MessageEncoder.buildDeleteMessage(addressId)));
        ServiceRequestTask loginRequest = new ServiceRequestTask(activity, params, action);
        loginRequest.execute();
    }

    /**
     * The isShowing checks keep a second show or dismiss from acting twice.
     */
    private void showProgress() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * A failed request only closes the progress dialog. Nothing is shown to the user, and the form
     * keeps its state.
     */
    @Override
    public void onError(String action, Exception e) {
        hideProgress();
    }

    /**
     * Kept so that the preselection loop can read country codes by position.
     */
    private SpinnerAdapter adapter;

    @Override
    public void onResult(String action, Object result, final ArrayList<?> resultsList) {
        hideProgress();
        if (action.equalsIgnoreCase("CountryList") && resultsList != null) {
            adapter = new SpinnerAdapter(activity, R.layout.custom_row_spinner, (ArrayList) resultsList);
            companySpinner.setAdapter(adapter);
            // The spinner starts at the address's own country.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.itemAt(i).getCode().equalsIgnoreCase(countryId)) {
                    companySpinner.setSelection(i);
                    break;
                }
            }
        } else if (action.equalsIgnoreCase("DeleteUserAddress") && result != null) {
            ApiResponse response = (ApiResponse) result;
            // The alert is tagged with the reply's action, so a positive click on it sets
            // RESULT_OK and finishes, whatever the message says.
            responseId = response.getAction();
            new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(), response.getButton1Label(),
                    response.getButton2Label(), action);

        } else if (action.equalsIgnoreCase("UpdateUserAddress") && result != null) {
            ApiResponse response = (ApiResponse) result;
            responseId = response.getAction();
            new AlertDialogHelper(activity, response.getMessageTitle(), response.getMessage(), response.getButton1Label(),
                    response.getButton2Label(), action);

        } else if (action.equalsIgnoreCase("PostCodeSearch")) {

            // A null list shows "No address found". An empty non-null list matches none of the
            // branches and shows nothing.
            if (resultsList == null) {
                new AlertDialogHelper(activity, "Search", "No address found", "Ok", "", "");
            } else if (resultsList.size() == 1) {
                PostcodeAddress address = (PostcodeAddress) resultsList.get(0);
                if (address != null) {
                    String addressLine1 = address.getAddressLine1();
                    String addressLine2 = address.getAddressLine2();
                    String town = address.getTown();
                    String country = address.getCountry();
                    String postcode = address.getPostcode();
                    if (addressLine1 != null)
                        addressLine1Field.setText(addressLine1);

                    if (addressLine2 != null)
                        addressLine2Field.setText(addressLine2);

                    if (town != null)
                        townField.setText(town);

                    if (country != null)
                        countryField.setText(country);

                    if (postcode != null)
                        postcodeField.setText(postcode);
                }
            } else if (resultsList.size() > 1) {
                // Several matches: let the user pick one
                final AddressListDialog dialog = new AddressListDialog(activity, (ArrayList) resultsList);
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        if (dialog.confirmed) {

                            PostcodeAddress address = (PostcodeAddress) resultsList.get(dialog.selectedIndex);
                            if (address != null) {
                                String addressLine1 = address.getAddressLine1();
                                String addressLine2 = address.getAddressLine2();
                                String town = address.getTown();
                                String country = address.getCountry();
                                String postcode = address.getPostcode();
                                if (addressLine1 != null)
                                    addressLine1Field.setText(addressLine1);

                                if (addressLine2 != null)
                                    addressLine2Field.setText(addressLine2);

                                if (town != null)
                                    townField.setText(town);

                                if (country != null)
                                    countryField.setText(country);

                                if (postcode != null)
                                    postcodeField.setText(postcode);

                            }

                        }
                    }
                });
            }

        }
    }

    /**
     * Plays the reverse of the forward transition, left_in/right_out, when leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    /**
     * "Delete" comes from the confirm dialog and starts the delete request. "DeleteUserAddress"
     * and "UpdateUserAddress" come from the server reply and close the screen with RESULT_OK.
     */
    @Override
    public void onPositiveClick(String action, String value) {
        if (action.equalsIgnoreCase("DeleteUserAddress") || action.equalsIgnoreCase("UpdateUserAddress")) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (action.equalsIgnoreCase("Delete")) {
            deleteAddress();
        }

    }

    @Override
    public void onNegativeClick(String action, String value) {
    }

    /**
     * Each clear button empties only its own field, and the watcher then hides that button. The
     * dropdown row opens the country spinner. Search, delete and apply start the matching flows.
     */
    public void click(View v) {
        switch (v.getId()) {
            case R.id.relBack:
                onBackPressed();
                break;
            case R.id.relBasketCount:
                SwiftCloudApplication.getInstance().setFromBasket(false);
                Intent intent = new Intent(activity, Basket.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.btnSearch:
                searchPostcode();
                break;
            case R.id.ibtnCountry:
                countryField.setText("");
                break;
            case R.id.ibtnAddressLine1:
                addressLine1Field.setText("");
                break;
            case R.id.ibtnAddressLine2:
                addressLine2Field.setText("");
                break;
            case R.id.ibtnNameNumber:
                nameNumberField.setText("");
                break;
            case R.id.ibtnPostcode:
                postcodeField.setText("");
                break;
            case R.id.ibtnPostcodeSearch:
                postcodeSearchField.setText("");
                break;
            case R.id.ibtnTown:
                townField.setText("");
                break;
            case R.id.btnDelete:
                confirmDelete();
                break;
            case R.id.btnApplyChanges:
                applyAddressChanges();
                break;
            case R.id.relDropdown:
                companySpinner.performClick();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.edit_address);
        // The views are set up only when AppUtils.checkAppState passes.
        if (AppUtils.checkAppState(this))
            initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is only registered when initViews ran, which also sets activity.
        if (activity != null)
            unregisterReceiver(closeReceiver);
    }

    /**
     * On every resume a one-shot layout listener is added. Once the layout has run it sets the
     * search, apply and delete buttons to the postcode search row's height, then removes itself.
     * For example, a row 120 px tall makes all three buttons 120 px tall. The buttons' parents
     * must be LinearLayouts for the casts to work.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Match the action buttons' height to the postcode search row once laid out
            postcodeSearchLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    int buttonHeight = postcodeSearchLayout.getHeight();
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchButton.getLayoutParams();
                    layoutParams.height = buttonHeight;
                    searchButton.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) applyButton.getLayoutParams();
                    layoutParams.height = buttonHeight;
                    applyButton.setLayoutParams(layoutParams);
                    layoutParams = (LinearLayout.LayoutParams) deleteButton.getLayoutParams();
                    layoutParams.height = buttonHeight;
                    deleteButton.setLayoutParams(layoutParams);
                    postcodeSearchLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Refreshes the basket badge so that changes made in other screens show on return.
        updateBasketBadge();
    }

}
