package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.vj.app.contract.DataChangeObserver;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

/**
 * The one DataChangeObserver of the app: the DAOs report every insert, update and delete here,
 * and each registered listener hears of it on the main thread.
 */
@Singleton
public class DataChangeNotifier implements DataChangeObserver {

    public final List<DataChangeObserver.Listener> listeners = new ArrayList<>();

    public void notifyChange(final EventType type, final Operation operation, final Object affectedId, final Object extra) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyChange(type, operation, affectedId, extra);
                }
            });
            return;
        }
        // A listener may unregister itself while it is told.
        for (DataChangeObserver.Listener listener : new ArrayList<>(listeners)) {
            listener.onDataChanged(type, operation, affectedId, extra);
        }
    }
}
