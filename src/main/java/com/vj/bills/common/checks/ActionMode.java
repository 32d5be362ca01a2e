/*
 * Three plain constants with no fields or behavior of their own.
 */
package com.vj.bills.common.checks;

public enum ActionMode {
    NOTIFY_ONLY,

    NOTIFY_PLUS_VALIDATE,
    SILENT_NO_NOTIFY;
}
