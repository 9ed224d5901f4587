/*
 * Shows a title-less dialog listing the given templates through a PostcodeAdapter that is handed
 * this dialog. The public fields templateSelected and selectedTemplateName start as false and
 * empty for callers to read after dismissal.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

public class ExistingTemplateDialog extends Dialog
{
	private ListView templateList;
	
	public boolean templateSelected;
	public String selectedTemplateName;

	private Context context;
	private ArrayList<Template> templates;
	
	private PostcodeAdapter adapter;
	
	public ExistingTemplateDialog(Context context, ArrayList<Template> templates) 
	{
		super(context);
		
		this.context = context;		
		templateSelected = false;
		selectedTemplateName = "";
		this.templates = templates;
	}

	private void initViews()
	{
		templateList = (ListView) findViewById(R.id.lstTemplates);
		
		// Built here rather than in the constructor because the list view exists only once
		// onCreate has set the layout.
		adapter = new PostcodeAdapter(context, templates, this);
		templateList.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.existing_template_dialog);
		
		initViews();
	}	
}
