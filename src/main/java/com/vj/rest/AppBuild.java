/*
 * Plain mutable holder for an integer build code and two strings, exposed both as public fields
 * and through matching getters and setters.
 */
package com.vj.rest;

public class AppBuild {
	public int vCode;
	public String vName, bundleId;

	public String getBundleId() {
		return bundleId;
	}

	public int getvCode() {
		return vCode;
	}

	public String getvName() {
		return vName;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	public void setvCode(int vCode) {
		this.vCode = vCode;
	}

	public void setvName(String vName) {
		this.vName = vName;
	}
}
