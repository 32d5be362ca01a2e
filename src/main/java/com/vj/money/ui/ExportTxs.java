/*
 * Screen that writes one account's transactions to a CSV file. The user picks an account, a date
 * pattern, whether a header line is written and whether amounts are signed, then presses one of
 * two export buttons. The account id is restored from saved state, then the launch extra, then the
 * spinner selection. Both export buttons read the same options and query the same account rows.
 * They differ only in the last flag handed to the exporter. A message reports how many rows were
 * written or that the export failed.
 */
package com.vj.money.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.vj.bills.common.Location;
import com.vj.money.db.tools.DateFormat;
import com.vj.moneya.R;

import java.io.File;
import java.io.IOException;

import org.joda.time.format.DateTimeFormatter;

import unnamed.AccountDao;
import unnamed.AppComponent;
import unnamed.AppComponent2;
import unnamed.AppSettings;
import unnamed.AppHolder;
import unnamed.AppUtils;
import unnamed.TxCsvExporter;

public final class ExportTxs extends AppHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	public Spinner accountSpinner;
	/**
	 * -1 means no account chosen yet; only positive ids are saved and used for preselection.
	 */
	public long accountId = -1L;
	public Spinner dateFormatSpinner;
	public TextView fileLabel;
	public EditText fileNameEdit;
	public CheckBox firstLineHeaderCheck;
	public CheckBox signedAmtCheck;
	public Button signedAmtHelpButton;
	public AccountDao accountRepository;
	public Button exportToButton;
	public Button exportButton;
	public String outputPath;
	public TextView signedColsHint;

	@Override public int getLayoutId() { return R.layout.tx_export;	}
	@Override public int getTitleResId2() { return R.string.prefTitleExportTxs; }
	
	@Override
	public void initDependencies() {
		this.accountRepository = ((AppComponent2 )getComponent()).getAccountDao();
	}

	/**
	 * Rebinds the spinner on each refresh; the intent extra is read only while no id is known, so
	 * an id from saved state or the spinner wins.
	 */
	@Override
	public void refreshData() {
		Cursor newCursor = this.accountRepository.queryAccountsForDisplay(Boolean.FALSE);
		AppUtils.bindSpinner(this, accountSpinner, newCursor, "aName");
		if (accountId < 1) {
			Bundle bndl = getIntent().getExtras();
			if (bndl != null) {
				accountId = bndl.getLong("accountId", accountId);
			}
		}
		if (accountId > 0) {
			AppUtils.selectSpinnerItem(accountSpinner, "_id", accountId);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			accountId = savedInstanceState.getLong("accountId", accountId);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (accountId > 0) {
			outState.putLong("accountId", accountId);
		}
	}
	
	@Override
	public void initViews() {
		accountSpinner = findView(R.id.exportSpinnerAccount, accountSpinner);
		dateFormatSpinner = findView(R.id.exportSpinnerDateFmt, dateFormatSpinner);
		// The spinner position later becomes the DateFormat index, so position 0 is dd/MM/yyyy and
		// the entries must follow the enum order.
		dateFormatSpinner.setSelection(0);
		fileLabel = findView(R.id.exportTextLabelFile, fileLabel);
		fileNameEdit = findView(R.id.exportTextFile, fileNameEdit);
		// If no storage directory can be had, "/" is shown and used as the output folder.
		try {
			File path = AppUtils.getStorageDir(this, Location.OUTPUT, -1L);
			outputPath = path.getAbsolutePath();
		} catch (IOException e) {
			outputPath = "/";
		}
		fileLabel.setText(getString(R.string.export_file, outputPath));
		signedColsHint = findView(R.id.exportTextColHeads, signedColsHint);
		firstLineHeaderCheck = findView(R.id.exportCheckFirstLineHeader, firstLineHeaderCheck);
		signedAmtCheck = findView(R.id.exportCheckSignedAmt, signedAmtCheck);
		firstLineHeaderCheck.setOnCheckedChangeListener(this);
		signedAmtCheck.setOnCheckedChangeListener(this);
		signedAmtHelpButton = findView(R.id.exportButtonSignedAmt, signedAmtHelpButton);
		exportToButton = findView(R.id.exportButtonExportTo, exportToButton);
		exportButton = findView(R.id.exportButtonExport, exportButton);
		signedAmtHelpButton.setOnClickListener(this);
		exportToButton.setOnClickListener(this);
		exportButton.setOnClickListener(this);
		accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
            	// Keeps the row id of the chosen account, not its position, so it can be saved and
            	// reselected.
            	accountId = accountSpinner.getSelectedItemId(); 
            }
            @Override
            public void onNothingSelected(final AdapterView<?> parent) {
            }
        });
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The header checkbox has no side effect; its state is read only at export time.
		if (buttonView == firstLineHeaderCheck) {
			
		} else if (buttonView == signedAmtCheck) {
			// Swaps the hint describing the amount columns to match the signed choice.
			int text = isChecked ? R.string.import_signed_cols : R.string.import_unsigned_cols;
			signedColsHint.setText(getString(text));
		}
	}

	@Override
	public void onClick(View v) {
		((AppSettings) settings).recordAppAccess();
		// The typed name is resolved inside outputPath, so "a.csv" with output folder "/out" gives
		// "/out/a.csv".
		String fileName = new File(outputPath, fileNameEdit.getText().toString()).getPath();
		DateFormat dateFmt = DateFormat.get(dateFormatSpinner.getSelectedItemPosition());
		TxCsvExporter exporter = new TxCsvExporter(this, ((AppComponent2 )getComponent()).getTransactionDao(), ((AppComponent )getComponent()).getSessionModule());
		// -1 marks failure; an IOException leaves it unchanged, so the failure message is shown.
		int exported = -1;
		if (v == exportButton) {
			long accountId = accountSpinner.getSelectedItemId();
			File file = new File(fileName);
			DateTimeFormatter formatter = dateFmt.getFormatter();
			boolean header = firstLineHeaderCheck.isChecked();
			// The checkbox means signed, so its inverse is passed as unsigned.
			boolean unsigned = !signedAmtCheck.isChecked();
			Cursor cursor = exporter.txQuerySource.queryByAccount(accountId);
			try {
				exported = exporter.writeCsv(cursor, file, formatter, header, unsigned, false);
			} catch (IOException e) {
			}
			cursor.close();
		} else if (exportToButton == v) {
			long accountId = accountSpinner.getSelectedItemId();
			File file = new File(fileName);
			DateTimeFormatter formatter = dateFmt.getFormatter();
			boolean header = firstLineHeaderCheck.isChecked();
			boolean unsigned = !signedAmtCheck.isChecked();
			Cursor cursor = exporter.txQuerySource.queryByAccount(accountId);
			try {
				exported = exporter.writeCsv(cursor, file, formatter, header, unsigned, true);
			} catch (IOException e) {
			}
			cursor.close();
		} else if (v == signedAmtHelpButton) {
			AppUtils.showMessage(this, getString(R.string.import_signed_amt_help), null);
			return;
		}
		if (exported < 0) {
			AppUtils.showMessage(this, getString(R.string.export_fail), null);			
		} else {
			AppUtils.showMessage(this, getString(R.string.export_success, exported), null);
		}
	}
	
}
