/*
 * Lists the About screen entries, each pairing an icon drawable with a label string. Declaration
 * order is the order values() returns, and so the order of the paid About list.
 */
package com.vj.cats.ui.about;

import com.vj.moneya.R;
import unnamed.AppComponent2;

public enum AboutItem {
    SHARE_THIS_APP(R.drawable.ic_vector_share, R.string.about_share),
    WELCOME_TUTORIAL(R.drawable.ic_vector_help, R.string.about_welcome_tutorial),
    CONTACT_US(R.drawable.ic_vector_contact, R.string.email_dev),
    BUY_COFFEE(R.drawable.ic_vector_cafe, R.string.coffee_title),
    RATE_THIS_APP(R.drawable.l_googleplay, R.string.about_googleplay),
    FACEBOOK(R.drawable.l_facebook, R.string.about_facebook),
    TWITTER(R.drawable.l_twitter, R.string.about_twitter),
    VISIT_WEB(R.drawable.l_chrome, R.string.about_visit_124);

    public int iconResId, lableResId;

    private AboutItem(int iconResId, int labelResId) {
        this.iconResId = iconResId;
        this.lableResId = labelResId;
    }

    /**
     * The component argument is ignored; the icon stored for the constant is always returned.
     */
    public int getIconResId(final AppComponent2 component) {
        return iconResId;
    }

    public int getLableResId() {
        return lableResId;
    }

}
