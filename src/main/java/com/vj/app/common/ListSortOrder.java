package com.vj.app.common;

import android.content.Context;

import unnamed.StringRes;

/**
 * Possible sort order for ListView (dates or amounts)
 */
public enum ListSortOrder {
	DATE_ASCENDING(StringRes.sort_by_date_asc), 
	DATE_DESCENDING(StringRes.sort_by_date_desc), 
	AMOUNT_ASCENDING(StringRes.sort_by_amt_asc),
	AMOUNT_DESCENDING(StringRes.sort_by_amt_desc);
	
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
