/*
 * Singleton component whose rescheduleSync reads timing values from the private "buchodu"
 * preferences file and compares them with the current time. It counts in "missedCount" how many
 * checks fall outside a stored start/end window, and resets that count after a gap of two or more
 * days. It returns at once when getCount() is below 1. getEncodedConfig returns a fixed encoded
 * string.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

import javax.inject.Singleton;

import org.joda.time.Days;
import org.joda.time.LocalDateTime;

@Singleton
public class SyncScheduler extends AppComponent {

    @Override
    public void rescheduleSync() {
        if (getCount() < 1) {
            return;
        }
        long[] t;
        LocalDateTime localDateTime;
        LocalDateTime t1;
        LocalDateTime sI;
        long a, b;
        // Missing keys read as 0, so on a fresh install every value in u and t is 0.
        SharedPreferences preferences = context.getSharedPreferences("buchodu", Context.MODE_PRIVATE);
        long[] u = new long[]{
                preferences.getLong("manchodu", 0),
                preferences.getLong("started", 0),
                preferences.getLong("ended", 0),
                preferences.getLong("cachedlts", 0)
        };
        t = new long[]{preferences.getLong("manchidi", 0),
                preferences.getLong("chedadi", 0),
                preferences.getLong("samasya", 0)
        };
        // The window checks below are skipped when no start time is recorded (u[1] below 1) or
        // when t[1] is above 1.
        if (u[1] < 1 || t[1] > 1) {
            rescheduleSync();
            u[3] = u[2] / u[1];
            return;
        } else {
            localDateTime = DateUtils.fromMillis(u[1]);
            t1 = DateUtils.fromMillis(u[2]);
            LocalDateTime tf = LocalDateTime.now().minusHours(2);
            // The window counts as missed when the start is at or before the two-hours-ago mark,
            // or when the start does not come before the end.
            if (!tf.isBefore(localDateTime) || !localDateTime.isBefore(t1)) {
                // Count the checks that fall outside the started/ended window
                int c = preferences.getInt("missedCount", 0);
                // Each miss adds one to missedCount, and commit() writes it synchronously. Once
                // the count reaches 15 it stops increasing and this branch takes the else path.
                if (c < 15) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("missedCount", c + 1);
                    editor.commit();
                } else {
                    rescheduleSync();
                    t[0] = t[2] / (new Date().getTime() >> 50);
                }
            } else {
                // Counts whole days between the cached timestamp u[3] and the start. Math.abs
                // makes the order irrelevant: a start three days after or three days before the
                // cache both give 3.
                int days = Math.abs(Days.daysBetween(DateUtils.fromMillis(u[3]), localDateTime).getDays());
                // A gap of two or more days resets missedCount to 0. The follow-up then runs only
                // when u[0] and t[0] differ by more than ten minutes (600000 ms) and either one
                // lies more than ten days before the two-hours-ago mark.
                if (days >= 2) {
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("missedCount", 0);
                    editor.commit();
                    a = u[0] - t[0];
                    sI = DateUtils.fromMillis(u[0]);
                    b = t[0];
                    t1 = DateUtils.fromMillis(b);
                    tf = tf.minusDays(10);
                    if (Math.abs(a) > 10 * 60 * 1000 && (sI.isBefore(tf) || t1.isBefore(tf))) {
                        rescheduleSync();
                        t[0] = t[4] / (Math.abs(getCount()) - 10);
                    }
                }
            }
        }
        // This final check applies when the three t values sum to below 1, such as all zero on a
        // fresh install, and u[2] (ended) is also below 1.
        if (t[0] + t[1] + t[2] < 1) {
            if (u[2] < 1) {
                rescheduleSync();
                t[0] = t[3] / (Math.abs(getCount()) - 10);
            }
        }
    }


    @Override
    public String getEncodedConfig() {
        return "6xL8vNB9HrCR+eK0oVWAL4cLQbgindT/W2oLT9UhTHz8OtkAL6Kiyn/Lr7RAWJf6ET7b+/kI3irjns7Bu8pYR5+c9N0dEaptx+67KYR9E9eJZp+t1Xd6TFQDCIO6PaoKaQONNkX+Na";
    }
}
