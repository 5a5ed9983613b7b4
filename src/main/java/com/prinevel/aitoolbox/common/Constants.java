/*
 * Shared preference keys, fixed choice lists, HTTP status codes and the login endpoint used across
 * the app.
 */
package com.prinevel.aitoolbox.common;

public class Constants {
	public static String EMAIL = "email";
	public static String LAST_NAME = "last_name";
	public static String FIRST_NAME = "first_name";
	public static String USER_NAME = "user_name";

	/**
	 * Each getter builds a new array per call, so a caller may change its copy without affecting
	 * others.
	 */
	public static String[] getArrayInspectionLevels() {
		return new String[] { "I", "II", "III", "S1", "S2", "S3", "S4" };
	}

	public static Double[] getArrayAQLValue() {
		return new Double[] { 0.065, 0.1, 0.15, 0.25, 0.4, 0.65, 1.0, 1.5, 2.5,
				4.0, 6.5 };
	}

	public static String[] getArrayYearOfBirth() {
		// Holds 47 entries: index 0 is blank, then i - 19 places 20 at index 1 through 65 at index
		// 46.
		String[] arrayYearofBirth = new String[65 - 20 + 2];
		arrayYearofBirth[0] = "";
		for (int i = 20; i <= 65; i++) {
			arrayYearofBirth[i - 19] = String.valueOf(i);
		}
		return arrayYearofBirth;
	}

	public static String[] getArrayInspectionUnits() {
		return new String[] { "Pcs", "Sets", "Meters" };
	}
	
	public static int HTTP_OK = 200;
	public static int HTTP_USER_PASS_WRONG = 400;
	public static int HTTP_AUTHENTICATION_FAILED = 10002;
	public static int HTTP_ERROR = 500;
	
	/**
	 * A login.url system property, when set, overrides the built-in default URL.
	 */
	public static String getLoginUrl() {
		return System.getProperty("login.url", "https://sso.login.example/sso-server/auth");
	}
}
