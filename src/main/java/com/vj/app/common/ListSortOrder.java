/*
 * Pairs each list sort order with a string resource ID; lable resolves that ID through the given
 * Context into display text.
 */
package com.vj.app.common;

import com.vj.moneya.R;
import android.content.Context;


/**
 * Possible sort order for ListView (dates or amounts)
 */
public enum ListSortOrder {
	DATE_ASCENDING(R.string.sort_by_date_asc), 
	DATE_DESCENDING(R.string.sort_by_date_desc), 
	AMOUNT_ASCENDING(R.string.sort_by_amt_asc),
	AMOUNT_DESCENDING(R.string.sort_by_amt_desc);
	
	public int resid;
	
	private ListSortOrder(int resid){
		this.resid = resid;
	}

	public int getResid() {
		return resid;
	}

	public String lable(Context context) {
		return context.getString(getResid());
	}
}
