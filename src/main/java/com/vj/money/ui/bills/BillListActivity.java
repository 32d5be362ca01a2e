/*
 * Upcoming bills list screen that marks the bills drawer entry, uses a BillDetailFragment for
 * details, and records app usage when created.
 */
package com.vj.money.ui.bills;

import android.os.Bundle;

import com.vj.money.service.AppUsageService;

import unnamed.AppComponent2;
import unnamed.BillListFragment2;
import unnamed.BillDetailFragment;

public class BillListActivity extends BillListFragment2 {

    @Override
    public int getDrawerMenuId() {
        return com.vj.moneya.R.id.drawer_menu_bills_upcoming;
    }

    @Override
    public BillDetailFragment createDetailFragment() {
        return new BillDetailFragment ();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUsageService.markAppUsed(this);
    }

    @Override
    public AppComponent2 getComponent() {
        return component;
    }
}
