/*
 * Lets the passenger pan a map to a point and returns that point to the caller as a result.
 * onCreate loads the login preferences and a geocoder, then asks the map fragment for its map.
 * onMapReady keeps the map and centres it on the stored current position. confirm reads the camera
 * centre, looks up its address and returns both with the reservation extras that withReservation
 * copies. The drop-off subclass also uses withReservation when going back.
 */
package com.fenbetec.lostios.activities.UI;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.fenbetec.lostios.R;
import com.fenbetec.lostios.application.ApplicationHelper;
import com.fenbetec.lostios.components.SessionSecuredPreferences;
import com.fenbetec.lostios.utils.LocalizationHelper;
import com.fenbetec.lostios.utils.ObjectUtil;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Map picker for the pickup (started for result by ActivityWhereToGo). The map opens at the stored
 * current location; confirming returns the map centre, its address and the reservation extras the
 * caller sent. Back cancels.
 */
public class ActivityPickUpLocation extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Extra keys for the seven weekday flags. withReservation copies each one as an int and uses 0
     * when the caller sent none.
     */
    private static final String[] DAYS = {"isMonday", "isTuesday", "isWednesday", "isThursday", "isFriday", "isSaturday", "isSunday"};
    /**
     * Set only in onMapReady, and confirm reads it, so the map must be ready before confirm runs.
     */
    private GoogleMap map;
    private SessionSecuredPreferences loginPreferences;
    private Geocoder geocoder;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocalizationHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        setContentView(R.layout.activity_pick_up_location);

        // Opened under the same preferences name the login screen writes to. onMapReady reads the
        // current position from it.
        loginPreferences = ApplicationHelper.application().loginPreferences("LosTiosLoginPreference");
        geocoder = new Geocoder(this, Locale.getDefault());
        findViewById(R.id.btnBack).setOnClickListener(view -> onBackPressed());
        findViewById(R.id.btnConfirm).setOnClickListener(view -> confirm());
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // Both coordinates are stored as strings. If either one is missing, the camera stays where
        // the map starts; otherwise it moves there at zoom level 17.
        String lat = loginPreferences.getString("PASS_CURRENT_LAT", "");
        String lng = loginPreferences.getString("PASS_CURRENT_LONG", "");
        if (ObjectUtil.isNonEmptyStr(lat) && ObjectUtil.isNonEmptyStr(lng)) {
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(lat), Double.parseDouble(lng)), 17));
        }
    }

    private void confirm() {
        // The pickup is whatever point sits under the middle of the map when confirm is pressed,
        // not a tapped marker.
        LatLng target = map.getCameraPosition().target;
        // The geocoder lookup in addressOf finishes on this thread before the result is set and
        // the screen closes.
        setResult(RESULT_OK, withReservation(new Intent())
                .putExtra("address", addressOf(target))
                .putExtra("latitude", target.latitude)
                .putExtra("longitude", target.longitude));
        finish();
    }

    /**
     * Copies the reservation time and day flags this screen was given onto the intent.
     */
    protected Intent withReservation(Intent intent) {
        // is_reserved and the day flags fall back to 0 and reserveTime to null, so the returned
        // intent carries every reservation key even when the caller sent none.
        intent.putExtra("is_reserved", getIntent().getIntExtra("is_reserved", 0))
                .putExtra("reserveTime", getIntent().getStringExtra("reserveTime"));
        for (String day : DAYS) {
            intent.putExtra(day, getIntent().getIntExtra(day, 0));
        }
        return intent;
    }

    // The first address line of the point, or "" when the geocoder finds none.
    private String addressOf(LatLng point) {
        // Asks for at most one match. An IOException is logged and falls through to the empty
        // string, as does a result with no first address line.
        try {
            List<Address> list = geocoder.getFromLocation(point.latitude, point.longitude, 1);
            if (list != null && !list.isEmpty() && list.get(0).getAddressLine(0) != null) {
                return list.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }
}
