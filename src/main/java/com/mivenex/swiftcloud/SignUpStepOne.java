/*
 * First step of sign-up: it collects business name, first and last name, email, password with
 * confirmation and a security question and answer, checks them locally and against a remote
 * service, then hands them to SignUpStepTwo. Every server call goes through ServiceRequestTask
 * with a string key, shows the loading dialog first and relies on onResult or onError to dismiss
 * it; onResult branches on that key. The question list is requested as soon as the views are
 * built, company name and email are checked when their fields lose focus, and JoinNow is sent only
 * after every local check in submitForm passes. A broadcast on the signup action finishes the
 * screen.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import unnamed.StringSpinnerAdapter2;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;

public class SignUpStepOne extends Activity implements ServiceCallback, TextView.OnEditorActionListener, View.OnFocusChangeListener, DialogListener{

	private SwiftCloudApplication app;
	private LoadingDialog progressDialog;
	/**
	 * Set in initViews and used as the context for the loading dialog, the request tasks, the
	 * spinner adapter and the alert dialogs.
	 */
	public static Context activeContext;
	private RelativeLayout headerLayout;
	private RelativeLayout backButtonLayout;

	private TextView stepOneText,privacyPolicyText,termsText;
	private TextView securityQuestionText;
	private EditText companyNameField,firstNameField,lastNameField,emailField,passwordField,confirmPasswordField;
	private ImageButton firstNameClearButton,lastNameClearButton,emailClearButton,passwordClearButton,confirmPasswordClearButton,answerClearButton,companyNameClearButton;
	private Spinner questionSpinner;
	private EditText answerField;
	/**
	 * Parallel with clearButtons: index i of one array is paired with index i of the other, and
	 * the text watcher relies on that pairing.
	 */
	private EditText[] editTexts = new EditText[7];
	private ImageButton[] clearButtons = new ImageButton[7];
	private Button nextButton;

	private String companyName;
	private String firstName,lastName,email,password,confirmPassword,securityQuestion,securityAnswer;
	/**
	 * Filled by submitForm from the trimmed password and used for the minimum-length check.
	 */
	private int passwordLength;
	
	private IntentFilter signupFilter = new IntentFilter("com.swiftcloiud.signup");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.signup_step_one);
		// When the check fails, initViews never runs, so app stays null and onDestroy skips
		// unregistering the receiver.
		if(AppUtils.checkAppState(this)){
			initViews();
		}
	}
	
	private void initViews(){
		// Must be assigned before the LoadingDialog is built and before requestPasswordReminder
		// runs, because both use it.
		activeContext = this;
		registerReceiver(finishReceiver, signupFilter);
		
		app = (SwiftCloudApplication)getApplication();
		progressDialog = new LoadingDialog(activeContext);

		companyNameField = (EditText)findViewById(R.id.edtCompanyName);
		firstNameField = (EditText)findViewById(R.id.edtFirstnName);
		lastNameField = (EditText)findViewById(R.id.edtSecondName);
		emailField = (EditText)findViewById(R.id.edtEmail);
		passwordField = (EditText)findViewById(R.id.edtPassword);					
		confirmPasswordField = (EditText)findViewById(R.id.edtConfirmPassword);
		answerField = (EditText)findViewById(R.id.edtAnswer);
		
		questionSpinner = (Spinner)findViewById(R.id.spnQuestions);
				
		stepOneText = (TextView)findViewById(R.id.txtStepOne);				
		securityQuestionText = (TextView)findViewById(R.id.txtSecurityQuestion);
		termsText = (TextView)findViewById(R.id.txtTermsConditions);
		privacyPolicyText = (TextView)findViewById(R.id.txtPrivacyPolicy);
		nextButton = (Button)findViewById(R.id.btnNext);
		
		firstNameClearButton = (ImageButton)findViewById(R.id.ibtnFirstName);
		lastNameClearButton = (ImageButton)findViewById(R.id.ibtnSecondName);
		emailClearButton = (ImageButton)findViewById(R.id.ibtnEmail);
		passwordClearButton = (ImageButton)findViewById(R.id.ibtnPassword);
		confirmPasswordClearButton = (ImageButton)findViewById(R.id.ibtnConfirmPassword);
		answerClearButton = (ImageButton)findViewById(R.id.ibtnAnswer);
		companyNameClearButton = (ImageButton)findViewById(R.id.ibtnCompanyName);
		
		backButtonLayout = (RelativeLayout)findViewById(R.id.relBackButton);
		headerLayout = (RelativeLayout)findViewById(R.id.relHeader);

		companyNameField.setTypeface(FontManager.getInstance().getDefaultTypeface());
		firstNameField.setTypeface(FontManager.getInstance().getDefaultTypeface());
		lastNameField.setTypeface(FontManager.getInstance().getDefaultTypeface());
		emailField.setTypeface(FontManager.getInstance().getDefaultTypeface());
		passwordField.setTypeface(FontManager.getInstance().getDefaultTypeface());
		confirmPasswordField.setTypeface(FontManager.getInstance().getDefaultTypeface());
		answerField.setTypeface(FontManager.getInstance().getDefaultTypeface());
		stepOneText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		securityQuestionText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		nextButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		termsText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		privacyPolicyText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		// Color.parseColor takes a string such as "#RRGGBB" and throws IllegalArgumentException if
		// it cannot parse it.
		headerLayout.setBackgroundColor(Color.parseColor(app.headerColor));
		
		// The back-button area, not the header, is passed here and becomes a square whose side is
		// the application's action height.
		setHeaderSize(backButtonLayout);
		// Only the answer field, the last input, submits the form from the keyboard.
		answerField.setOnEditorActionListener(this);
		
		// Only these two fields get a focus listener, because their values are checked against the
		// server as soon as the user leaves them.
		companyNameField.setOnFocusChangeListener(this);
		emailField.setOnFocusChangeListener(this);
		
		editTexts[0] = firstNameField;
		editTexts[1] = lastNameField;
		editTexts[2] = emailField;	
		editTexts[3] = passwordField;
		editTexts[4] = confirmPasswordField;
		editTexts[5] = answerField;
		editTexts[6] = companyNameField;
		
		clearButtons[0] = firstNameClearButton;
		clearButtons[1] = lastNameClearButton;
		clearButtons[2] = emailClearButton;
		clearButtons[3] = passwordClearButton;
		clearButtons[4] = confirmPasswordClearButton;
		clearButtons[5] = answerClearButton;
		clearButtons[6] = companyNameClearButton;

		// All seven fields share one watcher, which works out the changed field by searching
		// editTexts.
		companyNameField.addTextChangedListener(textWatcher);
		firstNameField.addTextChangedListener(textWatcher);
		lastNameField.addTextChangedListener(textWatcher);
		emailField.addTextChangedListener(textWatcher);
		passwordField.addTextChangedListener(textWatcher);
		confirmPasswordField.addTextChangedListener(textWatcher);
		answerField.addTextChangedListener(textWatcher);

		requestPasswordReminder();
		
	}
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// find the field whose text changed and update its clear button
			for (int i = 0; i < editTexts.length; i++) {
	            // The CharSequence passed in is matched to a field by comparing its hash with each
	            // field's current text hash. The first index that matches wins, so the array order
	            // decides which pair is updated.
	            if (s.hashCode() == editTexts[i].getText().hashCode()) {	            	
	            	updateClearButton(editTexts[i], clearButtons[i],s);	                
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
	
	private void updateClearButton(EditText edittext,ImageButton button,CharSequence s){
		if(edittext != null && button != null){
			// For example, typing "A" shows the clear button and clearing the field hides it. Any
			// edit also removes an error set by submitForm.
			button.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
			edittext.setError(null);
		}
	}
	
	/**
	 * The parameter shadows the headerLayout field; it is the layout passed by the caller, and its
	 * width and height are both set to the action height.
	 */
	private void setHeaderSize(RelativeLayout headerLayout){
		RelativeLayout.LayoutParams logoParams = (RelativeLayout.LayoutParams)headerLayout.getLayoutParams();
		logoParams.height = app.getActionHeight();
		logoParams.width = app.getActionHeight();
		headerLayout.setLayoutParams(logoParams);
	}
	
	private void requestPasswordReminder(){
		progressDialog.show();
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		// Only the module name is sent; the list that comes back fills the question spinner in
		// onResult.
		pairs.add(new BasicNameValuePair("p_module", "PasswordReminder"));
		new ServiceRequestTask(activeContext, pairs, "PasswordReminder").execute();
	}
	
	private void validateCompanyName(){
		// A blank field returns before the dialog is shown, so leaving an empty company field
		// sends nothing.
		if(companyNameField.getText().toString().trim().equalsIgnoreCase("")){			
			return;
		}
		
		progressDialog.show();		
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("p_module", "ValidateCompanyName"));
		pairs.add(new BasicNameValuePair("p_msg", MessageEncoder.buildCompanyMessage(companyNameField.getText().toString().trim())));
		new ServiceRequestTask(activeContext, pairs, "ValidateCompanyName").execute();
	}
	
	private void validateEmail(){
		// As with the company name, a blank email sends no request and shows no dialog.
		if(emailField.getText().toString().trim().equalsIgnoreCase("")){			
			return;
		}
		
		progressDialog.show();		
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("p_module", "ValidateEmailReg"));
		pairs.add(new BasicNameValuePair("p_msg", MessageEncoder.buildEmailRequest(emailField.getText().toString().trim())));
		new ServiceRequestTask(activeContext, pairs, "ValidateEmailReg").execute();
	}

	/**
	 * Dispatches on the clicked view's id.
	 */
	public void click(View view){
		switch (view.getId()) {
			case R.id.txtTermsConditions:{
				app.setNavigationFlag(false);
				Intent intent = new Intent(this, TermsAndConditions.class);
				startActivity(intent.putExtra("from", "signup"));
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			}
			case R.id.txtPrivacyPolicy:{
				app.setNavigationFlag(false);
				Intent intent1 = new Intent(this, PrivacyPolicy.class);
				startActivity(intent1.putExtra("from", "signup"));
				overridePendingTransition(R.anim.right_in, R.anim.left_out);
				break;
			} 
			case R.id.btnNext:{
				submitForm();
				break;
			}
			case R.id.ibtnCompanyName:{
				// Setting empty text fires the text watcher, which hides this clear button and
				// removes any error.
				companyNameField.setText("");
				break;
			} 
			case R.id.ibtnFirstName:{
				firstNameField.setText("");
				break;
			}
			case R.id.ibtnSecondName:{
				lastNameField.setText("");
				break;
			}
			case R.id.ibtnEmail:{
				emailField.setText("");
				break;
			}
			case R.id.ibtnPassword:{
				passwordField.setText("");
				break;
			}
			case R.id.ibtnConfirmPassword:{
				confirmPasswordField.setText("");
				break;
			}
			case R.id.ibtnAnswer:{
				answerField.setText("");
				break;
			}
			case R.id.relBackButton:{
				onBackPressed();				
				break;
			}
			// Tapping the surrounding row opens the spinner's dropdown. Any exception from
			// performClick is caught and ignored.
			case R.id.relDropdown:{
				try{
					questionSpinner.performClick();
				} catch (Exception e) {
					e.toString();
				}
			}
		}
	}

	private void submitForm(){
		companyName = companyNameField.getText().toString().trim();
		firstName = firstNameField.getText().toString().trim();
		lastName = lastNameField.getText().toString().trim();
		email = emailField.getText().toString().trim();
		password = passwordField.getText().toString().trim();
		confirmPassword = confirmPasswordField.getText().toString().trim();
		securityAnswer = answerField.getText().toString().trim();
		
		// With an empty spinner, securityQuestion keeps its earlier value, which is null until a
		// question was read once.
		if(questionSpinner.getCount() > 0){
			securityQuestion = questionSpinner.getSelectedItem().toString();
		}				
		
		if(password != null){
			passwordLength = password.length();
		}
		
		// The checks run in this order and stop at the first failure, so only one field gets an
		// error and focus. For example, a blank first name together with a malformed email flags
		// only the first name.
		View focusView = null;
		if (companyName.equalsIgnoreCase("")) {
			companyNameField.setError(getResources().getString(R.string.please_enter_name_of_your_business));
			focusView = companyNameField;
		}	
		
		else if (firstName.equalsIgnoreCase("")) {
			firstNameField.setError(getResources().getString(R.string.enter_first_name));
			focusView = firstNameField;
		} 
		else if (lastName.equalsIgnoreCase("")) {
			lastNameField.setError(getResources().getString(R.string.enter_last_name));
			focusView = lastNameField;
		} else if (email.equalsIgnoreCase("")) {
			emailField.setError(getResources().getString(R.string.enter_email));
			focusView = emailField;
		} else if (!AppUtils.isValidEmail(email)) {
			emailField.setError(getResources().getString(R.string.invalid_email));
			focusView = emailField;
		} else if (password.equalsIgnoreCase("")) {
			passwordField.setError(getResources().getString(R.string.enter_password));
			focusView = passwordField;
		}else if (passwordLength<6) {
			passwordField.setError(getResources().getString(R.string.invalid_password_length));
			focusView = passwordField;
		} else if (!AppUtils.hasLowercase(password)){
			passwordField.setError(getResources().getString(R.string.password_contain_lower));
			focusView = passwordField;
		} else if (!AppUtils.hasUppercase(password)){
			passwordField.setError(getResources().getString(R.string.password_contain_upper));
			focusView = passwordField;
		} else if (!AppUtils.hasDigit(password)){
			passwordField.setError(getResources().getString(R.string.password_contain_number));
			focusView = passwordField;
		} else if (confirmPassword.equalsIgnoreCase("")) {
			confirmPasswordField.setError(getResources().getString(R.string.enter_confirm_password));
			focusView = confirmPasswordField;
		} else if (!confirmPassword.equals(password)) {
			confirmPasswordField.setError(getResources().getString(R.string.enter_same_password));
			focusView = confirmPasswordField;
		} else if (securityAnswer.equalsIgnoreCase("")) {
			answerField.setError(getResources().getString(R.string.enter_answer));
			focusView = answerField;
		} else {
			progressDialog.show();
			
			List<NameValuePair> pairs = new ArrayList<NameValuePair>();
			pairs.add(new BasicNameValuePair("p_module", "JoinNow"));
			// Only the contact details are sent. Password, question and answer stay in fields
			// until onResult forwards them to the next step.
			pairs.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildContactRequest(companyName, firstName, lastName, email)));
			new ServiceRequestTask(activeContext, pairs, "JoinNow").execute();
			// Returning here skips the focus request, since no field failed.
			return;
		}
		
		if (focusView != null) {
			focusView.requestFocus();
		}
	}
	
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	finish();
        }
    };
    
    @Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// app is assigned in initViews alongside registerReceiver, so a non-null app means the
		// receiver needs unregistering.
		if(app != null){
			unregisterReceiver(finishReceiver);
		}
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// && binds tighter than ||, so this reads as (event != null && key is ENTER) || action is
		// DONE. A DONE action therefore submits even when event is null.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
			submitForm();
		}
		// Returning false marks the action as not consumed, so the editor's default handling still
		// runs.
		return false;
	}

	@Override
	public void onResult(String key, Object result, ArrayList<?> resultList) {
		// The dialog is dismissed first for every key, matching the show call made before each
		// request.
		progressDialog.dismiss();
		if(key.equalsIgnoreCase("PasswordReminder")){
			if(resultList != null){
				// resultList is cast to a raw ArrayList for the adapter. A null list leaves the
				// spinner unchanged.
				StringSpinnerAdapter2 adapter = new StringSpinnerAdapter2(activeContext, R.layout.custom_row_spinner, (ArrayList)resultList);
				questionSpinner.setAdapter(adapter);
			}
		
		}else if(key.equalsIgnoreCase("JoinNow")){
			if(result != null){
				ApiResponse response = (ApiResponse)result;
				if(response.getReturnStatus().equalsIgnoreCase("Ok")){
					// Everything submitForm collected is forwarded under short extra keys, with
					// the password passed through AppUtils.base64Encode under "pd".
					startActivity(new Intent(activeContext, SignUpStepTwo.class)
					.putExtra("cn", companyName)
					.putExtra("fn", firstName)
					.putExtra("ln", lastName)
					.putExtra("e", email)
					.putExtra("pd", AppUtils.base64Encode(password))
					.putExtra("q", securityQuestion)
					.putExtra("a", securityAnswer));
					
					overridePendingTransition(R.anim.right_in, R.anim.left_out);
				} else if(response.getReturnStatus().equalsIgnoreCase("Fail")){
					// The response key is used as the dialog id. Statuses other than "Ok" and
					// "Fail" do nothing.
					new AlertDialogHelper(activeContext, response.getMessageTitle(), response.getMessage(), response.getButton1Label(),response.getButton2Label(), key);
				}
			}
		} else if(key.equalsIgnoreCase("ValidateCompanyName")){
			if(result != null){
				ApiResponse response = (ApiResponse)result;
				
				if(response.getReturnStatus() != null && response.getReturnStatus().equalsIgnoreCase("Ok")){
					// Only an "Ok" status with action "CheckWithUser" shows a dialog. Its buttons
					// come back through onPositiveClick and onNegativeClick with this key as the
					// dialog id.
					if(response.getAction() != null && response.getAction().equalsIgnoreCase("CheckWithUser")){
						new AlertDialogHelper(activeContext, response.getMessageTitle(), response.getMessage(), response.getButton1Label(),response.getButton2Label(), key);
					}
				}
			}
		} else if(key.equalsIgnoreCase("ValidateEmailReg")){
			if(result != null){
				ApiResponse response = (ApiResponse)result;
				
				if(response.getReturnStatus() != null && response.getReturnStatus().equalsIgnoreCase("Fail")){
					// Focus goes back to the email field before the dialog appears, so the user
					// returns to the rejected address.
					emailField.requestFocus();
					new AlertDialogHelper(activeContext, response.getMessageTitle(), response.getMessage(), response.getButton1Label(),response.getButton2Label(), key);
				} 
			}
		}		
		
	}

	@Override
	public void onError(String key, Exception e) {
		// Errors only dismiss the loading dialog; no message is shown.
		progressDialog.dismiss();
		
	}
	
	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Validation runs only when focus leaves the field, not when it arrives.
		if(!hasFocus){
			switch (view.getId()) {
				case R.id.edtCompanyName:{
					validateCompanyName();
					break;
				}
				case R.id.edtEmail:{
					validateEmail();
					break;
				}
			}
		}
	}

	@Override
	public void onPositiveClick(String dialogid, String origin) {
		// The positive button returns the user to the company name field, and the negative button
		// moves on to the first name. Dialogs from other keys change nothing.
		if(dialogid.equalsIgnoreCase("ValidateCompanyName")){
			companyNameField.requestFocus();
		}		
	}

	@Override
	public void onNegativeClick(String dialogid, String origin) {
		if(dialogid.equalsIgnoreCase("ValidateCompanyName")){
			firstNameField.requestFocus();
		}	
	}
	
	
}
