/*
 * Lets the user pick a text file through the system content picker, stage it as a local file,
 * choose an account, a date format and two parsing options, and then import its transactions in
 * the background. onActivityResult stores the result in importFilePath and fileUri, confirmImport
 * checks them and asks for confirmation, and ImportTask hands all choices to FileImporter off the
 * main thread. The static importInProgress flag is set when the user confirms and cleared when the
 * task finishes or cannot be built, so a second import is refused while one runs.
 */
package com.vj.money.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.Analytics;
import com.vj.bills.common.Location;
import com.vj.money.db.tools.DateFormat;
import com.vj.moneya.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import unnamed.AccountDao;
import unnamed.AnalyticsTracker;
import unnamed.AppComponent2;
import unnamed.AppSettings;
import unnamed.AppHolder;
import unnamed.AppUtils;
import unnamed.FileImporter;
import unnamed.FileUtil;

public class ImportTxs extends AppHolder implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	public AccountDao accountDao;
	public Spinner accountSpinner = null;
	public long accountId = -1;
	public Spinner dateFormatSpinner = null;
	public TextView columnHeadsText = null;
	public CheckBox firstLineHeaderCheck = null;
	public CheckBox signedAmountCheck = null;
	public Button signedAmountButton = null;
	public Button importButton = null;
	public Button fileButton = null;

	/**
	 * Static, so it is shared by every instance of this screen and outlives a recreated activity
	 * within the same process.
	 */
	public static boolean importInProgress = false;

	/**
	 * Null until a file has been picked and staged; confirmImport refuses to start while it is
	 * null.
	 */
	public String importFilePath;
	public Uri fileUri;

	/**
	 * Request code 10 must match the check at the top of onActivityResult, or the picked file is
	 * ignored.
	 */
	public void openFilePicker() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("text/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		startActivityForResult(intent, 10);
	}

	/**
	 * Looks up the selected account only to show its name in the confirmation text; the task
	 * itself receives the spinner's selected id.
	 */
	public void confirmImport() {
		if (importFilePath == null) {
			AppUtils.showMessage(this,
					getString(R.string.import_choose_file_warn), null);
			return;
		}
		AccountDao d = getComponent().getAccountDao();
		Cursor c = d.queryAccount(accountSpinner.getSelectedItemId());
		// Assumes the selected id matches an existing account row, since the cursor is read
		// without checking moveToFirst.
		c.moveToFirst();
		final String accName = c.getString(c
				.getColumnIndexOrThrow("aName"));
		c.close();

		final DialogInterface.OnClickListener importConfirm = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				// Set before the task is built so a second tap on the import button is refused
				// even while the constructor runs.
				importInProgress = true;
				try {
					final ImportTask task = new ImportTask(ImportTxs.this,
							importFilePath, firstLineHeaderCheck.isChecked(),
							signedAmountCheck.isChecked(), DateFormat
									.get(dateFormatSpinner
											.getSelectedItemPosition()),
							accountSpinner.getSelectedItemId());
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} catch (FileNotFoundException e) {

					// FileImporter's constructor can throw when the path cannot be opened, so no
					// task runs and the flag is cleared again.
					final String info = getString(R.string.import_error_file,
							fileUri.getPath());
					AppUtils.showMessage(ImportTxs.this, info, null);
					importInProgress = false;
				}
			}
		};
		// The analytics event is recorded when the dialog is shown, not when the user confirms.
		AppUtils.showConfirmDialog(
				this,
				importConfirm,
				getString(R.string.import_confirm, fileUri.getPath(), accName));
		((AnalyticsTracker) this.analytics).track(Analytics.Category.App,
				Analytics.Action.Create, Analytics.Label.Import);
	}

	/**
	 * Tries two ways to get a readable file: the provider's "_data" column, and if anything in
	 * that path throws, including a null cursor or path, a copy of the content stream.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK || requestCode != 10) {
			return;
		}
		if (data == null) {
			return;
		}

		this.fileUri = data.getData();
		String path = null;

		try {
			// ask the provider for the file path and copy that file
			final String[] projection = { "_data" };
			final Cursor cursor = getContentResolver().query(this.fileUri,
					projection, null, null, null);
			try {
				cursor.moveToFirst();
				path = cursor.getString(cursor.getColumnIndex(projection[0]));
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			final String fileName = this.fileUri.getLastPathSegment();
			// In this branch importFilePath keeps the provider's own path; the copy into the temp
			// file is a side effect only.
			FileUtil.copyFile(new File(path), getTmpFile(fileName), true);
		} catch (Exception e) {

			// no usable path, copy the content stream instead
			try {

				// Fallback: the stream is copied into the temp file and that copy's path is what
				// the import later reads.
				final InputStream is = getContentResolver().openInputStream(
						this.fileUri);
				final String lastPathSegment = this.fileUri.getLastPathSegment();
				final File tmpFile = getTmpFile(lastPathSegment);

				FileUtil.copyStream(is, tmpFile);
				path = tmpFile.getAbsolutePath();
			} catch (IOException e1) {
				try {

					Crashlytics.logException(e);
				} catch (Throwable c) {
				}
				// Leaves importFilePath null, so confirmImport shows the choose-file warning
				// instead of importing.
				path = null;
			}
		}
		this.importFilePath = path;
		this.fileButton.setText(this.fileUri.getPath());
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		// The header checkbox has no immediate effect; its state is only read when the import
		// starts.
		if (buttonView == firstLineHeaderCheck) {

		} else if (buttonView == signedAmountCheck) {
			int msgNum;

			// The column help text switches between the layouts expected with one signed amount
			// column or without it.
			if (isChecked) {

				msgNum = R.string.import_signed_cols;
			} else {

				msgNum = R.string.import_unsigned_cols;
			}
			this.columnHeadsText.setText(getString(msgNum));
		}
	}

	@Override
	public void onClick(View v) {

		((AppSettings) settings).recordAppAccess();

		if (v == importButton) {

			if (importInProgress) {

				AppUtils.showToast(ImportTxs.this,
						getString(R.string.import_already_started),
						Toast.LENGTH_SHORT);
			} else {

				confirmImport();
			}
		} else if (v == signedAmountButton) {

			AppUtils.showMessage(ImportTxs.this,
					getString(R.string.import_signed_amt_help), null);
		} else if (v == fileButton) {

			openFilePicker();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {

			this.accountId = savedInstanceState.getLong("accountId",
					this.accountId);
			// Both must be true: after a process restart the static flag starts false, so a saved
			// true cannot block imports when no task exists.
			importInProgress = importInProgress && savedInstanceState.getBoolean(
					"importInProgress", false);
			importFilePath = savedInstanceState.getString("importFile");
			fileUri = savedInstanceState.getParcelable("fileUri");
		}
	}

	@Override
	public int getTitleResId2() {
		return R.string.prefTitleImportTxs;
	}

	@Override
	public void refreshData() {
		Cursor c = accountDao.queryAccountsForDisplay(false);

		AppUtils.bindSpinner(this, accountSpinner,
				c, "aName");

		// An account id passed in the intent extras is only used when none was restored or
		// selected yet.
		if (this.accountId < 1) {

			Bundle bundle = this.getIntent().getExtras();

			if (bundle != null) {

				this.accountId = bundle.getLong("accountId", this.accountId);
			}
		}
		// Ids below 1 mean no account is known, and the spinner keeps its default selection.
		if (this.accountId > 0) {

			AppUtils.selectSpinnerItem(accountSpinner, BaseColumns._ID,
					this.accountId);
		}
		if (this.fileUri == null) {
			this.fileButton.setText(R.string.import_choose_file);
		} else {
			this.fileButton.setText(this.fileUri.getPath());
		}
	}

	@Override
	public void initViews() {
		// Spinner used to select the account
		accountSpinner = findView(
				R.id.importSpinnerAccount, accountSpinner);

		// Set up the spinner containing the date format options
		dateFormatSpinner = findView(
				R.id.importSpinnerDateFmt, dateFormatSpinner);
		dateFormatSpinner.setSelection(0);

		columnHeadsText = findView(R.id.importTextColHeads,
				columnHeadsText);

		firstLineHeaderCheck = findView(
				R.id.importCheckFirstLineHeader, firstLineHeaderCheck);
		signedAmountCheck = findView(R.id.importCheckSignedAmt,
				signedAmountCheck);

		firstLineHeaderCheck.setOnCheckedChangeListener(this);
		signedAmountCheck.setOnCheckedChangeListener(this);

		signedAmountButton = findView(
				R.id.importButtonSignedAmt, signedAmountButton);
		importButton = findView(
				R.id.importButtonImport, importButton);
		fileButton = findView(R.id.importButtonFile,
				fileButton);

		fileButton.setOnClickListener(this);
		signedAmountButton.setOnClickListener(this);
		importButton.setOnClickListener(this);

		// Keeps accountId in step with the spinner so onSaveInstanceState and refreshData restore
		// the user's latest choice.
		accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				ImportTxs.this.accountId = accountSpinner.getSelectedItemId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		outState.putBoolean("importInProgress", importInProgress);
		outState.putString("importFile", importFilePath);
		outState.putParcelable("fileUri", fileUri);
		// Without a saved id, onCreate falls back to the field's default of -1.
		if (this.accountId > 0) {
			outState.putLong("accountId", this.accountId);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.tx_import;
	}

	@Override
	public void initDependencies() {
		AppComponent2 comp2 = getComponent();
		this.accountDao = comp2.getAccountDao();
	}

	public File tmpFile;

	/**
	 * Builds the staging file in the app's temp directory from the last path segment of the picked
	 * Uri and caches it; once set, later calls return the same file whatever name is passed.
	 */
	public final File getTmpFile(String lastPathSegment) {

		if (tmpFile == null) {
			try {
				File tmpDir = AppUtils.getStorageDir(this, Location.TMP, -1L);
				String dirPath = tmpDir.getAbsolutePath();
				// getName drops any directory parts, so a segment such as "docs/a.csv" becomes
				// "a.csv".
				String name = new File(lastPathSegment).getName();
				File candidate = new File(dirPath, name);
				// Rejects a name whose canonical parent is not the temp directory itself; the
				// IOException is logged and the method returns the cached value, which may still
				// be null.
				if (!tmpDir.getCanonicalFile().equals(
						candidate.getCanonicalFile().getParentFile())) {
					throw new IOException("Invalid file name: " + name);
				}
				tmpFile = candidate;
			} catch (IOException e) {
				try {

					Crashlytics.logException(e);
				} catch (Throwable c) {
				}
			}
		}
		return tmpFile;
	}

	/**
	 * Runs FileImporter off the main thread behind a cancelable spinner dialog and reports the
	 * outcome on the main thread.
	 */
	public class ImportTask extends AsyncTask<Void, Void, Boolean> {
		public AppHolder activity;
		public FileImporter importer = null;
		public ProgressDialog progressDialog = null;


		public ImportTask(AppHolder androidBillsActivity, String filePath,
				boolean containsFirstLineHeader, boolean useSignedAmount,
				DateFormat dateFormat, long accountId)
				throws FileNotFoundException {
			importer = new FileImporter(androidBillsActivity, filePath,
					containsFirstLineHeader, useSignedAmount, dateFormat,
					accountId);
			activity = androidBillsActivity;
		}

		@Override
		public Boolean doInBackground(Void... params) {
			// True only when importFile returns without throwing; any exception yields the failure
			// message.
			Boolean success = false;

			try {

				this.importer.importFile();
				success = true;
			} catch (Exception e) {
			}
			return success;
		}

		@Override
		public void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			try {
				// Dismissing can fail if the activity has gone away, so the error is logged
				// instead of breaking the result handling.
				if (progressDialog != null && progressDialog.isShowing()) {

					progressDialog.dismiss();
				}
			} catch (Exception e) {

				((AnalyticsTracker) ImportTxs.getAnalytics(ImportTxs.this))
						.logError("Error while closing progress dialog", e);
			}

			final String msg;
			if (result) {

				// importedCount is read after doInBackground has finished, so it holds the final
				// number of imported rows.
				msg = activity.getString(R.string.import_success,
						this.importer.importedCount);
			} else {

				msg = activity.getString(R.string.import_fail_wrong_content);
			}
			try {

				AppUtils.showMessage(activity, msg, null);
			} catch (Exception e) {

				((AnalyticsTracker) ImportTxs.getAnalyticsTracker(ImportTxs.this)).logError(
						"Error while openInformation Dialog.. ", e);

				// If the message dialog cannot be shown, a long toast carries the same text.
				AppUtils.showToast(activity, msg, Toast.LENGTH_LONG);
			}
			// Cleared last, after the dialog and result message are dealt with, so the next import
			// can start.
			ImportTxs.importInProgress = false;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage(getString(R.string.import_progress_msg));
			progressDialog.setIndeterminate(false);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(true);
			progressDialog.show();
		}
	}

	/**
	 * Both helpers return the same analytics field for the inner task's error logging.
	 */
	public static Analytics getAnalytics(ImportTxs importTxAct) {
		return importTxAct.analytics;
	}

	public static Analytics getAnalyticsTracker(ImportTxs importTxAct) {
		return importTxAct.analytics;
	}
}
