/*
 * Keeps the running application in a static field set in onCreate, which startGps and stopGps use
 * to reach the location service. One shared listener writes every GPS fix into SessionUtil.
 */
package com.taltator.gyt.app;

import android.app.Application;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.taltator.gyt.util.SessionUtil;

public class App extends Application {
	private static App app;

	// Keeps every GPS fix for the pages that ask for the location.
	private static final LocationListener gpsListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			SessionUtil.setLatitude(location.getLatitude());
			SessionUtil.setLongitude(location.getLongitude());
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		app = this;
	}

	private static LocationManager locationManager() {
		return (LocationManager) app.getSystemService(LOCATION_SERVICE);
	}

	public static void startGps() {
		LocationManager manager = locationManager();
		// The last known fix is pushed first, so SessionUtil has a position before the first
		// update; a null fix is skipped.
		Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last != null) {
			gpsListener.onLocationChanged(last);
		}
		// Asks for updates every 1000 ms with no minimum distance, delivered on the main looper.
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, gpsListener, Looper.getMainLooper());
	}

	public static void stopGps() {
		locationManager().removeUpdates(gpsListener);
	}
}
