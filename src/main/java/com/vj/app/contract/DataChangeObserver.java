/*
 * Defines the callback through which code learns that a record of a given entity type was
 * inserted, updated or deleted.
 */
package com.vj.app.contract;

public interface DataChangeObserver {

    enum EventType {
        INSTANCE, CATEGORY, BILL, RecurBillConf, ACCOUNT, TRANSACTION, BUDGET, RecurTxConf, REPORT_FILE, CONTACT, LABEL, ATTACHMENT
    }

    enum Operation {
        Insert, Update, Delete
    }

    interface Listener {

        void onDataChanged(EventType type, Operation operation, Object affectedId, Object extra);
    }
}
