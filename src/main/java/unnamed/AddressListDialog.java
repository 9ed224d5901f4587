/*
 * Shows a title-less dialog whose list view displays the address list given to the constructor,
 * through a PostcodeAdapter2 that receives this dialog as well as the list.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.ListView;

import com.mivenex.cheshirefarm.R;

import java.util.ArrayList;

public class AddressListDialog extends Dialog {
    public boolean confirmed = false;
    public int selectedIndex;

    private ListView addressListView;
    private Context context;
    private PostcodeAdapter2 adapter;
    private ArrayList<PostcodeAddress> addresses;

    public AddressListDialog(Context context, ArrayList<PostcodeAddress> addresses) {
        super(context);
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_addresslist);

        // Views can only be looked up after setContentView, so the list view and its adapter are
        // wired here and not in the constructor.
        addressListView = (ListView)findViewById(R.id.lstAddressList);
        adapter = new PostcodeAdapter2(context, addresses, this);
        addressListView.setAdapter(adapter);
    }
}
