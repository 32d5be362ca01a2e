/*
 * Key that describes a data change by event type, operation, target and extra value. Equality and
 * hashing use only the event type and operation, so keys that differ only in target or extra count
 * as equal.
 */
package unnamed;

import com.vj.app.contract.DataChangeObserver;

public class ChangeKey {

    public DataChangeObserver.EventType eventType;
    public DataChangeObserver.Operation operation;
    public Object target;
    public Object extra;

    public ChangeKey(DataChangeObserver.EventType et, DataChangeObserver.Operation op, Object t, Object x) {
        eventType = et;
        operation = op;
        target = t;
        extra = x;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The exact class check means a subclass instance never equals a ChangeKey.
        if (o == null || ChangeKey.class != o.getClass()) return false;

        ChangeKey changeKey = (ChangeKey) o;

        if (eventType != changeKey.eventType) return false;
        return operation == changeKey.operation;
    }

    @Override
    public int hashCode() {
        int result = eventType != null ? eventType.hashCode() : 0;
        result = 31 * result + (operation != null ? operation.hashCode() : 0);
        return result;
    }
}
