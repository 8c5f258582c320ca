/*
 * Stand-in for the analytics SDK's StatService: nothing is sent anywhere, page events are only
 * written to the log.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

public class StatService {
	public static void bindJSInterface(Context context, WebView webView) {
	}

	public static void onPageStart(Context context, String page) {
		Log.d("StatService", "start " + page);
	}

	public static void onPageEnd(Context context, String page) {
		Log.d("StatService", "end " + page);
	}
}
