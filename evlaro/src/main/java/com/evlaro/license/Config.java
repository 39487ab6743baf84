package com.evlaro.license;

/** Licence constants and the licence type of this run. */
public class Config {

	/** Length of the trial in days. */
	public static final int EXPIRY_DAYS = 30;

	/** 0: the periodic check compares the server time with the stored expiry (getLicenseStatus). */
	public static final int CHECK_MODE = 0;

	/** The licence type (0 = trial), set at the start and by a registration. */
	public static int licenseStatus;
}
