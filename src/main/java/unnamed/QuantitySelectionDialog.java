/*
 * Offers quantities 1 to 10 in a title-less list dialog and records the one tapped.
 * selectedQuantity is meaningful only when selected is true. Closing the dialog without a tap
 * leaves selected false and selectedQuantity at 0.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

public class QuantitySelectionDialog extends Dialog implements AdapterView.OnItemClickListener {
    public boolean selected;
    public int selectedQuantity;

    private ListView quantityListView;
    private Context context;
    private ArrayList<Integer> quantities;

    public QuantitySelectionDialog(Context context) {
        super(context);
        this.context = context;
        this.quantities = new ArrayList<Integer>();
        selected = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.quantity_selection_dialog);

        quantities.add(1);
        quantities.add(2);
        quantities.add(3);
        quantities.add(4);
        quantities.add(5);
        quantities.add(6);
        quantities.add(7);
        quantities.add(8);
        quantities.add(9);
        quantities.add(10);

        quantityListView = (ListView)findViewById(R.id.lstEditQuantity);
        // The same list object is handed to the adapter and later read in onItemClick, so both see
        // identical positions.
        IntegerSpinnerAdapter spinnerAdapter = new IntegerSpinnerAdapter(context, R.layout.custom_row_spinner, quantities);
        quantityListView.setAdapter(spinnerAdapter);
        quantityListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Reads the tapped row's position in the ascending list, so row 0 gives 1 and row 9 gives
        // 10, then sets selected before dismissing.
        selectedQuantity = quantities.get(i);
        selected = true;
        dismiss();
    }
}
