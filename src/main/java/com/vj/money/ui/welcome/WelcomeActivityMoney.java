package com.vj.money.ui.welcome;

import unnamed.ScreenStyle;
import unnamed.WelcomeActivity;

public final class WelcomeActivityMoney extends WelcomeActivity {

    /**
     * Pages appear in the declaration order of the WelcomePageMoney constants.
     */
    @Override
    public ScreenStyle[] loadPages() {
        return WelcomePageMoney.values();
    }
}
