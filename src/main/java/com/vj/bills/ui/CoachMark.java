/*
 * Shows a full-screen coach mark overlay. When the user taps the overlay or presses back, it
 * closes and stores a seen flag in the shared preferences. BillReportList checks that flag before
 * it opens this screen again.
 */
package com.vj.bills.ui;

import com.vj.moneya.R;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import javax.inject.Inject;

import unnamed.AppPreferences;
import unnamed.BaseActivity;
import unnamed.ValueHolder;
import unnamed.ViewIds;

public class CoachMark extends BaseActivity implements View.OnClickListener {

    public RelativeLayout coachMarkLayout;
    @Inject
    public ValueHolder preferenceStore;

    @Override
    public int getLayoutId() {
        return R.layout.x_coach_mark1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        coachMarkLayout = findView(ViewIds.coach_mark1_layout, coachMarkLayout);
        // Makes the whole overlay clickable, so a tap anywhere on it dismisses the screen.
        coachMarkLayout.setClickable(true);
        coachMarkLayout.setOnClickListener(this);

    }

    public final void markAsSeen() {
        SharedPreferences preferences = ((AppPreferences) preferenceStore).getPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("slfjsdlkfjsdslfjvsl", true);
        // apply() writes the flag asynchronously, without blocking the UI thread.
        editor.apply();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        markAsSeen();
    }

    @Override
    public void onClick(View view) {
        // Only taps on the overlay layout itself are handled.
        if (coachMarkLayout == view) {
            finish();
            markAsSeen();
        }
    }
}
