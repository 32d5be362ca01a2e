/*
 * Builds the About screen: a list of AboutItem entries plus a version line and an upgrade link.
 * Free users get a fixed list of seven entries that leaves out CONTACT_US, while paid users see
 * every AboutItem in declaration order. The adapter and the click handler both read the same items
 * array, so list positions map straight to enum values. Each click opens sharing, the store page,
 * a web page, the tutorial, the coffee screen or a feedback email.
 */
package com.vj.cats.ui.about;

import com.vj.moneya.R;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vj.app.contract.Analytics;

import javax.inject.Inject;

import unnamed.AnalyticsTracker;
import unnamed.BaseTabActivity;
import unnamed.MoneyNavigator;
import unnamed.PurchaseManager;
import unnamed.StringUtils;
import unnamed.ViewIds;

public final class AboutActivity extends BaseTabActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    @Inject
    public MoneyNavigator screenProvider;

    public ListView aboutList;

    /**
     * Must be filled before AboutItemAdapter is built, because the adapter's constructor takes
     * this array.
     */
    public AboutItem[] items = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        aboutList = findView(ViewIds.about_list_view, aboutList);

        // Free status picks the list, and it is checked again below for the header and in
        // sendFeedbackEmail.
        if (((PurchaseManager) getComponent().purchaseManager).isFree()) {
            items = new AboutItem[]{
                    AboutItem.SHARE_THIS_APP, AboutItem.WELCOME_TUTORIAL, AboutItem.BUY_COFFEE, AboutItem.RATE_THIS_APP, AboutItem.FACEBOOK, AboutItem.TWITTER, AboutItem.VISIT_WEB
            };
        } else {
            items = AboutItem.values();
        }

        AboutItemAdapter adapter = new AboutItemAdapter();

        aboutList.setAdapter(adapter);
        aboutList.setOnItemClickListener(this);

        TextView version = (TextView) findViewById(ViewIds.about_text_version);
        TextView upgrade = (TextView) findViewById(ViewIds.about_text_upgrade);

        PackageInfo pInfo = null;
        try {
            // If the package lookup fails, the version view is hidden.
            pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            version.setVisibility(View.GONE);
        }

        // Free users see the trial version text and can tap the upgrade view. Paid users see the
        // plain version text, and the upgrade view is hidden.
        if (((PurchaseManager) getComponent().purchaseManager).isFree()) {
            version.setText(getString(R.string.about_version_trial, pInfo.versionName));
            upgrade.setOnClickListener(this);
        } else {
            version.setText(getString(R.string.about_version, pInfo.versionName));

            upgrade.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> listView, View view, int position, long id) {

        // The position indexes the same items array the adapter shows, so the order there decides
        // which case runs. CONTACT_US can only be reached from the paid list.
        switch (items[position]) {

            case CONTACT_US:

                sendFeedbackEmail();
                break;

            case FACEBOOK:
                Intent intent;
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/124apps"));
                startActivity(intent);
                break;

            case TWITTER:

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/124apps"));
                startActivity(intent);
                break;

            case SHARE_THIS_APP: {

                shareApp();

                ((AnalyticsTracker) analytics).track(Analytics.Category.App, Analytics.Action.Share, Analytics.Label.PlayStore);

                break;
            }

            case RATE_THIS_APP: {

                final String webUrl = this.getString(R.string.play_store_url);

                Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl));

                startActivity(storeIntent);

                ((AnalyticsTracker) analytics).track(Analytics.Category.App, Analytics.Action.Select, Analytics.Label.RateApp, 2L);

                break;
            }

            case BUY_COFFEE: {

                startActivity(new Intent(this, CoffeeActivity.class));

                break;
            }

            case WELCOME_TUTORIAL: {
                startActivity(new Intent(this, screenProvider.getWelcomeClass()));

                ((AnalyticsTracker) analytics).track(Analytics.Category.Screen, Analytics.Action.Open, Analytics.Label.WelcomeTutorial);
                break;
            }

            case VISIT_WEB: {
                final String website = this.getString(R.string.about_us_link);

                Intent intentWebsite = new Intent(Intent.ACTION_VIEW, Uri.parse(website));

                startActivity(intentWebsite);
                break;
            }
        }
    }

    public final void sendFeedbackEmail() {

        // Free users asking for email support are sent to the subscription screen instead.
        if (((PurchaseManager) getComponent().purchaseManager).isFree()) {
            startActivity(new Intent(this, screenProvider.getSubscriptionClass()));
        } else {

            // A mailto URI sent with ACTION_SENDTO limits the chooser to email apps.
            Intent i = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", this.getString(R.string.dev_email_id_value), null));

            String v = null;
            try {
                PackageInfo pInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
                v = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // version stays unknown
            }

            // The subject combines the package name with " v" and the version name, and it is then
            // formatted into the feedback-subject string.
            String subject = StringUtils.concat(getPackageName(), " v" + v);

            i.putExtra(Intent.EXTRA_SUBJECT, this.getString(R.string.dev_email_subject, subject));

            this.startActivity(Intent.createChooser(i, getString(R.string.email_send_title)));
        }

    }

    /**
     * Sends a plain-text share holding the app link, with a subject formatted with the app name,
     * through a system chooser.
     */
    public void shareApp() {

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_this_app_subject, getString(R.string.app_name)));
        i.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_this_app_link));

        startActivity(Intent.createChooser(i, getString(R.string.share_this_app_title)));
    }

    @Override
    public int getTitleResId2() {
        return R.string.about_title;
    }

    /**
     * The ArrayAdapter inflates each row and fills about_row_text with the item's toString.
     * getView then replaces that text with the label resource and sets the icon.
     */
    public class AboutItemAdapter extends ArrayAdapter<AboutItem> {

        public AboutItemAdapter() {
            super(AboutActivity.this, R.layout.activity_about_row, ViewIds.about_row_text, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            AboutItem item = getItem(position);

            ImageView image = (ImageView) view.findViewById(ViewIds.about_row_image);
            TextView text = (TextView) view.findViewById(ViewIds.about_row_text);

            // The component is passed in, but the icon comes only from the enum constant.
            image.setImageResource(item.getIconResId(getComponent()));
            text.setText(item.getLableResId());
            return view;
        }
    }

    @Override
    public void onClick(View v) {

        // Only registered on the upgrade view, and only for free users, so every click here opens
        // the subscription screen.
        startActivity(new Intent(this, screenProvider.getSubscriptionClass()));
    }

}
