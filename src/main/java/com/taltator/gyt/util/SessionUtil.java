package com.taltator.gyt.util;

// What the app keeps while it runs: the log-in token and the last GPS fix.
public class SessionUtil {
	private static String token;
	private static double latitude;
	private static double longitude;

	public static String getToken() {
		return token;
	}

	public static void setToken(String token) {
		SessionUtil.token = token;
	}

	public static double getLatitude() {
		return latitude;
	}

	public static void setLatitude(double latitude) {
		SessionUtil.latitude = latitude;
	}

	public static double getLongitude() {
		return longitude;
	}

	public static void setLongitude(double longitude) {
		SessionUtil.longitude = longitude;
	}
}
