/*
 * Writes a set of transactions to a CSV file and can offer it, with receipt attachments, through a
 * share chooser. exportTxs fetches the rows by id, picks transactions.csv in the app's output
 * folder and calls writeCsv, closing the cursor afterwards. writeCsv emits one row per cursor row.
 * The payee column comes from a contact or, failing that, from the same label as the category
 * column. resolveTxLabel and resolvePayeeName turn a transaction type and its reference id into a
 * category name, caching names by id in a map that lives for one writeCsv call.
 */
package unnamed;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.Html;

import com.vj.bills.common.Location;
import com.vj.bills.db.data.AttachmentType;
import com.vj.bills.db.datax.TxType;
import com.vj.moneya.R;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TxCsvExporter {       
	/**
	 * Headers for the single-amount and the split debit/credit layouts; writeCsv picks one by its
	 * amount_debit_credit flag.
	 */
	public static final String[] simpleHeaders = {"Date","Payee","Amount","Category","Details","Receipt Photo"};
	public static final String[] detailedHeaders = {"Date","Payee","Amount Debited","Amount Credited","Category","Details","Receipt photo"}; 
	
	/**
	 * Activity used as context: it supplies the storage folder, components and strings, and starts
	 * the share chooser.
	 */
	public BaseTabActivity txCursorSource;
	public TransactionDao txQuerySource;
	public BudgetDao payeeRepository;
	
	public TxCsvExporter(BaseTabActivity tabactivity, TransactionDao dao,
			BudgetDao payeeRepository) {		
		this.txCursorSource = tabactivity;
		this.txQuerySource = dao;	
		this.payeeRepository = payeeRepository;
	}

	
	/**
	 * Returns the cursor's row count, which equals the number of data rows written.
	 */
	public int exportTxs(List<Long> txuuids) throws IOException {
		Cursor txscursor = txQuerySource.queryByIds(txuuids);		
		
		try {
		File file = AppUtils.getStorageDir(txCursorSource, Location.OUTPUT, -1L);
		File file_tx = new File(file,"transactions.csv");
		TextBuilders.newBuilderOf("export file: ")
		.append(file_tx.getAbsolutePath())
		.toString();
		// Dates are written day first, then month, then four-digit year, separated by slashes.
		DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy");
		// Header on, one amount column, share afterwards.
		int num_items = writeCsv(txscursor, file_tx, formatter, true, false, true);
		return num_items;
		} finally {
			// Closed even if writing fails.
			txscursor.close();
		}
	}
	
	
	/**
	 * FileWriter opens the file without append, so an existing file is overwritten.
	 */
	public int writeCsv(Cursor txscursor, File file, DateTimeFormatter formatter, boolean head, boolean amount_debit_credit, boolean shareit) throws IOException {
		CsvWriter csvw = new CsvWriter(new FileWriter(file));
		List<File> files = new ArrayList<File>();
		try {
		if(head) {
			if(amount_debit_credit) {
				csvw.writeRow(detailedHeaders);
			} else {
				csvw.writeRow(simpleHeaders);
			}			
		}	
		// Payee names by id, shared by every row so each category is fetched at most once per
		// export.
		HashMap<Long, String> amap = new HashMap<Long, String>();
		boolean exists = txscursor.moveToFirst();
		for (; exists; exists = txscursor.moveToNext()) {	
			long conuuid = txscursor.getLong(txscursor.getColumnIndexOrThrow("txContId"));
			String contactname = "";
			// A positive contact id names the payee; otherwise the payee column repeats the
			// category label.
			if (conuuid > 0) {
				Account tContact = txCursorSource.getComponent().getSessionModule().findContactById(conuuid);
				contactname = tContact.name;
			} else {
				contactname = resolveTxLabel(txscursor, amap);
			}
			// Stored as a compact int and converted back to a date before formatting.
			long date = txscursor.getInt(txscursor.getColumnIndexOrThrow("txDate"));
			String date_formatted = DateUtils.format(DateUtils.fromCompactInt((int) date), formatter);
			String details = txscursor.getString(txscursor.getColumnIndexOrThrow("txNotes"));
			double amount = txscursor.getDouble(txscursor.getColumnIndexOrThrow("txAmt"));
			// Grouped with two decimals, so 1234.5 becomes "1,234.50" and -20 becomes "-20.00".
			String amountstr = AmountUtils.format(amount, "###,##0.00");
			String label = resolveTxLabel(txscursor, amap);
			
			
			List<String> row = new ArrayList<String>();
			row.add(date_formatted);
			row.add(contactname);
			// In the split layout the sign picks the column and the absolute value is written
			// unformatted. So -12.5 gives "12.5" under debited and an empty credited cell, and
			// zero counts as a credit.
			if(amount_debit_credit) {
				final String posamount = String.valueOf(Math.abs(amount));
				if(amount < 0.0d) {
					row.add(posamount);
					row.add("");
				} else {
					row.add("");
					row.add(posamount);
				}
			} else {
				row.add(amountstr);
			}			
			row.add(label);
			row.add(details);
			
			
			// Attachments are looked up by the transaction's row id and only collected here; they
			// go into the share intent, not into the CSV.
			long uuid = txscursor.getLong(txscursor.getColumnIndexOrThrow("_id"));
			AttachmentDao attdao = ((AppComponent2)txCursorSource.getComponent()).getAttachmentDao();
			List<TxAttachment> txattachments = attdao.listFor(AttachmentType.TX, uuid);
			if(txattachments.size() != 0) {
				for(TxAttachment atd: txattachments) {
					File file_ = atd.getFile(txCursorSource, false);
					files.add(file_);
				}
			}
			String[] rowItems = row.toArray(new String[0]);			
			csvw.writeRow(rowItems);
		}
		} finally {
		// The writer is closed before sharing, so the file is complete when another app reads it.
		csvw.close();
		}
		
		if(shareit) {
			Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			intent.putExtra(Intent.EXTRA_SUBJECT, txCursorSource.getString(R.string.tx_export_subject));
			ArrayList<Uri> streams = new ArrayList<Uri>();
			// The CSV comes first in the stream list, followed by each attachment in row order.
			streams.add(Uri.fromFile(file));
			for(File f: files) {
				streams.add(Uri.fromFile(f));	
			}
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, streams);
			intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(txCursorSource.getString(R.string.export_body)));
			intent.setType("text/plain");
			txCursorSource.startActivity(Intent.createChooser(intent, txCursorSource.getString(R.string.tx_export_title)));
		}
		
		return txscursor.getCount();
	}	
	
	/**
	 * The type is read by ordinal, so the stored number must index TxType.values(); a number
	 * outside that range throws.
	 */
	public final String resolveTxLabel(Cursor txscursor, Map<Long, String> amap) {		
		int txtypeindex = txscursor.getColumnIndexOrThrow("txTxTypeRef");
		int typeordinal = txscursor.getInt(txtypeindex);
		final TxType type = TxType.values()[typeordinal];
		String label = "";
		// For a category payment, txTxTypeId is the category id itself.
		if (type == TxType.CategoryPayment) {
			int pyeuuidIndex = txscursor.getColumnIndexOrThrow("txTxTypeId");
			long pyeUuid = txscursor.getLong(pyeuuidIndex);
			label = resolvePayeeName(amap, pyeUuid);
		} else {		
			// For a bill payment, txTxTypeId is the bill id, and the bill's category supplies the
			// name.
			if(type == TxType.BillPayment) {			
				int pyeuuidIndex = txscursor.getColumnIndexOrThrow("txTxTypeId");
				long money_bill_id = txscursor.getLong(pyeuuidIndex);
				BillDao billdao = txCursorSource.getComponent().getBillDao();
				long payeeId = billdao.getCategoryId(money_bill_id);
				label = resolvePayeeName(amap, payeeId);
			} else {
				// Any other type is labelled by its own string resource.
				label = txCursorSource.getString(type.labelResId);
			}						
		}
		return label;
	}	
		
	/**
	 * Returns the cached name when the id is present; otherwise it loads the category, stores its
	 * name under the id and returns it.
	 */
	public final String resolvePayeeName(Map<Long, String> amap, long payeeId) {
		if(amap.containsKey(payeeId)) {
			return amap.get(payeeId);
		} else {
			TxNode pyee = payeeRepository.getCategory(payeeId);
			String payeename = pyee.name;
			amap.put(payeeId, payeename);
			return payeename;
		}
	}
	
}
