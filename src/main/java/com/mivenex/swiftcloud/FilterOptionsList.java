/*
 * Lets the user pick values for one search filter and returns the choice to the caller. The
 * SearchFilter arrives in the launching intent under "title". loadOptions puts "Any" in front of
 * its values and binds them to a FilterOptionAdapter. The Done button copies the adapter's
 * selected values into the filter and returns it as "selected_filter" with RESULT_OK. Leaving
 * through home or back sets no result.
 */
package com.mivenex.swiftcloud;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivenex.cheshirefarm.R;

import unnamed.AppUtils;
import unnamed.FilterOptionAdapter;
import unnamed.FontManager;
import unnamed.LoadingDialog;
import unnamed.SearchFilter;

public class FilterOptionsList extends Activity {
    private TextView titleView, noDataView, doneView, countView;
    private ListView optionsList;
    private Activity activity;
    private RelativeLayout homeLayout, basketCountLayout, headerLayout;
    /**
     * The filter being edited; loadOptions and Done both change its values list in place.
     */
    private SearchFilter filter;
    private ImageView filterImage;
    private String userId;
    private FilterOptionAdapter optionsAdapter;
    private LoadingDialog progressDialog;

    /**
     * Sizes the home button to the application's icon size on both sides; the view needs
     * RelativeLayout params.
     */
    private void squareLayout(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams homeParams = (RelativeLayout.LayoutParams) relativeLayout
                .getLayoutParams();
        homeParams.height = SwiftCloudApplication.getInstance().getIconSize();
        homeParams.width = SwiftCloudApplication.getInstance().getIconSize();
        relativeLayout.setLayoutParams(homeParams);
    }

    private void initViews() {
        activity = this;
        progressDialog = new LoadingDialog(activity);
        titleView = (TextView) findViewById(R.id.txtTitle);
        noDataView = (TextView) findViewById(R.id.txtNoDataFound);
        doneView = (TextView) findViewById(R.id.txtDone);
        countView = (TextView) findViewById(R.id.txtCount);
        optionsList = (ListView) findViewById(R.id.listProductOptions);
        homeLayout = (RelativeLayout) findViewById(R.id.relHome);
        basketCountLayout = (RelativeLayout) findViewById(R.id.relBasketCount);
        headerLayout = (RelativeLayout) findViewById(R.id.relHeader);
        filterImage = (ImageView) findViewById(R.id.img_filterback);
        titleView.setTypeface(FontManager.getInstance().getTypeface());
        noDataView.setTypeface(FontManager.getInstance().getTypeface());
        doneView.setTypeface(FontManager.getInstance().getTypeface());
        countView.setTypeface(FontManager.getInstance().getTypeface());
        userId = SwiftCloudApplication.getInstance().getNameField();
        // Takes fixed filter colours from resources rather than the application's header colour.
        headerLayout.setBackgroundColor(getResources().getColor(R.color.filter_header));
        filterImage.setBackgroundColor(getResources().getColor(R.color.filter_btndone));
        squareLayout(homeLayout);
        homeLayout.setOnClickListener(homeClickListener);
        // The intent must carry this extra; without it the filter is null and the next line
        // throws.
        filter = (SearchFilter) getIntent().getSerializableExtra("title");
        titleView.setText(filter.getTitle());
        if (filter.getValues() != null) {
            // Counts one more than the current values, to match the list once loadOptions adds
            // "Any": three values read "4 Results".
            countView.setText(filter.getValues().size() + 1 + " Results");
        }
        loadOptions();
        // Done is ignored until an adapter exists; any failure while returning is only logged.
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (optionsAdapter != null) {
                        filter.setValues(optionsAdapter.getSelectedValues());
                        // Reuses the launching intent, so its original extras go back along with
                        // "selected_filter".
                        Intent intent = getIntent();
                        intent.putExtra("selected_filter", filter);
                        FilterOptionsList.this.setResult(Activity.RESULT_OK,
                                intent);
                        FilterOptionsList.this.finish();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadOptions() {
        try {
            // Inserts "Any" at index 0 of the filter's own list, and only when that list has
            // values.
            if (filter.getValues() != null && filter.getValues().size() > 0) {
                filter.getValues().add(0, "Any");
            }
            optionsAdapter = new FilterOptionAdapter(activity, filter);
            optionsList.setAdapter(optionsAdapter);
            optionsList.setEmptyView(noDataView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Only relHome is given this listener, so the switch has a single case that goes back with the
     * reverse slide.
     */
    View.OnClickListener homeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.relHome:
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * left_in/right_out reverses the slide used when screens open.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.overridePendingTransition(R.anim.left_in, R.anim.right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.filter_optionslist);
        // Setup runs only when AppUtils.checkAppState accepts the activity.
        if(AppUtils.checkAppState(FilterOptionsList.this)) {
            initViews();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
