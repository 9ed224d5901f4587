/*
 * Runs a four-box PIN check for the user whose id comes from the application object and whose name
 * comes from the launching intent. Each box holds one character, and focus moves on as boxes fill.
 * Enter or Done on the last box sends the joined PIN to the VerifyPin service. Replies arrive in
 * onResult, which opens the next screen, shows a server-supplied alert, or opens a retry dialog
 * whose choice is read when it is dismissed. The status field carries the last reply's action to
 * onPositiveClick and onNegativeClick. Clickable spans in the body and footer text resend the PIN,
 * email support or call support.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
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
import android.text.style.ClickableSpan;
import unnamed.LoadingDialog;
import unnamed.MessageEncoder;
import unnamed.PinEntryDialog;
import unnamed.ServiceCallback;
import unnamed.ServiceRequestTask;
import unnamed.ApiResponse;

public class PinAuthentication extends Activity implements TextWatcher, TextView.OnEditorActionListener, ServiceCallback, DialogListener {

    /**
     * Each box holds one character. All four share one watcher instance (this), so onTextChanged
     * has to work out which box fired.
     */
    private EditText pinDigit1;
    private EditText pinDigit2;
    private EditText pinDigit3;
    private EditText pinDigit4;

    private TextView securityPinView;
    private TextView headerView;
    private TextView bodyView;
    private TextView footerView;

    private RelativeLayout backLayout;

    /**
     * Created in initViews. It stays null when the app-state check fails, and then showProgress
     * and hideProgress do nothing.
     */
    private LoadingDialog progress;
    private Activity activity;
    private SwiftCloudApplication app;

    /**
     * Read from the application object in initViews and sent as p_usr_id on both service calls.
     */
    private String userId = "";
    private String userName = "";
    private String headerText ="";
    private String resendText = "";
    private String footerText = "";
    /**
     * Action string from the last service reply. Both dialog callbacks compare it with NoCompany,
     * so before any reply the empty value makes them do nothing.
     */
    private String status = "";

    /**
     * Non-null only while a failure dialog is open. This stops a second dialog from stacking if
     * another Fail reply arrives before the first is dismissed.
     */
    private PinEntryDialog failDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.pin_authentication);
        // Views and listeners are wired only when the app-state check passes. Otherwise the bare
        // layout shows with no listeners attached.
        if(AppUtils.checkAppState(this)){
            initViews();
        }
    }

    private void initViews() {
        activity = this;
        progress = new LoadingDialog(activity);
        pinDigit1 = (EditText) findViewById(R.id.edtPinCharacter1);
        pinDigit2 = (EditText) findViewById(R.id.edtPinCharacter2);
        pinDigit3 = (EditText) findViewById(R.id.edtPinCharacter3);
        pinDigit4 = (EditText) findViewById(R.id.edtPinCharacter4);

        securityPinView = (TextView) findViewById(R.id.txtSecurityPin);
        headerView = (TextView) findViewById(R.id.txtHeader);
        bodyView = (TextView) findViewById(R.id.txtBody);
        footerView = (TextView) findViewById(R.id.txtFooter);

        backLayout = (RelativeLayout) findViewById(R.id.relBack);

        pinDigit1.setTypeface(FontManager.getInstance().getDefaultTypeface());
        pinDigit2.setTypeface(FontManager.getInstance().getDefaultTypeface());
        pinDigit3.setTypeface(FontManager.getInstance().getDefaultTypeface());
        pinDigit4.setTypeface(FontManager.getInstance().getDefaultTypeface());

        securityPinView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        headerView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        bodyView.setTypeface(FontManager.getInstance().getDefaultTypeface());
        footerView.setTypeface(FontManager.getInstance().getDefaultTypeface());

        // Texts from the launching screen. The resend and footer texts must contain the phrases
        // that linkify and linkifyWithPhone search for, or the spans cannot land on them.
        headerText = getIntent().getStringExtra("header");
        resendText = getIntent().getStringExtra("resend");
        footerText = getIntent().getStringExtra("footer");
        userName = getIntent().getStringExtra("uName");

        pinDigit1.addTextChangedListener(this);
        pinDigit2.addTextChangedListener(this);
        pinDigit3.addTextChangedListener(this);
        pinDigit4.addTextChangedListener(this);
        // Only the last box reports editor actions, so Enter or Done in the first three boxes
        // never submits.
        pinDigit4.setOnEditorActionListener(this);

        app = (SwiftCloudApplication) activity.getApplication();
        userId = app.getNameField();

        headerView.setText(headerText);

        // The span in the body resends the PIN, because linkify's click handler picks its action
        // from the id of the body view.
        linkify(resendText,"click here",bodyView);
        linkifyWithPhone(footerText,"support@helpdesk.example","0123 45 678 910",footerView);

        fitLayout(backLayout);
    }

    /**
     * Makes the area square, with each side equal to the application's action height (96 gives 96
     * by 96). The cast assumes the view's parent is a RelativeLayout.
     */
    private void fitLayout(RelativeLayout button) {
        ViewGroup.LayoutParams params = button.getLayoutParams();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
        lp.height = app.getActionHeight();
        lp.width = app.getActionHeight();
        button.setLayoutParams(lp);
    }

    /**
     * Asks the server for a new PIN for this user and sends the name through MessageEncoder.
     * onResult matches the ResendAuthPin tag and shows the reply as an alert.
     */
    private void resendPin(){
        showProgress();
        List<NameValuePair> args = new ArrayList<NameValuePair>();
        args.add(new BasicNameValuePair("p_module", "ResendAuthPin"));
        args.add(new BasicNameValuePair("p_usr_id", userId));
        args.add(new BasicNameValuePair("p_msg", MessageEncoder.buildUsernameMessage(userName)));
        new ServiceRequestTask(activity, args, "ResendAuthPin").execute();
    }

    /**
     * Joins the four boxes into one string, so 4, 7, 0, 2 becomes 4702, and sends it under the
     * VerifyPin tag. Its caller first checks that every box has text.
     */
    private void verifyPin(){
        showProgress();
        List<NameValuePair> args = new ArrayList<NameValuePair>();
        args.add(new BasicNameValuePair("p_module", "VerifyPin"));
        args.add(new BasicNameValuePair("p_usr_id", userId));
        args.add(new BasicNameValuePair("p_msg", MessageEncoder.buildPinMessage(pinDigit1.getText().toString() + pinDigit2.getText() + pinDigit3.getText() + pinDigit4.getText())));
        new ServiceRequestTask(activity, args, "VerifyPin").execute();
    }

    /**
     * Both show and hide check isShowing first, so calling either twice in a row is harmless.
     */
    private void showProgress() {
        if (progress != null) {
            if (!progress.isShowing()) {
                progress.show();
            }
        }
    }

    private void hideProgress() {
        if (progress != null) {
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * Only clears the spinner. The user stays on this screen and can submit again.
     */
    @Override
    public void onError(String endpoint, Exception exception) {
        hideProgress();
    }

    /**
     * Branches on the tag given when the request was built. On either branch, a null result does
     * nothing beyond hiding the spinner.
     */
    @Override
    public void onResult(final String endpoint, Object result, ArrayList<?> data) {
        hideProgress();
        if (endpoint.equals("ResendAuthPin")) {
            if (result != null) {
                ApiResponse serviceResponse = (ApiResponse) result;
                // Stored so that onPositiveClick and onNegativeClick know which action the server
                // returned.
                status = serviceResponse.getAction();
                new AlertDialogHelper(activity, serviceResponse.getMessageTitle(), serviceResponse.getMessage(), serviceResponse.getButton1Label(), serviceResponse.getButton2Label(), endpoint);
            }
        }else if(endpoint.equals("VerifyPin")){
            if (result != null) {
                ApiResponse serviceResponse = (ApiResponse) result;
                status = serviceResponse.getAction();
                // For OK replies, NoSupplier opens supplier linking. NoCompany shows an alert
                // whose buttons lead to company setup or company search. Any other action opens
                // the main menu. finish removes this screen so Back cannot return to it.
                if (serviceResponse.getReturnStatus().equalsIgnoreCase("OK")) {

                    if (serviceResponse.getAction().equalsIgnoreCase("NoSupplier")) {
                        finish();
                        sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
                        Intent intent = new Intent(activity, LinkToSupplier.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }else if (serviceResponse.getAction().equalsIgnoreCase("NoCompany")) {
                        new AlertDialogHelper(activity, serviceResponse.getMessageTitle(), serviceResponse.getMessage(), serviceResponse.getButton1Label(), serviceResponse.getButton2Label(), endpoint);
                    }else{
                        finish();
                        Intent intent = new Intent(activity, MainMenu.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.right_in, R.anim.left_out);
                    }

                }else if (serviceResponse.getReturnStatus().equalsIgnoreCase("Fail")) {
                    if(failDialog == null){
                        failDialog = new PinEntryDialog(activity);
                        failDialog.show();
                        failDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                // The dialog's flags are read once, on dismiss. A dismissal
                                // without a click only clears failDialog. The flags are checked in
                                // order, so only the first one that is set acts.
                                if(failDialog.clicked){
                                    if(failDialog.backToLoginClicked){
                                        finish();
                                        overridePendingTransition(R.anim.left_in, R.anim.right_out);
                                    }else if(failDialog.requestNewPinClicked){
                                        // A new PIN is requested through the same ResendAuthPin
                                        // path as the body link.
                                        resendPin();
                                    }else if(failDialog.retryNewEntryClicked){
                                        // Clearing the boxes fires onTextChanged, which returns
                                        // early on empty text. Focus therefore stays where
                                        // requestFocus below puts it, on the first box.
                                        pinDigit1.setText("");
                                        pinDigit2.setText("");
                                        pinDigit3.setText("");
                                        pinDigit4.setText("");
                                        pinDigit1.requestFocus();
                                    }
                                }
                                // Cleared on every dismissal so that the next Fail reply can open
                                // a fresh dialog.
                                failDialog = null;
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Acts only when the last reply's action was NoCompany. The positive button opens CompanySetup
     * with launchCount 2; onNegativeClick opens CompanySearch with launchCount 1.
     */
    @Override
    public void onPositiveClick(String endpoint, String msg) {
        if (status.equalsIgnoreCase("NoCompany")) {
            SwiftCloudApplication.launchCount = 2;
            sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
            Intent intent = new Intent(this, CompanySetup.class);
            startActivityForResult(intent,1);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    /**
     * Puts one clickable span over the first occurrence of clickText, running clickText.length()
     * characters from that index; click here found at index 10 spans 10 to 20. The handler picks
     * its action from the id of the clicked view, so one method serves both the body (resend) and
     * the footer (email). LinkMovementMethod is what lets the span receive taps.
     */
    public void linkify(String text, String clickText, TextView view){
        StringBuilder sb = new StringBuilder(text);
        SpannableString ss = new SpannableString(sb);
        int start = sb.indexOf(clickText);
        int end = clickText.length();

        ClickableSpan clickableSpanAndroid = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                int id = widget.getId();
                switch (id){
                    case R.id.txtBody:
                        resendPin();
                        break;
                    case R.id.txtFooter:
                        AppUtils.sendEmail(activity, new String[]{"support@helpdesk.example"},"","");
                        break;
                }
            }
        };

        ss.setSpan(clickableSpanAndroid, start, (start + end), 0);
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(ss, TextView.BufferType.SPANNABLE);
    }

    /**
     * Works like linkify but puts two spans on one text. The span over clickText opens an email to
     * support. The span over the first occurrence of phoneNo starts a call. Each span is as long
     * as its phrase.
     */
    public void linkifyWithPhone(String text, String clickText, String phoneNo, TextView view){
        StringBuilder sb = new StringBuilder(text);
        SpannableString ss = new SpannableString(sb);
        int start = sb.indexOf(clickText);
        int end = clickText.length();

        ClickableSpan clickableSpanAndroid = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppUtils.sendEmail(activity, new String[]{"support@helpdesk.example"},"","");
            }
        };
        // This will set support email
        ss.setSpan(clickableSpanAndroid, start, (start + end), 0);

        ClickableSpan clickableSpanAndroid2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AppUtils.callNumber(activity,"0123 45 678 910");
            }
        };
        // This will set support phone
        int start2 = sb.indexOf(phoneNo);
        int end2 = phoneNo.length();
        ss.setSpan(clickableSpanAndroid2, start2, (start2 + end2), 0);

        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setText(ss, TextView.BufferType.SPANNABLE);

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onNegativeClick(String endpoint, String msg) {
        if (status.equalsIgnoreCase("NoCompany")) {
            SwiftCloudApplication.launchCount = 1;
            sendBroadcast(new Intent().setAction("com.swiftcloud.launchscreens"));
            Intent intent = new Intent(this, CompanySearch.class);
            startActivityForResult(intent,1);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Handles clicks by view id. Only relBack is acted on; any other id is ignored.
     */
    public void click(View view){
        int id = view.getId();
        switch (id){
            case R.id.relBack:
                onBackPressed();
                break;
        }
    }

    /**
     * The default Back finishes this screen. A broadcast then goes out with the action string
     * below, so receivers registered for exactly that string can respond.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        sendBroadcast(new Intent().setAction("com.swiftcloiud.login"));
    }

    /**
     * Submits only when Enter arrives as a key event or the keyboard reports Done, and only when
     * all four boxes have text. A partly filled PIN is silently ignored.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE){
            if (!pinDigit1.getText().toString().equalsIgnoreCase("") && !pinDigit2.getText().toString().equalsIgnoreCase("") &&
                    !pinDigit3.getText().toString().equalsIgnoreCase("") && !pinDigit4.getText().toString().equalsIgnoreCase("")) {
                verifyPin();
            }
        }

        // Returning false lets the view's default action handling run as well, such as closing the
        // keyboard on Done.
        return false;
    }

    /**
     * Because all four boxes share this watcher, the source box is found by comparing the hash
     * code of each box's current text with that of s. The fourth box matches none of the three
     * branches and leaves through the final return, so typing there moves focus nowhere.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Move focus to the next digit once the current one is filled
        EditText next = null;
        if( pinDigit1.getText().hashCode() == s.hashCode()){
            // Empty text means the character was deleted. Focus stays in this box so the user can
            // retype there.
            if (pinDigit1.getText().toString().trim().equalsIgnoreCase("")) {
               return;
            }

            next = pinDigit2;
        }else if( pinDigit2.getText().hashCode() == s.hashCode()){
            if (pinDigit2.getText().toString().trim().equalsIgnoreCase("")) {
                return;
            }

            next = pinDigit3;
        } else if( pinDigit3.getText().hashCode() == s.hashCode()){
            if (pinDigit3.getText().toString().trim().equalsIgnoreCase("")) {
                return;
            }

            next = pinDigit4;
        } else {
            return;
        }

        next.requestFocus();

    }
}
