package com.vj.cats.ui.about;

import unnamed.AppComponent;
import unnamed.DrawableRes;
import unnamed.StringRes;

/**
 * One row of the About list, with its icon and label resources. Declaration order is the order of
 * the full list.
 */
public enum AboutItem {
    SHARE_THIS_APP(DrawableRes.ic_vector_share, StringRes.about_share),
    WELCOME_TUTORIAL(DrawableRes.ic_vector_help, StringRes.about_welcome_tutorial),
    CONTACT_US(DrawableRes.ic_vector_contact, StringRes.email_dev),
    BUY_COFFEE(DrawableRes.ic_vector_cafe, StringRes.coffee_title),
    RATE_THIS_APP(DrawableRes.l_googleplay, StringRes.about_googleplay),
    FACEBOOK(DrawableRes.l_facebook, StringRes.about_facebook),
    TWITTER(DrawableRes.l_twitter, StringRes.about_twitter),
    VISIT_WEB(DrawableRes.l_chrome, StringRes.about_visit_124);

    public int iconResId, lableResId;

    private AboutItem(int iconResId, int labelResId) {
        this.iconResId = iconResId;
        this.lableResId = labelResId;
    }

    public int getIconResId(final AppComponent component) {
        return iconResId;
    }

    public int getLableResId() {
        return lableResId;
    }

}
