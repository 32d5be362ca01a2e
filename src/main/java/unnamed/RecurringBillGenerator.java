package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.crashlytics.android.Crashlytics;
import com.vj.app.exception.MaxBillsException;
import com.vj.bills.common.checks.InvalidCurrencyException;
import com.vj.bills.db.data.AbstractItem;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.LocalDateTime;
import org.joda.time.base.AbstractPartial;

/**
 * Class to create the bills of recurring schedules, up to a cutoff date.
 */
@Singleton
public class RecurringBillGenerator {

	@Inject
	public Context context;
	
	@Inject
	public AppComponent2 dbProvider;
	
	@Inject
	public ValueHolder settings;
	
	/**
	 *  Check if the item is eligible for auto-creation.
	 */
	public boolean isEligible(BaseScheduledItem item) {
		// A null or stopped schedule is never expanded.
		if(item == null || item.stopped) {
			return false;
		}
		return true;
	}
	
	/**
	 * Get the date after which schedules should not be expanded.
	 */
	public LocalDateTime getCutoffDate() {
		// The forecast mode counts months ahead of now, so a value of 3 expands schedules up to
		// three months from today.
		return DateUtils.currentDateTime().plusMonths(((AppSettings) settings).getForecastMode());
	}
	
	/**
	 * Generate the bills of this schedule, in a background task.
	 */
	public void generateForInstance(long billId) {
		GenerateTask task = new GenerateTask(context, billId);
		task.execute();
	}

	/**
	 * Generates the bills of all schedules that are due before the cutoff date.
	 */
	public void generateAll(){
		final Cursor instances = dbProvider.getCurrencyDao().getInstanceCursor();
		boolean isInstanc = instances.moveToFirst();
		while(isInstanc){
			long instaId = instances.getLong(instances.getColumnIndexOrThrow("_id"));
			final RecurBillDao rbDao = new RecurBillDao(context, dbProvider.getDatabaseMigration(), instaId);
			final BillDao billDao = new BillDao(context, dbProvider.getDatabaseMigration(), instaId);
			// Picks only this instance's schedules whose next due date is on or before the cutoff,
			// in id order. Dates are compared in the integer form from fmtDt.
			final Cursor rItems = rbDao.database.query("RptBills", rbDao.getColumns(), 
		               "rbNextDueDt" + " <= " + DateUtils.toCompactInt(getCutoffDate()) + 
		               " AND " + "rbInstaId" + " = " + rbDao.getAccountId(), 
		               null, null, null, "_id");
			boolean isItem = rItems.moveToFirst();
			while(isItem){
				RepeatingBillItem srcItem = rbDao.readBill(rItems);
				if (isEligible(srcItem)) {
					generateRepeats(billDao, rbDao, instaId, srcItem);
				}
				isItem = rItems.moveToNext();
			}
			rItems.close();
			isInstanc = instances.moveToNext();
		}
		instances.close();
	}
	
	/**
	 * Generate scheduled bills.
	 */
   public final void generateForBill(long id, long instaId) {
		final RecurBillDao rbDao = new RecurBillDao(context, dbProvider.getDatabaseMigration(), instaId);
		final BillDao billDao = new BillDao(context, dbProvider.getDatabaseMigration(), instaId);
	    Cursor cur = rbDao.queryBill(id);
	    cur.moveToFirst();
	    RepeatingBillItem item = rbDao.readBill(cur);
	    cur.close();
		if (isEligible(item)) {
			generateRepeats(billDao, rbDao, instaId, item);
		}
	}
	   
   /**
    * Creates the bills of the schedule until the cutoff date or its end,
    * then stores the date of the next bill.
    */
    public final void generateRepeats(BillDao billDao, RecurBillDao rbDao, long instaId, RepeatingBillItem item) {
		AbstractPartial loopEndDate = getCutoffDate();
		LocalDateTime date = DateUtils.fromCompactInt(item.slot);
		// An eight-digit ref is read as the schedule's end date and replaces the cutoff only when
		// it comes earlier.
		if(BaseScheduledItem.isEightDigit(item.ref)){
			AbstractPartial schEndDt = DateUtils.fromCompactInt(item.ref);
			if(schEndDt.isBefore(loopEndDate))
				loopEndDate = schEndDt;
		}
	    int i = 0;
	    while (true) {
	    	// Both ends are inclusive, so a bill dated exactly on the end date is still created.
	    	boolean insert = date.isBefore(loopEndDate) || date.isEqual(loopEndDate);
	    	// If bill has a limited number of occurrences, stop when it reaches it
	    	if(item.hasPositiveRef()){
	    		// The count is queried again on every pass, so bills inserted earlier in this loop
	    		// count toward the limit.
	    		int posOcurr = dbProvider.getBillDao().countRecurPayments((AbstractItem.Type) null, item.id);
	    		insert = insert && posOcurr < item.ref;
	    	}
	    	if(!insert)
	    		break;
	    	int dt = DateUtils.toCompactInt(date);
	    	TimedItem bIt = new TimedItem(item.amount, item.owner, item.currencyId, item.categoryId);
	    	bIt.note = item.note;
	    	bIt.notifyDays = item.notifyDays;
	    	bIt.recurId = item.id;
	    	bIt.billDate = dt;
	    	bIt.taxAmount = item.taxAmount;
	    	// Holds the bill date plus dueInDays days in the same integer date form; a value of 5
	    	// on the 1st gives the 6th.
	    	bIt.dueDate = DateUtils.toCompactInt(DateUtils.fromCompactInt(dt).plusDays(item.dueInDays));
	    	BillDao store = dbProvider.getBillDao();
	    	long rptBillId = item.id;
	    	// Every generated bill gets the labels of its schedule.
	    	Cursor labels = store.database.query("RptBillLabel", new String[]{"rbLabLabelId"},
	    			"rbRpblId = " + rptBillId, null, null, null, null);
	    	boolean hasLabel = labels.moveToFirst();
	    	List<Long> ids = new ArrayList<>();
	    	while (hasLabel) {
	    		ids.add(labels.getLong(labels.getColumnIndexOrThrow("rbLabLabelId")));
	    		hasLabel = labels.moveToNext();
	    	}
	    	labels.close();
	    	bIt.ids = ids;
	    	try {
	    		billDao.insertBill(bIt, instaId, true);
	    	} catch (MaxBillsException | InvalidCurrencyException e) {
	    		// A bill-limit or currency failure ends generation, but bills already inserted
	    		// still move the next due date forward.
	    		break;
	    	}
	    	i++;
	    	// The next date is computed from the start of the day, so the time of day is not
	    	// carried forward.
	    	date = AppUtils.computeNextDate(DateUtils.startOfDay(date), item.repeatEvery, item.repeat);
	    }	   
	    // The next due date is stored only when at least one bill was made. After the loop, date
	    // is the first date without a bill.
	    if(i > 0)
	    	rbDao.updateNextDue(item.id, date);
	}

	/**
	 * Task to generate bills, in the background.
	 */
	public class GenerateTask extends BackgroundTask<Object> {
		
		public long instaId;

		public GenerateTask(Context context, long instaId) {
			super(context);
			this.instaId = instaId;
		} 

		@Override
		public Object doInBackground() throws Exception {
			long id = ((AppSettings) settings).getSelectedInstanceId();
			// The field instaId holds the id given to generateForInstance and is passed as the
			// bill id. The selected instance supplies the instance id. Both must be positive, or
			// the error is logged and thrown.
			if (instaId > 0 && id > 0) {
				generateForBill(instaId, id);
				return null;
			}
			final IllegalArgumentException e = new IllegalArgumentException(instaId + " and " + id + " should be valid vj.");
			// A failure to log is swallowed so the original exception is still thrown.
			try { Crashlytics.logException(e); } 
			catch (Throwable ignored) { }
			throw e;
		}
		
	    @Override
	    public void onSuccess(Object v) throws Exception { }
		
	}	

}
