/*
 * Collects telephone, mobile and fax numbers plus push and terms toggles, joins them with the
 * account details from the launching intent, and sends a CreateUser request. onCreate builds the
 * views through initViews. After that, the Finish button or the done key on the fax field runs
 * submitSignUp, which validates the form and starts a ServiceRequestTask. The task answers through
 * onResult or onError, and both hide the progress dialog. onResult stores the user and camp ids on
 * the application object and keeps the server's action in nextAction, which onPositiveClick later
 * reads to decide whether to go back or open supplier setup.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.MessageEncoder;

/**
 * 
 * This class is used to setup the Step 2 of Sign Up process.Three contact detail fields(Telephone, Mobile, Fax) are available and two settings(Push Notification and Terms &
 * conditions) are available.Collected value is send via a POST message to the server with the user details.
 */

public class SignUpStepTwo extends Activity implements TextView.OnEditorActionListener, ServiceCallback, DialogListener {
	/**
	 * Holds the same object as this and is used as the context for dialogs, the loading dialog and
	 * the service task.
	 */
	private Activity activity;
	private SwiftCloudApplication app;
	/**
	 * Set in onResult from the CreateUser response and read in onPositiveClick, so a positive
	 * click on that dialog relies on onResult having run first.
	 */
	private String nextAction;

	private EditText telephoneField, mobileField, faxField;
	private TextView stepTitle, contactDetailsTitle, pushMessageTitle, termsTitle;
	private Button finishButton;
	private ImageButton telephoneClearButton, mobileClearButton, faxClearButton;
	private RelativeLayout headerLayout, backButtonLayout;

	private ImageView termsImage, pushImage;
	/**
	 * Both flags are flipped by click; termsAccepted must be true before submitSignUp sends
	 * anything, and pushEnabled is sent as "Y" or "N".
	 */
	private boolean pushEnabled, termsAccepted;

	private LoadingDialog progressDialog;

	/**
	 * Parallel arrays: index i of textFields pairs with index i of clearButtons (0 telephone, 1
	 * mobile, 2 fax), and the text watcher relies on that pairing.
	 */
	private EditText[] textFields = new EditText[3];
	private ImageButton[] clearButtons = new ImageButton[3];
	/*
	 * parameters sent from previous screen
	 */
	private String email;
	private String password;
	private String firstName;
	private String lastName;
	private String address;
	private String securityQuestion;
	private String contactName;

	/**
	 * Trimmed copies of the three fields, taken at submit time; fax may be empty, but telephone
	 * and mobile may not.
	 */
	private String telephoneText;
	private String mobileText;
	private String faxText;

	/**
	 * This method is used to initialize the member variables associated with controls.
	 *
	 */
	private void initViews() {
		activity = this;
		// Created once here and reused by showProgress and hideProgress.
		progressDialog = new LoadingDialog(activity);

		app = (SwiftCloudApplication) getApplication();
		telephoneField = (EditText) findViewById(R.id.edtTelephone);
		mobileField = (EditText) findViewById(R.id.edtMobile);
		faxField = (EditText) findViewById(R.id.edtFax);
		stepTitle = (TextView) findViewById(R.id.txtStepTwo);
		contactDetailsTitle = (TextView) findViewById(R.id.txtContactDetails);
		pushMessageTitle = (TextView) findViewById(R.id.txtPushMessage);
		termsTitle = (TextView) findViewById(R.id.txtTermsAndConditions);
		finishButton = (Button) findViewById(R.id.btnFinish);
		telephoneClearButton = (ImageButton) findViewById(R.id.ibtnTelephone);
		mobileClearButton = (ImageButton) findViewById(R.id.ibtnMobile);
		faxClearButton = (ImageButton) findViewById(R.id.ibtnFax);
		backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);

		pushImage = (ImageView) findViewById(R.id.imgPushNotification);
		termsImage = (ImageView) findViewById(R.id.imgTermsAndConditions);

		/*
		 * 
		 * set the fonts
		 */

		telephoneField.setTypeface(FontManager.getInstance().getDefaultTypeface());
		mobileField.setTypeface(FontManager.getInstance().getDefaultTypeface());
		faxField.setTypeface(FontManager.getInstance().getDefaultTypeface());
		stepTitle.setTypeface(FontManager.getInstance().getDefaultTypeface());
		finishButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		contactDetailsTitle.setTypeface(FontManager.getInstance().getDefaultTypeface());
		pushMessageTitle.setTypeface(FontManager.getInstance().getDefaultTypeface());
		termsTitle.setTypeface(FontManager.getInstance().getDefaultTypeface());
		/*
		 * set header color
		 */
		headerLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
		// Only the fax field, the last input, submits from the keyboard action.
		faxField.setOnEditorActionListener(this);

		// The arrays are filled before the watcher is attached, so onTextChanged never reads an
		// empty slot.
		textFields[0] = telephoneField;
		textFields[1] = mobileField;
		textFields[2] = faxField;

		clearButtons[0] = telephoneClearButton;
		clearButtons[1] = mobileClearButton;
		clearButtons[2] = faxClearButton;

		telephoneField.addTextChangedListener(textWatcher);
		mobileField.addTextChangedListener(textWatcher);
		faxField.addTextChangedListener(textWatcher);

		// These short keys must match the extras set by the screen that starts this one; a missing
		// key leaves the field null, and that value goes into the message builder.
		contactName = getIntent().getStringExtra("cn");
		firstName = getIntent().getStringExtra("fn");
		lastName = getIntent().getStringExtra("ln");
		email = getIntent().getStringExtra("e");
		password = getIntent().getStringExtra("pd");
		address = getIntent().getStringExtra("a");
		securityQuestion = getIntent().getStringExtra("q");

		// Both toggles start off, with the off image and the fixed grey background matching the
		// false flags, so the first click turns each one on.
		pushEnabled = false;
		pushImage.setImageResource(R.drawable.off);
		pushImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
		termsAccepted = false;
		termsImage.setImageResource(R.drawable.off);
		termsImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
		// Makes the back button area a square whose side is the application's action height.
		setSquareLayout(backButtonLayout);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.TextView.OnEditorActionListener#onEditorAction(android.widget.TextView, int, android.view.KeyEvent)
	 */
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Submits on a hardware Enter key event or on the IME done action; returning false leaves
		// the default handling of the action in place.
		if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
			submitSignUp();
		}
		return false;
	}

	/**
	 * One watcher is shared by all three fields, and only onTextChanged does any work.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The watcher is not told which field changed, so it compares the hash of the changed
			// text with the hash of each field's current text and acts on the first match.
			for (int i = 0; i < textFields.length; i++) {
				// If the text changed belongs to any of the components
				// then act on the associated GUI components
				if (s.hashCode() == textFields[i].getText().hashCode()) {
					updateClearButton(textFields[i], clearButtons[i], s);
					break;
				}
			}
		}
	};

	/**
	 * This method is used to show, hide an image button, depending upon presence of text in the field passed as
	 * parameter.
	 * 
	 * @param field
	 *            an EditText field
	 * @param clearButton
	 *            An ImageView button which show X mark in the view. It can be use to reset the field.
	 * @param s
	 *            LastText
	 */

	private void updateClearButton(EditText field, ImageButton clearButton, CharSequence s) {
		// Shows the clear button only while the field has text, and removes any error on the field
		// as soon as its text changes.
		if (field != null && clearButton != null) {
			// Example: typing "0" into an empty field gives length 1 and shows the X; deleting it
			// gives length 0, and GONE takes the button out of the layout.
			clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			field.setError(null);
		}
	}

	/**
	 * This method is used to make square size of relative layout
	 *
	 */
	private void setSquareLayout(RelativeLayout relMain) {
		// The cast needs the layout's parent to be a RelativeLayout; width and height both become
		// the action height, which makes the area square.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) relMain.getLayoutParams();
		lp.height = app.getActionHeight();
		lp.width = app.getActionHeight();
		relMain.setLayoutParams(lp);
	}
	private void sendBroadcastAction(String action) {
		// Sends an intent that carries only an action, so any receiver registered for that action
		// string gets it.
		Intent intent = new Intent();
		intent.setAction(action);
		sendBroadcast(intent);
	}

	/**
	 * Checks run in the order telephone, mobile, terms, and only the first failure is reported;
	 * the request goes out only when all three pass.
	 */
	private void submitSignUp() {
		telephoneText = telephoneField.getText().toString().trim();
		mobileText = mobileField.getText().toString().trim();
		faxText = faxField.getText().toString().trim();

		// The text is compared after trimming, so a field holding only spaces counts as empty.
		if (telephoneText.equalsIgnoreCase("")) {
			telephoneField.setError(getResources().getString(R.string.enter_telephone));
			telephoneField.requestFocus();
		} else if (mobileText.equalsIgnoreCase("")) {
			mobileField.setError(getResources().getString(R.string.enter_telephone));
			mobileField.requestFocus();
		} else if (!termsAccepted) {
			// If a click on this dialog reaches onPositiveClick, its empty caller tag matches no
			// branch there.
			new AlertDialogHelper(activity, "Terms & Conditions", "Please agree with terms and conditions", "Ok", "", "");
		} else {
			// The progress dialog is shown before the task starts and is hidden again in onResult
			// or onError.
			showProgress();
			progressDialog.setMessage("Creating User....");
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair("p_module", "CreateUser"));
			// The request is two form fields, the module name and an XML message; the last flag is
			// the constant "Y", which can only be sent after terms were accepted.
			postParams.add(new BasicNameValuePair("p_msg",
					(MessageEncoder.buildRegisterUserXml(contactName, firstName, lastName, email, password, securityQuestion, 
																address, telephoneText, mobileText, faxText,  pushEnabled ? "Y" : "N", "Y"))));
			// The tag "CreateUser" returns as callerTag in onResult, which routes on it.
			new ServiceRequestTask(activity, postParams, "CreateUser").execute();
		}
	}

	/**
	 * shows progress populated by async task
	 */
	private void showProgress() {
		// The isShowing check keeps a second submit from showing the dialog twice.
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * destroy progress populated by async task
	 */
	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onError(String callerTag, Exception e) {
		// On failure only the progress dialog is hidden; no message is shown and the form keeps
		// its values, so the user can submit again.
		hideProgress();
	}

	@Override
	public void onResult(String callerTag, Object result, ArrayList<?> array) {
		hideProgress();
		// Results are routed by tag, and a null result does nothing beyond hiding progress.
		if (callerTag.equalsIgnoreCase("CreateUser")) {
			if (result != null) {
				ApiResponse serviceResult = (ApiResponse) result;
				// The ids are kept on the application-wide object, where other screens can read
				// them.
				app.setUserId(serviceResult.getUserId());
				app.setCampId(serviceResult.getCampId());
				nextAction = serviceResult.getAction();
				// The server dialog appears only when an action came back; its tag "CreateUser"
				// sends the positive click back into onPositiveClick.
				if (nextAction != null) {
					new AlertDialogHelper(activity, serviceResult.getMessageTitle(), serviceResult.getMessage(), serviceResult.getButton1Label(), 
							serviceResult.getButton2Label(), callerTag);
				}
			}
		}
	}
	
	@Override
	public void onPositiveClick(String callerTag, String params) {
		if (callerTag.equalsIgnoreCase("CreateUser")) {
			// SkipSupplier broadcasts the sign-up action and goes back. GotoSupplierSearch also
			// broadcasts the login action, finishes this screen and opens a supplier screen. Any
			// other action value does nothing.
			if (nextAction.equalsIgnoreCase("SkipSupplier")) {
				sendBroadcastAction("com.swiftcloiud.signup");
				onBackPressed();
			} else if (nextAction.equalsIgnoreCase("GotoSupplierSearch")) {
				sendBroadcastAction("com.swiftcloiud.signup");
				sendBroadcastAction("com.swiftcloiud.login");
				finish();
				Intent i;
				// Compares two fixed, different strings, so the result is false and the else
				// branch starts SupplierDetailWhiteLable.
				if("CHESHIREFARM".equalsIgnoreCase("SWIFTCLOUD")) {
					i = new Intent(activity, ConnectWithExistingSupplier.class);
				}
				else {
					i = new Intent(activity, SupplierDetailWhiteLable.class);
				}
				// Passes the extra caller with the value "signup" to the supplier screen.
				i.putExtra("caller", "signup");
				startActivity(i);
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
			}
		}
	}
	
	@Override
	public void onNegativeClick(String callerTag, String params) {
	}

	/**
	 * Invoked when user clicks on a button e.g. submit,clear, push notification
	 */

	public void click(View v) {
		// Picks the action from the id of the clicked view.
		switch (v.getId()) {
		case R.id.btnFinish:
			submitSignUp();
			break;
		case R.id.imgPushNotification:
			// Each toggle flips its flag and swaps image and background together, so the picture
			// always matches the flag: on uses the header colour, off uses the fixed grey.
			if (pushEnabled) {
				pushEnabled = false;
				pushImage.setImageResource(R.drawable.off);
				pushImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
			} else {
				pushEnabled = true;
				pushImage.setImageResource(R.drawable.on);
				pushImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
			}
			break;
		case R.id.imgTermsAndConditions:
			if (termsAccepted) {
				termsAccepted = false;
				termsImage.setImageResource(R.drawable.off);
				termsImage.setBackgroundColor(Color.parseColor("#c9c9c9"));
			} else {
				termsAccepted = true;
				termsImage.setImageResource(R.drawable.on);
				termsImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
			}
			break;

		case R.id.relBackButton:
			onBackPressed();
			break;

		case R.id.ibtnTelephone:
			// Setting empty text fires the watcher, which hides the matching clear button.
			telephoneField.setText("");
			break;

		case R.id.ibtnMobile:
			mobileField.setText("");
			break;

		case R.id.ibtnFax:
			faxField.setText("");
			break;
		}
	}

	/**
	 * This can be used when activity receives back result message from previous activities.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	/**
	 * Used to create the activity, view and initialze all the controls.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.setContentView(R.layout.signup_step_two);
		// initViews runs only when the app state check passes; otherwise every view field stays
		// null.
		if (AppUtils.checkAppState(this)) {
			initViews();
		}
	}

}
