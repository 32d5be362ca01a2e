/*
 * Holds the identifying properties of one device as public fields. Setters cover every field
 * except id, and only id and localId have getters. Nothing here checks or converts the values.
 */
package com.vj.rest;

public class Device {
	/**
	 * id has no setter; as a public field, it is assigned directly.
	 */
	public long id;
	public String localId, brand, manufacturer, display, model, product, name, hardware, board, fingerprint;

	public long getId() {
		return id;
	}

	public String getLocalId() {
		return localId;
	}

	public void setLocalId(String localId) {
		this.localId = localId;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setProduct(String product) {
		this.product = product;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHardware(String hardware) {
		this.hardware = hardware;
	}

	public void setBoard(String board) {
		this.board = board;
	}

	public void setFingerprint(String fingerprint) {
		this.fingerprint = fingerprint;
	}
}
