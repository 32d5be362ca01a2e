/*
 * Each constant bundles four Android resource ids for one bill-related welcome page: a background
 * colour, a screen image, a title string and a subtitle string. The constructor stores them in
 * fields, and the four WelcomePage accessors return them unchanged. The order in which the
 * constants are declared is the order that values() returns them in.
 */
package com.vj.cats.ui.welcome;

import com.vj.moneya.R;
import unnamed.WelcomePage;

/**
 * Pages are listed in declaration order, which is what values() and ordinal() reflect.
 */
public enum WelcomePageBills implements WelcomePage {
    BILL_DETAILS(
            R.color.d_SteelBlue,
            R.drawable.s1_bill_details,
            R.string.welcome_title1_bill_detail,
            R.string.welcome_info1_bill_detail),
    BILL_RECEIPT(
            R.color.d_DarkGreen,
            R.drawable.s1_receipt_photo,
            R.string.welcome_title2_receipt,
            R.string.welcome_info2_receipt),
    BILL_BY_STATUS(
            R.color.d_Brown,
            R.drawable.s2_bills_upcomming,
            R.string.welcome_title3_bill_upcoming,
            R.string.welcome_info3_bill_upcoming),
    BILL_LIST(
            R.color.m_CadetBlue,
            R.drawable.s4_bills_list,
            R.string.welcome_title4_bill_list,
            R.string.welcome_info4_bill_list),
    BILL_RECURRING(
            R.color.m_MediumPurple,
            R.drawable.s6_bill_recurr_conf,
            R.string.welcome_title6_recurring,
            R.string.welcome_info6_recurring),
    BILL_DRAWER(
            R.color.m_Chocolate,
            R.drawable.s5_bills_drawer,
            R.string.welcome_title5_drawer,
            R.string.welcome_info5_drawer),
    BILL_SETTING(
            R.color.d_DarkSlateGray,
            R.drawable.s6_settings_bills,
            R.string.welcome_title6_settings,
            R.string.welcome_info6_settings);

    /**
     * Set once per constant by the constructor and read back through bgColorRes().
     */
    public int bgColorRes;
    public int screenDrawableRes;
    public int titleStringRes;
    public int subtitleStringRes;

    /**
     * Arguments follow the order colour, drawable, title, subtitle, matching each constant's
     * argument list above.
     */
    WelcomePageBills(int bgColorRes, int screenDrawableRes, int titleStringRes, int subtitleStringRes) {
        this.bgColorRes = bgColorRes;
        this.screenDrawableRes = screenDrawableRes;
        this.titleStringRes = titleStringRes;
        this.subtitleStringRes = subtitleStringRes;
    }

    @Override
    public int bgColorRes() {
        return bgColorRes;
    }

    @Override
    public int screenDrawableRes() {
        return screenDrawableRes;
    }

    @Override
    public int subtitleStringRes() {
        return subtitleStringRes;
    }

    @Override
    public int titleStringRes() {
        return titleStringRes;
    }
}
