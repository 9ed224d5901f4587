/*
 * Asks for a template name in a title-less dialog styled with the shared FontManager typeface.
 * Clicking OK stores the trimmed text in templateName and dismisses the dialog. The field stays
 * empty if the dialog closes any other way.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

public class NewTemplateDialog extends Dialog implements View.OnClickListener {
    public String templateName = "";

    private Context context;
    private TextView newTemplateTitle;
    private TextView enterNewTemplateLabel;
    private TextView okButton;
    private EditText templateNameEdit;

    public NewTemplateDialog(Context context) {
        super(context);
        this.context = context;
        templateName = "";
    }

    private void initViews() {
        newTemplateTitle = (TextView)findViewById(R.id.txtNewTemplate);
        enterNewTemplateLabel = (TextView)findViewById(R.id.txtEnterNewTemplate);
        okButton = (TextView)findViewById(R.id.txtOk);
        templateNameEdit = (EditText)findViewById(R.id.edtTemplateName);

        newTemplateTitle.setTypeface(FontManager.getInstance().getDefaultTypeface(), Typeface.BOLD);
        enterNewTemplateLabel.setTypeface(FontManager.getInstance().getDefaultTypeface());
        okButton.setTypeface(FontManager.getInstance().getDefaultTypeface());
        templateNameEdit.setTypeface(FontManager.getInstance().getDefaultTypeface());

        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Trimming turns "  Weekly  " into "Weekly", and turns input of only spaces into "", the
        // same as never clicking OK.
        templateName = templateNameEdit.getText().toString().trim();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before super.onCreate and setContentView, since window
        // features must be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_template_dialog);
        initViews();
    }
}
