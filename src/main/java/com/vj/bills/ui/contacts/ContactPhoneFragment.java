/*
 * Shows an editable phone number for a contact, with call, SMS and WhatsApp buttons that appear
 * only once the number is long enough. After initViews binds the views and listeners, the host
 * fills the field with setPhoneWithHint. Each later edit reruns updateButtons through the text
 * watcher. A button tap builds an intent from the raw field text, and any failure while launching
 * it is logged to Crashlytics and shown as a generic error toast.
 */
package com.vj.bills.ui.contacts;

import com.vj.moneya.R;
import android.content.Intent;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.StringUtils;
import unnamed.ViewIds;

public class ContactPhoneFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    public EditText phoneText;
    public ImageButton callButton;
    public ImageButton smsButton;
    public ImageView whatsAppButton;

    /**
     * setText also fires the text watcher; calling updateButtons directly refreshes the buttons at
     * once.
     */
    public void setPhoneWithHint(String phone, int hint) {
        phoneText.setHint(hint);
        phoneText.setText(phone);

        updateButtons();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateButtons();
    }

    @Override
    public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
    }

    @Override
    public void initViews() {
        phoneText = findView(ViewIds.contactPhoneFragText, phoneText);
        callButton = findView(ViewIds.contactPhoneFragImageCall, callButton);
        smsButton = findView(ViewIds.contactPhoneFragImageSms, smsButton);
        whatsAppButton = findView(ViewIds.contactPhoneFragImageWhatsApp, whatsAppButton);

        phoneText.addTextChangedListener(this);
        callButton.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        whatsAppButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_phone_frag;
    }

    @Override
    public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
    }

    /**
     * Returns null instead of empty or whitespace-only text, so callers get null for no number.
     */
    public String getPhone() {
        String str;

        if (StringUtils.isBlank(str = phoneText.getText().toString())) {
            str = null;
        }

        return str;
    }

    /**
     * All three buttons share one rule: the text must be non-blank and longer than four
     * characters. For example 12345 shows them, while 1234 or a string of spaces hides them.
     */
    public final void updateButtons() {
        String str = phoneText.getText().toString();
        if (StringUtils.isNotBlank(str)) {
            if (str.length() > 4) {
                callButton.setVisibility(View.VISIBLE);
                smsButton.setVisibility(View.VISIBLE);
                whatsAppButton.setVisibility(View.VISIBLE);
                return;
            }
        }

        callButton.setVisibility(View.GONE);
        smsButton.setVisibility(View.GONE);
        whatsAppButton.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View paramAnonymousView) {
        String phone = phoneText.getText().toString();

        try {
            Intent intent;

            if (paramAnonymousView == callButton) {
                // DIAL only opens the dialer with the number filled in; it does not place the call
                // itself.
                intent = new Intent("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            } else if (paramAnonymousView == smsButton) {
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("sms:" + phone));
                startActivity(intent);
            } else if (paramAnonymousView == whatsAppButton) {
                intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + phone));
                startActivity(intent);
            }
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable localThrowable3) {
                // noop
            }

            AppUtils.showToast(getHostActivity(), getString(R.string.error_unknown), 0);
        }
    }
}
