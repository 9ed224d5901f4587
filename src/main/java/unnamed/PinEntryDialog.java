/*
 * Presents three tappable text views in a title-less dialog and records in public flags which one
 * was tapped. A tap sets clicked and the matching option flag, then dismisses the dialog. All
 * flags stay false if the dialog closes without a tap.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

public class PinEntryDialog extends Dialog implements View.OnClickListener {
    /**
     * These flags are only ever set to true here, so a reused instance keeps the choices of
     * earlier showings.
     */
    public boolean clicked = false;
    public boolean backToLoginClicked = false;
    public boolean requestNewPinClicked = false;
    public boolean retryNewEntryClicked = false;

    private TextView incorrectPinText;
    private TextView selectOptionsText;
    private TextView retryNewEntryButton;
    private TextView requestNewPinButton;
    private TextView backToLoginButton;

    public PinEntryDialog(Context context) {
        super(context);
    }

    private void initViews() {
        incorrectPinText = (TextView)findViewById(R.id.txtIncorectPin);
        selectOptionsText = (TextView)findViewById(R.id.txtSelectOptions);
        retryNewEntryButton = (TextView)findViewById(R.id.txtRetryNewEntry);
        requestNewPinButton = (TextView)findViewById(R.id.txtRequestNewPin);
        backToLoginButton = (TextView)findViewById(R.id.txtBackToLogin);

        retryNewEntryButton.setOnClickListener(this);
        requestNewPinButton.setOnClickListener(this);
        backToLoginButton.setOnClickListener(this);

        // All texts share the FontManager default typeface; only the first heading is bold.
        incorrectPinText.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
        selectOptionsText.setTypeface(FontManager.getInstance().getDefaultTypeface());
        retryNewEntryButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        requestNewPinButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        backToLoginButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
    }

    @Override
    public void onClick(View view) {
        // Set before the id is checked, so it is true even when the default branch returns without
        // dismissing.
        clicked = true;

        switch (view.getId()) {
            case R.id.txtBackToLogin:
                backToLoginClicked = true;
                break;
            case R.id.txtRequestNewPin:
                requestNewPinClicked = true;
                break;
            case R.id.txtRetryNewEntry:
                retryNewEntryClicked = true;
                break;
            default:
                // An unrecognised id returns early, leaving the dialog showing and no option flag
                // set.
                return;
        }

        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pin_entry_dialog);
        initViews();
    }
}
