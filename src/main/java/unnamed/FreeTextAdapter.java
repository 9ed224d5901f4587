/*
 * Binds a list of Form features to editable rows, one EditText and clear button per feature, and
 * writes what the user types back into each feature's selected FeatureValue. getView fills a row
 * from the stored value or the footer default, sets the input type from the feature type and
 * attaches listeners. The focus listener puts one shared AnswerTextWatcher on the focused field,
 * and the clear button empties both the field and the value. In order mode, edits notify the
 * hosting Order activity with the items and isComplete(), and leaving or clearing the first field
 * recalculates price when that field is NUMERIC or INTEGER. getCart copies the answered free-text
 * features into the application's menu setup.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.Order;
import com.mivenex.swiftcloud.SwiftCloudApplication;

import java.util.ArrayList;

public class FreeTextAdapter extends BaseAdapter 
{

    /**
     * The constructor stores the caller's list itself, so the adapter edits the caller's Form
     * objects in place; the initial empty list is replaced there.
     */
    private ArrayList<Form> items = new ArrayList<Form>();
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * When true, the activity must be an Order, because the listeners cast it to Order to report
     * selections and recalculate price.
     */
    private boolean orderMode;
    /**
     * Holds the row most recently bound, since getView reassigns it on every call; listeners are
     * given that row's views as arguments rather than reading this field later.
     */
    private FreeTextViewHolder holder;
    /**
     * Only one watcher is tracked at a time: the one on the field that last gained focus or was
     * rebound while focused. It is detached from a field before that field is rebound or loses
     * focus.
     */
    private AnswerTextWatcher answerWatcher;
    
    public FreeTextAdapter(Activity a, ArrayList<Form> items, boolean isOrder)
    {
    	this.activity = a;
    	this.items = items;
    	orderMode = isOrder;
    	inflater = LayoutInflater.from(a);
    }
    
    /**
     * Returns true as soon as any feature has key "N" (any case); otherwise it returns true only
     * when every feature has non-empty selected text. Example: texts "2", "" and "red" with no "N"
     * key give 2 answered against 3, so false. An empty list gives 0 == 0, so true.
     */
    public boolean isComplete() 
    {
    	int countAns = items.size();
    	int answered = 0;
    	
    	for (Form f : items)
        {
        	if ((f.getKey() != null) 
                && (!f.getKey().isEmpty()) 
                && (f.getKey().equalsIgnoreCase("N")))
        	{
                return true;
        	}
           
        	// A feature without a value yet (never bound in getView) counts as unanswered.
        	if ((f.getSelected() != null)
        		&& (f.getSelected().getText() != null)
        		&& (!f.getSelected().getText().equalsIgnoreCase(""))) 
        		answered++;
        }

        return countAns == answered;
    }
    
    public ArrayList<Form> getItems() 
    {
        return items;
    }
    
    public boolean hasCart() 
    {
    	return SwiftCloudApplication.getInstance().getMenuSetup() != null;
    }
    
    /**
     * Replaces the features of the application's menu setup with this adapter's answered free-text
     * items and returns that setup, or null when there is none. The features are first set to an
     * empty list, so when no item qualifies the basket ends with no features. Example: an answered
     * TEXT item "blue", a NUMERIC item with empty text and an answered item of another type yield
     * a list holding only the TEXT item. getType must not return null here.
     */
    public ProductOptions getCart() 
    {
    	ProductOptions basket = SwiftCloudApplication.getInstance().getMenuSetup();
		ArrayList<Form> upDate = new ArrayList<Form>();
        if (basket != null)
        {
            basket.setFeatures(upDate);
            if (items != null && items.size() > 0) 
            {
            	//build up a simple list of those features that pertain to this freetext.
            	for (int j = 0; j < items.size(); j++) 
                {
                    if ((items.get(j).getType().equalsIgnoreCase("NUMERIC")
                        || items.get(j).getType().equalsIgnoreCase("INTEGER")
                        || items.get(j).getType().equalsIgnoreCase("TEXT"))
                        && (items.get(j).getSelected() != null)
                        && (items.get(j).getSelected().getText() != null)
                        && (!items.get(j).getSelected().getText().isEmpty()))
                    {
                        //free text fields with an answer
                        upDate.add(items.get(j));
                    }
                }
                	
                //refresh
                if (upDate.size() > 0) 
                    basket.setFeatures(upDate);
            }
        }

        return basket;
    }

	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public Object getItem(int index) 
	{
		return items.get(index);
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
	    // Rows are recycled. A new row inflates the layout and stores its views in a holder tag,
	    // and a recycled row reuses that tag, so every property below is set again on each bind to
	    // overwrite the previous position's state.
	    if (convertView == null) 
	    {
	        convertView = inflater.inflate(R.layout.custom_row_free_text_multibasket, parent, false);
	        holder = new FreeTextViewHolder();
	        holder.editText = (EditText)convertView.findViewById(R.id.edtLabel);
	        holder.clearButton = (ImageButton)convertView.findViewById(R.id.ibtnLabel);
	        convertView.setTag(holder);
	    }
	    else
	    {
	    	holder = (FreeTextViewHolder)convertView.getTag();
	    }
		
	    holder.editText.setHint(items.get(position).getTitle());
	    // The shared watcher is removed before setText so that binding is not treated as typing.
	    // Otherwise this row's text would be written into the item at the watcher's own position
	    // and, in order mode, reported to the activity.
	    if (answerWatcher != null)
	        holder.editText.removeTextChangedListener(answerWatcher);

        if ((items.get(position).getSelected() != null) 
        	&& (items.get(position).getSelected().getText() != null))
        {
        	holder.editText.setText(items.get(position).getSelected().getText());
        }
        else
		{
			// When no value is stored, the default becomes the value and is put into the field.
			FeatureValue fv = new FeatureValue();
			fv.setText(items.get(position).getFooter());
			items.get(position).setSelected(fv);
			holder.editText.setText(fv.getText());
		}
        
        holder.editText.setTextColor(activity.getResources().getColor(R.color.product_feature_label));
        // The view id is overwritten with the position. The key and focus listeners read it back
        // to learn which item the field edits, and the enter handler compares it with items.size()
        // - 1.
        holder.editText.setId(position);

        holder.editText.setOnFocusChangeListener(new FocusChangeListener(holder.clearButton));

        // enter on the last field clears focus and hides the keyboard
        holder.editText.setOnKeyListener(new View.OnKeyListener() 
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) 
            {
                if (event.getAction() == KeyEvent.ACTION_DOWN) 
                {
                    switch (keyCode) 
                    {
                        case KeyEvent.KEYCODE_ENTER:
                            EditText editText = (EditText) v;
                            if (editText.getId() == items.size() -1) 
                            {
                                editText.clearFocus();
                                AppUtils.hideKeyboard(activity);
                            }
                            // Enter is consumed on every row, so on rows other than the last it
                            // does nothing.
                            return true;
                        default:
                            break;
                    }
                }

                return false;
            }
        });

        // Input type follows the feature type: NUMERIC allows decimals, INTEGER allows whole
        // numbers and TEXT allows plain text. Any other type keeps the input type the recycled
        // field already had.
        if (items.get(position).getType().equalsIgnoreCase("NUMERIC"))
        {
            holder.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        }
        else if (items.get(position).getType().equalsIgnoreCase("INTEGER"))
        {
            holder.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        }
        else if (items.get(position).getType().equalsIgnoreCase("TEXT"))
        {
            holder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
        }

        // A mode of "YES" drops focus from the field when it is bound.
        if (items.get(position).getMode().equalsIgnoreCase("YES"))
        {
            holder.editText.clearFocus();
        }
        
        // Relies on the value created above; a value without text counts as empty.
        if ((items.get(position).getSelected().getText() != null)
            && !items.get(position).getSelected().getText().equalsIgnoreCase(""))
        {
            holder.clearButton.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.clearButton.setVisibility(View.GONE);
        }

        // A new clear listener is attached on each bind so that it targets this position's field
        // and item.
        holder.clearButton.setOnClickListener(new ClearClickListener(holder.editText, position));

        // A recycled field that still holds focus will fire no focus change, so the watcher
        // removed above is replaced here for the current position.
        if (holder.editText.hasFocus())
        {
            answerWatcher = new AnswerTextWatcher(holder.editText, position, holder.clearButton);
            holder.editText.addTextChangedListener(answerWatcher);
        }

        return convertView;
	}
    
    class FreeTextViewHolder
    {
        EditText editText;
        ImageButton clearButton;
    }
    
    /**
     * Puts the answer watcher on a field while it has focus and, on focus loss in order mode,
     * recalculates price from the first field.
     */
    class FocusChangeListener implements View.OnFocusChangeListener
    {

        private ImageButton clearButton;
        public FocusChangeListener(ImageButton clearButton)
        {
            this.clearButton = clearButton;
        }
        
        @Override
        public void onFocusChange(View view, boolean hasFocus) 
        {
            // The position is the id that getView set on the field.
            int position = view.getId();
            EditText et = (EditText)view;

            if (!hasFocus)
            {
               //release focus
                if (answerWatcher != null)
                    et.removeTextChangedListener(answerWatcher);

                // Leaving the first field in order mode sends its trimmed text to calculatePrice
                // when that field is NUMERIC or INTEGER, so "3 " is sent as "3".
                if (orderMode)
                {
                    if (position == 0)
                    {
                        //change quantity and calculate price
                        if ((items.get(0).getType().equalsIgnoreCase("NUMERIC")) 
                            || (items.get(0).getType().equalsIgnoreCase("INTEGER")))
                        {
                            ((Order)activity).calculatePrice(et.getText().toString().trim(), false, "FreeText adapter");
                        }
                    }
                }

            }
            else
            {
                //gained focus
                answerWatcher = new AnswerTextWatcher(et, position, clearButton);
                // Keeping the reference lets getView and the focus-loss branch detach this exact
                // watcher later.
                et.addTextChangedListener(answerWatcher);
            }
        }
    }
    
    /**
     * Copies each edit into the feature at its position and keeps the clear button and, in order
     * mode, the activity in step.
     */
    class AnswerTextWatcher implements TextWatcher
    {
        private int position;
        private EditText editText;
        private ImageButton clearButton;

        public AnswerTextWatcher(EditText editText, int p, ImageButton clearButton)
        {
            this.editText = editText;
            this.clearButton = clearButton;
            position = p;
        }
        @Override
        public void afterTextChanged(Editable editable) 
        {
            //store the typed answer, creating the value if there is none yet
            if (items.get(position).getSelected() == null)
            {
                FeatureValue answer = new FeatureValue();
                answer.setText(editText.getText().toString().trim());
                items.get(position).setSelected(answer);
            }
            else
            {
                // Stored text is trimmed, so " 12 " is saved as "12", while the field itself keeps
                // the untrimmed text.
                items.get(position).getSelected().setText(editText.getText().toString().trim());
            }

            

            // A field holding only spaces hides the clear button, which matches the trimmed empty
            // value just stored.
            if (editable.toString().trim().equalsIgnoreCase(""))
            	clearButton.setVisibility(View.GONE);
            else
            {
                clearButton.setVisibility(View.VISIBLE);
            }

            
            // The activity receives the whole list and the current completeness after every change
            // to the text.
            if (orderMode)
            {
                ((Order) activity).onFeaturesSelected(items,isComplete());
            }
        }

        @Override
        public void beforeTextChanged(CharSequence cs, int start, int count,
                int after) {
            
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            
        }
        
    }
    
    /**
     * Empties one row's field and value, hides the clear button and, in order mode, reports the
     * change and recalculates price.
     */
    class ClearClickListener implements View.OnClickListener
    {
        private int position;
        private EditText editText;
        
        public ClearClickListener(EditText editText,int position)
        {
            super();
            this.editText = editText;
            this.position = position;
        }
        
        @Override
        public void onClick(View view) 
        {
            Log.e("MyClickListener", "MyClickListener called at position -->"+position);
            // If the shared watcher is attached to this field, setText("") also fires it, which
            // stores the empty text before the lines below run.
            editText.setText("");
            if (items.get(position).getSelected() == null)
            {
                // A missing value is replaced by a new FeatureValue whose text is not set here.
                items.get(position).setSelected(new FeatureValue());
            }
            else
            {
                items.get(position).getSelected().setText("");
            }

            if (orderMode)
            {
                ((Order) activity).onFeaturesSelected(items,isComplete());
            }
            
            //hide clear button
            view.setVisibility(View.GONE);
            // For a NUMERIC or INTEGER first field, price is recalculated from the now empty text.
            if (orderMode)
            {
                if (position == 0)
                {
                    //change quantity and calculate price
                    if ((items.get(0).getType().equalsIgnoreCase("NUMERIC")) 
                        || (items.get(0).getType().equalsIgnoreCase("INTEGER")))
                    {
                        ((Order)activity).calculatePrice(editText.getText().toString().trim(), false, "FreeText adapter");
                    }
                }
            }
        }
    }

}
