/*
 * Shows the access-denied layout. On each resume it replaces the message view's text with the
 * launching intent's "message" string extra, if there is one; otherwise the layout's own text
 * stays.
 */
package com.vj.cats.ui;

import com.vj.moneya.R;
import android.os.Bundle;
import android.widget.TextView;

import unnamed.BaseAppCompatActivity;
import unnamed.ViewIds;

public class AccessDenied extends BaseAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_denied);
    }

    @Override
    public void onResume() {
        super.onResume();

        String msg = null;
        // Any failure while reading the extra leaves msg null, so the screen keeps its default
        // text instead of crashing.
        try {
            msg = getIntent().getStringExtra("message");
        } catch (Exception e) {
        }

        if (msg != null) {
            TextView message = (TextView) findViewById(ViewIds.denied_message);
            message.setText(msg);
        }
    }
}
