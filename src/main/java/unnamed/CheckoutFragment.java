/*
 * Screen inside the Checkout activity that edits one supplier basket's delivery details: contact
 * details, delivery address, order reference and instructions, and a delivery date or delivery
 * option. onCreateView fills the form from the serialized basket in its arguments and shows only
 * the sections that the "purpose" argument asks for. It then starts a chain of service calls:
 * delivery dates, then saved addresses, then countries, then selectDeliveryAddress, each begun
 * from the previous call's result. A shared TextWatcher and the parallel inputFields and
 * inputButtons arrays keep each field's side button and red "missing" marking in step with its
 * text. The update button, or picking a locker, sends everything in one UpdateSupplierBasket
 * request; on success the values are copied onto the activity's current item, the summary is
 * reloaded and the back stack is popped.
 */
package unnamed;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.Checkout;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.TextUtils;

/**
 * Acts as its own listener for view clicks, the saved-address spinner, the date picker and the
 * locker list, so each of those callbacks runs on this one instance and shares the fields below.
 */
public class CheckoutFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        DatePickerDialog.OnDateSetListener, LockerListener {
    private TextView supplierNameText;
    private TextView deliveryDateLabel;
    private TextView contactDetailsText;
    private TextView deliveryAddressText;
    private TextView deliveryOtherText;
    private TextView searchText;
    private TextView deliveryDateValue;

    /**
     * Rows and section parents are shown or hidden in onCreateView according to the basket flags
     * and the purpose argument; the rows of required fields also turn red while empty.
     */
    private RelativeLayout countriesRow;
    private RelativeLayout deliveryDateRow;
    private RelativeLayout instructionsRow;
    private RelativeLayout searchButtonRow;
    private RelativeLayout deliveryAddressRow;
    private RelativeLayout contactDetailsRow;
    private RelativeLayout deliveryAddressParent;
    private RelativeLayout deliveryOthersRow;
    private RelativeLayout deliveryDateParent;
    private RelativeLayout companyNameRow;
    private RelativeLayout contactNameRow;
    private RelativeLayout contactPhoneRow;
    private RelativeLayout contactEmailRow;
    private RelativeLayout addressLine1Row;
    private RelativeLayout townRow;
    private RelativeLayout countryRow;
    private RelativeLayout postcodeRow;

    private ScrollView mainScrollView;

    private ImageView deliveryAddressImage;
    private EditText addressLine1Edit;
    private EditText addressLine2Edit;
    private EditText townEdit;
    private EditText countyEdit;
    private EditText postcodeEdit;
    private EditText customerOrderRefEdit;
    private EditText instructionsEdit;
    private EditText optionsPincodeEdit;
    private ImageButton contactNameButton;
    private ImageButton contactPhoneButton;
    private ImageButton contactEmailButton;
    private ImageButton postcodeSearchButton;
    private ImageButton nameNumberButton;
    private ImageButton companyNameButton;
    private ImageButton addressLine1Button;
    private ImageButton addressLine2Button;
    private ImageButton townButton;
    private ImageButton countryButton;
    private ImageButton postcodeButton;
    private ImageButton customerOrderRefButton;
    private ImageButton instructionsButton;
    private Button updateButton;
    /**
     * Created on the first showDatePicker call and reused after that; onResume finds a picker that
     * is still shown by its tag, not through this field.
     */
    private DatePickerFragment datePickerDialog;

    private ImageView countriesImage;
    private ImageView arrowImage;
    private Spinner countriesSpinner;
    private Spinner deliveryDatesSpinner;
    private Spinner deliveryAddressSpinner;

    private ListView lockerListView;

    /**
     * Host activity, set in onAttach before onCreateView runs; every service call, progress
     * indicator, user id and title change below goes through it.
     */
    private Checkout checkout;
    /**
     * Bounds of the offered delivery dates, as text in dateFormat's pattern. When both are
     * non-empty, a tap on the date row opens the picker between them instead of the options
     * spinner.
     */
    private String firstDeliveryDate;
    private String lastDeliveryDate;
    /**
     * The delivery date, or option label, chosen so far. It is written by the dates reply, the
     * picker, onActivityResult and the options path, and read by submitUpdate and
     * getDeliveryOptionCode.
     */
    private String selectedDate;
    /**
     * The "purpose" argument. It chooses which sections are visible and lets the update button
     * accept an "instructionsUpdate" that has only an order reference or instructions.
     */
    private String purpose;
    /**
     * Height of the town row after its first layout, used as the minimum height of a field marked
     * as missing.
     */
    private int minFieldHeight;

    /**
     * Adapter for the saved delivery addresses. It stays null until the address reply arrives, and
     * while it is null isSavedDeliveryAddress returns false.
     */
    private DeliveryAddressAdapter deliveryAddressAdapter;

    /**
     * Country list adapter; it stays null until CountryList returns a non-null list.
     */
    private SpinnerAdapter countryAdapter;

    private EditText contactNameEdit;
    private EditText contactPhoneEdit;
    private EditText contactEmailEdit;
    private EditText postcodeSearchEdit;
    private EditText nameNumberEdit;
    private EditText companyNameEdit;
    /**
     * Index i of inputFields and inputButtons pairs a field with its side button. The TextWatcher
     * and updateInputState rely on both arrays keeping the same order and length of 13.
     */
    private EditText inputFields[] = new EditText[13];
    private ImageButton inputButtons[] = new ImageButton[13];

    /**
     * supplierId and basketId go into the delivery date and address requests, and basketId also
     * heads the update message. All three stay empty unless the basket argument sets them.
     */
    private String supplierId = "";
    private String basketId = "";
    private String supplierName = "";

    /**
     * The reply subtitle, "Delivery Options" or "Delivery Dates". It stays empty until the dates
     * reply succeeds, and while it is empty submitUpdate sends neither an option code nor a date.
     */
    private String deliveryType = "";
    /**
     * The "deliveryDate" argument with its hyphens turned into spaces, so that it reads in
     * dateFormat's pattern; it becomes the initial selection when the service offers a list of
     * dates.
     */
    private String requestedDeliveryDate = "";
    /**
     * The "optionCode" argument, matched against the options' tracking numbers and carriers to
     * preselect an option.
     */
    private String optionCode = "";

    /**
     * Days between the first and last offered date that the service did not list; the list is
     * cleared and rebuilt on each date-list reply.
     */
    private ArrayList<String> missingDates = new ArrayList<String>();
    /**
     * Options from the last "Delivery Options" reply. Each option's tracking number is the code
     * sent to the service, and its carrier is the text compared with selectedDate and optionCode.
     */
    ArrayList<Shipment> deliveryOptions = new ArrayList<Shipment>();
    /**
     * Two-digit day, full month name in the default locale and four-digit year, separated by
     * spaces. Every date passed between the service reply, the picker and the date label is text
     * in this pattern.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMMM yyyy");
    /**
     * fromCollection is the argument that hides the address sections when it is "Y".
     * selectedLockerId stays null until a locker is picked, is cleared when a non-locker option is
     * chosen, and is sent with each update.
     */
    private String fromCollection = "", selectedLockerId;
    /**
     * Index of the saved address that last matched the fields; it is set only as a side effect of
     * isSavedDeliveryAddress.
     */
    private int selectedAddressIndex = 0;

    /**
     * True when the basket's flag is "Y". Required fields are then framed red while empty, and the
     * update button demands all of them.
     */
    private boolean contactDetailsRequired = false;

    /**
     * False while the address spinner is given a new adapter, so that the selection it reports for
     * that adapter does not overwrite the fields; selectDeliveryAddress sets it true.
     */
    private boolean addressSelectionReady = false;

    /**
     * Binds every view, styles it and wires its listeners. Only when arguments exist does it then
     * fill the form from the basket and start loading delivery data; without arguments the empty
     * form is returned and nothing is requested.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.update_fragment, container, false);
        // Replaced by "Checkout" in onDestroyView().
        checkout.checkoutTitle.setText("Update Delivery");
        contactNameEdit = (EditText) view.findViewById(R.id.edtContactName);
        contactPhoneEdit = (EditText) view.findViewById(R.id.edtContactPhone);
        contactEmailEdit = (EditText) view.findViewById(R.id.edtContactEmail);
        postcodeSearchEdit = (EditText) view.findViewById(R.id.edtPostcodeSearch);
        nameNumberEdit = (EditText) view.findViewById(R.id.edtNmNbr);
        companyNameEdit = (EditText) view.findViewById(R.id.edtCompanyName);
        addressLine1Edit = (EditText) view.findViewById(R.id.edtAddressLine1);
        addressLine2Edit = (EditText) view.findViewById(R.id.edtAddressLine2);
        townEdit = (EditText) view.findViewById(R.id.edtTown);
        countyEdit = (EditText) view.findViewById(R.id.edtCountry);
        postcodeEdit = (EditText) view.findViewById(R.id.edtPostcode);
        customerOrderRefEdit = (EditText) view.findViewById(R.id.edtCustomerOrderRef);
        instructionsEdit = (EditText) view.findViewById(R.id.edtInstructions);

        contactNameButton = (ImageButton) view.findViewById(R.id.ibtnContactName);
        contactPhoneButton = (ImageButton) view.findViewById(R.id.ibtnContactPhone);
        contactEmailButton = (ImageButton) view.findViewById(R.id.ibtnContactEmail);
        postcodeSearchButton = (ImageButton) view.findViewById(R.id.ibtnPostcodeSearch);
        nameNumberButton = (ImageButton) view.findViewById(R.id.ibtnNameNumber);
        companyNameButton = (ImageButton) view.findViewById(R.id.ibtnCompanyName);
        addressLine1Button = (ImageButton) view.findViewById(R.id.ibtnAddressLine1);
        addressLine2Button = (ImageButton) view.findViewById(R.id.ibtnAddressLine2);
        townButton = (ImageButton) view.findViewById(R.id.ibtnTown);
        countryButton = (ImageButton) view.findViewById(R.id.ibtnCountry);
        postcodeButton = (ImageButton) view.findViewById(R.id.ibtnPostcode);
        customerOrderRefButton = (ImageButton) view.findViewById(R.id.ibtnRelCustomerOrderRef);
        instructionsButton = (ImageButton) view.findViewById(R.id.ibtnInstructions);

        searchText = (TextView) view.findViewById(R.id.txtSearch);
        updateButton = (Button) view.findViewById(R.id.btnUpdate);
        countriesSpinner = (Spinner) view.findViewById(R.id.spnCountries);
        deliveryDatesSpinner = (Spinner) view.findViewById(R.id.spnDeliveryDates);
        deliveryAddressSpinner = (Spinner) view.findViewById(R.id.spnDeliveryAddress);

        countriesRow = (RelativeLayout) view.findViewById(R.id.relCountries);
        deliveryDateRow = (RelativeLayout) view.findViewById(R.id.relDeliveryDate);
        deliveryDateValue = (TextView) view.findViewById(R.id.txtDeliveryDateValue);
        instructionsRow = (RelativeLayout) view.findViewById(R.id.relInstructions);
        searchButtonRow = (RelativeLayout) view.findViewById(R.id.relSearchBtn);
        contactDetailsRow = (RelativeLayout) view.findViewById(R.id.relContactDetails);
        deliveryAddressParent = (RelativeLayout) view.findViewById(R.id.relDeliveryAddressParent);
        deliveryOthersRow = (RelativeLayout) view.findViewById(R.id.relDeliveryOthers);
        deliveryAddressRow = (RelativeLayout) view.findViewById(R.id.relDeliveryAddress);
        deliveryDateParent = (RelativeLayout) view.findViewById(R.id.relDeliveryDateParent);
        companyNameRow = (RelativeLayout) view.findViewById(R.id.relCompanyName);
        contactNameRow = (RelativeLayout) view.findViewById(R.id.relContactName);
        contactPhoneRow = (RelativeLayout) view.findViewById(R.id.relContactPhone);
        contactEmailRow = (RelativeLayout) view.findViewById(R.id.relContactEmail);
        addressLine1Row = (RelativeLayout) view.findViewById(R.id.relAddressLine1);
        townRow = (RelativeLayout) view.findViewById(R.id.relTown);
        countryRow = (RelativeLayout) view.findViewById(R.id.relCountry);
        postcodeRow = (RelativeLayout) view.findViewById(R.id.relPostCode);

        mainScrollView = (ScrollView) view.findViewById(R.id.svMain);

        supplierNameText = (TextView) view.findViewById(R.id.txtSupplierName);
        deliveryDateLabel = (TextView) view.findViewById(R.id.txtDeliveryDate);
        contactDetailsText = (TextView) view.findViewById(R.id.txtContactDetails);
        deliveryAddressText = (TextView) view.findViewById(R.id.txtDeliveryAddress);
        deliveryOtherText = (TextView) view.findViewById(R.id.txtDeliveryOther);

        deliveryAddressImage = (ImageView) view.findViewById(R.id.imgDeliveryAddress);
        countriesImage = (ImageView) view.findViewById(R.id.imgCountries);
        optionsPincodeEdit = (EditText) view.findViewById(R.id.edt_optionsPincode);

        lockerListView = (ListView) view.findViewById(R.id.lstLockerList);

        arrowImage = (ImageView) view.findViewById(R.id.imgArrow);

        // Section headings use the app's default typeface in bold; the inputs and buttons below
        // use it plain.
        supplierNameText.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
        deliveryDateLabel.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
        contactDetailsText.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
        deliveryAddressText.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
        deliveryOtherText.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);

        contactNameEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        optionsPincodeEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        deliveryDateValue.setTypeface(FontManager.getInstance().getDefaultTypeface());
        contactPhoneEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        postcodeSearchEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        nameNumberEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        addressLine1Edit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        addressLine2Edit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        townEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        countyEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        postcodeEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        customerOrderRefEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        instructionsEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());

        searchText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        updateButton.setTypeface(FontManager.getInstance().getDefaultTypeface());

        // Same order as inputButtons: for example, index 8 pairs countyEdit with countryButton.
        inputFields[0] = contactNameEdit;
        inputFields[1] = contactPhoneEdit;
        inputFields[2] = postcodeSearchEdit;
        inputFields[3] = nameNumberEdit;
        inputFields[4] = companyNameEdit;
        inputFields[5] = addressLine1Edit;
        inputFields[6] = addressLine2Edit;
        inputFields[7] = townEdit;
        inputFields[8] = countyEdit;
        inputFields[9] = postcodeEdit;
        inputFields[10] = customerOrderRefEdit;
        inputFields[11] = instructionsEdit;
        inputFields[12] = contactEmailEdit;

        inputButtons[0] = contactNameButton;
        inputButtons[1] = contactPhoneButton;
        inputButtons[2] = postcodeSearchButton;
        inputButtons[3] = nameNumberButton;
        inputButtons[4] = companyNameButton;
        inputButtons[5] = addressLine1Button;
        inputButtons[6] = addressLine2Button;
        inputButtons[7] = townButton;
        inputButtons[8] = countryButton;
        inputButtons[9] = postcodeButton;
        inputButtons[10] = customerOrderRefButton;
        inputButtons[11] = instructionsButton;
        inputButtons[12] = contactEmailButton;

        // One shared watcher serves all thirteen fields and works out for itself which field
        // changed.
        for (EditText editText : inputFields) {
            editText.addTextChangedListener(textWatcher);
        }

        // All these clicks land in onClick, which switches on the view id, so any view added here
        // also needs a case there.
        searchButtonRow.setOnClickListener(this);
        updateButton.setOnClickListener(this);
        contactNameButton.setOnClickListener(this);
        contactPhoneButton.setOnClickListener(this);
        postcodeSearchButton.setOnClickListener(this);
        nameNumberButton.setOnClickListener(this);
        companyNameButton.setOnClickListener(this);
        addressLine1Button.setOnClickListener(this);
        addressLine2Button.setOnClickListener(this);
        townButton.setOnClickListener(this);
        countryButton.setOnClickListener(this);
        postcodeButton.setOnClickListener(this);
        customerOrderRefButton.setOnClickListener(this);
        instructionsButton.setOnClickListener(this);
        contactEmailButton.setOnClickListener(this);
        countriesRow.setOnClickListener(this);
        deliveryDateRow.setOnClickListener(this);
        deliveryAddressRow.setOnClickListener(this);
        arrowImage.setOnClickListener(this);

        // Reserves right padding equal to the arrow drawable's width scaled by density, plus 20
        // pixels, rounded by adding 0.5 and truncating. A 24-pixel arrow at density 2.0 gives 48 +
        // 20 + 0.5 = 68.5, so 68 pixels.
        Drawable arrowDrawable = getResources().getDrawable(R.drawable.arrow_down);
        float scale = getResources().getDisplayMetrics().density;
        int arrowWidth = (int) (arrowDrawable.getIntrinsicWidth() * scale + 20.0f + 0.5f);

        deliveryAddressSpinner.setPadding(0, 0, arrowWidth, 0);

        // The search row takes the application's header colour, which must be a string that
        // Color.parseColor accepts.
        searchButtonRow.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
        deliveryAddressSpinner.setOnItemSelectedListener(this);
        // Makes the search row as tall as the contact text box drawable. The row's layout params
        // must be LinearLayout params, or the cast fails.
        int textBoxHeight = getResources().getDrawable(R.drawable.contact_detail_textbox).getIntrinsicHeight();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) searchButtonRow.getLayoutParams();
        params.height = textBoxHeight;
        searchButtonRow.setLayoutParams(params);

        // Instructions wrap over at least eight lines. The visible-password variation together
        // with the no-suggestions flag keeps the keyboard from offering suggestions, and the
        // keyboard action is Next.
        instructionsEdit.setMinLines(8);
        instructionsEdit.setHorizontallyScrolling(false);
        instructionsEdit.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        instructionsEdit.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        instructionsEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // With a key event, action id 0 is consumed whether the key went down or up, and
                // any other key event is passed on. Without a key event, Done, Next and Go close
                // the keyboard and are consumed.
                if (event != null) {
                    if (actionId == 0) {
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {

                        }
                        return true;
                    }
                    return false;
                }

                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_GO) {
                    AppUtils.hideKeyboard(getActivity());
                    return true;
                }
                return false;
            }
        });
        // The arguments carry the basket under "obj", plus "deliveryDate", "optionCode",
        // "fromCollection" and "purpose". A null basket skips filling the form, but the loads
        // below still run.
        if (getArguments() != null) {
            BasketResponse basket = (BasketResponse) getArguments().getSerializable("obj");
            if (basket != null) {
                contactNameEdit.setText(basket.getContactName());
                contactPhoneEdit.setText(basket.getContactPhone());
                contactEmailEdit.setText(basket.getContactEmail());
                // An empty contact email, or one equal to the please_update text, falls back to
                // the basket's user email.
                if (contactEmailEdit.getText() == null || TextUtils.isEmpty(contactEmailEdit.getText())
                        || (contactEmailEdit.getText().toString().equalsIgnoreCase(getString(R.string.please_update)))) {
                    contactEmailEdit.setText(basket.getUserEmail());
                }
                customerOrderRefEdit.setText(basket.getCustomerOrderRef());
                instructionsEdit.setText(basket.getInstructions());
                addressLine1Edit.setText(basket.getAddressLine1());
                addressLine2Edit.setText(basket.getAddressLine2());
                townEdit.setText(basket.getTown());
                countyEdit.setText(basket.getCounty());
                postcodeEdit.setText(basket.getPostcode());

                companyNameEdit.setText(basket.getCompanyName());
                instructionsEdit.setHint(basket.getInstructionsHint());
                // basketId takes the basket's getSupplierId() and supplierId takes its
                // getAccountRef(); both are sent with the delivery date and address requests.
                basketId = basket.getSupplierId();
                supplierId = basket.getAccountRef();
                supplierName = basket.getSupplierName();

                // Only "Y", in any letter case, turns the required-field checks on; the flag must
                // not be null, since equalsIgnoreCase is called on it.
                if (basket.getContactDetailsRequired().equalsIgnoreCase("Y")) {
                    contactDetailsRequired = true;
                } else {
                    contactDetailsRequired = false;
                }

                // Each required field whose value is blank or contains the please_update text is
                // emptied, given its hint, framed in red and shown with the error indicator;
                // updateInputState undoes this once text is typed. The email test reads the
                // basket's user email, not its contact email.
                if (contactDetailsRequired) {
                    if (basket.getContactName() == null || TextUtils.isEmpty(basket.getContactName().trim())
                            || (basket.getContactName().contains(getString(R.string.please_update)))) {
                        contactNameEdit.setHint(getString(R.string.your_name));
                        contactNameEdit.setText("");
                        contactNameRow.setBackgroundResource(R.drawable.red_rounded_bg);
                        contactNameEdit.setMinHeight(minFieldHeight);
                        contactNameButton.setBackgroundResource(R.drawable.indicator_input_error);
                    }

                    if (basket.getContactPhone() == null || TextUtils.isEmpty(basket.getContactPhone())
                            || (basket.getContactPhone().contains(getString(R.string.please_update)))) {
                        contactPhoneEdit.setHint(getString(R.string.your_phone));
                        contactPhoneEdit.setText("");
                        contactPhoneRow.setBackgroundResource(R.drawable.red_rounded_bg);
                        contactPhoneEdit.setMinHeight(minFieldHeight);
                        contactPhoneButton.setBackgroundResource(R.drawable.indicator_input_error);
                    }

                    if (basket.getUserEmail() == null || TextUtils.isEmpty(basket.getUserEmail())
                            || (basket.getUserEmail().contains(getString(R.string.please_update)))) {
                        contactEmailEdit.setHint(getString(R.string.your_email));
                        contactEmailEdit.setText("");
                        contactEmailRow.setBackgroundResource(R.drawable.red_rounded_bg);
                        contactEmailEdit.setMinHeight(minFieldHeight);
                        contactEmailButton.setBackgroundResource(R.drawable.indicator_input_error);
                    }

                    if (basket.getAddressLine1() == null || TextUtils.isEmpty(basket.getAddressLine1())
                            || (basket.getAddressLine1().contains(getString(R.string.please_update)))
                            || (basket.getAddressLine1().trim().equalsIgnoreCase(getString(R.string.please_enter_address)))) {
                        addressLine1Edit.setHint(getString(R.string.address_line_1));
                        addressLine1Edit.setText("");
                        addressLine1Row.setBackgroundResource(R.drawable.red_rounded_bg);
                        addressLine1Edit.setMinHeight(minFieldHeight);
                        addressLine1Button.setBackgroundResource(R.drawable.indicator_input_error);
                    }

                    if (basket.getTown() == null || TextUtils.isEmpty(basket.getTown())
                            || (basket.getTown().contains(getString(R.string.please_update)))) {
                        townEdit.setHint(getString(R.string.town));
                        townEdit.setText("");
                        townRow.setBackgroundResource(R.drawable.red_rounded_bg);
                        townEdit.setMinHeight(minFieldHeight);
                        townButton.setBackgroundResource(R.drawable.indicator_input_error);
                    }

                    // A missing county marks countryRow and countryButton, the row and button
                    // paired with countyEdit.
                    if (basket.getCounty() == null || TextUtils.isEmpty(basket.getCounty())
                            || (basket.getCounty().contains(getString(R.string.please_update)))) {
                        countyEdit.setHint(getString(R.string.county));
                        countyEdit.setText("");
                        countryRow.setBackgroundResource(R.drawable.red_rounded_bg);
                        countyEdit.setMinHeight(minFieldHeight);
                        countryButton.setBackgroundResource(R.drawable.indicator_input_error);
                    }

                    if (basket.getPostcode() == null || TextUtils.isEmpty(basket.getPostcode())
                            || (basket.getPostcode().contains(getString(R.string.please_update)))) {
                        postcodeEdit.setHint(getString(R.string.postcode));
                        postcodeEdit.setText("");
                        postcodeRow.setBackgroundResource(R.drawable.red_rounded_bg);
                        postcodeEdit.setMinHeight(minFieldHeight);
                        postcodeButton.setBackgroundResource(R.drawable.indicator_input_error);
                    }
                }

                supplierNameText.setText(supplierName);
                contactDetailsText.setText(basket.getContactDetailsTitle());
                deliveryAddressText.setText(basket.getDeliveryAddressTitle());
                deliveryOtherText.setText(basket.getDeliveryOtherTitle());

                // Instructions are hidden only for an explicit "N"; a null flag keeps them
                // visible.
                if (basket.getShowInstructions() != null && basket.getShowInstructions().equalsIgnoreCase("N")) {
                    instructionsRow.setVisibility(View.GONE);
                }

                // A non-null flag other than "Y" locks every address input, the postcode search
                // and the country choice, while a null flag leaves them editable. Contact fields,
                // the order reference and instructions stay editable in both cases.
                if (basket.getAddressEditable() != null && !basket.getAddressEditable().equalsIgnoreCase("Y")) {
                    addressLine1Edit.setEnabled(false);
                    addressLine1Button.setEnabled(false);
                    addressLine2Edit.setEnabled(false);
                    addressLine2Button.setEnabled(false);
                    companyNameEdit.setEnabled(false);
                    companyNameButton.setEnabled(false);
                    countyEdit.setEnabled(false);
                    countryButton.setEnabled(false);
                    nameNumberEdit.setEnabled(false);
                    nameNumberButton.setEnabled(false);
                    postcodeEdit.setEnabled(false);
                    postcodeButton.setEnabled(false);
                    postcodeSearchEdit.setEnabled(false);
                    postcodeSearchButton.setEnabled(false);
                    townEdit.setEnabled(false);
                    townButton.setEnabled(false);
                    searchText.setEnabled(false);
                    countriesSpinner.setEnabled(false);
                    searchButtonRow.setEnabled(false);
                    countriesRow.setEnabled(false);
                }

                // Hyphens become spaces, so a hyphenated day-month-year value matches dateFormat's
                // space-separated pattern; a null or empty value is left as it is.
                requestedDeliveryDate = getArguments().getString("deliveryDate");

                try {
                    if (!TextUtils.isEmpty(requestedDeliveryDate)) {
                        requestedDeliveryDate = requestedDeliveryDate.replace("-", " ");
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }

                optionCode = getArguments().getString("optionCode");

                // When contact details are required, the saved-address choice, the country choice
                // and the company name are hidden, leaving only the typed address fields.
                if (contactDetailsRequired) {
                    deliveryAddressRow.setVisibility(View.GONE);
                    countriesRow.setVisibility(View.GONE);
                    companyNameRow.setVisibility(View.GONE);
                } else {
                    deliveryAddressRow.setVisibility(View.VISIBLE);
                    countriesRow.setVisibility(View.VISIBLE);
                    companyNameRow.setVisibility(View.VISIBLE);
                }

                fromCollection = getArguments().getString("fromCollection");

                // A collection order hides the address section and the other-details row.
                // Otherwise only the address section is set visible, and the other-details row
                // keeps whatever visibility the layout gave it.
                if (fromCollection != null && fromCollection.equalsIgnoreCase("Y")) {
                    deliveryAddressParent.setVisibility(View.GONE);
                    deliveryOthersRow.setVisibility(View.GONE);
                } else {
                    deliveryAddressParent.setVisibility(View.VISIBLE);
                }

                purpose = getArguments().getString("purpose");

                // purpose narrows the form to one section. addressUpdate shows the contact details
                // and, unless this is a collection, the address; instructionsUpdate shows the
                // other details; dateUpdate shows the delivery date. Any other value, or null,
                // keeps the visibility set above.
                if (purpose != null) {
                    if (purpose.equalsIgnoreCase("addressUpdate")) {
                        contactDetailsRow.setVisibility(View.VISIBLE);

                        if (fromCollection != null && fromCollection.equalsIgnoreCase("Y")) {
                            deliveryAddressParent.setVisibility(View.GONE);
                        } else {
                            deliveryAddressParent.setVisibility(View.VISIBLE);
                        }

                        deliveryOthersRow.setVisibility(View.GONE);
                        deliveryDateParent.setVisibility(View.GONE);
                    } else if (purpose.equalsIgnoreCase("instructionsUpdate")) {
                        contactDetailsRow.setVisibility(View.GONE);
                        deliveryAddressParent.setVisibility(View.GONE);
                        deliveryOthersRow.setVisibility(View.VISIBLE);
                        deliveryDateParent.setVisibility(View.GONE);
                    } else if (purpose.equalsIgnoreCase("dateUpdate")) {
                        contactDetailsRow.setVisibility(View.GONE);
                        deliveryAddressParent.setVisibility(View.GONE);
                        deliveryOthersRow.setVisibility(View.GONE);
                        deliveryDateParent.setVisibility(View.VISIBLE);
                    }
                }
            }

            // Starts the load chain. An error in the dates or address request stops the chain at
            // that point, while a country error still goes on to selectDeliveryAddress.
            loadDeliveryDates();

            // Tapping the address image opens the saved delivery address spinner
            deliveryAddressImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (deliveryAddressSpinner != null) {
                        deliveryAddressSpinner.performClick();
                    }
                }
            });
        }
        return view;
    }

    /**
     * Asks the DeliveryDates module for this supplier basket. On a result the progress indicator
     * is left up; loadDeliveryAddresses shows it again and hides it when its own reply arrives.
     */
    private void loadDeliveryDates() {

        checkout.showProgress();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "DeliveryDates"));
        params.add(new BasicNameValuePair("p_usr_id", checkout.getNameField()));
        params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildAccountSupplierMessage(supplierId, basketId)));

        new ServiceRequestTask(checkout, params, "DeliveryDates", new ServiceCallback() {

            @Override
            public void onResult(String serviceCallId, Object result, ArrayList<?> resultList) {

                if (result != null) {
                    try {
                        CategoryGroup categoryGroup = (CategoryGroup) result;
                        // Only an "Ok" status is read. Any other status leaves the date fields
                        // untouched, but the chain still continues to the address load.
                        if (categoryGroup.getTitle().equalsIgnoreCase("Ok")) {
                            deliveryType = categoryGroup.getSubtitle();

                            // For an options reply, the date label is made invisible and the
                            // options spinner takes its place, preselected from the optionCode
                            // argument.
                            if (categoryGroup.getSubtitle().equalsIgnoreCase("Delivery Options")) {

                                deliveryOptions = categoryGroup.getOptions();
                                if (deliveryOptions != null) {
                                    deliveryDateValue.setVisibility(View.INVISIBLE);
                                    deliveryDatesSpinner.setVisibility(View.VISIBLE);
                                    DateSpinnerAdapter deliveryspnaderAdapter = new DateSpinnerAdapter(checkout,
                                            R.layout.custom_row_spinner_dates, deliveryOptions);

                                    deliveryDatesSpinner.setAdapter(deliveryspnaderAdapter);

                                    // Preselects the first option whose carrier text contains
                                    // optionCode; -1 leaves the spinner on its first row.
                                    int i = indexOfDeliveryOption(deliveryOptions, optionCode);
                                    if (i != -1) {
                                        deliveryDatesSpinner.setSelection(i);
                                    }
                                    // Each selection decides the submit path. An option flagged
                                    // "Y" needs a postcode and a locker, so the update button is
                                    // hidden and the postcode field is shown. Any other option
                                    // brings the button back and drops any chosen locker.
                                    deliveryDatesSpinner
                                            .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                                @Override
                                                public void onNothingSelected(AdapterView<?> arg0) {

                                                }

                                                @Override
                                                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
                                                        long arg3) {
                                                    Shipment selectedItem = (Shipment) deliveryDatesSpinner
                                                            .getSelectedItem();
                                                    if (!TextUtils.isEmpty(selectedItem.getStatus())
                                                            && selectedItem.getStatus().equalsIgnoreCase("Y")) {
                                                        optionsPincodeEdit.setVisibility(View.VISIBLE);
                                                        updateButton.setVisibility(View.GONE);

                                                        // The keyboard action in the postcode field searches
                                                        // for lockers near the typed text, or flags the
                                                        // field when it is empty. Returning false lets the
                                                        // keyboard's default action run as well. The
                                                        // listener is set again on each "Y" selection,
                                                        // replacing the previous one.
                                                        optionsPincodeEdit
                                                                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                                                                    @Override
                                                                    public boolean onEditorAction(TextView v,
                                                                            int actionId, KeyEvent event) {

                                                                        String pinCode = optionsPincodeEdit.getText()
                                                                                .toString();
                                                                        if (!TextUtils.isEmpty(pinCode)) {
                                                                            loadLockers(pinCode);
                                                                        } else {
                                                                            optionsPincodeEdit
                                                                                    .setError(getString(R.string.enter_post_code));
                                                                        }

                                                                        return false;
                                                                    }

                                                                });

                                                    } else {
                                                        optionsPincodeEdit.setVisibility(View.GONE);
                                                        updateButton.setVisibility(View.VISIBLE);
                                                        selectedLockerId = null;
                                                    }
                                                }
                                            });

                                    // Maps the optionCode argument to its carrier text, which
                                    // becomes selectedDate; with no match, selectedDate keeps its
                                    // previous value.
                                    if (!TextUtils.isEmpty(findOptionValue(deliveryOptions, optionCode))) {
                                        selectedDate = findOptionValue(deliveryOptions, optionCode);
                                    }

                                    // The label is invisible in this mode, but its text is still
                                    // set to the chosen value.
                                    if (!TextUtils.isEmpty(selectedDate)) {
                                        onDeliveryDateChosen(selectedDate);
                                        deliveryDateValue.setText(selectedDate);
                                    } else {
                                        deliveryDateValue.setText(firstDeliveryDate);
                                    }
                                }

                            }

                            else if (categoryGroup.getSubtitle().equalsIgnoreCase("Delivery Dates")) {
                                // Label "N" means tags list every offered date from first to last,
                                // and the requested date becomes the initial selection even if it
                                // is not among them. Any other label means links give only the
                                // first and last dates.
                                if (categoryGroup.getLabel().equalsIgnoreCase("N")) {
                                    ArrayList<String> values = categoryGroup.getTags();
                                    // A null or empty tag list leaves the previous dates and the
                                    // label unchanged.
                                    if (values != null && values.size() > 0) {
                                        firstDeliveryDate = values.get(0);
                                        lastDeliveryDate = values.get(values.size() - 1);
                                        selectedDate = requestedDeliveryDate;
                                        missingDates.clear();
                                        Date startDate = dateFormat.parse(firstDeliveryDate);
                                        // The parsed last date is not kept. This call makes a last
                                        // date that cannot be parsed throw into the catch before
                                        // the loop starts.
                                        dateFormat.parse(lastDeliveryDate);
                                        String nextDate = firstDeliveryDate;

                                        // collect the days between the first and last date that are not offered
                                        while (!nextDate.equalsIgnoreCase(lastDeliveryDate)) {
                                            // Steps forward one day of milliseconds at a time and
                                            // compares the formatted text, so the loop ends when a
                                            // step produces the last date's text. With offered
                                            // days d, d+1 and d+4, the steps give d+1, d+2, d+3
                                            // and d+4, and they record d+2 and d+3.
                                            startDate = new Date(startDate.getTime() + (1000 * 60 * 60 * 24));
                                            nextDate = dateFormat.format(startDate);
                                            if (!values.contains(nextDate)) {
                                                missingDates.add(nextDate);
                                            }

                                        }
                                        for (int j = 0; j < missingDates.size(); j++) {

                                            Log.e("Missing Date",
                                                    "Missing Date-->"
                                                            + missingDates.get(j));

                                        }

                                        // The label shows the requested date when one was given,
                                        // and otherwise the first offered date.
                                        if (!TextUtils.isEmpty(selectedDate)) {
                                            deliveryDateValue.setText(selectedDate);
                                        } else {
                                            deliveryDateValue.setText(firstDeliveryDate);
                                        }

                                    }

                                } else {
                                    // selectedDate is not reset in this branch, so the label shows
                                    // any earlier choice, or else the first date.
                                    ArrayList<String> values = categoryGroup.getLinks();
                                    if (values != null) {
                                        firstDeliveryDate = values.get(0);
                                        lastDeliveryDate = values.get(values.size() - 1);

                                        if (!TextUtils.isEmpty(selectedDate)) {
                                            deliveryDateValue.setText(selectedDate);
                                        } else {
                                            deliveryDateValue.setText(firstDeliveryDate);
                                        }
                                    }
                                }
                            }

                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
                // Runs after every result, including a null one or one whose handling threw,
                // because it sits outside both the null check and the try.
                loadDeliveryAddresses();
            }

            @Override
            public void onError(String serviceCallId, Exception exception) {
                // On failure only the progress indicator is hidden; the address and country loads
                // are not started.
                checkout.hideProgress();

            }
        }).execute();
    }

    /**
     * Fetches the user's saved delivery addresses for this supplier basket, puts them in the
     * address spinner and then loads the countries.
     */
    private void loadDeliveryAddresses() {
        checkout.showProgress();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "ListDeliveryAddresses"));
        params.add(new BasicNameValuePair("p_usr_id", checkout.getNameField()));
        params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildAccountSupplierMessage2(supplierId, basketId)));

        new ServiceRequestTask(checkout, params, "ListDeliveryAddresses", new ServiceCallback() {

            @Override
            public void onResult(String serviceCallId, Object result, ArrayList<?> resultList) {
                checkout.hideProgress();
                // Cleared before setAdapter so that the selection the spinner reports for its new
                // adapter does not copy a saved address over the values the basket provided.
                addressSelectionReady = false;
                deliveryAddressAdapter = new DeliveryAddressAdapter(checkout, R.layout.custom_row_spinner,
                        (ArrayList) resultList);
                deliveryAddressSpinner.setAdapter(deliveryAddressAdapter);
                loadCountries();
            }

            @Override
            public void onError(String serviceCallId, Exception exception) {
                checkout.hideProgress();

            }
        }).execute();
    }

    /**
     * Returns the index of the first option whose carrier contains optionCode as a substring, or
     * -1 when none does. With carriers "Standard" and "Next Day" and the code "Day", the result is
     * 1.
     */
    private int indexOfDeliveryOption(ArrayList<Shipment> deliveryOptions, String optionCode) {

        int result = -1;
        for (int i = 0; i < deliveryOptions.size(); i++) {

            if (deliveryOptions.get(i).getCarrier().contains(optionCode)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Loads the country list without a user id or message, and without a progress indicator.
     * Whether the call succeeds or fails, it ends by aligning the address spinner with the form
     * through selectDeliveryAddress.
     */
    private void loadCountries() {

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "CountryList"));

        new ServiceRequestTask(checkout, params, "CountryList", new ServiceCallback() {

            @Override
            public void onResult(String serviceCallId, Object result, ArrayList<?> resultList) {

                // A null list leaves the countries spinner and countryAdapter as they were, which
                // on the first load means null.
                if (resultList != null) {
                    if (countriesSpinner != null) {
                        countryAdapter = new SpinnerAdapter(checkout, R.layout.custom_row_spinner,
                                (ArrayList) resultList);
                        countriesSpinner.setAdapter(countryAdapter);
                    }
                }
                selectDeliveryAddress();
            }

            @Override
            public void onError(String serviceCallId, Exception exception) {
                selectDeliveryAddress();
            }
        }).execute();
    }

    /**
     * Keeps a field's side button in step with its text: non-empty text shows it as a clear
     * button, and empty text hides it. While contactDetailsRequired is set, an emptied required
     * field instead keeps the button visible as an error indicator, with a red row and its hint.
     * Any error message on the field is cleared at the end.
     */
    private void updateInputState(EditText editText, ImageButton imageButton, CharSequence s) {

        // If either part of the pair is missing, nothing changes, not even the error message.
        if (editText == null || imageButton == null) {
            return;
        }

        if (s.length() > 0) {
            imageButton.setVisibility(View.VISIBLE);

            if (contactDetailsRequired) {
                // Name, phone and email return to the normal look only when the text is exactly
                // one character long, that is, on the first keystroke into an empty field. The
                // four address fields return to it on every non-empty change.
                if (editText == contactNameEdit && s.length() == 1) {
                    contactNameRow.setBackgroundResource(R.drawable.contact_detail_textbox);
                    imageButton.setBackgroundResource(R.drawable.remove_entry_button);
                }

                if (editText == contactPhoneEdit && s.length() == 1) {
                    imageButton.setBackgroundResource(R.drawable.remove_entry_button);
                    contactPhoneRow.setBackgroundResource(R.drawable.contact_detail_textbox);
                }
                if (editText == contactEmailEdit && s.length() == 1) {
                    imageButton.setBackgroundResource(R.drawable.remove_entry_button);
                    contactEmailRow.setBackgroundResource(R.drawable.contact_detail_textbox);
                }

                if (editText == addressLine1Edit && s.length() > 0) {
                    imageButton.setBackgroundResource(R.drawable.remove_entry_button);
                    addressLine1Row.setBackgroundResource(R.drawable.contact_detail_textbox);
                }

                if (editText == townEdit && s.length() > 0) {
                    imageButton.setBackgroundResource(R.drawable.remove_entry_button);
                    townRow.setBackgroundResource(R.drawable.contact_detail_textbox);
                }

                if (editText == countyEdit && s.length() > 0) {
                    imageButton.setBackgroundResource(R.drawable.remove_entry_button);
                    countryRow.setBackgroundResource(R.drawable.contact_detail_textbox);
                }

                if (editText == postcodeEdit && s.length() > 0) {
                    imageButton.setBackgroundResource(R.drawable.remove_entry_button);
                    postcodeRow.setBackgroundResource(R.drawable.contact_detail_textbox);
                }
            }

        } else {
            imageButton.setVisibility(View.GONE);
            if (contactDetailsRequired) {
                if (editText == contactNameEdit) {
                    // The button stays visible as the error indicator; tapping it still clears the
                    // field, which is already empty.
                    imageButton.setVisibility(View.VISIBLE);
                    contactNameEdit.setHint(getString(R.string.your_name));
                    contactNameRow.setBackgroundResource(R.drawable.red_rounded_bg);
                    imageButton.setBackgroundResource(R.drawable.indicator_input_error);
                }

                if (editText == contactPhoneEdit) {
                    imageButton.setVisibility(View.VISIBLE);
                    contactPhoneEdit.setHint(getString(R.string.your_phone));
                    contactPhoneRow.setBackgroundResource(R.drawable.red_rounded_bg);
                    imageButton.setBackgroundResource(R.drawable.indicator_input_error);
                }
                if (editText == contactEmailEdit) {
                    imageButton.setVisibility(View.VISIBLE);
                    contactEmailEdit.setHint(getString(R.string.your_email));
                    contactEmailRow.setBackgroundResource(R.drawable.red_rounded_bg);
                    imageButton.setBackgroundResource(R.drawable.indicator_input_error);
                }

                if (editText == addressLine1Edit) {
                    imageButton.setVisibility(View.VISIBLE);
                    addressLine1Edit.setHint(getString(R.string.address_line_1));
                    addressLine1Row.setBackgroundResource(R.drawable.red_rounded_bg);
                    imageButton.setBackgroundResource(R.drawable.indicator_input_error);
                }

                if (editText == townEdit) {
                    imageButton.setVisibility(View.VISIBLE);
                    townEdit.setHint(getString(R.string.town));
                    townRow.setBackgroundResource(R.drawable.red_rounded_bg);
                    imageButton.setBackgroundResource(R.drawable.indicator_input_error);
                }

                if (editText == countyEdit) {
                    imageButton.setVisibility(View.VISIBLE);
                    countyEdit.setHint(getString(R.string.county));
                    countryRow.setBackgroundResource(R.drawable.red_rounded_bg);
                    imageButton.setBackgroundResource(R.drawable.indicator_input_error);
                }

                if (editText == postcodeEdit) {
                    imageButton.setVisibility(View.VISIBLE);
                    postcodeEdit.setHint(getString(R.string.postcode));
                    postcodeRow.setBackgroundResource(R.drawable.red_rounded_bg);
                    imageButton.setBackgroundResource(R.drawable.indicator_input_error);
                }
            }

        }
        editText.setError(null);
    }

    /**
     * Looks up addresses by postcode, house name or number, or both. A null list shows a "No
     * address found" notice, and an empty list changes nothing. One result fills the address
     * fields straight away, while several open a chooser and fill the fields only if the user
     * confirms a choice.
     */
    private void searchPostcode(String postcode, String nameNumber) {
        checkout.showProgress();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "PostCodeSearch"));
        params.add(new BasicNameValuePair("p_usr_id", checkout.getNameField()));
        params.add(new BasicNameValuePair("p_msg", MessageEncoder.buildPostcodeRequest(postcode, nameNumber)));

        new ServiceRequestTask(checkout, params, "PostCodeSearch", new ServiceCallback() {

            @Override
            public void onResult(String serviceCallId, Object result, ArrayList<?> resultList) {
                checkout.hideProgress();

                if (resultList == null) {
                    new AlertDialogHelper(checkout, "Search", "No address found", "Ok", "", "", new DialogListener() {

                        @Override
                        public void onPositiveClick(String serviceCode, String serviceAction) {

                        }

                        @Override
                        public void onNegativeClick(String serviceCode, String serviceAction) {

                        }
                    });
                } else {
                    if (resultList.size() == 1) {
                        PostcodeAddress postcodeAddress = (PostcodeAddress) resultList.get(0);
                        if (postcodeAddress != null) {
                            // Only non-null parts overwrite the fields, so a missing part keeps
                            // the user's text. The result's country goes into countyEdit.
                            String address1 = postcodeAddress.getAddressLine1();
                            String address2 = postcodeAddress.getAddressLine2();
                            String town = postcodeAddress.getTown();
                            String county = postcodeAddress.getCountry();
                            String postcode = postcodeAddress.getPostcode();
                            if (address1 != null) {
                                addressLine1Edit.setText(address1);
                            }
                            if (address2 != null) {
                                addressLine2Edit.setText(address2);
                            }
                            if (town != null) {
                                townEdit.setText(town);
                            }
                            if (county != null) {
                                countyEdit.setText(county);
                            }

                            if (postcode != null) {
                                postcodeEdit.setText(postcode);
                            }
                        }
                    } else if (resultList.size() > 1) {

                        // The dialog reports back through its confirmed and selectedIndex fields,
                        // which are read when it is dismissed; dismissing without confirming
                        // leaves the fields alone.
                        final AddressListDialog dialog = new AddressListDialog(checkout,
                                (ArrayList) resultList);
                        dialog.show();
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                if (dialog.confirmed) {
                                    PostcodeAddress postcodeAddress = (PostcodeAddress) resultList
                                            .get(dialog.selectedIndex);
                                    if (postcodeAddress != null) {
                                        String address1 = postcodeAddress.getAddressLine1();
                                        String address2 = postcodeAddress.getAddressLine2();
                                        String town = postcodeAddress.getTown();
                                        String county = postcodeAddress.getCountry();
                                        String postcode = postcodeAddress.getPostcode();
                                        if (address1 != null) {
                                            addressLine1Edit.setText(address1);
                                        }
                                        if (address2 != null) {
                                            addressLine2Edit.setText(address2);
                                        }
                                        if (town != null) {
                                            townEdit.setText(town);
                                        }
                                        if (county != null) {
                                            countyEdit.setText(county);
                                        }

                                        if (postcode != null) {
                                            postcodeEdit.setText(postcode);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }

            }

            @Override
            public void onError(String serviceCallId, Exception exception) {
                checkout.hideProgress();

            }
        }).execute();
    }

    /**
     * Checks the form, gathers every field together with the chosen saved address, option or date,
     * and locker, and sends them all in one UpdateSupplierBasket message. Fields in hidden
     * sections are still sent with whatever text they hold.
     */
    private void submitUpdate() {

        String address1 = addressLine1Edit.getText().toString().trim();
        if (contactDetailsRow.getVisibility() == View.VISIBLE) {
            if (address1.equalsIgnoreCase("")) {
                addressLine1Edit.setError("Please enter address line 1");
                addressLine1Edit.requestFocus();
                return;
            }

            String email = contactEmailEdit.getText().toString().trim();
            if (contactDetailsRequired && !AppUtils.isValidEmail(email)) {
                contactEmailEdit.setError(getResources().getString(R.string.invalid_email));
                contactEmailEdit.requestFocus();
                return;
            }
        }

        String address2 = addressLine2Edit.getText().toString().trim();
        String town = townEdit.getText().toString().trim();
        String country = countyEdit.getText().toString().trim();
        String postcode = postcodeEdit.getText().toString().trim();
        String instructions = instructionsEdit.getText().toString().trim();
        String customerOrderRef = customerOrderRefEdit.getText().toString().trim();
        String contactName = contactNameEdit.getText().toString().trim();
        String contactPhone = contactPhoneEdit.getText().toString().trim();
        String contactEmail = contactEmailEdit.getText().toString().trim();
        String companyName = companyNameEdit.getText().toString().trim();
        // This local optionCode hides the field of the same name; it holds the selected option's
        // tracking number, not the argument.
        String selectedAddressId = "", selectedAddressLabel = "", deliveryDate = "", optionCode = "", optionDestination = "";

        // The saved-address id is sent only when the typed fields still match a saved address,
        // ignoring case. The label always comes from the spinner's current row.
        if (isSavedDeliveryAddress()) {
            selectedAddressId = getSelectedAddressId();

        }
        selectedAddressLabel = getSelectedAddressLabel();
        // For delivery options, the selected option supplies its tracking number and destination.
        // For delivery dates, the label text is the date and also becomes selectedDate. If neither
        // type is known, both stay empty.
        if (this.deliveryType.equalsIgnoreCase("Delivery Options")) {
            if (deliveryDatesSpinner != null) {
                Shipment selectedItem = (Shipment) deliveryDatesSpinner.getSelectedItem();
                if (selectedItem != null) {
                    optionCode = selectedItem.getTrackingNumber();
                    optionDestination = selectedItem.getDestination();
                }

            }
        } else {
            if (this.deliveryType.equalsIgnoreCase("Delivery Dates")) {
                if (!TextUtils.isEmpty(deliveryDateValue.getText().toString())) {
                    selectedDate = deliveryDateValue.getText().toString();
                    deliveryDate = selectedDate;
                }

            }
        }

        checkout.showProgress();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "UpdateSupplierBasket"));
        params.add(new BasicNameValuePair("p_usr_id", checkout.getNameField()));
        params.add(new BasicNameValuePair("p_msg", MessageEncoder.buildSupplierAddressXml(basketId, address1, address2,
                town, country, postcode, instructions, customerOrderRef, optionCode, deliveryDate, contactName,
                contactPhone, contactEmail, selectedAddressId, companyName, selectedAddressLabel, optionDestination,
                selectedLockerId)));

        new ServiceRequestTask(checkout, params, "UpdateSupplierBasket", new ServiceCallback() {

            @Override
            public void onResult(String serviceCallId, Object result, ArrayList<?> resultList) {
                checkout.hideProgress();
                if (result != null) {
                    BasketResponse basketResponse = (BasketResponse) result;
                    if (basketResponse != null) {
                        // On "Ok" the current item is updated and the summary reloaded. On "Fail"
                        // the reply's own title, message and button texts are shown. Any other
                        // status does nothing beyond hiding the progress indicator.
                        if (basketResponse.getStatus().equalsIgnoreCase("Ok")) {
                            // On success, the edited values are written back to the checkout's
                            // current item. The summary is then reloaded.
                            checkout.setCurrentItemQuantity(getFullAddress());
                            checkout.setCurrentItemPrice(getCustomerOrderRef());
                            checkout.setCurrentItemDiscount(getInstructions());
                            checkout.setCurrentItemTax(getContactName());
                            checkout.setCurrentItemCode(getContactPhone());
                            checkout.setCurrentItemNote(getContactEmail());
                            checkout.setCurrentItemTax(getContactName());
                            checkout.setCurrentItemStatus(getAddressLine1());
                            checkout.setCurrentItemMode(getAddressLine2());
                            checkout.setCurrentItemDate(getTown());
                            checkout.setCurrentItemTime(getCounty());
                            checkout.setCurrentItemPhone(getPostcode());
                            checkout.setCurrentItemAddress(getCompanyName());
                            checkout.setCurrentItemCity(basketResponse.getDeliveryMessageText());

                            // Only one of the two is stored: the date label text for date
                            // deliveries, or the tracking number that matches selectedDate for
                            // option deliveries.
                            if (deliveryType.equalsIgnoreCase("Delivery Dates")) {
                                checkout.setCurrentItemEmail(getDeliveryDateText());
                            } else if (deliveryType.equalsIgnoreCase("Delivery Options")) {
                                checkout.setCurrentItemPostcode(getDeliveryOptionCode());
                            }

                            loadCheckoutSummary();
                        } else if (basketResponse.getStatus().equalsIgnoreCase("Fail")) {
                            new AlertDialogHelper(checkout, basketResponse.getMessageTitle(),
                                    basketResponse.getMessage(), basketResponse.getPositiveButtonText(),
                                    basketResponse.getNegativeButtonText(), "", new DialogListener() {

                                        @Override
                                        public void onPositiveClick(String serviceCode, String serviceAction) {

                                        }

                                        @Override
                                        public void onNegativeClick(String serviceCode, String serviceAction) {

                                        }
                                    });
                        }
                    }
                }

            }

            @Override
            public void onError(String serviceCallId, Exception exception) {
                checkout.hideProgress();
            }
        }).execute();

    }

    /**
     * Reloads the checkout summary. On "Ok" the activity receives the new item list and the back
     * stack is popped once. Otherwise the reply's type, name and value are shown as the dialog's
     * title, message and button.
     */
    private void loadCheckoutSummary() {
        checkout.showProgress();

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("p_module", "CheckoutSummary"));
        params.add(new BasicNameValuePair("p_usr_id", checkout.getNameField()));
        params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildBaseMessage()));

        new ServiceRequestTask(checkout, params, "CheckoutSummary", new ServiceCallback() {

            @Override
            public void onResult(String serviceCallId, Object result, ArrayList<?> resultList) {
                checkout.hideProgress();
                if (result != null) {
                    SearchGroup searchGroup = (SearchGroup) result;
                    if (searchGroup != null) {
                        if (searchGroup.getCode().equalsIgnoreCase("Ok")) {
                            ArrayList<BasketResponse> items = searchGroup.getItems();
                            checkout.setItems(items);
                            checkout.getSupportFragmentManager().popBackStack();
                        } else {
                            new AlertDialogHelper(checkout, searchGroup.getType(), searchGroup.getName(),
                                    searchGroup.getValue(), "", "", new DialogListener() {

                                        @Override
                                        public void onPositiveClick(String serviceCode, String serviceAction) {

                                        }

                                        @Override
                                        public void onNegativeClick(String serviceCode, String serviceAction) {

                                        }
                                    });
                        }
                    }
                }

            }

            @Override
            public void onError(String serviceCallId, Exception exception) {
                checkout.hideProgress();
            }
        }).execute();

    }

    private String getFullAddress() {
        String address1 = addressLine1Edit.getText().toString().trim();
        String address2 = addressLine2Edit.getText().toString().trim();
        String town = townEdit.getText().toString().trim();
        String country = countyEdit.getText().toString().trim();

        String fullAddress = address1;

        if (!address2.equalsIgnoreCase("")) {
            fullAddress += "," + address2;
        }
        if (!town.equalsIgnoreCase("")) {
            fullAddress += "," + town;
        }
        if (!country.equalsIgnoreCase("")) {
            fullAddress += "," + country;
        }

        return fullAddress;
    }

    /**
     * These getters each return one field's trimmed text, read at call time rather than stored.
     */
    private String getCustomerOrderRef() {
        return customerOrderRefEdit.getText().toString().trim();
    }

    private String getInstructions() {
        return instructionsEdit.getText().toString().trim();
    }

    private String getContactName() {
        return contactNameEdit.getText().toString().trim();
    }

    private String getContactPhone() {
        return contactPhoneEdit.getText().toString().trim();
    }

    private String getContactEmail() {
        return contactEmailEdit.getText().toString().trim();
    }

    private String getAddressLine1() {
        return addressLine1Edit.getText().toString().trim();
    }

    private String getAddressLine2() {
        return addressLine2Edit.getText().toString().trim();
    }

    private String getTown() {
        return townEdit.getText().toString().trim();
    }

    private String getCounty() {
        return countyEdit.getText().toString().trim();
    }

    private String getPostcode() {
        return postcodeEdit.getText().toString().trim();
    }

    private String getCompanyName() {
        return companyNameEdit.getText().toString().trim();
    }

    /**
     * Prefers the label text and falls back to selectedDate; returns "" when both are empty.
     */
    private String getDeliveryDateText() {
        String deliveryDates = "";
        try {
            if (!TextUtils.isEmpty(deliveryDateValue.getText().toString())) {
                deliveryDates = deliveryDateValue.getText().toString();
            } else if (!TextUtils.isEmpty(selectedDate)) {
                deliveryDates = selectedDate;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deliveryDates;
    }

    /**
     * The reverse of findOptionValue: returns the tracking number of the last option whose carrier
     * equals selectedDate, ignoring case. It returns "" when there are no options, no selectedDate
     * or no match, or when an exception is thrown.
     */
    private String getDeliveryOptionCode() {
        String result = "";
        try {
            if (deliveryOptions != null && !TextUtils.isEmpty(selectedDate)) {
                for (int i = 0; i < deliveryOptions.size(); i++) {
                    if (deliveryOptions.get(i).getCarrier().equalsIgnoreCase(selectedDate)) {
                        result = deliveryOptions.get(i).getTrackingNumber();
                    }
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Ends the load chain by making the address spinner match the form. A matching saved address
     * is selected, and its country is picked in the countries spinner. Otherwise the typed address
     * is appended as a new row and selected. Any exception, such as when the country list never
     * loaded, is printed and stops the rest of the method.
     */
    private void selectDeliveryAddress() {
        // Set first, so that the selections made below are reported to onItemSelected and copied
        // into the fields.
        addressSelectionReady = true;
        try {
            if (isSavedDeliveryAddress()) {
                deliveryAddressSpinner.setSelection(selectedAddressIndex);
                // Country names are matched ignoring case; with no match, the countries spinner
                // stays where it was.
                for (int i = 0; i < countryAdapter.getCount(); i++) {
                    if (countryAdapter.itemAt(i).getName()
                            .equalsIgnoreCase(deliveryAddressAdapter.getItems().get(selectedAddressIndex).getCountry())) {
                        countriesSpinner.setSelection(i);
                        break;
                    }
                }
            } else if (deliveryAddressAdapter != null) {
                String address1 = addressLine1Edit.getText().toString().trim();
                String address2 = addressLine2Edit.getText().toString().trim();
                String town = townEdit.getText().toString().trim();
                String country = countyEdit.getText().toString().trim();
                String postcode = postcodeEdit.getText().toString().trim();
                // The new row carries the typed parts and the name of the currently selected
                // country; the spinner then selects it as the last row.
                ArrayList<DeliveryAddress2> deliveryAddresses = deliveryAddressAdapter.getItems();
                DeliveryAddress2 deliveryAddress = new DeliveryAddress2();
                deliveryAddress.setAddressLine1(address1);
                deliveryAddress.setAddressLine2(address2);
                deliveryAddress.setAddressLine3(town);
                deliveryAddress.setAddressLine4(country);
                deliveryAddress.setPostcode(postcode);
                deliveryAddress.setCountryName(((Country) countriesSpinner.getSelectedItem()).getName());
                deliveryAddresses.add(deliveryAddress);
                deliveryAddressSpinner.setSelection(deliveryAddresses.size() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isSavedDeliveryAddress() {
        boolean result = false;
        if (deliveryAddressAdapter != null) {
            String address1 = addressLine1Edit.getText().toString().trim();
            String address2 = addressLine2Edit.getText().toString().trim();
            String town = townEdit.getText().toString().trim();
            String country = countyEdit.getText().toString().trim();
            String postcode = postcodeEdit.getText().toString().trim();
            ArrayList<DeliveryAddress2> deliveryAddresses = deliveryAddressAdapter.getItems();
            if (deliveryAddresses != null) {
                int index = -1;
                for (DeliveryAddress2 deliveryAddress : deliveryAddresses) {
                    index++;
                    if (deliveryAddress.getLine1().equalsIgnoreCase(address1)
                            && deliveryAddress.getAddressLine2().equalsIgnoreCase(address2)
                            && deliveryAddress.getTown().equalsIgnoreCase(town)
                            && deliveryAddress.getCounty().equalsIgnoreCase(country)
                            && deliveryAddress.getPostcode().equalsIgnoreCase(postcode)) {
                        result = true;
                        selectedAddressIndex = index;
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the id of the spinner's selected address, or "" when nothing is selected, the id is
     * null or the read throws.
     */
    private String getSelectedAddressId() {
        String result = "";
        try {
            if (deliveryAddressSpinner != null) {
                DeliveryAddress2 deliveryAddress = (DeliveryAddress2) deliveryAddressSpinner.getSelectedItem();
                if (deliveryAddress != null && deliveryAddress.getAddressId() != null) {
                    result = deliveryAddress.getAddressId();
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Returns the label of the spinner's selected address, or "" when nothing is selected, the
     * label is null or the read throws.
     */
    private String getSelectedAddressLabel() {
        String result = "";
        try {
            if (deliveryAddressSpinner != null) {
                DeliveryAddress2 deliveryAddress = (DeliveryAddress2) deliveryAddressSpinner.getSelectedItem();
                if (deliveryAddress != null && deliveryAddress.getAddressLabel() != null) {
                    result = deliveryAddress.getAddressLabel();
                }
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Finds the delivery option value for the given option code.
     */
    private String findOptionValue(ArrayList<Shipment> deliveryOptions, String optionCode) {
        // Matches tracking numbers ignoring case and returns that option's carrier text. The loop
        // has no break, so with duplicate codes the last match wins. It returns null when nothing
        // matches, and also when a null list throws into the catch.
        String result = null;

        try {
            for (int i = 0; i < deliveryOptions.size(); i++) {
                if (deliveryOptions.get(i).getTrackingNumber().equalsIgnoreCase(optionCode)) {
                    result = deliveryOptions.get(i).getCarrier();

                }

            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

        return result;
    }

    private void onDeliveryDateChosen(String chosenDate) {
        
    }

    /**
     * Shared by all thirteen fields. onTextChanged receives only the text, so it finds the field
     * by comparing the text's hash code with each field's current text, takes the first match in
     * array order and updates that field's button and marking.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            for (int i = 0; i < inputFields.length; i++) {
                if (s.hashCode() == inputFields[i].getText().hashCode()) {
                    updateInputState(inputFields[i], inputButtons[i], s);
                    break;
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Request code 0 with RESULT_OK takes the "selecteddate" extra as the new date; other codes,
     * or a cancel, change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                selectedDate = data.getStringExtra("selecteddate");
                deliveryDateValue.setText(selectedDate);
            }
        }
    }

    /**
     * The host must be a Checkout activity; otherwise the cast fails.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        checkout = (Checkout) activity;
    }

    /**
     * Sets a list view's height to the total height of its rows, so that every row is laid out at
     * once. Each row is measured with one view reused as the convertView, and then the dividers
     * between rows are added. Three 100-pixel rows with a 2-pixel divider give 300 + 2 × 2 = 304.
     */
    public void a(ListView myListView) {
        ListAdapter myListAdapter = myListView.getAdapter();
        if (myListAdapter == null) {
            return;
        }
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(myListView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View mView = null;

        for (int i = 0; i < myListAdapter.getCount(); i++) {
            mView = myListAdapter.getView(i, mView, myListView);
            if (i == 0)
                mView.setLayoutParams(new ViewGroup.LayoutParams(widthMeasureSpec, ViewGroup.LayoutParams.WRAP_CONTENT));
            mView.measure(widthMeasureSpec, View.MeasureSpec.UNSPECIFIED);
            totalHeight += mView.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = myListView.getLayoutParams();
        params.height = totalHeight + (myListView.getDividerHeight() * (myListAdapter.getCount() - 1));
        myListView.setLayoutParams(params);
        myListView.requestLayout();
    }

    /**
     * Same handling as onDateSet below; the picker opened by showDatePicker is given the fragment
     * itself, not this field.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            try {
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                Date date = calendar.getTime();
                selectedDate = dateFormat.format(date);
                deliveryDateValue.setText(selectedDate);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    };

    /**
     * Builds the date from the current calendar with year, month and day replaced; the month is
     * zero-based, as Calendar.MONTH is. The time of day drops out when formatted. The result
     * becomes selectedDate and the label text.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date date = calendar.getTime();
            selectedDate = dateFormat.format(date);
            deliveryDateValue.setText(selectedDate);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Passes the picker start and end calendars from firstDate and lastDate, starting on
     * selectedDate when one is given and otherwise on firstDate. All three are text in
     * dateFormat's pattern; an empty bound or a parse failure shows nothing.
     */
    public void showDatePicker(String firstDate, String lastDate, String selectedDate) {
        try {
            if (!TextUtils.isEmpty(firstDate) && !TextUtils.isEmpty(lastDate)) {
                Date startDate2 = dateFormat.parse(firstDate);
                Date endDate2 = dateFormat.parse(lastDate);

                Date selectedDate2 = null;
                Calendar calendar2 = Calendar.getInstance();
                if (!TextUtils.isEmpty(selectedDate)) {
                    selectedDate2 = dateFormat.parse(selectedDate);
                    calendar2.setTime(selectedDate2);
                } else {
                    calendar2.setTime(startDate2);
                }

                int day = calendar2.get(Calendar.DAY_OF_MONTH);
                int month = calendar2.get(Calendar.MONTH);
                int year = calendar2.get(Calendar.YEAR);

                // The picker is created once and configured again on each call.
                if (datePickerDialog == null) {
                    datePickerDialog = new DatePickerFragment();
                }
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTime(endDate2);
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTime(startDate2);
                datePickerDialog.configure(year, month, day, startCalendar, endCalendar, this);

                // This tag is also used to find the picker again in onResume().
                datePickerDialog.show(getActivity().getSupportFragmentManager(), "Datepickerdialog");
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Picking a locker submits straight away, sending the locker's name as its id; submitUpdate's
     * own checks still apply, and a null entry is ignored.
     */
    @Override
    public void onLockerSelected(CatalogItem catalogItem) {
        if (catalogItem != null) {
            selectedLockerId = catalogItem.getName();
            submitUpdate();
        }
    }

    /**
     * Asks DisplayLockerList for lockers near the postcode. On an "Ok" reply with entries, the
     * list is placed below the main scroll view, shown with this fragment as its listener and
     * sized to its rows, and the update button is hidden. Any other reply changes nothing but the
     * progress indicator.
     */
    public void loadLockers(String pincode) {
        try {
            if (!TextUtils.isEmpty(pincode)) {

                checkout.showProgress();
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("p_module", "DisplayLockerList"));
                params.add(new BasicNameValuePair("p_usr_id", checkout.getNameField()));
                params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildPostcodeRequest(pincode)));
                new ServiceRequestTask(checkout, params, "DisplayLockerList", new ServiceCallback() {

                    @Override
                    public void onResult(String serviceCallId, Object result, ArrayList<?> resultList) {
                        checkout.hideProgress();
                        Catalog lockerList = (Catalog) result;
                        if (lockerList != null && lockerList.getName().equalsIgnoreCase("Ok")) {
                            ArrayList<CatalogItem> entries = lockerList.getEntries();
                            if (!entries.isEmpty()) {
                                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lockerListView
                                        .getLayoutParams();
                                params.addRule(RelativeLayout.BELOW, R.id.svMain);
                                lockerListView.setLayoutParams(params);
                                lockerListView.setVisibility(View.VISIBLE);
                                updateButton.setVisibility(View.GONE);
                                LockerListAdapter lockerListAdapter = new LockerListAdapter(getActivity(), entries,
                                        CheckoutFragment.this);
                                lockerListView.setAdapter(lockerListAdapter);
                                a(lockerListView);
                            }
                        }
                    }

                    @Override
                    public void onError(String serviceCallId, Exception exception) {
                        checkout.hideProgress();
                    }
                }).execute();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Records the town row's laid-out height on the first global layout, then removes the listener
     * so that later layouts leave minFieldHeight alone.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            townRow.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            minFieldHeight = townRow.getHeight();
                            townRow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btnUpdate:
            if (contactDetailsRequired == false) {
                submitUpdate();

            } else if (contactDetailsRequired
                    && ("instructionsUpdate".equalsIgnoreCase(purpose)
                            && (!TextUtils.isEmpty(customerOrderRefEdit.getText().toString())
                                    || !TextUtils.isEmpty(instructionsEdit.getText().toString())))
                    || (contactDetailsRequired
                            && (!TextUtils.isEmpty(contactNameEdit.getText().toString())
                                    && !TextUtils.isEmpty(contactPhoneEdit.getText().toString())
                                    && !TextUtils.isEmpty(contactEmailEdit.getText().toString())
                                    && !TextUtils.isEmpty(addressLine1Edit.getText().toString())
                                    && !TextUtils.isEmpty(townEdit.getText().toString())
                                    && !TextUtils.isEmpty(countyEdit.getText().toString())
                                    && !TextUtils.isEmpty(postcodeEdit.getText().toString())))) {
                submitUpdate();
            }

            break;

        // Each side button clears its own field, and the watcher then updates the button and the
        // row marking.
        case R.id.ibtnContactName:
            contactNameEdit.setText("");
            break;

        case R.id.ibtnContactPhone:
            contactPhoneEdit.setText("");
            break;

        case R.id.ibtnContactEmail:
            contactEmailEdit.setText("");
            break;

        case R.id.ibtnCompanyName:
            companyNameEdit.setText("");
            break;

        case R.id.ibtnNameNumber:
            nameNumberEdit.setText("");
            break;

        case R.id.ibtnRelCustomerOrderRef:
            customerOrderRefEdit.setText("");
            break;

        case R.id.ibtnInstructions:
            instructionsEdit.setText("");
            break;

        case R.id.ibtnPostcode:
            postcodeEdit.setText("");
            break;

        case R.id.ibtnPostcodeSearch:
            postcodeSearchEdit.setText("");
            break;

        case R.id.ibtnCountry:
            countyEdit.setText("");
            break;

        case R.id.ibtnTown:
            townEdit.setText("");
            break;

        case R.id.ibtnAddressLine2:
            addressLine2Edit.setText("");
            break;

        case R.id.ibtnAddressLine1:
            addressLine1Edit.setText("");
            break;

        case R.id.relSearchBtn:
            // A search needs a postcode or a name or number; when both are blank the tap is
            // ignored.
            String postcode = postcodeSearchEdit.getText().toString().trim();
            String nameNumber = nameNumberEdit.getText().toString().trim();
            if (postcode.equalsIgnoreCase("") && nameNumber.equalsIgnoreCase("")) {
                return;
            }
            searchPostcode(postcode, nameNumber);
            break;

        case R.id.relCountries:
            // The countries row and the arrow open their spinners as if they had been tapped
            // directly.
            if (countriesSpinner != null) {
                countriesSpinner.performClick();
            }
            break;

        case R.id.imgArrow:
            if (deliveryDatesSpinner != null) {
                deliveryDatesSpinner.performClick();
            }
            break;
        // When the service gave a first and last date, the date picker opens between them.
        // Otherwise the service gave delivery options, and their spinner opens.
        case R.id.relDeliveryDate: {
            if (!TextUtils.isEmpty(firstDeliveryDate) && !TextUtils.isEmpty(lastDeliveryDate)) {
                showDatePicker(firstDeliveryDate, lastDeliveryDate, selectedDate);
            } else {
                deliveryDatesSpinner.performClick();
            }

        }
            break;
        }

    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (!addressSelectionReady) {
            return;
        }
        DeliveryAddress2 deliveryAddress = deliveryAddressAdapter.getItems().get(position);
        if (deliveryAddress != null) {
            addressLine1Edit.setText(deliveryAddress.getLine1());
            addressLine2Edit.setText(deliveryAddress.getAddressLine2());
            townEdit.setText(deliveryAddress.getTown());
            countyEdit.setText(deliveryAddress.getCounty());
            postcodeEdit.setText(deliveryAddress.getPostcode());
            companyNameEdit.setText(deliveryAddress.getCompanyName());

            // Choosing an address copies its parts into the fields. Each setText fires the
            // TextWatcher, which updates the field markings. A report that arrives before
            // selectDeliveryAddress has run is ignored.
            for (int i = 0; countryAdapter != null && i < countryAdapter.getCount(); i++) {
                // Country names are matched ignoring case; with no country list the loop does not
                // run and the countries spinner stays where it was.
                if (countryAdapter.itemAt(i).getName().equalsIgnoreCase(deliveryAddress.getCountry())) {
                    countriesSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * If a picker with that tag is still in the fragment manager, this instance becomes its
     * listener again.
     */
    @Override
    public void onResume() {
        super.onResume();
        DatePickerFragment dialog = (DatePickerFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag("Datepickerdialog");
        if (dialog != null) {
            dialog.setListener(this);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        checkout.checkoutTitle.setText("Checkout");
    }
}
