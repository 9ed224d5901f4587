/*
 * Shows a title-less dialog asking for a new basket amount. onCreate inflates the layout, then
 * initViews binds the views, applies the shared default typeface and makes the OK text the only
 * click target. A click stores the trimmed input and dismisses, leaving the result in the two
 * public fields.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

public class BasketAmountDialog extends Dialog implements OnClickListener
{
	private TextView titleView;
	private TextView messageView;
	private TextView okButton;
	private EditText amountInput;
	
	/**
	 * Starts false and is set true only by onClick.
	 */
	public boolean confirmed;
	public String amount;
	
	private void initViews()
	{
		titleView = (TextView) findViewById(R.id.txtNewAmount);
		messageView = (TextView) findViewById(R.id.txtEnterNewAmount);
		okButton = (TextView) findViewById(R.id.txtOk);
		amountInput = (EditText) findViewById(R.id.edtNewAmount);
		
		titleView.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
		messageView.setTypeface(FontManager.getInstance().getDefaultTypeface());
		okButton.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
		amountInput.setTypeface(FontManager.getInstance().getDefaultTypeface());
		
		okButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// Whitespace-only input leaves amount as "" and confirmed untouched.
		amount = amountInput.getText().toString().trim();
		if (amount.length() > 0) confirmed = true;
		
		dismiss();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, or Android refuses the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.basket_dialog);
		
		initViews();
	}

	protected BasketAmountDialog(Context context)
	{
		super(context);
	}
}
