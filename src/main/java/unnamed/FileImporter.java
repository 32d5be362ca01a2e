/*
 * Imports CSV rows as transactions into one account. The constructor rejects a missing path or a
 * directory and chooses a parser: BaseRowParser for unit entry, AmountRowParser otherwise.
 * importFile optionally skips a header row, parses each row, copies the account's status onto it,
 * inserts it through the transaction DAO and counts it. A record-limit exception ends the import
 * with an error toast, and the reader is closed in every case.
 */
package unnamed;

import com.vj.app.exception.MaxRecordsException;
import com.vj.cats.common.exception.MaxTxsExceptions;
import com.vj.money.db.tools.DateFormat;
import com.vj.moneya.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParseException;

public class FileImporter {
  public File file = null;
  public boolean skipHeader;
  public BaseRowParser parser;
  public AppHolder session;
  public long accountId;
  public int importedCount;

  public FileImporter(
      AppHolder session, String filePath, boolean skipHeader,
      boolean isUnitEntry, DateFormat dateFormat, long accountId) throws FileNotFoundException {
    this.session = session;
    File fl = new File(filePath);
    // A directory fails here just like a missing path.
    if (!fl.exists() || !fl.isFile()) {
      throw new FileNotFoundException(("Unable to read the file: " + fl));
    }
    this.file = fl;
    this.skipHeader = skipHeader;
    if (isUnitEntry) {
      parser = new BaseRowParser(session.getComponent(), dateFormat, accountId);
    } else {
      parser = new AmountRowParser(session.getComponent(), dateFormat, accountId);
    }
    this.accountId = accountId;
  }

  public void importFile() throws IOException, ParseException {
    CsvLineReader reader = new CsvLineReader(new FileReader(file));
    try {
      if (skipHeader) reader.readRow();
      AppComponent2 component = session.getComponent();
      TransactionDao transactionDao = component.getTransactionDao();
      component = session.getComponent();
      AppComponent2 repositories = component;
      // The account record is read once before the loop, and its status is copied into every
      // parsed row.
      Transaction tx = repositories.getAccountDao().getAccount(accountId);

      String[] row;
      while ((row = reader.readRow()) != null) {
        Transaction2 t = parser.parseRecord(row);
        t.status = tx.status;
        transactionDao.insertTransaction(t, session.getCurrentId(), true);
        // Rows inserted before a limit error stop the loop stay counted.
        importedCount++;
      }
    } catch (MaxTxsExceptions ex) {
      ErrorToaster.show(session, R.string.error_max_txs_exceeded);
    } catch (MaxRecordsException e) {
      ErrorToaster.show(session, e.getMessageResId());
    } finally {
      reader.source.close();
    }
  }
}
