package com.evlaro.model;

/**
 * The recorded-call disk settings, under the field names RecordedCallDiskDialog uses: ipAddress is
 * the recordings folder, serialNumber the maximum, model the minimum and macAddress the available
 * space (MB).
 */
public class DeviceInfo {

	private String ipAddress;
	private String serialNumber;
	private String model;
	private String macAddress;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
}
