/*
 * Sends each request on its own thread. post turns the object's fields into a form body, sends it
 * and parses the JSON reply, or builds a failure object instead. request then hands that result
 * back on the main looper to the activity's public callback, found by name.
 */
package com.taltator.gyt.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

public class HttpUtil {
	// A scheme and host, such as http://127.0.0.1:8080, that takes the place of the given urls' own.
	public static final String SERVER_PROPERTY = "gyt.server";

	// POSTs req's fields off the main thread; the reply, or {"result": code, "info": message} on a
	// failure, goes on the main thread to the activity's getVerCodeBack(JSONObject) for getVerCode.htm.
	public static void request(final String url, final Object req, final Activity activity) {
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final JSONObject reply = post(url, req);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// For example, a url ending in /addClubNote.htm gives addClubNoteBack;
						// getMethod finds only public methods, inherited ones included.
						String callback = url.substring(url.lastIndexOf('/') + 1).replace(".htm", "Back");
						try {
							activity.getClass().getMethod(callback, JSONObject.class).invoke(activity, reply);
						} catch (Exception e) {
							// A callback that is missing or throws is only logged under its name.
							Log.e("HttpUtil", callback, e);
						}
					}
				});
			}
		}).start();
	}

	private static JSONObject post(String url, Object req) {
		int status = -1;
		try {
			StringBuilder body = new StringBuilder();
			for (Field field : req.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				Object value = field.get(req);
				// Null fields are left out, and values are URL-encoded as UTF-8; e.g. content "a
				// b" becomes content=a+b.
				if (value != null) {
					body.append(body.length() == 0 ? "" : "&").append(field.getName()).append('=')
							.append(URLEncoder.encode(value.toString(), "UTF-8"));
				}
			}
			String server = System.getProperty(SERVER_PROPERTY);
			// When the property is set, only the url's path and query are kept, placed after the
			// property's scheme and host.
			URL target = server == null ? new URL(url) : new URL(server + new URL(url).getFile());
			HttpURLConnection conn = (HttpURLConnection) target.openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			// Kept so that a later failure, such as an error code whose body can't be read,
			// reports that code; a failure before this line leaves -1.
			status = conn.getResponseCode();
			return new JSONObject(new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next());
		} catch (Exception e) {
			Map<String, String> failed = new HashMap<String, String>();
			failed.put("result", String.valueOf(status));
			failed.put("info", e.toString());
			return new JSONObject(failed);
		}
	}
}
