// Stand-in for the Baidu location SDK's client: h() starts, i() stops. A start reports Android's
// last known location (newest of the enabled providers, GPS only when the option allows it), with
// the Geocoder's address when there is one, else the coordinates as text; without any last known
// location the listener gets null. Results arrive on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BDLocationListener listener;
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void b(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void h() {
        started = true;
        new Thread("LocationClient") {
            @Override
            public void run() {
                final BDLocation location = locate();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (started && listener != null) {
                            listener.a(location);
                        }
                    }
                });
            }
        }.start();
    }

    public void i() {
        started = false;
    }

    private BDLocation locate() {
        Location best = null;
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : manager.getProviders(true)) {
                if (LocationManager.GPS_PROVIDER.equals(provider) && !option.openGps) {
                    continue;
                }
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            // no location permission: no location
        }
        if (best == null) {
            return null;
        }
        String address = String.format(Locale.US, "%.5f, %.5f", best.getLatitude(), best.getLongitude());
        if (Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (found != null && !found.isEmpty() && found.get(0).getMaxAddressLineIndex() >= 0) {
                    address = found.get(0).getAddressLine(0);
                }
            } catch (Exception e) {
                // the coordinates stay as the address
            }
        }
        return new BDLocation(best.getLatitude(), best.getLongitude(), address);
    }
}
