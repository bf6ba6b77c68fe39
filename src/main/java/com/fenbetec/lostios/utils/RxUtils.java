package com.fenbetec.lostios.utils;

import android.content.Context;
import android.location.Location;
import android.os.Build;

import com.fenbetec.lostios.components.SessionSecuredPreferences;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Helpers the screens get by implementing this interface.
 */
public interface RxUtils {

    /**
     * Subscribes on the io scheduler and delivers on the main thread.
     */
    default <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Stores the fix as strings under PASS_CURRENT_LAT and PASS_CURRENT_LONG, which
     * ActivityWhereToGo reads back when it opens without a location.
     */
    default void saveCurrentLatLong(SessionSecuredPreferences preferences, Location location) {
        preferences.edit()
                .putString("PASS_CURRENT_LAT", String.valueOf(location.getLatitude()))
                .putString("PASS_CURRENT_LONG", String.valueOf(location.getLongitude()))
                .apply();
    }

    default boolean isMockLocation(Context context, Location location) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return location.isMock();
        }
        return location.isFromMockProvider();
    }
}
