/*
 * Lists collection locations as list rows, one per CustomerOrder, and lets the user pick one
 * location and, for orders whose unit price is "T", a collection date and time slot fetched from
 * the server. getView binds each row, and for the selected row it calls loadDates; that result
 * fills the date spinner and chains into loadTimes for the chosen date. The time spinner's
 * listener then writes the chosen date, slot description and slot id back into the order's
 * shippingMethod, paymentMethod and notes fields. Selection lives in each order's reference
 * ("Y"/"N") and gift flag, and a row click clears every other order. The delivery button calls
 * setDeliveryDepot, which sends setDeliveryDepotCC and, when the order's date and time are filled
 * in or the order isn't timed, returns the order to the calling activity and finishes it. The
 * context must be a CollectionLocationsActivity, because the progress dialog and the result both
 * go through it.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;
import com.mivenex.swiftcloud.CollectionLocationsActivity;
import com.mivenex.swiftcloud.SwiftCloudApplication;
import com.mivenex.swiftcloud.common.CheckableRelativeLayout;
import com.mivenex.swiftcloud.common.InertCheckBox;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * This class is a custom implementation of BaseAdapter that lists collection locations
 * with their date and time slot selectors.
 */
public class CollectionLocationAdapter extends BaseAdapter {

    /**
     * This is cast to CollectionLocationsActivity for the progress dialog and to Activity for
     * returning a result, so the adapter only works when it is built with that activity as its
     * context.
     */
    private Context                           context;
    /*
     * Layout inflater used to instance views.
     */
    private LayoutInflater                    inflater;
    /*
     * The collection locations data.
     */
    private ArrayList<CustomerOrder>          locations;
    /*
     * The view holder used to recycle views.
     */
    private LocationViewHolder                holder;
    /*
     * Date dropdown
     */
    ArrayList<KeyValue2>      dateItems = new ArrayList<KeyValue2>();
    /*
     * Time dropdown
     */
    ArrayList<Credentials2>      timeItems = new ArrayList<Credentials2>();

    /**
     * Constructor
     * Instance a layout inflator, for use when recycling views
     * 
     * @param context the current calling context
     * @param locations the collection locations data
     */
    public CollectionLocationAdapter(Context context, ArrayList<CustomerOrder> locations) {

        // The list is kept by reference, so selection flags and the date and time written by the
        // spinner listeners change the caller's CustomerOrder objects directly.
        this.context = context;
        this.locations = locations;
        inflater = LayoutInflater.from(context);

        // Every row's spinners start with this single placeholder entry; real dates and times
        // replace it only for the selected row, and only once the server answers.
        KeyValue2 keyValue = new KeyValue2();
        keyValue.setValue("Collection Date");
        dateItems.add(keyValue);
        
        Credentials2 credentials = new Credentials2();
        credentials.setPassword("Time");
        timeItems.add(credentials);
                
    }

    /*
     * Method to populate the collection date spinner
     */
    private void loadDates(final int position, final String customerId, 
    					final Spinner dateSpinner, final Spinner timeSpinner) {

        // The dialog is shown only when none exists or it isn't visible, so a request started
        // while another is running reuses the dialog already on screen.
        if (((CollectionLocationsActivity)context).getProgressDialog() == null
                || (((CollectionLocationsActivity)context).getProgressDialog() != null && !((CollectionLocationsActivity)context)
                .getProgressDialog().isShowing())) {
        	((CollectionLocationsActivity)context).showProgress();
        }

        // The request carries the module name, the application's name field as user id, and an XML
        // message built from the order id passed in as customerId.
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("p_module", "ListCollectionDates"));
        parameters.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance()
                .getNameField()));
        parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildDepotRequest(customerId)));

        // For this module the result arrives in data as a list of KeyValue2, where the value is
        // the text shown and the key is what the time request sends.
        ServiceRequestTask serviceRequest = new ServiceRequestTask(context, parameters,
        		"ListCollectionDates", new ServiceCallback() {

            @Override
            public void onResult(String module, Object data, ArrayList<?> resultsList) {

                // The progress dialog is hidden here when no dates arrive; otherwise it stays up
                // until loadTimes finishes or an error arrives.
                if (data == null || ((ArrayList<?>) data).isEmpty()) {
                    ((CollectionLocationsActivity)context).hideProgress();
                }
                // When data is null, nothing else happens: the spinner keeps its placeholder and
                // no time request is made.
                if (data != null) {
                    // Unchecked cast: the task is trusted to return a list of KeyValue2 for
                    // this module.
                    ArrayList<KeyValue2> dates = (ArrayList<KeyValue2>) data;

                    if (dates != null) {
                        if (dates.size() > 0) {

                            PaddedSpinnerAdapter adapter = new PaddedSpinnerAdapter(context, 0, dates);
                            dateSpinner.setAdapter(adapter);
                            // Choosing a date always requests the time slots for that date again;
                            // shippingMethod is not updated here but only when a time is picked.
                            dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View v, int pos, long id) {
                                    String timeSearch = ((KeyValue2) arg0.getSelectedItem()).getValue();
                                    String dateId = ((KeyValue2) arg0.getSelectedItem()).getKey();
                                    loadTimes(position, customerId, (KeyValue2) arg0.getSelectedItem(), timeSpinner);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {
                                }
                            });

                            // A stored date is matched case-insensitively against the returned
                            // values. Example: stored "tue" with dates [("d1","Mon"),("d2","Tue")]
                            // selects index 1 and requests times for ("d2","Tue"). If no value
                            // matches, no time request is made from this branch; if several match,
                            // each sends its own request and the last selection stays.
                            if (locations.get(position).getShippingMethod() != null && !TextUtils.isEmpty(locations.get(position).getShippingMethod())) {

                                for (int i = 0; i < dates.size(); i++) {
                                    if (dates.get(i).getValue()
                                    		.equalsIgnoreCase(locations.get(position).getShippingMethod())) {
                                        dateSpinner.setSelection(i);
                                        String dateId = dates.get(i).getKey();
                                        loadTimes(position, customerId, dates.get(i), timeSpinner);
                                    }
                                }
                            }
                            else {
                            	// With no stored date, the first returned date becomes the
                            	// default: it is written into shippingMethod and its times are
                            	// requested.
                            	String timeSearch = dates.get(0).getValue();
                                String dateId = dates.get(0).getKey();
                                locations.get(position).setShippingMethod(timeSearch);
                                loadTimes(position, customerId, dates.get(0), timeSpinner);
                            }
                        }
                        else {
                            // Empty message
                            new AlertDialogHelper(context, context.getString(R.string.error_title),
                                    context.getString(R.string.error_message),
                                    context.getString(R.string.button_ok), "", "",
                                    new DialogListener() {

                                        // Both callbacks are empty, so dismissing the error leaves
                                        // the date spinner showing its placeholder.
                                        @Override
                                        public void onPositiveClick(String tag, String message) {
                                        	// None
                                        }

                                        @Override
                                        public void onNegativeClick(String tag, String message) {
                                        	// None
                                        }
                                    });
                        }
                    }
                }
            }

            // A failed request only hides the progress dialog; the spinner keeps its placeholder
            // and the user sees no message.
            @Override
            public void onError(String error, Exception e) {
            	((CollectionLocationsActivity)context).hideProgress();
            }
        });

        serviceRequest.execute();

    }
    
 
    /*
     * Method to populate the collection time spinner
     */
    private void loadTimes(final int position, final String customerId, 
    					final KeyValue2 date, final Spinner timeSpinner) {

        // This check matches the one in loadDates, so when loadDates chains into this call, the
        // dialog it opened stays up instead of a second one being shown.
        if (((CollectionLocationsActivity)context).getProgressDialog() == null
                || (((CollectionLocationsActivity)context).getProgressDialog() != null && !((CollectionLocationsActivity)context)
                .getProgressDialog().isShowing())) {
        	((CollectionLocationsActivity)context).showProgress();
        }

        List<NameValuePair> parameters = new ArrayList<NameValuePair>();

        parameters.add(new BasicNameValuePair("p_module", "ListCollectionTimes"));
        parameters.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance()
                .getNameField()));
        // Times are requested by order id and the selected date's key, not by the date's display
        // value.
        parameters.add(new BasicNameValuePair("p_msg", MessageEncoder.buildDepotCollectMessage(customerId, date.getKey())));

        ServiceRequestTask serviceRequest = new ServiceRequestTask(context, parameters,
        		"ListCollectionTimes", new ServiceCallback() {

            // Unlike loadDates, this hides the progress on every result, which ends the dialog
            // opened for the dates request.
            @Override
            public void onResult(String module, Object data, ArrayList<?> resultsList) {

            	((CollectionLocationsActivity)context).hideProgress();

                if (data != null) {
                    ArrayList<Credentials2> times = (ArrayList<Credentials2>) data;

                    if (times != null) {
                        if (times.size() > 0) {

                            TopPaddedSpinnerAdapter adapter = new TopPaddedSpinnerAdapter(context, 0, times);
                            timeSpinner.setAdapter(adapter);
                            // Picking a time stores its password as the slot description in
                            // paymentMethod, its username as the slot id in notes, and this
                            // request's date value in shippingMethod, so the three fields match
                            // the visible choice.
                            timeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View v, int pos, long id) {
                                	
                                	String description = ((Credentials2) arg0.getSelectedItem()).getPassword();
                                	String timeId = ((Credentials2) arg0.getSelectedItem()).getUsername();
                                	locations.get(position).setPaymentMethod(description);
                                	locations.get(position).setShippingMethod(date.getValue());
                                	locations.get(position).setNotes(timeId);
                                	
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> arg0) {
                                }
                            });

                            // A stored slot is restored only when this request's date equals the
                            // stored date. Example: stored date "Tue" and slot "10:00", with times
                            // [("t1","09:00"),("t2","10:00")] for "Tue", selects index 1 and sets
                            // notes to "t2" if it was empty. For any other date, index 0 is
                            // selected.
                            if (locations.get(position).getPaymentMethod() != null 
                            		&& !TextUtils.isEmpty(locations.get(position).getPaymentMethod())) {
                                for (int i = 0; i < times.size(); i++) {
                                    // The date test does not depend on i, so for a different date
                                    // the loop repeats setSelection(0) once per returned time.
                                    if (date.getValue().equalsIgnoreCase(locations.get(position).getShippingMethod())) {
                                    	if (times.get(i).getPassword()
	                        					.equalsIgnoreCase(locations.get(position).getPaymentMethod())) {
	                                    	timeSpinner.setSelection(i);
	                                    	// notes is filled only when it is empty, so an id
	                                    	// already written by the time listener is kept.
	                                    	if (TextUtils.isEmpty(locations.get(position).getNotes())) {
	                                    		locations.get(position).setNotes(times.get(i).getUsername());
	                                    	}
                                    	}
                                    }
                                    else {
                                    	timeSpinner.setSelection(0);
                                    	
                                    }
                                }
                            }
                            else {
                            	// With no stored slot, the first time is selected and its
                            	// description stored; notes is left as it is until the time
                            	// listener writes an id.
                            	timeSpinner.setSelection(0);
                            	locations.get(position).setPaymentMethod(times.get(0).getPassword());
                            }
                        }
                        else {
                            // Empty message
                            new AlertDialogHelper(context, context.getString(R.string.error_title),
                                    context.getString(R.string.error_message),
                                    context.getString(R.string.button_ok), "", "",
                                    new DialogListener() {

                                        @Override
                                        public void onPositiveClick(String tag, String message) {
                                        	// None
                                        }

                                        @Override
                                        public void onNegativeClick(String tag, String message) {
                                        	// None
                                        }
                                    });
                        }
                    }
                }
            }

            // Errors only hide the progress dialog; the placeholder time entry stays.
            @Override
            public void onError(String error, Exception e) {
            	((CollectionLocationsActivity)context).hideProgress();
            }
        });

        serviceRequest.execute();

    }    
    
    /**
     * Sends setDeliveryDepotCC for the chosen order. When any answer comes back, the response data
     * are not examined: it either asks the user for a date and time or hands the order back to the
     * calling activity. Throwables raised while building or starting the request are printed and
     * swallowed.
     */
    private void setDeliveryDepot(final CustomerOrder order) {
    	try {
			((CollectionLocationsActivity)context).showProgress();
		
	        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
	        parameters.add(new BasicNameValuePair("p_module", "setDeliveryDepotCC"));
	        parameters.add(new BasicNameValuePair("p_usr_id", SwiftCloudApplication.getInstance().getNameField()));
	        // The message is built from the order id alone; the chosen date and slot are not sent
	        // in this request.
	        parameters.add(new BasicNameValuePair("p_msg", XmlMessageBuilder.buildDepotStockRequest(order.getOrderId())));
	        
	        ServiceRequestTask serviceRequest = new ServiceRequestTask(context, parameters, 
	        		"setDeliveryDepotCC", new ServiceCallback() {
	        	
	        		@Override
		            public void onResult(String module, Object data, ArrayList<?> resultsList) {
		
		        		((CollectionLocationsActivity)context).hideProgress();
		
		        		Intent intent = ((Activity)context).getIntent();
                        // A timed order ("T", in any case) needs both a stored date in
                        // shippingMethod and a slot in paymentMethod. If either is null or empty,
                        // the user is asked to enter them and the activity stays open; an order
                        // that isn't timed is always returned.
                        if (order.getUnitPrice().equalsIgnoreCase("T") 
                        		&& (TextUtils.isEmpty(order.getShippingMethod())
                        				|| TextUtils.isEmpty(order.getPaymentMethod()))) {
        	                new AlertDialogHelper(context, context.getString(R.string.error_title),
	                                context.getString(R.string.enter_dateandTime),
	                                context.getString(R.string.button_ok), "", "",
	                                new DialogListener() {
	                                    @Override
	                                    public void onPositiveClick(String tag, String message) {
	                                    	// None
	                                    }
	                                    @Override
	                                    public void onNegativeClick(String tag, String message) {
	                                    	// None
	                                    }    
							});
                        }
                        else {
		                    // The order goes back in the activity's own starting intent under
		                    // "CheckOutAddress". RESULT_OK and finish then deliver it to the
		                    // activity that started this one, if that activity asked for a result.
		                    intent.putExtra("CheckOutAddress", order);
		                    ((Activity) context).setResult(Activity.RESULT_OK, intent);
		                    ((Activity) context).finish();
		                    
                        }
	        		}
	
		            @Override
	                public void onError(String error, Exception e) {
		            	((CollectionLocationsActivity)context).hideProgress();
		            }
	        	});
	        
	        serviceRequest.execute();
    	}catch(Throwable th) {th.printStackTrace();}
	}        
    	

    @Override
    public int getCount() {
        // The count reads the live list, so any change to that list must be followed by
        // notifyDataSetChanged.
        return locations.size();
    }

    @Override
    public Object getItem(int position) {
        return locations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids don't stay attached to an order if the list is
        // reordered.
        return position;
    }

    /**
     * Forwards a click to the first child of the clicked view's parent.
     */
    public View.OnClickListener parentClickListener = new View.OnClickListener() {

        // A tap on a date or time label is passed to the first child of the label's parent
        // container, so which view reacts depends on the child order in the row layout.
        @Override
        public void onClick(View v) {
            ((ViewGroup)v.getParent()).getChildAt(0).performClick();
        }
    };

    
    /**
     * Each call rebinds a row completely: placeholder spinners, address texts, selection state and
     * listeners. Because the selected row calls loadDates on every bind, each notifyDataSetChanged
     * or scroll that rebinds it sends a new dates request.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // View recycling
        View view = convertView;

        /*
         * Only instance a new view is we are not recycling it.
         */
        if (convertView == null) {

            // Inflate the view
            view = inflater.inflate(R.layout.collectionlocation_listitem, parent, false);

            // Instance a new view object to optimise layout use
            holder = new LocationViewHolder();

            holder.rowLayout = (CheckableRelativeLayout)view.findViewById(R.id.rlParent);
            holder.checkBox = (InertCheckBox)view.findViewById(R.id.rdbtnCollectionItem);
            holder.nameView = (TextView)view.findViewById(R.id.txtcollectionName);
            holder.addressLine1View = (TextView)view.findViewById(R.id.txtcollectionAddress1);
            holder.addressLine2View = (TextView)view.findViewById(R.id.txtcollectionAddress2);
            holder.addressLine3View = (TextView)view.findViewById(R.id.txtcollectionAddress3);
            holder.addressLine4View = (TextView)view.findViewById(R.id.txtcollectionAddress4);
            holder.postCodeView = (TextView)view.findViewById(R.id.txtPostCode);
            holder.telephoneView = (TextView)view.findViewById(R.id.txtTelephone);
            holder.hourTitleView = (TextView)view.findViewById(R.id.txtcollectionHourTitle);
            holder.dateDropdownText = (TextView) view.findViewById(R.id.txtDateDropdown);
            holder.timeDropdownText = (TextView) view.findViewById(R.id.txtTimeDropdown);
            holder.dateLayout = (RelativeLayout) view.findViewById(R.id.relDateDropdown);
            holder.timeLayout = (RelativeLayout) view.findViewById(R.id.relTimeDropdown);
            holder.slotContainer = (LinearLayout) view.findViewById(R.id.lltmslotcontainer);

            holder.dateSpinner = (Spinner) view.findViewById(R.id.spnDateDropdown);
            holder.timeSpinner = (Spinner) view.findViewById(R.id.spnTimeDropdown);

            holder.deliverButton = (Button)view.findViewById(R.id.btnDeliverAddress);
            
            // The holder is kept in the view's tag so recycled rows skip the lookups; the
            // adapter's holder field only points at the row currently being bound and is
            // overwritten on the next call.
            view.setTag(holder);

        }
        // View is being recycled, retrieve the viewHolder object from tag
        else {
            holder = (LocationViewHolder)view.getTag();
        }

        /*
         * If we have a button color set, apply it to the delivery button.
         */
        if (SwiftCloudApplication.getInstance().userData.getButtonColor() != null) {
        	// Color.parseColor throws IllegalArgumentException for a string it cannot parse; when
        	// no colour is set, the button keeps its layout colours.
        	holder.deliverButton.setBackgroundColor(Color.parseColor(SwiftCloudApplication.getInstance().userData.getButtonColor()));
        	holder.deliverButton.setTextColor(Color.WHITE);
        }

        /*
         * Fetch data at this position of the adapter.
         */
        CustomerOrder address = locations.get(position);

        holder.dateSpinner.setPrompt("Date");
        holder.timeSpinner.setPrompt("Time");
        
        // Resetting to placeholder adapters on every bind clears dates or times that a recycled
        // view still shows from another position.
        PaddedSpinnerAdapter adapter = new PaddedSpinnerAdapter(context, 0, dateItems);
        holder.dateSpinner.setAdapter(adapter);
        
        // Populate time spinner
        TopPaddedSpinnerAdapter credentialsAdapter = new TopPaddedSpinnerAdapter(context, 0, timeItems);
        holder.timeSpinner.setAdapter(credentialsAdapter);
        
        holder.dateDropdownText.setOnClickListener(parentClickListener);
        holder.timeDropdownText.setOnClickListener(parentClickListener);        

        // For a null order, the row keeps the texts and listeners a recycled view already had;
        // only the spinners are reset.
        if (address != null) {

            holder.nameView.setText(address.getCustomerName());

            /*
             * Hide address fields with no data.
             */
            if (TextUtils.isEmpty(address.getCity())) {
                // Each optional line is hidden when its value is null or empty, but its text is
                // still set so a recycled view shows no stale data. The rows shown are city,
                // postcode, country, phone, email and then status.
                holder.addressLine1View.setVisibility(View.GONE);
            }
            else {
                holder.addressLine1View.setVisibility(View.VISIBLE);
            }

            holder.addressLine1View.setText(address.getCity());

            if (TextUtils.isEmpty(address.getPostcode())) {
                holder.addressLine2View.setVisibility(View.GONE);
            }
            else {
                holder.addressLine2View.setVisibility(View.VISIBLE);
            }

            holder.addressLine2View.setText(address.getPostcode());

            if (TextUtils.isEmpty(address.getCountry())) {
                holder.addressLine3View.setVisibility(View.GONE);
            }
            else {
                holder.addressLine3View.setVisibility(View.VISIBLE);
            }

            holder.addressLine3View.setText(address.getCountry());

            if (TextUtils.isEmpty(address.getPhone())) {
                holder.addressLine4View.setVisibility(View.GONE);
            }
            else {
                holder.addressLine4View.setVisibility(View.VISIBLE);
            }

            holder.addressLine4View.setText(address.getPhone());

            if (TextUtils.isEmpty(address.getEmail())) {
                holder.postCodeView.setVisibility(View.GONE);
            }
            else {
                holder.postCodeView.setVisibility(View.VISIBLE);
            }

            holder.postCodeView.setText(address.getEmail());

            if (TextUtils.isEmpty(address.getStatus())) {
                holder.telephoneView.setVisibility(View.GONE);
            }
            else {
                holder.telephoneView.setVisibility(View.VISIBLE);
            }

            // The prefix is added even when status is empty; the view is hidden in that case.
            holder.telephoneView.setText("Telephone: " + address.getStatus());
            
            // Show the date and time selectors only for timed locations
            if (address.getUnitPrice().equalsIgnoreCase("T")) {
                // For a timed order, the hour text gives way to the slot container; otherwise the
                // unit price itself is shown as the hours text. The selection branch below changes
                // this again for timed rows that are not selected.
                holder.hourTitleView.setVisibility(View.GONE);
                holder.slotContainer.setVisibility(View.VISIBLE);
                
            }
            else {
                holder.hourTitleView.setVisibility(View.VISIBLE);
                holder.slotContainer.setVisibility(View.GONE);
                holder.hourTitleView.setText(address.getUnitPrice());
            }

            /*
             * Set the correct check state, and register listener
             */
            if (!TextUtils.isEmpty(locations.get(position).getReference()) && locations.get(position).getReference().equalsIgnoreCase("Y")) {
                // This normalises the selection flag: "Y" in any case becomes "Y" with gift true,
                // and null, empty or any other value becomes "N" with gift false. Example: "y"
                // becomes "Y"/true, and "X" becomes "N"/false.
                locations.get(position).setGift(true);
                locations.get(position).setReference("Y");
            }
            else {
            	locations.get(position).setGift(false);
            	locations.get(position).setReference("N");
            }

            // A tap selects this order, clears all the others, then rebinds every row; the rebind
            // shows this row's button and pickers and starts its dates request.
            holder.rowLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                	locations.get(position).setGift(true);
                	locations.get(position).setReference("Y");
    
                    /*
                     * Ensure only one address can be selected at a time, set all other items to be unchecked.
                     */
                    for (int i = 0; i < getCount(); i++) {
                        // Clearing every other index leaves exactly one "Y" after a click, even if
                        // several orders were "Y" before.
                        if (i != position) {
                        	locations.get(i).setGift(false);
                        	locations.get(i).setReference("N");
                        }
                    }
                    
                    notifyDataSetChanged();
                }
            });

            /*
             * If this address is checked set the indicator to checked, show the delivery button and load the dates.
             */
            if (locations.get(position).isGift()) {

                // This re-applies the picker layout for a selected timed row, so its slot
                // container is visible whatever the earlier branch set.
                if (address.getUnitPrice().equalsIgnoreCase("T")) {
                    holder.hourTitleView.setVisibility(View.GONE);
                    holder.slotContainer.setVisibility(View.VISIBLE);
                    
                }
                
                holder.checkBox.setChecked(true);
                holder.deliverButton.setVisibility(View.VISIBLE);
                
                // The order id is passed as customerId for both the dates and the times requests;
                // the spinners passed in are the ones this bound row holds right now.
                loadDates(position, locations.get(position).getOrderId(), 
						holder.dateSpinner, holder.timeSpinner);
                holder.dateSpinner.setEnabled(true);
                holder.timeSpinner.setEnabled(true);
            }
            /*
             * If this address is NOT checked, use defaults. Unchecked, and hide delivery button.
             */
            else {
                // Unselected rows keep their pickers disabled and their delivery button hidden, so
                // only one row can submit.
                holder.checkBox.setChecked(false);
                holder.deliverButton.setVisibility(View.GONE);
                holder.dateSpinner.setEnabled(false);
                holder.timeSpinner.setEnabled(false);
                // An unselected timed row shows the order's quantity in the hour text instead of
                // the pickers, so pickers appear only on the selected row.
                if (locations.get(position).getUnitPrice().equalsIgnoreCase("T")) {
                    holder.hourTitleView.setVisibility(View.VISIBLE);
                    holder.slotContainer.setVisibility(View.GONE);
                    holder.hourTitleView.setText(locations.get(position).getQuantity());
                }
            }

            /*
             * Register click listener on delivery button
             */
            holder.deliverButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// The order is looked up by position when the button is clicked, not when the
                	// row is bound.
                	setDeliveryDepot(locations.get(position));
                }
            });
        }

        return view;
    }

    /**
     * Class use to minimise view inflation.
     * Ensures that data view mapper is only called once
     */
    class LocationViewHolder {

        /**
         * This is the row container; its click listener, set in getView, drives selection.
         */
        private CheckableRelativeLayout rowLayout;
        /**
         * It mirrors the order's gift flag and is set only in getView.
         */
        private InertCheckBox checkBox;
        // Name View
        private TextView nameView;
        // Address1 View
        private TextView addressLine1View;
        // Address2 View
        private TextView addressLine2View;
        // Address3 View
        private TextView addressLine3View;
        // Address4 View
        private TextView addressLine4View;
        // Postcode View
        private TextView postCodeView;
        //Telephone View
        private TextView telephoneView;

        // Hour View
        private TextView hourTitleView;
        // DateDropdown View
        private TextView dateDropdownText;
        // Time Dropdown View
        private TextView timeDropdownText;
        
        private RelativeLayout dateLayout;
        
        private RelativeLayout timeLayout;

        /**
         * It holds the date and time pickers and is visible only for timed rows, and among those
         * only for the selected one.
         */
        private LinearLayout slotContainer;

        // Date Selector View
        private Spinner dateSpinner;
        // Time Selector View
        private Spinner timeSpinner;

        // Delivery button
        private Button deliverButton;
        
    }
}
