/*
 * Offers three ways forward from click, chosen by view id: connect to an existing supplier, invite
 * a supplier, or open the main menu. Back always returns RESULT_OK with isLoginSignupDone set to
 * true.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import unnamed.AppUtils;
import unnamed.FontManager;

public class LinkToSupplier extends Activity {

    private TextView almostThereText;
    /**
     * Set in initViews, so it stays null if the state check in onCreate fails.
     */
    private Context context;

    private void initViews() {
        context = this;
        almostThereText = (TextView) findViewById(R.id.txtAlmostThere);
        almostThereText.setTypeface(FontManager.getInstance()
                .getDefaultTypeface());
    }

    public void click(View view) {
        switch (view.getId()) {
            case R.id.ibtnConnectSuppliers:
                // The caller extra tells the next screen it was opened from here.
                startActivity(new Intent(context, ConnectWithExistingSupplier.class).putExtra("caller", "LinkToSupplier"));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.ibtnInviteSuppliers:
                startActivity(new Intent(context, InviteSupplierToSwiftcloud.class));
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
                break;
            case R.id.relMenu:
                startActivity(new Intent(context, MainMenu.class));
                // The menu uses the reverse slide, unlike the two forward choices.
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press reports success with a true flag before the screen finishes.
        Intent result = new Intent();
        result.putExtra("isLoginSignupDone", true);
        setResult(RESULT_OK, result);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.link_to_supplier);
        if (AppUtils.checkAppState(this)) {
            initViews();
        }
    }
}
