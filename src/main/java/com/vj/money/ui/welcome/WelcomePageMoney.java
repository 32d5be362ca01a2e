/*
 * Supplies the resource ids for each tutorial page of the money app. Each WelcomePage accessor
 * returns its constructor argument unchanged, so a page's look is set entirely by its constant's
 * arguments.
 */
package com.vj.money.ui.welcome;

import com.vj.moneya.R;
import unnamed.WelcomePage;

/**
 * The money app's tutorial pages, shown by WelcomeActivityMoney in declaration order. Each constant
 * pairs a background color, a screen drawable, a title and a subtitle resource id.
 */
public enum WelcomePageMoney implements WelcomePage {
    /**
     * Moving a constant moves its page in the tutorial. The last two pages use s4_ and s5_
     * drawables, where the first four use vector icons.
     */
    ACCOUNTS(
            R.color.d_SteelBlue,
            R.drawable.ic_vector_bank,
            R.string.welcome_money_title_accounts,
            R.string.welcome_money_info_accounts),
    TRANSACTIONS(
            R.color.d_DarkGreen,
            R.drawable.ic_vector_txs,
            R.string.welcome_money_title_txs,
            R.string.welcome_money_info_txs),
    BUDGETS(
            R.color.d_Brown,
            R.drawable.ic_vector_budget,
            R.string.welcome_money_title_budgets,
            R.string.welcome_money_info_budgets),
    REPORTS(
            R.color.m_CadetBlue,
            R.drawable.ic_vector_barchart,
            R.string.welcome_money_title_reports,
            R.string.welcome_money_info_reports),
    BILLS(
            R.color.m_MediumPurple,
            R.drawable.s4_bills_list,
            R.string.welcome_title4_bill_list,
            R.string.welcome_info4_bill_list),
    DRAWER(
            R.color.m_Chocolate,
            R.drawable.s5_bills_drawer,
            R.string.welcome_title5_drawer,
            R.string.welcome_info5_drawer);

    public final int bgColorRes;
    public final int screenDrawableRes;
    public final int titleStringRes;
    public final int subtitleStringRes;

    /**
     * All four parameters are int resource ids, so the compiler cannot catch swapped arguments.
     * Each constant must pass color, drawable, title and subtitle in that order.
     */
    WelcomePageMoney(int bgColorRes, int screenDrawableRes, int titleStringRes, int subtitleStringRes) {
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

    /**
     * The subtitle accessor comes before the title one here, but callers go by method name, so
     * their order does not matter.
     */
    @Override
    public int subtitleStringRes() {
        return subtitleStringRes;
    }

    @Override
    public int titleStringRes() {
        return titleStringRes;
    }
}
