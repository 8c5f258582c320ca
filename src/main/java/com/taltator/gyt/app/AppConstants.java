/*
 * Holds the toast text that web screens show when opened offline.
 */
package com.taltator.gyt.app;

public class AppConstants {
	public static final String NETWORK_ERROR_TIP = "网络连接失败，请检查网络后刷新";
}
