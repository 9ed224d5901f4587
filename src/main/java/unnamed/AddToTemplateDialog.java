/*
 * Shows a title-less dialog with three text options; tapping one records the choice in
 * selectedOption and closes the dialog, so a caller reads that field after dismissal to learn the
 * outcome. onCreate sets the layout and then calls initViews to look up, style and wire the views.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

public class AddToTemplateDialog extends Dialog implements OnClickListener 
{
	private TextView titleText;
	private TextView whereText;
	private TextView newTemplateButton;
	private TextView existingTemplateButton;
	private TextView cancelButton;
	private Context context;
	
	/**
	 * Outcome for callers after dismissal: 1 for a new template, 2 for an existing one, otherwise
	 * whatever it held before, which is 0 on a fresh dialog.
	 */
	public int selectedOption;

	public AddToTemplateDialog(Context context) 
	{
		super(context);
		
		this.context = context;
		selectedOption = 0;
	}

	private void initViews()
	{		
		titleText = (TextView) findViewById(R.id.txtAddToTemplate);
		whereText = (TextView) findViewById(R.id.txtWhereDoYouWantToAdd);
		newTemplateButton = (TextView) findViewById(R.id.txtANewTemplate);
		existingTemplateButton = (TextView) findViewById(R.id.txtAnExistingTemplete);
		cancelButton = (TextView) findViewById(R.id.txtCancel);
				
		// Only the title is bold; all five views take the typeface returned by
		// FontManager.getInstance().getDefaultTypeface().
		titleText.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
		whereText.setTypeface(FontManager.getInstance().getDefaultTypeface());
		newTemplateButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		existingTemplateButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		cancelButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
		
		newTemplateButton.setOnClickListener(this);
		existingTemplateButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.txtANewTemplate:
			{
				selectedOption = 1;
				dismiss();
				break;
			}
			
			case R.id.txtAnExistingTemplete:
			{
				selectedOption = 2;
				dismiss();
				break;
			}
			
			// Cancel closes without touching selectedOption, as does any other dismissal.
			case R.id.txtCancel:
			{
				dismiss();
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// initViews must run after this line, since findViewById finds nothing before the layout
		// is set.
		setContentView(R.layout.add_to_template_dialog);
		
		initViews();
	}
}
