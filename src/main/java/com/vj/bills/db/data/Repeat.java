/*
 * Five recurrence units with no fields or behavior.
 */
package com.vj.bills.db.data;

public enum Repeat {
    DAY, WEEK, MONTH, DAYOFMONTH, YEAR
}
