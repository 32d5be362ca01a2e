/*
 * Five constants naming sync actions: none, insert, update, deleted and complete.
 */
package com.vj.money.common;

public enum SyncAction {
	NONE,
	INSERT,
	UPDATE,
	DELETED,
	COMPLETE
}
