/*
 * Lets a signed-in user invite another person by email and shows the people already invited.
 * onCreate runs initViews only when AppUtils.checkAppState passes. initViews styles the screen,
 * registers a receiver that closes it, starts a basket count thread and requests the invited-user
 * list. Both server requests go through ServiceRequestTask with a module name, and onResult
 * branches on that same name: "InviteUserDisplay" fills the list and the title, while "SlsInvite"
 * clears the form on success, shows an alert and may reload the list. A progress dialog is shown
 * before each request and hidden in onResult or onError, and onResume refreshes the basket badge.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.InvitedUserAdapter;
import unnamed.ServiceRequestTask;
import unnamed.ServiceCallback;
import unnamed.BasketCountTask;
import unnamed.InviteResponse;
import unnamed.ApiResponse;
import unnamed.AlertDialogHelper;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.AppUtils;
import unnamed.XmlMessageBuilder;

/**
 * ServiceCallback supplies onResult and onError, which handle replies keyed by module name; the
 * DialogListener methods are left empty.
 */
public class InviteUser extends Activity implements ServiceCallback, DialogListener {

	/**
	 * Set to this only inside initViews, so it stays null when checkAppState fails; onDestroy and
	 * the close receiver test it for that reason.
	 */
	private Activity activity;
	private SwiftCloudApplication app;
	/**
	 * Read from app.getNameField() in initViews before loadInviteUsers runs, and sent as p_usr_id
	 * in both requests.
	 */
	private String userId;
	private EditText emailInput;
	private EditText firstNameInput;
	private EditText lastNameInput;
	private ImageButton emailClearButton;
	private ImageButton firstNameClearButton;
	private ImageButton lastNameClearButton;
	private RelativeLayout backButtonLayout;
	private RelativeLayout basketCountLayout;
	private RelativeLayout headerLayout;
	private ProgressDialog progressDialog;
	private Button inviteButton;
	private TextView titleView;
	private TextView basketCountView;
	private TextView inviteTitleView;
	private ListView customersList;

	/**
	 * Parallel arrays: index 0 is email, 1 first name and 2 last name, and the text watcher relies
	 * on each index pairing a field with its own clear button.
	 */
	private EditText[] inputFields = new EditText[3];
	private ImageButton[] clearButtons = new ImageButton[3];
	/**
	 * Gets its single action, "com.swiftcloud.menu", in initViews just before the receiver is
	 * registered.
	 */
	private IntentFilter receiverFilter = new IntentFilter();
	/**
	 * Method for updating the clear button visibility
	 * @param et EditText
	 * @param ibtn Clear Button
	 * @param s CharSequence
	 */
	private void updateClearButton(EditText et, ImageButton ibtn, CharSequence s) {
		// Null views are ignored. A non-empty value shows the clear button and an empty one
		// removes it from layout (GONE, not INVISIBLE). Clearing the error lets a validation
		// message disappear as soon as the user edits the field.
		if (et != null && ibtn != null) {
			ibtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			et.setError(null);
		}
	}

	/** Listener for updating the clear buttons when an input field changes */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The callback does not say which field changed, so the loop compares the changed
			// text's hash with each field's current text and updates only the first match, in
			// email, first name, last name order. The arrays are filled in initViews before any
			// typing can happen.
			for (int i = 0; i < inputFields.length; i++) {
				if (s.hashCode() == inputFields[i].getText().hashCode()) {
					updateClearButton(inputFields[i], clearButtons[i], s);
					break;
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Method for making a header layout square, sized to the action height
	 * @param rootRelative RelativeLayout
	 */
	private void setSquareSize(RelativeLayout rootRelative) {
		// The cast requires the view to sit in a RelativeLayout; width and height both take the
		// action height, so 96 gives a 96 by 96 box.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rootRelative.getLayoutParams();
		params.height = app.getActionHeight();
		params.width = app.getActionHeight();
		rootRelative.setLayoutParams(params);
	}

	/**
	 * Method for sending invitation for customer
	 * @param toEmail Email address
	 * @param fName First name
	 * @param lName Last name
	 */
	private void sendInvite(String toEmail, String fName, String lName) {
		// The progress dialog stays up until onResult or onError hides it.
		showProgress();

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// p_module is also the name passed to ServiceRequestTask below, and onResult compares
		// against the same "SlsInvite" string, so all of them must match.
		params.add(new BasicNameValuePair("p_module",
				"SlsInvite"));
		params.add(new BasicNameValuePair(
				"p_usr_id",
				userId));
		// The trimmed email and names from validateAndSubmit are wrapped into one XML contact
		// message.
		params.add(new BasicNameValuePair(
				"p_msg", XmlMessageBuilder
						.buildContactMessage(toEmail, fName, lName)));

		new ServiceRequestTask(activity, params,
				"SlsInvite").execute();
	}

	/**
	 * Method to initialize the views 
	 */
	private void initViews() {
		// Assigned first because the loading dialog, the basket thread and both requests take it.
		activity = this;
		progressDialog = new LoadingDialog(activity);
		app = (SwiftCloudApplication) getApplication();
		userId = app.getNameField();
		// A broadcast with this action finishes the screen through closeReceiver; onDestroy
		// unregisters it.
		receiverFilter.addAction("com.swiftcloud.menu");
		registerReceiver(closeReceiver, receiverFilter);

		backButtonLayout = (RelativeLayout) findViewById(R.id.relBackButton);
		basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
		headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
		titleView = (TextView) findViewById(R.id.txtInviteUser);
		basketCountView = (TextView) findViewById(R.id.txtBasket);
		firstNameInput = (EditText) findViewById(R.id.edtFirstnNameCustomer);
		emailInput = (EditText) findViewById(R.id.edtEmailCustomer);
		lastNameInput = (EditText) findViewById(R.id.edtSecondNameCustomer);
		firstNameClearButton = (ImageButton) findViewById(R.id.ibtnFirstNameCustomer);
		emailClearButton = (ImageButton) findViewById(R.id.ibtnEmailCustomer);
		lastNameClearButton = (ImageButton) findViewById(R.id.ibtnSecondNameCustomer);
		inviteButton = (Button) findViewById(R.id.btnInviteUserCustomer);
		inviteTitleView = (TextView) findViewById(R.id.txtInviteTitle);
		customersList = (ListView) findViewById(R.id.listUserCustomers);

		// Every text view, input and the button use the shared default typeface; only the title is
		// bold.
		titleView.setTypeface(FontManager.getInstance().getDefaultTypeface(),
				Typeface.BOLD);
		firstNameInput.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		lastNameInput.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		inviteTitleView.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		emailInput.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		basketCountView.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		inviteButton.setTypeface(FontManager.getInstance()
				.getDefaultTypeface());
		
		// headerColor must be a string Color.parseColor accepts, such as "#1A2B3C"; otherwise it
		// throws IllegalArgumentException.
		headerLayout.setBackgroundColor(Color.parseColor(app.headerColor));
		inviteButton.setBackgroundColor(Color.parseColor(app.headerColor));
		titleView.setText(activity.getString(R.string.additional_user));

		// The same watcher is shared by all three fields and finds which one fired through
		// inputFields.
		firstNameInput.addTextChangedListener(textWatcher);
		lastNameInput.addTextChangedListener(textWatcher);
		emailInput.addTextChangedListener(textWatcher);

		inputFields[0] = emailInput;
		inputFields[1] = firstNameInput;
		inputFields[2] = lastNameInput;

		clearButtons[0] = emailClearButton;
		clearButtons[1] = firstNameClearButton;
		clearButtons[2] = lastNameClearButton;

		setSquareSize(backButtonLayout);
		setSquareSize(basketCountLayout);

		(new Thread(new BasketCountTask(activity))).start();
		
		// The invite button keeps its width but takes the action height, matching the square
		// header buttons.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inviteButton
				.getLayoutParams();
		params.height = SwiftCloudApplication.getInstance()
				.getActionHeight();
		
		inviteButton.setLayoutParams(params);
		// Code to load additional user rows
		loadInviteUsers();

	}
	
	/**
	 * Method to update Basket item count
	 */
	private void updateBasketCount() {
		// A null count or the string "0" hides the badge; any other value, such as "3", is shown
		// as it is.
		String basketCount = app.getBasketCount();
		if (basketCount == null || basketCount.equalsIgnoreCase("0"))
			basketCountView.setVisibility(View.GONE);
		else {
			basketCountView.setVisibility(View.VISIBLE);
			basketCountView.setText(basketCount);
			// The background is cast to GradientDrawable to recolor it; a different drawable or an
			// unparsable badgeColor throws, which is caught and printed, leaving the badge visible
			// in its layout color.
			try {
				if (SwiftCloudApplication.getInstance().badgeColor != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().badgeColor)) {
					((GradientDrawable) basketCountView.getBackground())
							.setColor(Color.parseColor(SwiftCloudApplication.getInstance().badgeColor));
				}
			}catch (Throwable e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Method to show progress dialog
	 */
	private void showProgress() {
		// The guard avoids a second show, since onResult can start a reload right after hiding the
		// dialog.
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();
	}

	/**
	 * Method to hide progress dialog
	 */
	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	/**
	 * Method to validate the form and send the invitation
	 */
	private void validateAndSubmit() {
		try {
			String eMail = emailInput.getText().toString().trim();
			String fName = firstNameInput.getText().toString().trim();
			String lName = lastNameInput.getText().toString().trim();

			if (eMail.equalsIgnoreCase("")) {
				emailInput.setError(getResources().getString(
						R.string.enter_email));
				emailInput.requestFocus();
				return;
			} else if (!AppUtils.isValidEmail(eMail)) {
				emailInput.setError(getResources().getString(
						R.string.invalid_email));
				emailInput.requestFocus();
				return;
			} else if (fName.equalsIgnoreCase("")) {
				firstNameInput.setError(getResources().getString(
						R.string.enter_first_name));
				firstNameInput.requestFocus();
				return;
			} else if (lName.equalsIgnoreCase("")) {
				lastNameInput.setError(getResources().getString(
						R.string.enter_last_name));
				lastNameInput.requestFocus();
				return;
			}
			
			sendInvite(eMail, fName, lName);

		} catch (Throwable e) {
			// Any exception from validation or sending is printed, and the form keeps its values.
			e.printStackTrace();
		}
	}
	
	/**
	 * Method to load invited users
	 */
	public void loadInviteUsers() {
		// Public, and also called from onResult after a successful invite, so the list refreshes
		// without leaving the screen.
		showProgress();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("p_module",
				"InviteUserDisplay"));
		params.add(new BasicNameValuePair("p_usr_id", userId));
		// This request carries no form data; only the module name and user id vary it.
		params.add(new BasicNameValuePair("p_msg",
				XmlMessageBuilder.buildFlagBaseMessage()));

		new ServiceRequestTask(activity, params,
				"InviteUserDisplay").execute();
	}

	/**
	 * Override method for handling WebService error
	 */
	@Override
	public void onError(String moduleName, Exception ex) {
		// Only the progress dialog is dismissed; no message is shown and the form keeps its
		// values, so the user can press invite again.
		hideProgress();
	}

	/**
	 * Override method to handle the WebService result
	 */
	@Override
	public void onResult(String moduleName, Object parsedObject, ArrayList<?> items) {
		// The dialog is hidden for every module, even when the parsed object is null.
		hideProgress();

		if (moduleName.equals("SlsInvite")) {
			// A null reply to an invite shows nothing at all.
			if (parsedObject != null) {
				String title = "";
				String message = "";

				ApiResponse obj = (ApiResponse) parsedObject;

				// equalsIgnoreCase accepts "Ok", "OK" or "ok". Clearing the fields fires the text
				// watcher, which hides their clear buttons.
				if (obj.getReturnStatus().equalsIgnoreCase(
						"Ok")) {
					emailInput.setText("");
					firstNameInput.setText("");
					lastNameInput.setText("");

				}

				// Server text is used when present; null or empty falls back to the local string.
				if (obj.getMessageTitle() != null
						&& !TextUtils.isEmpty(obj
								.getMessageTitle()))
					title = obj
							.getMessageTitle();
				else
					title = activity
							.getString(R.string.invite_user);

				if (obj.getMessage() != null
						&& !TextUtils.isEmpty(obj
								.getMessage()))
					message = obj
							.getMessage();
				else {
					// The list is reloaded only on this path, status Ok with no server message;
					// when the server sends its own message, the invited list is not requested
					// again.
					if (obj.getReturnStatus()
							.equalsIgnoreCase(
									"Ok")) {
						message = activity
								.getString(R.string.invitation_sent);
						// This shows the progress dialog again, just after it was hidden at the
						// top.
						loadInviteUsers();
					} else
						message = activity
								.getString(R.string.invitation_not_sent);
				}

				// The alert carries the chosen title and message plus the module name; the
				// DialogListener methods below are empty.
				new AlertDialogHelper(activity, title, message, activity
						.getString(R.string.button_ok), "", moduleName);
			}

		} else if (moduleName.equals("InviteUserDisplay") && parsedObject != null) {
			InviteResponse obj = (InviteResponse) parsedObject;
			// A status other than Ok changes nothing. The title is replaced only by non-empty
			// text, and a null or empty user list keeps any adapter already set instead of
			// clearing the list.
			if (obj.getStatus().equalsIgnoreCase("Ok")) {
				if(obj.getTitle() != null && !TextUtils.isEmpty(obj.getTitle()))
					inviteTitleView.setText(obj.getTitle());
				
				if(obj.getUsers() != null && (obj.getUsers()).size() > 0){
					InvitedUserAdapter adapter = new InvitedUserAdapter(
							activity, obj.getUsers());
					customersList.setAdapter(adapter);
				}
			}
		}
	}

	/**
	 * Neither alert button triggers any action on this screen.
	 */
	@Override
	public void onPositiveClick(String from, String registrationNumber) {
	}

	@Override
	public void onNegativeClick(String from, String registrationNumber) {
	}
	
	/**
	 * Handler for button click event
	 * @param view mView
	 */
	public void click(View view) {
		// Any id not listed falls to default and does nothing.
		switch (view.getId()) {
		case R.id.relBackButton:
			onBackPressed();
			break;
		case R.id.relBasketCount:
			// The flag is reset before Basket starts; its slide animation mirrors the one in
			// onBackPressed.
			app.setFromBasket(false);
			startActivity(new Intent(activity, Basket.class));
			overridePendingTransition(R.anim.right_in, R.anim.left_out);
			break;
		case R.id.btnInviteUserCustomer:
			// sendInvite is reached only when all four validation checks pass.
			validateAndSubmit();
			break;
		case R.id.ibtnFirstNameCustomer:
			// Clearing a field fires the text watcher, which hides that field's clear button and
			// error.
			firstNameInput.setText("");
			break;
		case R.id.ibtnEmailCustomer:
			emailInput.setText("");
			break;
		case R.id.ibtnSecondNameCustomer:
			lastNameInput.setText("");
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed so the slide-out applies to the finishing screen.
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.invite_user_customer);
		// When checkAppState fails, initViews is skipped: no views are bound, no receiver is
		// registered and activity stays null.
		if (AppUtils.checkAppState(this)) {
			initViews();
		}

	}

	/**
	 * Finishes the screen when the menu broadcast arrives; activity is null-checked because only
	 * initViews sets it.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (activity != null)
					activity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activity is non-null only after initViews, which also registers the receiver, so
		// unregistering is paired with registering.
		if (activity != null)
			unregisterReceiver(closeReceiver);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, such as coming back from Basket, so the badge shows
		// the current count.
		updateBasketCount();
	}

}
