// Stand-in for Baidu's location SDK client (a location service, not served): after start() it
// hands the device's position from Android's LocationManager (the last known fix, else the next
// updates) to its listeners on the main thread, until stop(). Coordinates are not converted.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private LocationManager manager;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (last == null)
			last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (last != null) {
			final Location fix = last;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
		} else {
			for (String p : manager.getProviders(true))
				manager.requestLocationUpdates(p, option.scanSpan, 0, updates, Looper.getMainLooper());
		}
	}

	public void stop() {
		started = false;
		manager.removeUpdates(updates);
	}

	private void deliver(Location location) {
		if (!started)
			return;
		BDLocation l = new BDLocation(location.getLatitude(), location.getLongitude());
		for (BDLocationListener listener : listeners)
			listener.onReceiveLocation(l);
	}
}
