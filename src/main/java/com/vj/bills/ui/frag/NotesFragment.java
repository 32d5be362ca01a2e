/*
 * Notes editor with a text field, a barcode scan button and an open-link button. The link button
 * is shown only while the text parses as a java.net.URL, and this is rechecked on every edit and
 * whenever text is set in code. Scanning starts the ZXing scan intent with request code 7, through
 * the parent fragment when nested; a successful result fills the field and sets scanResultPending
 * so the next setNotesText call is skipped and the scanned text survives. If the scanner cannot be
 * started, a confirm dialog offers the Play Store listing.
 */
package com.vj.bills.ui.frag;

import com.vj.moneya.R;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import java.net.MalformedURLException;
import java.net.URL;

import unnamed.AppUtils;
import unnamed.BaseFragment3;
import unnamed.StringIds;
import unnamed.StringUtils;
import unnamed.ViewIds;

public class NotesFragment extends BaseFragment3 implements TextWatcher, View.OnClickListener,
		DialogInterface.OnClickListener {

	public View rootView;
	public EditText textInput;
	public ImageView scanButton, openUrlButton;
	public Boolean scanResultPending = false;

	public final void updateOpenUrlVisibility(String notesInput) {

		Boolean result = false;
		try {
			if (StringUtils.isBlank(notesInput) == false) {
				new URL(notesInput);
				result = true;

			}
		} catch (MalformedURLException e) {
		}
		finally {
			// In finally, so visibility is set on every path.
			if (result) {
				openUrlButton.setVisibility(View.VISIBLE);
			}
			else {
				openUrlButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {

		updateOpenUrlVisibility(textInput.getText().toString());

	}

	public void setNotesText(String notes) {

		// Consumes the flag once: the first call after a scan is ignored, and later calls set the
		// text again.
		if (this.scanResultPending == true) {
			this.scanResultPending = false;
		}
		else {
			textInput.setText(notes);
			updateOpenUrlVisibility(notes);

		}

	}

	public final void setTextAndCheckUrl(String text) {
		// setText also fires afterTextChanged, so the URL check runs from there as well.
		textInput.setText(text);
		updateOpenUrlVisibility(text);
	}

	public String getNotesText() {

		return textInput.getText().toString();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {
			// Only request code 7 with RESULT_OK is handled; the scanner returns its text in the
			// SCAN_RESULT extra.
			if (requestCode == 7) {
				setTextAndCheckUrl(data.getStringExtra("SCAN_RESULT"));
				this.scanResultPending = true;
			}
		}

	}

	@Override
	public void onClick(View view) {
		if (scanButton == view) {
			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
			try {
				if (getParentFragment() != null) {
					getParentFragment().startActivityForResult(intent, 7);
				}
				else {
					startActivityForResult(intent, 7);
				}
			} catch (Exception e) {
				AppUtils.showConfirmDialog(getActivity(), this,
						getString(R.string.tx_notes_zing_missing),
						getString(R.string.goto_play_store),
						getString(R.string.cancel),
						getString(R.string.tx_notes_zing_missing_title)
				);

			}

		}

		else if (openUrlButton == view) {

			Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse(textInput.getText().toString()));
			// If no app handles the URI, the click does nothing.
			try {
				startActivityForResult(intent, 8);
			} catch (ActivityNotFoundException e) {
			}
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.notes_frag, container, false);
		scanButton = (ImageView) rootView.findViewById(ViewIds.notesFragmentScan);
		textInput = (EditText) rootView.findViewById(ViewIds.notesFragmentEditText);
		openUrlButton = (ImageView) rootView.findViewById(ViewIds.notesFragmentOpenURL);
		textInput.addTextChangedListener(this);
		scanButton.setOnClickListener(this);
		openUrlButton.setOnClickListener(this);
		// Starts empty, with the link button hidden until text is set.
		textInput.setText("");
		updateOpenUrlVisibility("");
		return rootView;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String url = "market://details?id=com.google.zxing.client.android";
		Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent1);

	}

}
