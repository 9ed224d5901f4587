/*
 * Shows and edits the signed-in user's account details: names, email, an optional new password, a
 * reminder question and answer, phone numbers and two Y/N preference toggles. On creation it fills
 * the question spinner through a PasswordReminder service request. When a network connection is
 * present, it also loads the current details by parsing an XML ListUserDetails reply in the
 * background, then copies them into the fields. Submitting runs an ordered set of checks, marks
 * and focuses the first failing field, and otherwise sends an UpdateUserSetup request. Its reply
 * comes back through onResult and is shown in a dialog whose positive button leaves the screen
 * when the returned action is UpdateUser.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.BasketCountTask;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.StringSpinnerAdapter2;
import unnamed.UserDetails2;
import unnamed.UserDetailsHandler;
import unnamed.XmlMessageBuilder;

/**
 * Acts as its own callback for service replies (ServiceCallback), for dialog buttons
 * (DialogListener) and for the fax field's editor action.
 */
public class UserSetup extends Activity implements TextView.OnEditorActionListener, ServiceCallback, DialogListener {

    /**
     * Account id sent as p_usr_id with the update and used in the details request; initViews reads
     * it from the application.
     */
    private String userId = "";
    /**
     * Action returned by the last UpdateUserSetup reply; it stays empty until one arrives, so a
     * positive dialog click before that does nothing.
     */
    private String pendingAction = "";

    private EditText firstNameEdit, secondNameEdit, emailEdit, passwordEdit, confirmPasswordEdit,
            answerEdit, telephoneEdit, mobileEdit, faxEdit;
    /**
     * Parallel to imageButtons: index i of each array holds a field and its clear button, in the
     * order set in initViews, and the text watcher relies on that pairing.
     */
    private EditText[] editTexts = new EditText[9];
    private ImageButton firstNameButton, secondNameButton, emailButton, passwordButton, confirmPasswordButton,
            answerButton, telephoneButton, mobileButton, faxButton;
    private ImageButton[] imageButtons = new ImageButton[9];
    private TextView titleText, loginDetailsText, resetPasswordText, contactText, basketText;
    private Button updateButton;
    private Spinner questionSpinner;
    private StringSpinnerAdapter2 questionAdapter;
    private RelativeLayout backButtonLayout, basketCountLayout, headerLayout;
    private ImageView orderPdfImage, pushNotificationImage;

    private SwiftCloudApplication app;
    private Activity activity;
    private LoadingDialog loadingDialog;
    private SwiftCloudApplication swiftCloudApp;
    private IntentFilter updateIntentFilter = new IntentFilter();

    /**
     * Snapshot of the trimmed field values taken by submitForm; question keeps its earlier value
     * (null at first) when the spinner has no items.
     */
    private String question, telephone, mobile, email, firstName, secondName, password, confirmPassword, answer, fax;
    private int passwordLength;
    /**
     * Current toggle states, set from the loaded details and flipped by click, and sent as Y or N
     * in the update request.
     */
    private boolean orderPdfEnabled, pushEnabled;

    /**
     * One watcher is shared by all nine fields, so it has to work out which field changed.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // Finds the changed field by comparing the hash code of the new text with each field's
            // current text and acts on the first match in array order, so the clear button shown
            // or hidden is the one at the same index.
            for (int i = 0; i < editTexts.length; i++) {
                if (charSequence.hashCode() == editTexts[i].getText().hashCode()) {
                    toggleClearButton(editTexts[i], imageButtons[i], charSequence);
                    break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

	/**
	 * Plays the slide-out animation after the normal back handling; the back button and the
	 * dialog's positive click both come through here.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * Binds views, applies the header colour and font, wires listeners and starts the first
	 * requests. It is called only from onCreate after checkAppState passes, and it sets activity,
	 * which onDestroy uses to tell whether the receiver was registered.
	 */
	private void initViews() {
		activity = this;
		app = (SwiftCloudApplication) getApplication();
		loadingDialog = new LoadingDialog(activity);
        swiftCloudApp = (SwiftCloudApplication) getApplication();
        userId = swiftCloudApp.getNameField();

        firstNameEdit = (EditText) findViewById(R.id.edtFirstName);
        secondNameEdit = (EditText) findViewById(R.id.edtSecondName);
        emailEdit = (EditText) findViewById(R.id.edtEmail);
        passwordEdit = (EditText) findViewById(R.id.edtPassword);
        confirmPasswordEdit = (EditText) findViewById(R.id.edtConfirmPassword);
        answerEdit = (EditText) findViewById(R.id.edtAnswer);
        telephoneEdit = (EditText) findViewById(R.id.edtTelephone);
        mobileEdit = (EditText) findViewById(R.id.edtMobile);
        faxEdit = (EditText) findViewById(R.id.edtFax);

        firstNameButton = (ImageButton) findViewById(R.id.ibtnFirstName);
        secondNameButton = (ImageButton) findViewById(R.id.ibtnSecondName);
        emailButton = (ImageButton) findViewById(R.id.ibtnEmail);
        passwordButton = (ImageButton) findViewById(R.id.ibtnPassword);
        confirmPasswordButton = (ImageButton) findViewById(R.id.ibtnConfirmPassword);
        answerButton = (ImageButton) findViewById(R.id.ibtnAnswer);
        telephoneButton = (ImageButton) findViewById(R.id.ibtnTelephone);
        mobileButton = (ImageButton) findViewById(R.id.ibtnMobile);
        faxButton = (ImageButton) findViewById(R.id.ibtnFax);

        titleText = (TextView) findViewById(R.id.txtUserSetup);
        loginDetailsText = (TextView) findViewById(R.id.txtUserLoginDetails);
        resetPasswordText = (TextView) findViewById(R.id.txtResetPassword);
        contactText = (TextView) findViewById(R.id.txtContact);
        basketText = (TextView) findViewById(R.id.txtBasket);
        questionSpinner = (Spinner) findViewById(R.id.spnQuestions);
        orderPdfImage = (ImageView) findViewById(R.id.imgOrderPdf);
        pushNotificationImage = (ImageView) findViewById(R.id.imgPushNotification);

        backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

        updateButton = (Button) findViewById(R.id.btnUpdateUser);

        // Color.parseColor throws on a colour string it cannot read, so the header colour must be
        // a valid colour value here.
        headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
        updateButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

        // The arrays must be filled before the watchers are attached, since any text change runs
        // the watcher loop over them.
        editTexts[0] = firstNameEdit;
        editTexts[1] = secondNameEdit;
        editTexts[2] = emailEdit;
        editTexts[3] = passwordEdit;
        editTexts[4] = confirmPasswordEdit;
        editTexts[5] = answerEdit;
        editTexts[6] = telephoneEdit;
        editTexts[7] = mobileEdit;
        editTexts[8] = faxEdit;

        imageButtons[0] = firstNameButton;
        imageButtons[1] = secondNameButton;
        imageButtons[2] = emailButton;
        imageButtons[3] = passwordButton;
        imageButtons[4] = confirmPasswordButton;
        imageButtons[5] = answerButton;
        imageButtons[6] = telephoneButton;
        imageButtons[7] = mobileButton;
        imageButtons[8] = faxButton;

        firstNameEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        secondNameEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        emailEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        passwordEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        confirmPasswordEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        answerEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        telephoneEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        mobileEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());
        faxEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());

        titleText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        loginDetailsText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        resetPasswordText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        contactText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        basketText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        updateButton.setTypeface(FontManager.getInstance().getDefaultTypeface());

        firstNameEdit.addTextChangedListener(textWatcher);
        secondNameEdit.addTextChangedListener(textWatcher);
        emailEdit.addTextChangedListener(textWatcher);
        passwordEdit.addTextChangedListener(textWatcher);
        confirmPasswordEdit.addTextChangedListener(textWatcher);
        answerEdit.addTextChangedListener(textWatcher);
        telephoneEdit.addTextChangedListener(textWatcher);
        mobileEdit.addTextChangedListener(textWatcher);
        faxEdit.addTextChangedListener(textWatcher);
        // Only the fax field, the last one on the form, submits on its editor action.
        faxEdit.setOnEditorActionListener(this);

        updateIntentFilter.addAction("com.swiftcloud.menu");
		// Registered here and unregistered in onDestroy.
		registerReceiver(finishReceiver, updateIntentFilter);

        // Both requests run asynchronously, so the question list and the user details can arrive
        // in either order.
        requestPasswordReminder();
        checkConnectionAndLoad();

        sizeLayout(backButtonLayout);
        sizeLayout(basketCountLayout);

        // Counting runs on its own thread; the badge itself is drawn by updateBasketCount in
        // onResume.
        new Thread(new BasketCountTask(activity)).start();
        // Gives the update button the same height as the header actions.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) updateButton.getLayoutParams();
        params.height = SwiftCloudApplication.getInstance().getActionHeight();
        updateButton.setLayoutParams(params);
    }

    /**
     * Shows the clear button only while the field has text, and removes any validation error as
     * soon as the user edits, so errors set by submitForm vanish on typing.
     */
    private void toggleClearButton(EditText editText, ImageButton imageButton, CharSequence charSequence) {
        if ((editText != null && imageButton != null)) {
            int length = charSequence.length();
            imageButton.setVisibility(length > 0 ? View.VISIBLE : View.GONE);
            editText.setError(null);
        }
    }

    /**
     * Makes the layout a square whose side is the application's action height.
     */
    private void sizeLayout(RelativeLayout layout) {
        RelativeLayout.LayoutParams params =
                (RelativeLayout.LayoutParams) layout.getLayoutParams();
        params.height = app.getActionHeight();
        params.width = app.getActionHeight();
        layout.setLayoutParams(params);
    }

    private void updateBasketCount() {
        // The value read from getBasketCount is shown as the basket count; null or "0" hides the
        // badge.
        String basketCount = app.getBasketCount();
        if (basketCount == null || basketCount.equalsIgnoreCase("0")) {
            basketText.setVisibility(View.GONE);
        } else {
            basketText.setVisibility(View.VISIBLE);
            basketText.setText(basketCount);
            // Tinting assumes the badge background is a GradientDrawable; any failure, including
            // an unreadable colour string, is caught and leaves the default tint while the count
            // still shows.
            try {
                if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
                    ((GradientDrawable) basketText.getBackground()).
                            setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

	/**
	 * Starts the request whose PasswordReminder result fills the question spinner in onResult.
	 */
	private void requestPasswordReminder() {
		showLoading();
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("p_module", "PasswordReminder"));
		new ServiceRequestTask(activity, params, "PasswordReminder").execute();
	}

	/**
	 * Without a connection only an alert is shown and no details are loaded, so the form stays
	 * empty.
	 */
	private void checkConnectionAndLoad() {
		boolean isConnected = AppUtils.isNetworkConnected(activity);
		if (!isConnected) {
			new AlertDialogHelper(activity, getResources().getString(R.string.no_internet_title),
					getResources().getString(R.string.no_internet_message), getResources().
					getString(android.R.string.ok), "", "");
		} else {
			loadUserDetails();
		}
	}

    /**
     * Any failed request just dismisses the loading dialog; the fields keep what they had.
     */
    @Override
    public void onError(String key, Exception error) {
        hideLoading();
    }

    @Override
    public void onResult(String key, Object responseObject, ArrayList<?> responseItems) {
        // Keys are the tags passed to ServiceRequestTask and are compared without regard to case.
        if (key.equalsIgnoreCase("PasswordReminder")) {
            if (responseItems != null) {
                // The result list is taken as strings, one per reminder question; a null list
                // leaves the spinner without items, and submitForm then keeps the previous
                // question.
                questionAdapter =
                        new StringSpinnerAdapter2(activity, R.layout.custom_row_spinner, (ArrayList<String>) responseItems);
                questionSpinner.setAdapter(questionAdapter);
            }
        } else if (key.equalsIgnoreCase("UpdateUserSetup")) {
            if (responseObject != null) {
                hideLoading();
                ApiResponse serviceResponse = (ApiResponse) responseObject;
                // Kept for onPositiveClick, which decides from it whether to leave the screen; the
                // key passed to the dialog comes back in the click callbacks.
                pendingAction = serviceResponse.getAction();
                new AlertDialogHelper(activity, serviceResponse.getMessageTitle(), serviceResponse.getMessage(),
                        serviceResponse.getButton1Label(), serviceResponse.getButton2Label(), key);
            }
        }
    }

    @Override
    public void onPositiveClick(String key, String value) {
        // Only an UpdateUser action closes the screen; any other action just dismisses the dialog.
        if (pendingAction.equalsIgnoreCase("UpdateUser")) {
            onBackPressed();
        }
    }

    @Override
    public void onNegativeClick(String key, String value) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.user_setup);
        // When the app state check fails, no views are bound, no requests start and the receiver
        // is not registered.
        if (AppUtils.checkAppState(this))
            initViews();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activity is set only in initViews, before the receiver is registered, so this guard
		// skips unregistering when initViews never ran.
		if (activity != null) {
			unregisterReceiver(finishReceiver);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any editor action on the fax field, whatever its id, submits; returning false leaves the
		// event unconsumed, so default handling still runs.
		submitForm();
		return false;
	}

	/**
	 * Finishes this screen when a broadcast with the menu action arrives.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (activity != null) {
					activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so the badge reflects counts changed on other screens such as
		// Basket.
		updateBasketCount();
	}

    /**
     * Validates in a fixed order and stops at the first failure: email present, first name, last
     * name, email format, then the password rules only when either password field has text, then
     * answer, telephone and mobile. The failing field gets an error and focus; on success it sends
     * the update and returns.
     */
    private void submitForm() {

        firstName = firstNameEdit.getText().toString().trim();
        secondName = secondNameEdit.getText().toString().trim();
        email = emailEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        confirmPassword = confirmPasswordEdit.getText().toString().trim();
        answer = answerEdit.getText().toString().trim();
        telephone = telephoneEdit.getText().toString().trim();
        mobile = mobileEdit.getText().toString().trim();
        fax = faxEdit.getText().toString().trim();

        // getSelectedItem is read only when the spinner has items; otherwise question keeps its
        // earlier value.
        if (questionSpinner.getCount() > 0) {
            question = questionSpinner.getSelectedItem().toString();
        }
        if (password != null) {
            passwordLength = password.length();
        }

        EditText focusEdit = null;

        // An empty email is reported before the names, but a badly formed one only after both
        // names pass.
        if (email.equalsIgnoreCase("")) {
            emailEdit.setError(getResources().getString(R.string.enter_email));
            focusEdit = emailEdit;
        } else if (firstName.equalsIgnoreCase("")) {
            firstNameEdit.setError(getResources().getString(R.string.enter_first_name));
            focusEdit = firstNameEdit;
        } else if (secondName.equalsIgnoreCase("")) {
            secondNameEdit.setError(getResources().getString(R.string.enter_last_name));
            focusEdit = secondNameEdit;
        } else if (!AppUtils.isValidEmail(email)) {
            emailEdit.setError(getResources().getString(R.string.invalid_email));
            focusEdit = emailEdit;
        } else if (!password.equalsIgnoreCase("") || !confirmPassword.equalsIgnoreCase("")) {
            if (password.equalsIgnoreCase("")) {
                passwordEdit.setError(getResources().getString(R.string.enter_password));
                focusEdit = passwordEdit;
            } else if (passwordLength < 6) {
                passwordEdit.setError(getResources().getString(R.string.invalid_password_length));
                focusEdit = passwordEdit;
            } else if (!AppUtils.hasLowercase(password)) {
                passwordEdit.setError(getResources().getString(R.string.password_contain_lower));
                focusEdit = passwordEdit;
            } else if (!AppUtils.hasUppercase(password)) {
                passwordEdit.setError(getResources().getString(R.string.password_contain_upper));
                focusEdit = passwordEdit;
            } else if (!AppUtils.hasDigit(password)) {
                passwordEdit.setError(getResources().getString(R.string.password_contain_number));
                focusEdit = passwordEdit;
            } else if (confirmPassword.equalsIgnoreCase("")) {
                confirmPasswordEdit.setError(getResources().getString(R.string.enter_confirm_password));
                focusEdit = confirmPasswordEdit;
            } else if (!confirmPassword.equals(password)) {
                confirmPasswordEdit.setError(getResources().getString(R.string.enter_same_password));
                focusEdit = confirmPasswordEdit;
            } else if (answer.equalsIgnoreCase("")) {
                answerEdit.setError(getResources().getString(R.string.enter_answer));
                focusEdit = answerEdit;
            } else if (telephone.equalsIgnoreCase("")) {
                telephoneEdit.setError(getResources().getString(R.string.enter_telephone));
                focusEdit = telephoneEdit;
            } else if (mobile.equalsIgnoreCase("")) {
                mobileEdit.setError(getResources().getString(R.string.enter_telephone));
                focusEdit = mobileEdit;
            } else {
                // The success path here and the one below build the same request; the Y/N flags
                // come from the current toggle states, and the reply arrives in onResult under
                // UpdateUserSetup.
                showLoading();
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("p_module", "UpdateUserSetup"));
                params.add(new BasicNameValuePair("p_usr_id", userId));
                params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildRegistrationRequest(firstName, secondName, email,
                        AppUtils.base64Encode(password), question, answer,
                        telephone, mobile, fax, pushEnabled?"Y":"N", orderPdfEnabled?"Y":"N")));
                new ServiceRequestTask(activity, params, "UpdateUserSetup").execute();
                return;
            }
        } else if (answer.equalsIgnoreCase("")) {
            answerEdit.setError(getResources().getString(R.string.enter_answer));
            focusEdit = answerEdit;
        } else if (telephone.equalsIgnoreCase("")) {
            telephoneEdit.setError(getResources().getString(R.string.enter_telephone));
            focusEdit = telephoneEdit;
        } else if (mobile.equalsIgnoreCase("")) {
            mobileEdit.setError(getResources().getString(R.string.enter_telephone));
            focusEdit = mobileEdit;
        } else {
            showLoading();
            List<NameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("p_module", "UpdateUserSetup"));
            params.add(new BasicNameValuePair("p_usr_id", userId));
            params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildRegistrationRequest(firstName, secondName, email,
                    AppUtils.base64Encode(password), question, answer,
                    telephone, mobile, fax, pushEnabled?"Y":"N", orderPdfEnabled?"Y":"N")));
            new ServiceRequestTask(activity, params, "UpdateUserSetup").execute();
            return;
        }

        // Every branch that does not return sets focusEdit, so it is never null here.
        focusEdit.requestFocus();
    }

    /**
     * Handles taps on the clear buttons, the update button, the dropdown row, both toggles, the
     * basket and the back button, chosen by view id.
     */
    public void click(View button) {

        switch (button.getId()) {
            case R.id.ibtnEmail:
                // Clearing the text fires the watcher, which then hides this clear button.
                emailEdit.setText("");
                break;
            case R.id.ibtnFirstName:
                firstNameEdit.setText("");
                break;
            case R.id.ibtnSecondName:
                secondNameEdit.setText("");
                break;
            case R.id.ibtnPassword:
                passwordEdit.setText("");
                break;
            case R.id.ibtnConfirmPassword:
                confirmPasswordEdit.setText("");
                break;
            case R.id.ibtnAnswer:
                answerEdit.setText("");
                break;
            case R.id.ibtnTelephone:
                telephoneEdit.setText("");
                break;
            case R.id.ibtnMobile:
                mobileEdit.setText("");
                break;
            case R.id.ibtnFax:
                faxEdit.setText("");
                break;
            case R.id.btnUpdateUser:
                submitForm();
                break;
            case R.id.relDropdown:
                try {
                    // Opens the question spinner from the surrounding row; an exception here is
                    // ignored.
                    questionSpinner.performClick();
                } catch (Exception e) {
                }
                break;
            case R.id.imgPushNotification:
                // Flips the push flag, copies it to the application through setFlagged and
                // switches image and colour: grey when off, the header colour when on. The order
                // PDF toggle below follows the same pattern but keeps its state only on this
                // screen.
                if (pushEnabled) {
                    pushEnabled = false;
                    SwiftCloudApplication.getInstance().setFlagged(pushEnabled);
                    pushNotificationImage.setImageResource(R.drawable.off);
                    pushNotificationImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
                } else {
                    pushEnabled = true;
                    SwiftCloudApplication.getInstance().setFlagged(pushEnabled);
                    pushNotificationImage.setImageResource(R.drawable.on);
                    pushNotificationImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
                }
                break;
            case R.id.imgOrderPdf:
                if (orderPdfEnabled) {
                    orderPdfEnabled = false;
                    orderPdfImage.setImageResource(R.drawable.off);
                    orderPdfImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
                } else {
                    orderPdfEnabled = true;
                    orderPdfImage.setImageResource(R.drawable.on);
                    orderPdfImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
                }
                break;

            case R.id.relBasketCount:
                // Clears the from-basket flag before opening the Basket screen.
                app.setFromBasket(false);
                startActivity(new Intent(activity, Basket.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;

            case R.id.relBackButton:
                onBackPressed();
                break;
        }
    }

    /**
     * Loads the saved details in the background and copies them into the form on the UI thread.
     */
    private void loadUserDetails() {
        new AsyncTask<Void, Void, Void>() {

            UserDetails2 userDetails;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                // -- request the user's details and parse the XML reply
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("p_module", "ListUserDetails"));
                    params.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildUserRequest2(userId)));
                    // Each request parameter is written to the debug log.
                    for (NameValuePair pair : params) {
                        AppUtils.logDebug(pair.getName() + " - " + pair.getValue());
                    }
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    // UserDetailsHandler matches tags on localName, which is empty unless namespaces are on.
                    spf.setNamespaceAware(true);
                    SAXParser sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    // the reply needs no external entities
                    try {
                        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException ignored) {
                        // the parser does not support these features
                    }
                    // create a user details handler
                    UserDetailsHandler handler = new UserDetailsHandler();
                    xr.setContentHandler(handler);
                    InputSource source = AppUtils.fetchInputSource(params);
                    xr.parse(source);
                    // Any exception during the request or parsing leaves userDetails null, and
                    // onPostExecute then changes nothing on the form.
                    userDetails = handler.getUser();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                hideLoading();
                // hideLoading runs first, so the dialog closes even when nothing was loaded.
                if (userDetails != null) {
                    try {
                        firstNameEdit.setText(userDetails.getFirstName());
                        secondNameEdit.setText(userDetails.getSecondName());
                        emailEdit.setText(userDetails.getEmail());
                        answerEdit.setText(userDetails.getAnswer());
                        telephoneEdit.setText(userDetails.getTelephone());
                        mobileEdit.setText(userDetails.getMobile());
                        faxEdit.setText(userDetails.getFax());
                        // -- REMINDER QUESTION
                        if (questionAdapter != null) {
                            // The saved question is selected only if the PasswordReminder reply
                            // has already filled the adapter; if that reply arrives later, the
                            // spinner keeps its default selection.
                            int currentQuestion = questionAdapter.getPosition(userDetails.getQuestion());
                            questionSpinner.setSelection(currentQuestion);
                        }
                        // -- PUSH NOTIFICATION
                        if (userDetails.getPushEnabled().equalsIgnoreCase("Y")) {
                            // Reached only when the stored flag is Y, compared without case; any
                            // other value turns the toggle off, and the application's flag is set
                            // to match either way.
                            pushEnabled = true;
                            SwiftCloudApplication.getInstance().setFlagged(pushEnabled);
                            pushNotificationImage.setImageResource(R.drawable.on);
                            pushNotificationImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
                        } else {
                            pushEnabled = false;
                            SwiftCloudApplication.getInstance().setFlagged(pushEnabled);
                            pushNotificationImage.setImageResource(R.drawable.off);
                            pushNotificationImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
                        }
                        // -- ORDER PDF
                        if (userDetails.getOrderPdf().equalsIgnoreCase("Y")) {
                            orderPdfEnabled = true;
                            orderPdfImage.setImageResource(R.drawable.on);
                            orderPdfImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
                        } else {
                            orderPdfEnabled = false;
                            orderPdfImage.setImageResource(R.drawable.off);
                            orderPdfImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
                        }
                    } catch (Exception e) {
                        // A failure part-way, such as a null flag value making equalsIgnoreCase
                        // throw, leaves the fields set before it filled in and the rest untouched.
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Shows the dialog only if it is not already up, so the overlapping requests at start call
     * show once.
     */
    private void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Dismisses only a showing dialog, so later calls from other replies do nothing once it is
     * closed.
     */
    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
