/*
 * Supplies the WelcomePageMoney constants, in declaration order, as the welcome pages.
 */
package com.vj.money.ui.welcome;

import unnamed.WelcomeActivity;
import unnamed.WelcomePage;

public final class WelcomeActivityMoney extends WelcomeActivity {

    @Override
    public WelcomePage[] loadPages() {
        return WelcomePageMoney.values();
    }
}
