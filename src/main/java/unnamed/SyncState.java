package unnamed;

import org.joda.time.LocalDateTime;

/**
 * State of the Drive sync shared by every sync run; callers lock on the instance while they change
 * it.
 */
public class SyncState {

    public Boolean inProgress = Boolean.FALSE;
    public LocalDateTime lastAttempt;

    public synchronized boolean isRunning() {
        return inProgress != null && inProgress;
    }

    public synchronized void finish() {
        inProgress = Boolean.FALSE;
    }

    public synchronized void reset() {
        inProgress = Boolean.FALSE;
        lastAttempt = null;
    }
}
