// Stand-in for ReactiveLocation (pl.charmas): location updates as an Observable over Android's LocationManager GPS provider.
package pl.charmas.android.reactivelocation2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

import io.reactivex.Observable;

public class ReactiveLocationProvider {
    private final Context context;

    public ReactiveLocationProvider(Context context) {
        this.context = context;
    }

    /**
     * Each GPS fix, at most once per interval of the request. The listener runs on the main looper,
     * as the subscribing thread may have none; disposing unregisters it.
     */
    @SuppressLint("MissingPermission")
    public Observable<Location> getUpdatedLocation(LocationRequest request) {
        return Observable.create(emitter -> {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            LocationListener listener = emitter::onNext;
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getIntervalMillis(), 0,
                    listener, Looper.getMainLooper());
            emitter.setCancellable(() -> locationManager.removeUpdates(listener));
        });
    }
}
