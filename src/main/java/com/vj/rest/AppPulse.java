/*
 * Serializable holder for an expiry timestamp, counts of overdue, force and warn days, and flags
 * for being up to date, showing an error popup and re-registering. The three-argument constructor
 * fills the force and warn day counts with fixed values. The five-argument constructor takes every
 * value from the caller.
 */
package com.vj.rest;

import java.io.Serializable;

public class AppPulse implements Serializable {
	public static final long serialVersionUID = 1L;
	public long expireDt;
	/**
	 * These initialisers give 0 overdue days and an up-to-date state to objects made by the
	 * no-argument constructor. The other two constructors overwrite both values.
	 */
	public int overdueDays = 0;
	public int forceDays;
	public int warnDays;
	public boolean uptoDate = true;
	public boolean errPopup;
	public boolean reRegister;

	public long getExpireDt() {
		return expireDt;
	}

	public int getForceDays() {
		return forceDays;
	}

	public int getOverdueDays() {
		return overdueDays;
	}

	public boolean isErrPopup() {
		return errPopup;
	}

	public boolean isReRegister() {
		return reRegister;
	}

	public boolean isUptoDate() {
		return uptoDate;
	}

	public void setErrPopup(boolean errPopup) {
		this.errPopup = errPopup;

	}

	public void setExpireDt(long expireDt) {
		this.expireDt = expireDt;
	}

	public void setForceDays(int forceDays) {
		this.forceDays = forceDays;
	}

	public void setOverdueDays(int overdueDays) {
		this.overdueDays = overdueDays;
	}

	public void setReRegister(boolean reRegister) {
		this.reRegister = reRegister;
	}

	public void setUptoDate(boolean uptoDate) {
		this.uptoDate = uptoDate;
	}

	/**
	 * No constructor sets this, so it stays 0 until its setter is called.
	 */
	public long serverResponseTime = 0;

	public AppPulse() {
	}

	public AppPulse(long expireDt, int overdueDays, boolean uptoDate) {
		super();
		this.expireDt = expireDt;
		this.overdueDays = overdueDays;
		// default force and warn days
		this.forceDays = 21;
		this.warnDays = 7;
		this.uptoDate = uptoDate;
	}

	public AppPulse(long expireDt, int overdueDays, int forceDays,
			int warnDays, boolean uptoDate) {
		super();
		this.expireDt = expireDt;
		this.overdueDays = overdueDays;
		this.forceDays = forceDays;
		this.warnDays = warnDays;
		this.uptoDate = uptoDate;
	}

	public long getServerResponseTime() {
		return serverResponseTime;
	}

	public void setServerResponseTime(long serverResponseTime) {
		this.serverResponseTime = serverResponseTime;
	}

	public int getWarnDays() {
		return warnDays;
	}

	public void setWarnDays(int warnDays) {
		this.warnDays = warnDays;
	}
}
