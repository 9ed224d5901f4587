/*
 * Lets a user set a new password by entering an email and the password twice, checking the input
 * locally before sending a UserPasswordReset request. initViews, run only when
 * AppUtils.checkAppState passes, borders the three input boxes in the header colour, sizes and
 * loads a logo, and pairs each field with its clear button in parallel arrays used by one shared
 * text watcher. click validates the input and starts a ServiceRequestTask. onResult shows the
 * server's dialog and remembers its action, and onPositiveClick closes the screen only when that
 * action is PasswordReset.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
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
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ServiceRequestTask;
import unnamed.ServiceCallback;
import unnamed.ApiResponse;
import unnamed.AlertDialogHelper;
import unnamed.DialogListener;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.AppUtils;
import unnamed.MessageEncoder;

public class ChangePassword extends Activity implements TextView.OnEditorActionListener, ServiceCallback, DialogListener {

	private Context context;
	private SwiftCloudApplication app;
	private LoadingDialog progressDialog;
	private EditText emailEditText, passwordEditText, confirmPasswordEditText;
	private RelativeLayout mainLayout, emailLayout, passwordLayout, confirmPasswordLayout;
	private GradientDrawable bgShape;
	private ImageButton emailClearButton, passwordClearButton, confirmPasswordClearButton;
	private ImageView logoImage;
	private Button changePasswordButton;
	/**
	 * Parallel to clearButtons, with index 0 for email, 1 for password and 2 for confirm; the
	 * watcher relies on the same index in both arrays.
	 */
	private EditText[] editTexts = new EditText[3];
	private ImageButton[] clearButtons = new ImageButton[3];
	/**
	 * Action from the last server response. It starts empty, so a dialog click before any response
	 * does nothing.
	 */
	private String pendingAction = "";
	
	private void initViews() {

		context = ChangePassword.this;
		progressDialog = new LoadingDialog(context);
		app = (SwiftCloudApplication) getApplication();
		emailEditText = (EditText) findViewById(R.id.edtEmail);
		passwordEditText = (EditText) findViewById(R.id.edtPassword);
		confirmPasswordEditText = (EditText) findViewById(R.id.edtConfirmPassword);
		emailClearButton = (ImageButton) findViewById(R.id.ibtnEmail);
		passwordClearButton = (ImageButton) findViewById(R.id.ibtnPassword);
		confirmPasswordClearButton = (ImageButton) findViewById(R.id.ibtnConfirmPassword);
		logoImage = (ImageView) findViewById(R.id.imgLogo);
		changePasswordButton = (Button) findViewById(R.id.btnChangePassword);

		mainLayout = (RelativeLayout) findViewById(R.id.relMain);
		emailLayout = (RelativeLayout) findViewById(R.id.relEmail);
		passwordLayout = (RelativeLayout) findViewById(R.id.relPassword);
		confirmPasswordLayout = (RelativeLayout) findViewById(R.id.relConfirmPassword);

		emailEditText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		passwordEditText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		confirmPasswordEditText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		changePasswordButton.setTypeface(FontManager.getInstance().getDefaultTypeface());

		// Each field's rounded background gets a border in the header colour, with its width taken
		// from the list_seperator dimension. The same bgShape variable is reused for all three.
		bgShape = (GradientDrawable) emailLayout.getBackground();
		bgShape.setStroke((int) getResources().getDimension(R.dimen.list_seperator), Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		bgShape = (GradientDrawable) passwordLayout.getBackground();
		bgShape.setStroke((int) getResources().getDimension(R.dimen.list_seperator), Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		bgShape = (GradientDrawable) confirmPasswordLayout.getBackground();
		bgShape.setStroke((int) getResources().getDimension(R.dimen.list_seperator), Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

		// Image Logo
		if (SwiftCloudApplication.getInstance().secondaryColor.equalsIgnoreCase("")) {

			// Without a custom logo, the bundled image is used at the size the layout gives it.
			logoImage.setBackgroundResource(R.drawable.logo_blue);

		} else {
			// With a custom logo, the height stays at the bundled logo's height and the width
			// comes from the configured ratio. If that width exceeds 60% of the
			// edt_forgot_password drawable width, it is capped and the height rescaled. For
			// example, with a bundled 200x100 logo, ratio "3" and a form width of 400, width 300
			// is over 240, so the logo becomes 240x80.
			Drawable searchDrawable = getResources().getDrawable(R.drawable.edt_forgot_password);
			int windowWidth = searchDrawable.getIntrinsicWidth();

			Drawable logoDrawable = getResources().getDrawable(R.drawable.logo_blue);

			int height = logoDrawable.getIntrinsicHeight();
			int width = logoDrawable.getIntrinsicWidth();
			double aspect;
			try {
				// A missing or unparsable ratio falls back to the bundled logo's own proportions;
				// for example, 200/100 = 2.0 gives width 200.
				aspect = Double.parseDouble(SwiftCloudApplication.getInstance().userData.getLogoRatio());
			} catch (Exception e) {
				aspect = (double) width / height;
			}
			int finalWidth = (int) (aspect * height);
			int finalHeight = height;

			// Limit the logo width to 60% of the form width
			if (finalWidth > (windowWidth * 0.6)) {
				finalWidth = (int) (windowWidth * 0.6);
				finalHeight = (int) (finalWidth / aspect);
			}

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) logoImage.getLayoutParams();
			layoutParams.width = finalWidth;
			layoutParams.height = finalHeight;
			logoImage.setLayoutParams(layoutParams);

			if (SwiftCloudApplication.getInstance().secondaryColor != null && !SwiftCloudApplication.getInstance().secondaryColor.equalsIgnoreCase("")) {
				// secondaryColor is handed to ImageLoader as the image URI, loaded into logoImage
				// with the application's options and config.
				ImageLoader.getInstance().displayImage(SwiftCloudApplication.getInstance().secondaryColor, logoImage, SwiftCloudApplication.getInstance().getImageOptions(), SwiftCloudApplication.getInstance().getImageLoaderConfig());
			}

		}

		editTexts[0] = emailEditText;
		editTexts[1] = passwordEditText;
		editTexts[2] = confirmPasswordEditText;
		
		clearButtons[0] = emailClearButton;
		clearButtons[1] = passwordClearButton;
		clearButtons[2] = confirmPasswordClearButton;

		confirmPasswordEditText.setOnEditorActionListener(this);
		emailEditText.addTextChangedListener(textWatcher);
		passwordEditText.addTextChangedListener(textWatcher);
		confirmPasswordEditText.addTextChangedListener(textWatcher);
		
	}

	/**
	 * One watcher serves all three fields. Because the callback doesn't say which field changed,
	 * it picks the first field whose current text has the same hash code as the changed text and
	 * updates that field's clear button.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			for (int i = 0; i < editTexts.length; i++) {
				if(arg0.hashCode() == editTexts[i].getText().hashCode()){
					updateClearButton(editTexts[i], clearButtons[i], arg0);
					break;
				}
			}
		}

		@Override
		public void afterTextChanged(Editable arg0) {}
	};
	
	/**
	 * Shows the clear button only while the field has text, and drops any validation error on
	 * every edit, so an error message disappears as soon as the user types.
	 */
	private void updateClearButton(EditText editText, ImageButton imageButton, CharSequence text){
		if(editText != null && imageButton != null){
			imageButton.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
			editText.setError(null);
		}
	}
	
	@Override
	public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
		// The key event is inspected but no case acts on it. Returning false leaves the editor
		// action to the default handling.
		if (arg2 != null) {
			switch (arg2.getKeyCode()) {
			case KeyEvent.KEYCODE_0:

				break;

			default:
				break;
			}
		}
		return false;
	}

	/**
	 * Dispatches taps by view id. The submit branch checks its rules in a fixed order and stops at
	 * the first failure, putting an error on that field and focusing it: email present, password
	 * present, at least 6 characters, then a lowercase letter, an uppercase letter and a digit,
	 * then a matching confirmation. For example, "abcdef" passes the length and lowercase checks
	 * but fails the uppercase check.
	 */
	public void click(View view) {
		switch (view.getId()) {
		case R.id.btnChangePassword: {
			String email = emailEditText.getText().toString().trim();
			String password = passwordEditText.getText().toString().trim();
			String confirmPassword = confirmPasswordEditText.getText().toString().trim();
			int passwordLength = password.length();
			
			if (email.equalsIgnoreCase("")) {
				emailEditText.setError(getResources().getString(R.string.enter_email));
				emailEditText.requestFocus();
			} else if (password.equalsIgnoreCase("")) {
				passwordEditText.setError(getResources().getString(R.string.enter_password));
				passwordEditText.requestFocus();
			} else if (passwordLength < 6) {
				passwordEditText.setError(getResources().getString(R.string.invalid_password_length));
				passwordEditText.requestFocus();
			} else if (!AppUtils.hasLowercase(password)) {
				passwordEditText.setError(getResources().getString(R.string.password_contain_lower));
				passwordEditText.requestFocus();
			} else if (!AppUtils.hasUppercase(password)) {
				passwordEditText.setError(getResources().getString(R.string.password_contain_upper));
				passwordEditText.requestFocus();
			} else if (!AppUtils.hasDigit(password)) {
				passwordEditText.setError(getResources().getString(R.string.password_contain_number));
				passwordEditText.requestFocus();
			} else if (!confirmPassword.equals(password)) {
				confirmPasswordEditText.setError(getResources().getString(R.string.enter_same_password));
				confirmPasswordEditText.requestFocus();
			} else if (confirmPassword.equalsIgnoreCase("")) {
				confirmPasswordEditText.setError(getResources().getString(R.string.enter_confirm_password));
				confirmPasswordEditText.requestFocus();
			} else {
				// The progress dialog is shown before the request starts; hideProgress in onResult
				// or onError closes it. AppUtils base64-encodes the password, MessageEncoder
				// combines it with the email, and the module name is also passed to the task as
				// its tag.
				showProgress();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("p_module", "UserPasswordReset"));
				params.add(new BasicNameValuePair("p_msg", MessageEncoder.buildLoginMessage(email, AppUtils.base64Encode(password))));
				ServiceRequestTask task = new ServiceRequestTask(context, params, "UserPasswordReset");
				task.execute();
			}

		}
			break;
		// Clearing a field goes through the text watcher, which then hides the field's clear
		// button and removes its error.
		case R.id.ibtnEmail: {
			emailEditText.setText("");
		}
			break;
		case R.id.ibtnPassword: {
			passwordEditText.setText("");
		}
			break;
		case R.id.ibtnConfirmPassword: {
			confirmPasswordEditText.setText("");
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Both progress helpers check the dialog's state first, so repeated calls neither show a
	 * second dialog nor dismiss one that isn't showing.
	 */
	private void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	private void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * A failed request only closes the progress dialog; no message is shown.
	 */
	@Override
	public void onError(String module, Exception e) {
		hideProgress();
	}

	/**
	 * Only the UserPasswordReset module is handled, and a null response just closes the progress
	 * dialog. The response's action is stored before the dialog is built, so onPositiveClick can
	 * read it, and the module is passed to the dialog as its tag.
	 */
	@Override
	public void onResult(String module, Object obj, ArrayList<?> list) {
		hideProgress();
		if (module.equalsIgnoreCase("UserPasswordReset")) {
			if (obj != null) {
				ApiResponse response = (ApiResponse) obj;
				pendingAction = response.getAction();
				new AlertDialogHelper(context, response.getMessageTitle(), response.getMessage(), response.getButton1Label(), response.getButton2Label(), module);
			}
		}
	}

	/**
	 * Leaves the screen with a reverse slide only when the last response's action was
	 * PasswordReset. Any other action keeps the form open for another try.
	 */
	@Override
	public void onPositiveClick(String module, String tag) {
		if(pendingAction.equalsIgnoreCase("PasswordReset")){
			finish();
			overridePendingTransition(R.anim.left_in, R.anim.right_out);
		}
	}

	@Override
	public void onNegativeClick(String module, String tag) {

	}
	
	/**
	 * Uses the same reverse slide as leaving after a successful reset.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.change_password);

		// When the check fails, initViews is skipped, so the fields, arrays and watcher are never
		// set up.
		if (AppUtils.checkAppState(this)) {
			initViews();
		}

	}
}
