/*
 * Shows the assigned driver's name, plate and vehicle from the launching intent, and works out how
 * long the driver needs to reach the pickup. fetchTimeToPickup sends a Routes API request on an IO
 * thread and hands the reply to onRoute on the main thread. onRoute rounds the duration up to
 * whole minutes, stores the seconds as SELECTED_Sec, starts RideTrackingService in the foreground
 * and schedules countDown. countDown lowers SELECTED_Sec by one each second until it reaches 0.
 * onDestroy cancels both the pending tick and the request.
 */
package com.fenbetec.lostios.activities.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fenbetec.lostios.R;
import com.fenbetec.lostios.application.ApplicationHelper;
import com.fenbetec.lostios.components.SessionSecuredPreferences;
import com.fenbetec.lostios.model.direction.GoogleRoutesApiResponse;
import com.fenbetec.lostios.mqtt.RideTrackingService;
import com.fenbetec.lostios.networking.APIClient;
import com.fenbetec.lostios.utils.LocalizationHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shown once a driver is assigned (started by RideStart). Asks the Routes API how long the driver
 * needs to the pickup, starts RideTrackingService with that time and counts "SELECTED_Sec" in the
 * login preferences down each second, which the service reads.
 */
public class RideStartWithGoogle extends AppCompatActivity {

    /**
     * Holds the Routes request so that onDestroy can cancel it before a late reply reaches
     * onRoute.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Tied to the main looper, so countDown runs on the same thread as onRoute and remainingSec
     * needs no locking.
     */
    private final Handler countDownHandler = new Handler(Looper.getMainLooper());
    private SessionSecuredPreferences loginPreferences;
    /**
     * Seconds left on the countdown. It is set in onRoute and copied to SELECTED_Sec after every
     * change.
     */
    private int remainingSec;

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            // The value drops before it is written, so from 360 the first tick stores 359. The
            // tick that stores 0 schedules no further run.
            remainingSec--;
            loginPreferences.edit().putInt("SELECTED_Sec", remainingSec).apply();
            if (remainingSec > 0) countDownHandler.postDelayed(this, 1000);
        }
    };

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
        setContentView(R.layout.activity_ride_start_with_google);

        loginPreferences = ApplicationHelper.application().loginPreferences("LosTiosLoginPreference");
        TextView txtDriverName = findViewById(R.id.txtDriverName);
        TextView txtPlateNumber = findViewById(R.id.txtPlateNumber);
        TextView txtVehicleInfo = findViewById(R.id.txtVehicleInfo);
        txtDriverName.setText(getIntent().getStringExtra("DriverName"));
        txtPlateNumber.setText(getIntent().getStringExtra("TaxiPlateNumber"));
        txtVehicleInfo.setText(getIntent().getStringExtra("vehicleInfo"));

        fetchTimeToPickup();
    }

    // Same body shape and field mask as RideStart: from the driver to the pickup.
    private void fetchTimeToPickup() {
        Intent intent = getIntent();
        JSONObject body;
        try {
            // A null or non-numeric coordinate extra makes waypoint throw. The catch logs it and
            // returns, so no request is sent and the service is never started.
            body = new JSONObject()
                    .put("origin", waypoint(intent.getStringExtra("DriverCurrentLat"), intent.getStringExtra("DriverCurrentLng")))
                    .put("destination", waypoint(intent.getStringExtra("sourceLatitude"), intent.getStringExtra("sourceLongitude")))
                    .put("travelMode", "DRIVE")
                    .put("computeAlternativeRoutes", false)
                    .put("routingPreference", "TRAFFIC_AWARE")
                    .put("polylineQuality", "HIGH_QUALITY");
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), body.toString());
        // Of the fields named in the mask, onRoute reads only the first route's duration. A failed
        // request only shows a toast; nothing is stored and the service is not started.
        compositeDisposable.add(APIClient.getClient()
                .getRoutesApiResponse("application/json", getString(R.string.GoogleMapKey),
                        "routes.distanceMeters,routes.duration,routes.polyline.encodedPolyline", requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRoute, t -> Toast.makeText(this, "Failed Error : " + t.getMessage(), Toast.LENGTH_SHORT).show()));
    }

    /**
     * Parses the two strings to numbers and wraps them in the nested location.latLng object used
     * for a Routes API waypoint.
     */
    private static JSONObject waypoint(String lat, String lng) throws JSONException {
        JSONObject latLng = new JSONObject()
                .put("latitude", Double.parseDouble(lat))
                .put("longitude", Double.parseDouble(lng));
        return new JSONObject().put("location", new JSONObject().put("latLng", latLng));
    }

    private void onRoute(GoogleRoutesApiResponse response) {
        // With no route, SELECTED_Sec keeps its old value and nothing is started.
        if (response.getRoutes() == null || response.getRoutes().isEmpty()) return;
        // The duration reads like "304s": 304 s are 6 minutes, rounded up.
        double seconds = Double.parseDouble(response.getRoutes().get(0).getDuration().replace("s", ""));
        // Math.ceil turns any positive duration into at least one minute: 1s gives 60 seconds of
        // countdown, and 0s gives 0.
        int totalTime = (int) Math.ceil(seconds / 60);

        // Written before the service starts: its first tick reads it and stops below 20.
        remainingSec = totalTime * 60;
        loginPreferences.edit().putInt("SELECTED_Sec", remainingSec).apply();
        // totalTime goes out in whole minutes, while SELECTED_Sec holds seconds.
        ContextCompat.startForegroundService(this, new Intent(this, RideTrackingService.class)
                .putExtra("totalTime", totalTime)
                .putExtra("location", getIntent().getStringExtra("sourceAddress"))
                .putExtra("carNumber", getIntent().getStringExtra("TaxiPlateNumber"))
                .putExtra("carDetails", getIntent().getStringExtra("vehicleInfo")));
        // Guarded so that a zero-length route posts no tick, which would otherwise store -1.
        if (remainingSec > 0) countDownHandler.postDelayed(countDown, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown when the screen closes, so SELECTED_Sec keeps its last value instead
        // of reaching 0.
        countDownHandler.removeCallbacks(countDown);
        // Also cancels a Routes call still in flight, so onRoute never runs after destroy.
        compositeDisposable.dispose();
    }
}
