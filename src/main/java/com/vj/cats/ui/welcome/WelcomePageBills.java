package com.vj.cats.ui.welcome;

import unnamed.Colors;
import unnamed.Drawables;
import unnamed.Strings;
import unnamed.WelcomePage;

/**
 * Each constant pairs a background color, a screenshot drawable, a title and a subtitle resource
 * id. values() returns them in declaration order, so moving a constant changes any sequence built
 * from values().
 */
public enum WelcomePageBills implements WelcomePage {
    BILL_DETAILS(
            Colors.d_SteelBlue,
            Drawables.s1_bill_details,
            Strings.welcome_title1_bill_detail,
            Strings.welcome_info1_bill_detail),
    BILL_RECEIPT(
            Colors.d_DarkGreen,
            Drawables.s1_receipt_photo,
            Strings.welcome_title2_receipt,
            Strings.welcome_info2_receipt),
    BILL_BY_STATUS(
            Colors.d_Brown,
            Drawables.s2_bills_upcomming,
            Strings.welcome_title3_bill_upcoming,
            Strings.welcome_info3_bill_upcoming),
    BILL_LIST(
            Colors.m_CadetBlue,
            Drawables.s4_bills_list,
            Strings.welcome_title4_bill_list,
            Strings.welcome_info4_bill_list),
    BILL_RECURRING(
            Colors.m_MediumPurple,
            Drawables.s6_bill_recurr_conf,
            Strings.welcome_title6_recurring,
            Strings.welcome_info6_recurring),
    BILL_DRAWER(
            Colors.m_Chocolate,
            Drawables.s5_bills_drawer,
            Strings.welcome_title5_drawer,
            Strings.welcome_info5_drawer),
    BILL_SETTING(
            Colors.d_DarkSlateGray,
            Drawables.s6_settings_bills,
            Strings.welcome_title6_settings,
            Strings.welcome_info6_settings);

    public int bgColorRes;
    public int screenDrawableRes;
    public int titleStringRes;
    public int subtitleStringRes;

    /**
     * Arguments must come in the order color, drawable, title, subtitle. All four are plain ints,
     * so swapping two still compiles.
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
