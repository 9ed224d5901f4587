/*
 * Runs the sign-in screen. initViews styles and sizes the form from values held in
 * SwiftCloudApplication. The login button or the keyboard Done action calls attemptLogin. Each
 * server call is a ServiceRequestTask that reports back to onResult, which chains UserLogin,
 * ListUserDetails and DisplayDefaultCompany in that order before navigateAfterLogin picks the next
 * screen from the login response action. Dialog buttons come back through onPositiveClick and
 * onNegativeClick, which branch on lastAction. The remember-me flag and stored credentials live in
 * the preferences helper and refill the fields in onResume, while a broadcast on loginFilter
 * closes the screen.
 */
package com.mivenex.swiftcloud;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.mivenex.cheshirefarm.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import unnamed.AlertDialogHelper;
import unnamed.AppUtils;
import unnamed.CompanyInfo;
import unnamed.DialogListener;
import unnamed.FontManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.LoadingDialogHelper;
import unnamed.PermissionCompat;
import unnamed.ProgressDialogHelper;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;
import unnamed.UserDetails2;
import unnamed.MessageEncoder;
import unnamed.XmlMessageBuilder;

/**
 * Acts as its own ServiceCallback and DialogListener, so the requests and most dialogs it starts
 * with context set to this report back to the methods below.
 */
public class Login extends BaseActivity implements OnCheckedChangeListener, OnEditorActionListener, ServiceCallback,
        DialogListener {
    private TextView forgotPasswordText, signupText, rememberMeText, browseProductsText;
    private Button loginButton;
    private EditText emailField, passwordField;
    /**
     * Paired by index with clearButtons, both filled in initViews: slot 0 is the email field and
     * slot 1 the password field. The TextWatcher relies on this pairing to find which clear button
     * to update.
     */
    private EditText[] editTexts = new EditText[2];
    private ImageButton emailClearButton, passwordClearButton;
    private ImageButton[] clearButtons = new ImageButton[2];
    /**
     * Registered against finishReceiver in initViews, so a broadcast with this action finishes the
     * screen from elsewhere in the app.
     */
    private IntentFilter loginFilter = new IntentFilter("com.swiftcloiud.login");
    private Context context;
    /**
     * Action string from the most recent UserLogin or ForgottenPassword response. It starts as an
     * empty string, so the dialog handlers can compare against it before any response has arrived.
     */
    private String lastAction = "";
    private ImageView logoImage, rememberMeImage, poweredByImage;
    private RelativeLayout emailLayout, passwordLayout, loginLayout, mainLayout;
    private GradientDrawable borderDrawable;
    private int screenWidth = 0;
    private int screenHeight = 0;
    /**
     * Mirrors the stored rememberMe preference once initViews has run; click toggles the field and
     * the preference together.
     */
    private boolean rememberMe = true;
    /**
     * Used in this class only as a key/value store, for the keys rememberMe, email, password and
     * newUpdate. It stays null until initViews runs, which onResume, onDestroy and
     * onCheckedChanged test for.
     */
    private LoadingDialogHelper preferences;
    private ProgressDialogHelper progressDialog;
    /**
     * Set by the UserLogin result and read later by navigateAfterLogin, once the user-details and
     * default-company requests have finished.
     */
    private ApiResponse loginResponse;
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            for (int i = 0; i < editTexts.length; i++) {
                // One watcher serves both fields, so it finds the changed field by comparing the
                // hash of the changed text with the hash of each field's current text. Only the
                // first match is updated.
                if (s.hashCode() == editTexts[i].getText().hashCode()) {
                    updateClearButton(editTexts[i], clearButtons[i], s);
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
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast matching loginFilter closes this activity.
            finish();
        }

    };

    /**
     * Shows the clear button only while the field has text, and drops any validation error as soon
     * as the user types. Example: deleting the last character gives a length of 0, so the button
     * becomes GONE.
     */
    private void updateClearButton(EditText editText, ImageButton imageButton,
                                   CharSequence s) {

        if (editText != null && imageButton != null) {
            imageButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            editText.setError(null);
        }
    }

    /**
     * Gives the email and password boxes and the login button the intrinsic width and height of
     * the edt_forgot_password drawable. The sign-up and forgot-password labels get its width, so
     * every form row shares one width.
     */
    private void adjustLayout() {
        Drawable drawable = getResources().getDrawable(R.drawable.edt_forgot_password);
        int height = drawable.getIntrinsicHeight();
        int width = drawable.getIntrinsicWidth();

        LayoutParams params = (LayoutParams) emailLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        emailLayout.setLayoutParams(params);

        params = (LayoutParams) passwordLayout.getLayoutParams();
        params.width = width;
        params.height = height;
        passwordLayout.setLayoutParams(params);

        params = (LayoutParams) signupText.getLayoutParams();
        params.width = width;
        signupText.setLayoutParams(params);

        params = (LayoutParams) forgotPasswordText.getLayoutParams();
        params.width = width;
        forgotPasswordText.setLayoutParams(params);

        params = (LayoutParams) loginButton.getLayoutParams();
        params.width = width;
        params.height = height;
        loginButton.setLayoutParams(params);

        try {
            // The height of loginLayout is only known after layout, so the top margin is computed
            // in a global layout listener.
            loginLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {

                            // Example: a 1920 px screen with a 1000 px form leaves 920 px free,
                            // which gives a top margin of 230.
                            int loginFormHeight = loginLayout.getHeight();
                            int screenHeight = AppUtils.getScreenHeight(Login.this);

                            // Place the login panel a quarter of the free vertical space from the top
                            double topMargin = (screenHeight - loginFormHeight) * 0.25;

                            LayoutParams layoutParams = (LayoutParams) loginLayout.getLayoutParams();
                            layoutParams.topMargin = (int) topMargin;
                            loginLayout.setLayoutParams(layoutParams);

                            // Removing the listener keeps the margin from being recomputed on
                            // every later layout pass, including the pass that the margin change
                            // itself causes.
                            loginLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sign-up label order of precedence: custom text wins and leaves the label with no click
        // handler; otherwise hideSignup equal to Y hides the label; otherwise the default label
        // opens the sign-up flow.
        if (SwiftCloudApplication.getInstance().userData.getSignupText() != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getSignupText())) {

            String signUpTxt = SwiftCloudApplication.getInstance().userData.getSignupText();

            // Turns literal backslash-n sequences in the configured text into real line breaks.
            signUpTxt = signUpTxt.replace("\\n", System.getProperty("line.separator"));

            signupText.setText(signUpTxt);

        } else if (SwiftCloudApplication.getInstance().userData.getHideSignup() != null && !TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getHideSignup()) && SwiftCloudApplication.getInstance().userData.getHideSignup().equalsIgnoreCase("Y")) {
            signupText.setVisibility(View.GONE);
        } else {
            signupText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSignUp();
                }
            });
        }

        // The browse link shows only when both the browse user id and its label text are
        // non-empty.
        if (TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getBrowseUserId()) ||
                TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getBrowseProductsText())) {
            browseProductsText.setVisibility(View.GONE);
        } else {
            browseProductsText.setVisibility(View.VISIBLE);
            browseProductsText.setText(SwiftCloudApplication.getInstance().userData.getBrowseProductsText());
        }


    }

    /*
    * Requests write access to external storage, showing an explanation first
    * when the system asks for a rationale.
    * */


    private void requestStoragePermission() {


        Log.i("Login", "SDCard permission has NOT been granted. Requesting permission.");

        // The explanation dialog appears only when the system says a rationale is needed. Its OK
        // button then makes the same request, with request code 0, that the else branch makes
        // directly.
        if (PermissionCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.i("Login", "Requesting SDCard permission");

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            // Setting Dialog Title
            alertDialog.setTitle(getString(R.string.permission_title));
            // Setting Dialog Message
            alertDialog.setMessage(getString(R.string.sdcard_permission));
            // Setting Positive Button
            alertDialog.setPositiveButton(getString(R.string.button_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            PermissionCompat.requestPermissions(Login.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    0);
                        }
                    });
            alertDialog.show();
        } else {

            // Storage permission has not been granted yet. Request it directly.
            PermissionCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    0);
        }

    }

    /**
     * Validates in this order: empty email, then email format, then empty password. Only the first
     * failure gets an error and focus, and the request is sent only when all three checks pass.
     * Both values are trimmed, so a password made only of spaces counts as empty.
     */
    private void attemptLogin() {
        EditText focusView = null;

        String email = emailField.getText().toString().trim();
        String password = passwordField.getText().toString().trim();

        // Check for a valid email address.

        if (email.equalsIgnoreCase("")) {
            emailField.setError(getResources().getString(R.string.enter_email));
            focusView = emailField;
        } else if (!AppUtils.isValidEmail(email)) {
            emailField.setError(getResources().getString(R.string.invalid_email));
            focusView = emailField;
        } else {
            if (password.equalsIgnoreCase("")) {

                passwordField.setError(getResources().getString(R.string.enter_password));
                focusView = passwordField;

            } else {

                showProgress();
                progressDialog.setTitle("Loading....");

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("p_module", "UserLogin"));
                // The password is Base64-encoded by AppUtils before it goes into the XML login
                // message. The reply arrives in onResult under the UserLogin action.
                nameValuePairs.add(new BasicNameValuePair("p_msg",
                        XmlMessageBuilder.buildLoginRequest(email, AppUtils.base64Encode(password))));

                // Runs asynchronously. The progress dialog opened above stays up through the
                // chained requests until the DisplayDefaultCompany result or onError hides it.
                new ServiceRequestTask(context, nameValuePairs, "UserLogin").execute();
            }
        }

        if (focusView != null) {
            focusView.requestFocus();
        }

    }

    /**
     * Called only from onPositiveClick for the FORGOT_PASSWORD confirmation. It needs a non-empty
     * email but, unlike attemptLogin, does not check the email's format.
     */
    private void requestPasswordReset() {

        String email = emailField.getText().toString().trim();

        // Check that an email address was entered.

        if (email.equalsIgnoreCase("")) {
            emailField.setError(getResources().getString(R.string.enter_email));
            emailField.requestFocus();
        } else {

            showProgress();
            progressDialog.setLoadingText("Retrieving User Details....");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("p_module", "ForgottenPassword"));
            nameValuePairs
                    .add(new BasicNameValuePair("p_msg", MessageEncoder.buildUsernameRequest(email)));

            new ServiceRequestTask(context, nameValuePairs, "ForgottenPassword").execute();
        }
    }

    /**
     * Second step of the login chain, called from onResult after UserLogin. It reuses the dialog
     * that is already showing, because showProgress does nothing while the dialog is open.
     */
    private void fetchUserDetails() {

        showProgress();
        progressDialog.setLoadingText("Retrieving User Details....");

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p_module", "ListUserDetails"));
        nameValuePairs.add(new BasicNameValuePair("p_msg",
                XmlMessageBuilder.buildUserRequest2(SwiftCloudApplication.getInstance().getNameField())));

        new ServiceRequestTask(context, nameValuePairs, "ListUserDetails").execute();
    }

    /**
     * Third step of the chain. It sends the value from getNameField as p_usr_id alongside the
     * theme message, and its result triggers navigateAfterLogin.
     */
    private void loadDefaultCompany() {

        showProgress();

        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("p_module", "DisplayDefaultCompany"));
        nameValuePairs.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
        nameValuePairs.add(new BasicNameValuePair("p_msg", MessageEncoder.buildThemeMessage()));

        new ServiceRequestTask(context, nameValuePairs, "DisplayDefaultCompany").execute();
    }

    private void openSignUp() {
        // Each navigation away sends the launchscreens broadcast before starting the next screen.
        // Request code 1 routes the child screen's result back to onActivityResult.
        sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
        startActivityForResult(new Intent(context, SignUpStepOne.class), 1);

        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Routes on the login response action, compared case-insensitively. NoSupplier opens
     * LinkToSupplier. OFFERS opens MainMenu unless a message must be shown first. PIN ENTRY opens
     * PinAuthentication. PendingCompany and any other action show the server's dialog, whose
     * buttons return through onPositiveClick and onNegativeClick keyed by lastAction.
     */
    private void navigateAfterLogin() {
        AppUtils.crashReported = false;

        if (loginResponse != null) {
            if (loginResponse.getAction().equalsIgnoreCase("NoSupplier")) {
                sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
                startActivityForResult(new Intent(context, LinkToSupplier.class), 1);
            } else {

                if (loginResponse.getAction().equalsIgnoreCase("OFFERS")) {

                    // A non-empty OFFERS message is shown first. Its positive button reaches the
                    // OFFERS branch of onPositiveClick, which opens MainMenu.
                    if (loginResponse.getMessage() != null && !loginResponse.getMessage().equalsIgnoreCase("")) {

                        new AlertDialogHelper(context, loginResponse.getMessageTitle(), loginResponse.getMessage(),
                                loginResponse.getButton1Label(), loginResponse.getButton2Label(), "UserLogin");
                        // Returning here skips the transition animation, because no activity was
                        // started; the same holds for the returns below.
                        return;

                    } else {
                        sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
                        startActivityForResult(new Intent(context, MainMenu.class), 1);
                    }

                } else if (loginResponse.getAction().equalsIgnoreCase("PIN ENTRY")) {

                    sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
                    // Passes four response values under the extra keys header, resend, footer and
                    // uName. Because this uses startActivity without a request code, no result
                    // comes back to onActivityResult.
                    startActivity(new Intent(context, PinAuthentication.class)
                            .putExtra("header", loginResponse.getTimestamp())
                            .putExtra("resend", loginResponse.getToken())
                            .putExtra("footer", loginResponse.getReference())
                            .putExtra("uName", loginResponse.getCode()));
                } else if (loginResponse.getAction().equalsIgnoreCase("PendingCompany")) {
                    sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));

                    new AlertDialogHelper(context, loginResponse.getMessageTitle(), loginResponse.getMessage(),
                            loginResponse.getButton1Label(), loginResponse.getButton2Label(), "UserLogin");
                    return;

                } else {

                    new AlertDialogHelper(context, loginResponse.getMessageTitle(), loginResponse.getMessage(),
                            loginResponse.getButton1Label(), loginResponse.getButton2Label(), "UserLogin");
                    return;
                }
            }
            // Shared transition for the branches that started an activity.
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Both guards make showProgress and hideProgress idempotent, so the chained requests can call
     * them repeatedly without stacking dialogs. They also tolerate a null dialog when initViews
     * never ran.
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
     * Shown only when the launching intent carries newVersion set to true. Update opens the store,
     * Remind me later just closes the dialog, and No, Thanks stores newUpdate as false.
     */
    private void showUpdateDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Both strings are format templates that are filled in with the app name.
        String title = String.format(getString(R.string.update_app_title), getString(R.string.app_name));
        String message = String.format(getString(R.string.update_app_message), getString(R.string.app_name));

        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(true)
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        openPlayStore();
                    }
                })
                .setNegativeButton("Remind me later", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setNeutralButton("No, Thanks", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        preferences.putBoolean("newUpdate", false);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void initViews() {
        // Set to true while this screen is being set up; navigateAfterLogin clears it again.
        AppUtils.crashReported = true;

        context = this;

        progressDialog = new ProgressDialogHelper(context);
        // Not cancellable, so the user cannot dismiss it while a request chain is running; only
        // hideProgress closes it.
        progressDialog.setCancelable(false);

        preferences = new LoadingDialogHelper(context);

        // Paired with the unregister call in onDestroy, which treats a non-null preferences helper
        // as the sign that this line ran.
        registerReceiver(finishReceiver, loginFilter);

        loginButton = (Button) findViewById(R.id.btnLogin);
        emailField = (EditText) findViewById(R.id.edtEmail);
        passwordField = (EditText) findViewById(R.id.edtPassword);
        forgotPasswordText = (TextView) findViewById(R.id.txtForgotPassword);
        signupText = (TextView) findViewById(R.id.txtSignup);
        rememberMeText = (TextView) findViewById(R.id.txtRememberMe);
        emailClearButton = (ImageButton) findViewById(R.id.ibtnEmail);
        passwordClearButton = (ImageButton) findViewById(R.id.ibtnPassword);
        emailLayout = (RelativeLayout) findViewById(R.id.relEmail);
        passwordLayout = (RelativeLayout) findViewById(R.id.relPassword);
        loginLayout = (RelativeLayout) findViewById(R.id.relLogin);
        mainLayout = (RelativeLayout) findViewById(R.id.relMain);
        logoImage = (ImageView) findViewById(R.id.imgLogo);
        poweredByImage = (ImageView) findViewById(R.id.imgPowerdbyLogo);
        rememberMeImage = (ImageView) findViewById(R.id.imgRememberMe);
        browseProductsText = (TextView) findViewById(R.id.txtBrowseProducts);

        emailField.setTypeface(FontManager.getInstance().getDefaultTypeface());
        passwordField.setTypeface(FontManager.getInstance().getDefaultTypeface());
        loginButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        forgotPasswordText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        rememberMeText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        signupText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        browseProductsText.setTypeface(FontManager.getInstance().getDefaultTypeface());

        if ("CHESHIREFARM".equalsIgnoreCase("SWIFTCLOUD")) {
            poweredByImage.setVisibility(View.GONE);
        }

        // An empty secondaryColor keeps the bundled logo. Otherwise that value is passed to
        // ImageLoadTask as an image URL once the logo view has been sized.
        if (SwiftCloudApplication.getInstance().secondaryColor.equalsIgnoreCase("")) {
            logoImage.setBackgroundResource(R.drawable.logo_blue);
        } else {
            int width = getResources().getDrawable(R.drawable.edt_forgot_password).getIntrinsicWidth();

            Drawable drawable = getResources().getDrawable(R.drawable.logo_blue);
            double imgHeight = drawable.getIntrinsicHeight();
            double imgWidth = drawable.getIntrinsicWidth();

            double ratio = 0;

            try {
                // Width-to-height ratio taken from user data. If it is missing or not a number,
                // the bundled logo's own ratio is used instead.
                ratio = Double.parseDouble(SwiftCloudApplication.getInstance().userData.getLogoRatio());
            } catch (Exception e) {
                // The intrinsic sizes are held as doubles, so this division keeps its fraction;
                // for example, 300 by 100 gives 3.0.
                ratio = imgWidth / imgHeight;
            }

            // Scale the logo to the ratio, capped at 60% of the input field width
            int height = (int) (imgHeight);
            // Example: a 100 px tall logo with ratio 4 wants 400 px. If the field is 500 px wide
            // the cap is 300, so the width becomes 300 and the height 300 / 4 = 75.
            int logoWidth = (int) (imgHeight * ratio);

            if (logoWidth > width * 0.6) {
                logoWidth = (int) (width * 0.6);
                // The height follows the capped width so that the ratio is kept.
                height = (int) (logoWidth / ratio);
            }

            LayoutParams params = (LayoutParams) logoImage.getLayoutParams();
            params.width = logoWidth;
            params.height = height;

            logoImage.setMinimumHeight(height);
            logoImage.setMinimumWidth(logoWidth);

            if (SwiftCloudApplication.getInstance().secondaryColor != null
                    && !SwiftCloudApplication.getInstance().secondaryColor.equalsIgnoreCase("")) {

                new ImageLoadTask(logoImage).execute(new String[]{SwiftCloudApplication.getInstance().secondaryColor});
            }
        }

        // The button color falls back to the default color when it is null or empty. The null
        // check must come first, because equalsIgnoreCase is called on the value next.
        String buttonColor = SwiftCloudApplication.getInstance().userData.getButtonColor();

        if (buttonColor == null) {
            buttonColor = SwiftCloudApplication.getInstance().userData.getDefaultColor();

        }

        if (buttonColor.equalsIgnoreCase("")) {
            buttonColor = SwiftCloudApplication.getInstance().userData.getDefaultColor();

        }
        // Color.parseColor throws IllegalArgumentException for an unparseable string, so these
        // values must be valid color strings such as #RRGGBB.
        mainLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
        loginButton.setBackgroundColor(Color.parseColor(buttonColor));
        loginLayout.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().userData.getLoginBackgroundColor()));
        signupText.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance()
                .getHeaderColor()));
        forgotPasswordText.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance()
                .getHeaderColor()));
        browseProductsText.setTextColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

        // The field backgrounds are cast to GradientDrawable to recolor their borders, so those
        // layout backgrounds must be shape drawables or the cast fails.
        borderDrawable = (GradientDrawable) emailLayout.getBackground();
        borderDrawable.setStroke((int) getResources().getDimension(R.dimen.list_seperator),
                Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
        borderDrawable = (GradientDrawable) passwordLayout.getBackground();
        borderDrawable.setStroke((int) getResources().getDimension(R.dimen.list_seperator),
                Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));

        // Fills the arrays that the TextWatcher searches; this must happen before any text change
        // reaches the watcher.
        editTexts[0] = emailField;
        editTexts[1] = passwordField;
        clearButtons[0] = emailClearButton;
        clearButtons[1] = passwordClearButton;

        emailField.addTextChangedListener(textWatcher);
        passwordField.addTextChangedListener(textWatcher);
        // Only the password field starts a login from the keyboard action.
        passwordField.setOnEditorActionListener(this);

        // Syncs the checkbox image and the rememberMe field with the stored preference.
        if (preferences.getBoolean("rememberMe")) {
            rememberMeImage.setImageResource(R.drawable.check_yes);
            rememberMe = true;
        } else {
            rememberMeImage.setImageResource(R.drawable.check_no);
            rememberMe = false;
        }

        rememberMeImage.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().getHeaderColor()));
        // Resets the basket count to 0 whenever the login screen is set up.
        SwiftCloudApplication.getInstance().setBasketCount("0");

        // adjustLayout depends on the layout fields found above, so it runs after them.
        adjustLayout();

        if (getIntent().getBooleanExtra("newVersion", false)) {
            showUpdateDialog();
        }

        // A non-empty accentColor value replaces the login button's label.
        if (!SwiftCloudApplication.getInstance().accentColor.equalsIgnoreCase("")) {
            loginButton.setText(SwiftCloudApplication.getInstance().accentColor);

        }


        // The powered-by logo is shown only when showPoweredBy equals Y. Otherwise it is made
        // INVISIBLE, which, unlike GONE, keeps its space in the layout.
        if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().getUserData().getShowPoweredBy()) &&
                SwiftCloudApplication.getInstance().getUserData().getShowPoweredBy().equalsIgnoreCase("Y")) {

            poweredByImage.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().getUserData().getPoweredByLogoUrl())) {


                Drawable drawable = getResources().getDrawable(R.drawable.logo_blue);
                int imgHeight = drawable.getIntrinsicHeight();
                int imgWidth = drawable.getIntrinsicWidth();


                // Caps the downloaded powered-by image at the bundled logo's intrinsic size.
                poweredByImage.setMaxHeight(imgHeight);
                poweredByImage.setMaxWidth(imgWidth);

                ImageLoader.getInstance().displayImage(SwiftCloudApplication.getInstance().getUserData().getPoweredByLogoUrl(),
                        poweredByImage, SwiftCloudApplication.getInstance().getImageOptions(),
                        SwiftCloudApplication.getInstance().getImageLoaderConfig());
            }
        } else {
            poweredByImage.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public void onError(String action, Exception e) {
        // A failed request only closes the progress dialog: no message is shown and the request
        // chain stops.
        hideProgress();
    }

    /**
     * Dispatches on the action name the request was started with. A result with a null object
     * matches no branch.
     */
    @Override
    public void onResult(String action, Object object, ArrayList<?> objectsList) {

        if (action.equalsIgnoreCase("UserLogin") && object != null) {

            loginResponse = (ApiResponse) object;
            lastAction = loginResponse.getAction();

            // Credentials are written only once the server answers UserLogin, and blanked when
            // remember me is off, so onResume refills the fields only for remembered logins.
            if (preferences.getBoolean("rememberMe")) {

                preferences.putString("email", emailField.getText().toString().trim());
                preferences.putString("password", passwordField.getText().toString().trim());
            } else {

                preferences.putString("email", "");
                preferences.putString("password", "");
            }

            AppUtils.hideKeyboard((Activity) context);

            // Stores the session user id and email in the application object, then moves on to the
            // user-details step while the progress dialog stays open.
            SwiftCloudApplication.getInstance().setUserId(loginResponse.getUserId());
            SwiftCloudApplication.getInstance().userEmail = emailField.getText().toString().trim();


            fetchUserDetails();

        } else if (action.equalsIgnoreCase("ForgottenPassword") && object != null) {
            hideProgress();

            ApiResponse forgottenPasswordResponse = (ApiResponse) object;
            lastAction = forgottenPasswordResponse.getAction();

            // This dialog carries the ForgottenPassword action, which neither onPositiveClick nor
            // onNegativeClick handles, so its buttons only close it.
            new AlertDialogHelper(context, forgottenPasswordResponse.getMessageTitle(),
                    forgottenPasswordResponse.getMessage(), forgottenPasswordResponse.getButton1Label(),
                    forgottenPasswordResponse.getButton2Label(), action);
        } else if (action.equalsIgnoreCase("ListUserDetails") && object != null) {

            UserDetails2 userData = (UserDetails2) object;

            SwiftCloudApplication.getInstance().setUserDetails(userData);
            // The flag is true only for a status flag of Y, in either letter case.
            SwiftCloudApplication.getInstance().setFlagged(userData.getStatusFlag().equalsIgnoreCase("Y"));
            loadDefaultCompany();

        } else if (action.equalsIgnoreCase("DisplayDefaultCompany") && object != null) {
            // Last step of the chain, so the progress dialog is closed here before navigation.
            hideProgress();

            CompanyInfo companyData = (CompanyInfo) object;

            SwiftCloudApplication.getInstance().setCompanyInfo(companyData);
            SwiftCloudApplication.getInstance().setSessionInfo(companyData);
            SwiftCloudApplication.getInstance().setCompanyId(companyData.getCompanyId());
            SwiftCloudApplication.getInstance().setCompanyName(companyData.getName());
            SwiftCloudApplication.getInstance().setCompanyCode(companyData.getRegistrationNumber());
            navigateAfterLogin();
        }
    }

    @Override
    public void onPositiveClick(String action, String from) {
        if (from != null) {

            if (action.equalsIgnoreCase("UserLogin")) {
                if (lastAction.equalsIgnoreCase("UserPasswordReset")) {
                    Intent intent = new Intent(context, ChangePassword.class);
                    passwordField.setText("");
                    sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else if (lastAction.equalsIgnoreCase("NoCompany")) {

                    // Set to 2 here, and to 1 on the NoCompany negative path, which opens
                    // CompanySearch instead.
                    SwiftCloudApplication.launchCount = 2;
                    sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
                    startActivityForResult(new Intent(context, CompanySetup.class), 1);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);

                } else if (lastAction.equalsIgnoreCase("OFFERS")) {
                    sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
                    startActivityForResult(new Intent(context, MainMenu.class), 1);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                } else if (lastAction.equalsIgnoreCase("PendingCompany")) {
                    sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
                    startActivityForResult(new Intent(context, MainMenu.class), 1);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            } else {
                if (action.equals("FORGOT_PASSWORD")) {
                    requestPasswordReset();
                }
            }
        }
    }

    /*
    *
    * Requests external storage permission if it has not been granted yet
    * */

    public void checkStoragePermission() {
        // Any Throwable from the permission check is printed and ignored, so a permission problem
        // does not stop onCreate.
        try {
            int permissionCheck = PermissionCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Storage permission has not been granted
                requestStoragePermission();
            } else {

                Log.i("Login", "External storage permission already granted");

            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    public void onNegativeClick(String action, String from) {

        // Only the NoCompany case has a negative action; the other dialogs just close.
        if (action.equalsIgnoreCase("UserLogin")) {
            if (lastAction.equalsIgnoreCase("NoCompany")) {
                SwiftCloudApplication.launchCount = 1;
                sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
                startActivityForResult(new Intent(context, CompanySearch.class), 1);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
    }

    public void openPlayStore() {

        // Tries the market scheme first. If no app handles it, the ActivityNotFoundException falls
        // back to the web store page for the same package.
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * Routes taps by view id; ids not listed here do nothing.
     */
    public void click(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                attemptLogin();
                break;

            case R.id.ibtnEmail:
                // Clearing the text fires the TextWatcher, which hides the clear button again.
                emailField.setText("");
                break;

            case R.id.ibtnPassword:
                passwordField.setText("");
                passwordField.requestFocus();
                break;

            case R.id.relRememberMe:

                // Toggles the in-memory flag, the stored preference and the checkbox image
                // together so they stay in step.
                if (rememberMe) {
                    rememberMe = false;
                    preferences.putBoolean("rememberMe", false);
                    rememberMeImage.setImageResource(R.drawable.check_no);
                } else {
                    rememberMe = true;
                    preferences.putBoolean("rememberMe", true);
                    rememberMeImage.setImageResource(R.drawable.check_yes);
                }

                break;

            case R.id.txtForgotPassword:
                // Confirmation only: the Yes button returns FORGOT_PASSWORD to onPositiveClick,
                // which calls requestPasswordReset.
                new AlertDialogHelper(context, "Forgotton Password", "Are you sure you want to do this ?", "Yes", "No", "FORGOT_PASSWORD");
                break;

            case R.id.txtBrowseProducts:
                browseProducts();
                break;

        }
    }

    /**
     * Opens product search without a login, using the configured browse user id. Nothing happens
     * when that id is empty, and any Throwable is printed and ignored.
     */
    public void browseProducts() {
        try {
            if (!TextUtils.isEmpty(SwiftCloudApplication.getInstance().userData.getBrowseUserId())) {
                Intent intent = new Intent(context, ProductSearchNoLogin.class);
                intent.putExtra("userid", SwiftCloudApplication.getInstance().userData.getBrowseUserId());
                startActivity(intent);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (data.hasExtra("isLoginSignupDone")) {
                if (data.getBooleanExtra("isLoginSignupDone", false)) {
                    Intent intent = new Intent();
                    intent.putExtra("isLoginSignupDone", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            } else if (data.hasExtra("isCompanySetup")) {
                if (data.getBooleanExtra("isCompanySetup", false)) {
                    emailField.setText("");
                    passwordField.setText("");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The broadcast is sent after the default back handling has started finishing the
        // activity.
        sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {

        if (preferences != null) {
            preferences.putBoolean("rememberMe", isChecked);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must be called before setContentView, which is why it comes first.
        requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.login);

        context = this;

        // The screen width stored here is compared with the downloaded logo width in
        // ImageLoadTask.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // Runtime permission checks apply only from API 23 onward.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkStoragePermission();
        }

        // Views and listeners are wired only when the app state check passes; otherwise the layout
        // is shown without them.
        if (AppUtils.checkAppState(this)) {
            initViews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when the preferences helper exists, because both it and the receiver
        // registration come from initViews.
        if (preferences != null) {
            unregisterReceiver(finishReceiver);
        }
    }

    @Override
    public boolean onEditorAction(TextView arg0, int arg1, KeyEvent event) {

        // && binds tighter than ||, so this fires either for a non-null Enter key event or for the
        // Done action id. Returning false lets the system run its default handling as well.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                || arg1 == EditorInfo.IME_ACTION_DONE) {
            attemptLogin();
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


        // Code 0 matches both storage requests made in requestStoragePermission.
        if (requestCode == 0) {
            Log.i("Login", "Received response for SDCard permission request.");
            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission has been granted, confirm access
                Log.i("Login", "SDCard permission has now been granted. Showing preview.");
                // The action strings are empty, so even if the buttons reach this activity's
                // listener methods, no branch there matches.
                new AlertDialogHelper(context,
                        getString(R.string.permission_title),
                        getString(R.string.sdcard_permission_granted),
                        getString(R.string.button_ok), "", "");
            } else {
                Log.i("Login", "SDCard permission was NOT granted.");
                // On refusal, pressing OK closes the login screen through this dialog's own
                // listener.
                new AlertDialogHelper(context,
                        getString(R.string.permission_title),
                        getString(R.string.sdcard_permission_refused),
                        getString(R.string.button_ok), "",
                        "", new DialogListener() {

                    @Override
                    public void onPositiveClick(String action, String from) {
                        finish();
                    }

                    @Override
                    public void onNegativeClick(String action, String from) {
                    }
                });

            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refills the fields from stored credentials each time the screen resumes, but only when
        // both stored values are non-null and the email is non-empty. The cursor then moves to the
        // end of the email.
        if (preferences != null) {
            String email = preferences.getString("email");
            String password = preferences.getString("password");

            if (email != null && password != null && !email.equalsIgnoreCase("") && !email.equalsIgnoreCase("")) {
                emailField.setText(email);
                passwordField.setText(password);
                emailField.setSelection(emailField.length());
            }
        }
    }

    /**
     * doInBackground downloads and decodes the image at the first URL on a worker thread.
     * onPostExecute then resizes logoImage and shows the bitmap on the UI thread.
     */
    class ImageLoadTask extends AsyncTask {

        ImageView imageView = null;

        public ImageLoadTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadBitmap((String[]) params);
        }

        protected Bitmap loadBitmap(String... urls) {
            String imageUrl = urls[0];

            Bitmap bitmap = null;
            try {

                // Any failure, including a malformed URL, leaves the bitmap null, and showBitmap
                // then ignores it.
                InputStream in = new URL(imageUrl).openStream();
                bitmap = BitmapFactory.decodeStream(in);

            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Object result) {
            showBitmap((Bitmap) result);
        }

        protected void showBitmap(Bitmap bmp) {

            if (bmp != null) {

                Log.e("DownloadImageTask", "bitmap Width-->" + bmp.getWidth());
                Log.e("DownloadImageTask", "bitmap Height-->" + bmp.getHeight());

                LayoutParams params = (LayoutParams) logoImage.getLayoutParams();
                int width = getResources().getDrawable(R.drawable.edt_forgot_password).getIntrinsicWidth();

                // The height is capped at 250 px and the width set to the field width. Example: a
                // 400 px tall bitmap gets a height of 250, while a 120 px tall one keeps 120.
                if (bmp.getHeight() < 250) {
                    params.width = width;
                    params.height = bmp.getHeight();
                } else {
                    params.height = 250;
                    params.width = width;
                }

                if (bmp.getWidth() > screenWidth) {
                    params.width = width;

                }

                logoImage.setLayoutParams(params);

                // The sizes are applied to logoImage, but the bitmap goes to the view passed to
                // the constructor. initViews passes logoImage, so both are the same view there.
                imageView.setImageBitmap(bmp);

            }
        }
    }
}
