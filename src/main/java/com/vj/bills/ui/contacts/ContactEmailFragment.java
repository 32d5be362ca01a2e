/*
 * Shows an editable email field for a contact and a send button that appears only once the text
 * looks like an address. The host fills the field and its hint through setEmailWithHint after
 * initViews has bound the views. Each later edit reruns updateSendButton through the text watcher,
 * and tapping the button hands the address to an email app chooser.
 */
package com.vj.bills.ui.contacts;

import com.vj.moneya.R;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import unnamed.BaseFragment;
import unnamed.StringUtils;
import unnamed.ViewIds;

public class ContactEmailFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
    public EditText emailText;
    public ImageButton sendButton;

    /**
     * setText also fires the text watcher, but the direct call refreshes the button right away for
     * the new value.
     */
    public void setEmailWithHint(String email, int hint) {
        emailText.setHint(hint);
        emailText.setText(email);
        updateSendButton();
    }

    @Override
    public void afterTextChanged(Editable paramAnonymousEditable) {
        updateSendButton();
    }

    @Override
    public void beforeTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
    }

    @Override
    public void initViews() {
        emailText = findView(ViewIds.contactEmailFragText, emailText);
        sendButton = findView(ViewIds.contactEmailFragButton, sendButton);

        emailText.addTextChangedListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.contact_email_frag;
    }

    @Override
    public void onTextChanged(CharSequence paramAnonymousCharSequence, int paramAnonymousInt1, int paramAnonymousInt2, int paramAnonymousInt3) {
    }

    /**
     * Returns the field text as typed, or null when it is empty or only whitespace, so callers get
     * null for no email.
     */
    public String getEmail() {
        String str;
        if (StringUtils.isBlank(str = emailText.getText().toString())) {
            str = null;
        }
        return str;
    }

    public final void updateSendButton() {
        String str = emailText.getText().toString();
        if ((StringUtils.isNotBlank(str)) && (str.length() > 4) && (str.contains("@"))) {
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View paramAnonymousView) {
        String str = emailText.getText().toString();

        if (paramAnonymousView == sendButton) {
            // The recipient goes in as a one-element array because the EMAIL extra takes a String
            // array. The subject is the app name and the body is HTML-parsed text.
            Intent localIntent = new Intent("android.intent.action.SEND");
            localIntent.setType("text/plain");
            localIntent.putExtra("android.intent.extra.EMAIL", new String[]{str});
            localIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
            localIntent.putExtra("android.intent.extra.TEXT", Html.fromHtml(getString(R.string.export_body)));
            startActivity(Intent.createChooser(localIntent, getString(R.string.email_send_title)));
        }
    }
}
