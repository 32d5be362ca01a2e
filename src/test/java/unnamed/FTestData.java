package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.google.inject.Injector;
import com.vj.bills.db.data.AbstractItem;
import com.vj.cats.db.setup.Currency;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import roboguice.RoboGuice;

/** Data and work runners shared by the tests of area F (widgets, services, backup). */
public class FTestData {

    public final Application app;
    public final Injector injector;
    public final AppComponent2 component;

    /** The app as started: injector, component and the default profile AppInitializer makes. */
    public FTestData(Application app) throws Exception {
        this.app = app;
        injector = RoboGuice.getInjector(app);
        component = injector.getInstance(AppComponent2.class);
        new AppInitializer(app, null).doInBackground();
    }

    /** A bill of the selected profile, due dueInDays from today, reminded notifyDays around it. */
    public long addBill(String payee, double amount, int dueInDays, int notifyDays, boolean paid) throws Exception {
        long profile = component.getAccountId();
        long contactId = component.getSessionModule().insertContact(new Account(-1, payee), profile);
        TimedItem bill = new TimedItem(amount, new Account(contactId, payee), Currency.USD.currId,
                component.getDefaultCategoryId());
        bill.type = amount < 0 ? AbstractItem.Type.PAY_WITHDRAW : AbstractItem.Type.RECEIVE_DEPOSIT;
        bill.dueDate = DateUtils.toCompactInt(DateUtils.today().plusDays(dueInDays));
        bill.notifyDays = notifyDays;
        bill.paid = paid;
        return component.getBillDao().insertBill(bill, profile, true);
    }

    public long firstAccountId() {
        Cursor cursor = component.getAccountDao().queryActiveAccounts(false, component.getAccountId());
        try {
            cursor.moveToFirst();
            return cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs a work service as JobIntentService does: created, then its work on a worker thread
     * while the main looper keeps delivering the results of the tasks it starts.
     */
    public static <T extends RoboIntentService> T runWork(Class<T> cls, final Intent intent) throws Exception {
        final T service = Robolectric.buildService(cls).create().get();
        final Exception[] failure = new Exception[1];
        Thread worker = new Thread(() -> {
            try {
                service.onHandleWork(intent);
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        worker.start();
        waitFor(() -> !worker.isAlive(), 20000);
        if (failure[0] != null) {
            throw failure[0];
        }
        return service;
    }

    /** Idles the main looper until the condition holds (background tasks post their results there). */
    public static void waitFor(Callable<Boolean> condition, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
