package com.fenbetec.lostios.activities.UI;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttManager;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttNewMessageCallback;
import com.amazonaws.mobileconnectors.iot.AWSIotMqttQos;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.JointType;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.SquareCap;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.maps.android.PolyUtil;
import com.fenbetec.lostios.R;
import com.fenbetec.lostios.application.ApplicationHelper;
import com.fenbetec.lostios.components.SessionSecuredPreferences;
import com.fenbetec.lostios.dialogs.GlobalProgressDialog;
import com.fenbetec.lostios.model.activeTrip.EOActiveTripData;
import com.fenbetec.lostios.model.activeTrip.EOActiveTripRequest;
import com.fenbetec.lostios.model.activeTrip.EOActiveTripResponse;
import com.fenbetec.lostios.model.cancelTrip.EOCancelTripRequest;
import com.fenbetec.lostios.model.cancelTrip.EOCancelTripResponse;
import com.fenbetec.lostios.model.direction.GoogleRoutesApiResponse;
import com.fenbetec.lostios.model.nearByDriver.EONearByDriverData;
import com.fenbetec.lostios.model.nearByDriver.EONearByDriverRequest;
import com.fenbetec.lostios.model.nearByDriver.EONearByDriverResponse;
import com.fenbetec.lostios.model.newApis.ModelGenralResponse;
import com.fenbetec.lostios.model.newTrip.EONewTripRequest;
import com.fenbetec.lostios.model.newTrip.EONewTripResponse;
import com.fenbetec.lostios.model.rating.EORatingRequest;
import com.fenbetec.lostios.mqtt.MQTTServiceClass;
import com.fenbetec.lostios.networking.APIClient;
import com.fenbetec.lostios.networking.ApiClientProxy;
import com.fenbetec.lostios.networking.NewApiClient;
import com.fenbetec.lostios.networking.requests.MWelletRechageRequest;
import com.fenbetec.lostios.trail.MapAnimator;
import com.fenbetec.lostios.utils.GlobalUtil;
import com.fenbetec.lostios.utils.LocalizationHelper;
import com.fenbetec.lostios.utils.MapUtils;
import com.fenbetec.lostios.utils.ObjectUtil;
import com.fenbetec.lostios.utils.Providers;
import com.fenbetec.lostios.utils.RxUtils;
import com.fenbetec.lostios.utils.Utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

/**
 * applySchedulers, saveCurrentLatLong and bitmapDescriptorFromVector are called here but not
 * defined in this class, so they come from the implemented RxUtils and MapUtils interfaces.
 */
public class RideStart extends FragmentActivity implements RxUtils, GoogleMap.OnMarkerClickListener, OnMapReadyCallback, LocationListener, MapUtils {
    public SupportMapFragment supportMapFragment;
    /**
     * Holds the location subscription and the route request; a new instance is made in find_Id and
     * in every onResume, and it is disposed in onPause and onDestroy, because a disposed container
     * would dispose anything added to it later.
     */
    private CompositeDisposable compositeDisposable;
    public ArrayList<EONearByDriverData> driverDataList;
    private GoogleMap map;
    /**
     * phoneNumber, passengerId and domainId come from login preferences in find_Id; the others
     * come from Intent extras and stay null when the source coordinate extras are missing.
     */
    private String phoneNumber, carType, payment_type, passengerId, domainId, sourceAddress, destinationAddress, driverType, isFrom;
    /**
     * Boxed values that stay null unless find_Id finds both source coordinate extras.
     */
    private Double sourceLatitude, sourceLongitude, destinationLatitude, destinationLongitude;
    private LatLng pickLatLng, dropLatLng;
    private final String TAG = getClass().getSimpleName();
    private APIClient.APIInterface apiInterface;
    private SessionSecuredPreferences loginPreferences;
    /**
     * Result of the booking call; cancelBooking reads the trip id from it, so a cancel sent before
     * it arrives carries no trip id.
     */
    private EONewTripResponse tripResponse;
    private LocationRequest locationRequest;
    /**
     * Latest fix from either the reactive observer or the fused callback, whichever delivered
     * last; the 5-second driver poll reads it.
     */
    private Location currLocation;
    private CardView btnCancel;
    private GlobalProgressDialog progress;
    private ReactiveLocationProvider reactiveLocationProvider;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private Observable<Location> locationObservable;
    private Observer<Location> locationObserver;
    /**
     * Starts as an empty object from find_Id and is replaced by the first entry of the active-trip
     * response; its fields feed the RideStartWithGoogle extras and the rating request.
     */
    private EOActiveTripData activeTrip;
    private BottomSheetDialog bottomSheetDialogWaitTimeOver;
    private CountDownTimer countDownTimer;
    private ProgressBar androidProgressBar;
    /**
     * Shared by the background thread in showProgressBar and the runnables it posts; it only
     * counts up to 100 and nothing in this class resets it.
     */
    private int progressStatusCounter = 0;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it
     * touch the progress bar on that thread.
     */
    public Handler progressHandler = new Handler();

    private MediaPlayer mediaPlayer;
    /**
     * Both are copied from the static fields of MQTTServiceClass in subscribeToMQtt, and a topic
     * is subscribed only when this status is Connected.
     */
    public static AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus mqttClientStatus;
    public static AWSIotMqttManager mqttManager;

    /**
     * Overwritten with the GoogleMapKey resource in find_Id and again in onResume; it is sent with
     * every Routes API request.
     */
    private String api_key = "not_set";
    private ApiClientProxy apiService;
    /**
     * One marker per driver id: updateDriverLocation adds them, showDriverOnMap drops ids that
     * leave the response and removeAllDriverMarkers clears them all.
     */
    private Map<String, Marker> driverMarkers;
    /**
     * Read from the selectedhrs extra and multiplied by 60 in find_Id, e.g. 2 becomes 120; the
     * scaled value is sent as hourly_booking and forwarded to RideStartWithGoogle.
     */
    private int selectedHrs = 0;
    /**
     * fareValue is also the amount refundAmount credits back after a cancellation.
     */
    private Double carHrPrice, fareValue;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Every resource lookup in this activity goes through the context returned by
        // LocalizationHelper.onAttach.
        super.attachBaseContext(LocalizationHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Dark status-bar icons are requested because the next line paints the bar white.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));

        // Defaults kept when find_Id finds no source extras; getDoubleExtra there also falls back
        // to 0.
        carHrPrice = 0.0;
        fareValue = 0.0;
        // Uses the builder's default priority and only feeds the reactive observable; the fused
        // updates in startCurrentLocationUpdates use their own 1000 ms high-accuracy request.
        locationRequest = new LocationRequest.Builder(100).build();// every 100 Mili second
        reactiveLocationProvider = new ReactiveLocationProvider(this.getApplicationContext());
        // All screen setup depends on Play services; otherwise only the update dialog appears and
        // no layout, map or booking is set up.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
            setContentView(R.layout.activity_ride_start);
            try {
                // A Maps initialisation failure is only printed and setup continues.
                MapsInitializer.initialize(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (map == null) {
                supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                supportMapFragment.getMapAsync(this);
            }
            // Must run before the permission check and the booking, because it creates
            // apiInterface, progress, the collections and builders, and reads the trip extras.
            find_Id();
            // Without either location permission onCreate returns here, so the cancel button gets
            // no handler and no trip is booked.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                return;
            // Only built here; onResume subscribes to it after creating the CompositeDisposable
            // that onSubscribe adds to.
            locationObservable = reactiveLocationProvider
                    .getUpdatedLocation(locationRequest)
                    .compose(applySchedulers());
            // The return value is ignored; this call only creates the single observer that every
            // later subscription reuses.
            getLocationObserver();
            btnCancel.setOnClickListener(v -> {
                playAudio(R.raw.button);
                cancelBooking();
            });
            // Booking happens once per creation, after the cancel button is wired.
            bookNewTrip();
        } else
            new AlertDialog.Builder(this).setTitle("Alert!")
                    .setMessage("This Application Want To UpDate You Google Play Services App")
                    .setCancelable(false)
                    .setPositiveButton("Update", (dialog, id) -> callMarketPlace())
                    .setNegativeButton("Cancel", (dialog, id) -> {
                        // Declining the update closes the activity.
                        finish();
                        dialog.cancel();
                    }).show();
    }

    /**
     * Posts a new-trip request built from the extras; a success status starts the 20-second wait
     * timer and the MQTT subscription, any other status toasts the server message.
     */
    private void bookNewTrip() {
        if (!GlobalUtil.isNetworkAvailable(this)) {
            Utils.alertDialogNoInternet(this);
            return;
        }
        EONewTripRequest tripRequest = new EONewTripRequest();
        tripRequest.setVehicle(carType);
        // String.valueOf on a null Double gives the text "null", so missing coordinate extras are
        // sent as that text.
        tripRequest.setDroplng(String.valueOf(destinationLongitude));
        tripRequest.setDroplat(String.valueOf(destinationLatitude));
        tripRequest.setDropaddress(destinationAddress);
        tripRequest.setPicklng(String.valueOf(sourceLongitude));
        tripRequest.setPicklat(String.valueOf(sourceLatitude));
        tripRequest.setPickaddress(sourceAddress);
        tripRequest.setUserid(passengerId);
        tripRequest.setContact_number(phoneNumber);
        tripRequest.setIsreserved("0");
        tripRequest.setReservationtime("");
        tripRequest.setDomainid(String.valueOf(77));
        tripRequest.setPayment_method(payment_type);
        // Already multiplied by 60 in find_Id.
        tripRequest.setHourly_booking(selectedHrs);
        tripRequest.setDriver_gender(driverType);
        tripRequest.setHourly_rate(carHrPrice);
        tripRequest.setFare_amount(fareValue);
        // Starts the bar's background fill, about 20 s at 100 steps of 200 ms, alongside the
        // request.
        showProgressBar();
        apiInterface.createNewTrip(tripRequest).enqueue(new Callback<EONewTripResponse>() {
            @EverythingIsNonNull
            @Override
            public void onResponse(Call<EONewTripResponse> call, Response<EONewTripResponse> response) {
                progress.dismiss();
                // An empty body ends handling silently, with the dialog already dismissed.
                if (ObjectUtil.isEmpty(response.body())) return;
                tripResponse = response.body();
                if (ObjectUtil.isEmpty(tripResponse)) return;
                // The timer is started before subscribing so that an MQTT message can cancel it;
                // the topic is built from the returned trip id.
                if (tripResponse.getStatus().equalsIgnoreCase("success")) {
                    checkDataFromMQttInCertainTimeInterval();
                    subscribeToMQtt(tripResponse.getTripid());
                } else
                    Toast.makeText(RideStart.this, "" + tripResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @EverythingIsNonNull
            @Override
            public void onFailure(Call<EONewTripResponse> call, Throwable t) {
                // Dismissal and the toast happen only when the throwable carries a message.
                if (t.getMessage() != null) {
                    progress.dismiss();
                    Toast.makeText(RideStart.this, "Failed Error : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Lazily creates one observer; each subscription registers its Disposable in whichever
     * CompositeDisposable is current, and each fix updates currLocation and requests nearby
     * drivers.
     */
    private Observer<Location> getLocationObserver() {
        if (locationObserver == null)
            locationObserver = new Observer<Location>() {
                @Override
                public void onSubscribe(Disposable d) {
                    compositeDisposable.add(d);
                }

                @Override
                public void onNext(Location location) {
                    currLocation = location;
                    Log.e(TAG, "current_location: " +
                            "latitude: " + location.getLatitude() +
                            " longitude: " + location.getLongitude());
                    // At the 100 ms request interval this can send one driver request per fix;
                    // their responses are applied in whatever order they arrive.
                    showNearByDrivers(location);
                }

                @Override
                public void onError(Throwable e) {
                    // An error ends this subscription; the next onResume subscribes again.
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            };
        return locationObserver;
    }

    public void find_Id() {
        api_key = getString(R.string.GoogleMapKey);
        apiInterface = APIClient.getClient();
        // The same preference store is read for ids here and written with activeTripId in
        // subscribeToMQtt.
        loginPreferences = ApplicationHelper.application().loginPreferences("LosTiosLoginPreference");
        apiService = NewApiClient.getRetrofitInstance().create(ApiClientProxy.class);
        progress = new GlobalProgressDialog(this);

        // Falls back to 1 when no domainId was stored; this value is the prefix of the MQTT topic.
        domainId = String.valueOf(loginPreferences.getInt("domainId", 1));
        passengerId = loginPreferences.getString("passengerInfoId", "");
        phoneNumber = loginPreferences.getString("passengerMobile", "");

        btnCancel = findViewById(R.id.btnCancel);

        // The builders are made once and only ever receive include calls, so any bounds they build
        // cover every point added since this call.
        zoomDropBuilder = new LatLngBounds.Builder();
        zoomPickBuilder = new LatLngBounds.Builder();
        boundsBuilder = new LatLngBounds.Builder();

        activeTrip = new EOActiveTripData();

        driverDataList = new ArrayList<>();
        driverMarkers = new HashMap<>();
        previousLocations = new HashMap<>();
        markerListOtherThanTaxis = new ArrayList<>();

        compositeDisposable = new CompositeDisposable();

        androidProgressBar = findViewById(R.id.horizontal_progress_bar);

        // Extras are parsed only when both source coordinates are present; the destination extras
        // are then read too, and parseDouble throws if either is absent.
        if (!ObjectUtil.isEmpty(getIntent().getStringExtra("sourceLatitude")) && !ObjectUtil.isEmpty(getIntent().getStringExtra("sourceLongitude"))) {
            sourceLatitude = Double.parseDouble(getIntent().getStringExtra("sourceLatitude"));
            sourceLongitude = Double.parseDouble(getIntent().getStringExtra("sourceLongitude"));
            sourceAddress = getIntent().getStringExtra("sourceAddress");
            destinationLatitude = Double.parseDouble(getIntent().getStringExtra("destinationLatitude"));
            destinationLongitude = Double.parseDouble(getIntent().getStringExtra("destinationLongitude"));
            destinationAddress = getIntent().getStringExtra("destinationAddress");
            carType = getIntent().getStringExtra("selectedVehcle");
            driverType = getIntent().getStringExtra("drivertype");
            payment_type = getIntent().getStringExtra("payment_type");
            isFrom = getIntent().getStringExtra("isFrom");
            // getDoubleExtra and getIntExtra return the given default of 0 when the key is absent.
            carHrPrice = getIntent().getDoubleExtra("carHrPrice", 0);
            fareValue = getIntent().getDoubleExtra("farevalue", 0);
            selectedHrs = getIntent().getIntExtra("selectedhrs",0);
            Log.e(TAG, "onCreate242e24: "+selectedHrs);
            // Example: an extra of 3 is logged as 3 and stored as 180.
            selectedHrs = selectedHrs * 60;
        }

        Log.e(TAG, "sourceLatitudeA: " + sourceLatitude + " , " + sourceLongitude);
        Log.e(TAG, "isFromA: " + isFrom);
        Log.e(TAG, "selectedHrsA: " + selectedHrs);
    }

    /**
     * Opens the store app first and falls back to the web page when no activity handles the market
     * scheme.
     */
    public void callMarketPlace() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms"));
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            api_key = getString(R.string.GoogleMapKey);
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
            // Fused updates are requested again on each resume because onStop removes them.
            startCurrentLocationUpdates();
            // Starts the MQTT service unless isMyServiceRunning already finds it.
            start_MQTT_Service();
            // The fresh container must exist before the subscribe below, since onPause disposed
            // the previous one and adding to a disposed container would dispose the new
            // subscription at once.
            compositeDisposable = new CompositeDisposable();
            // Covers a first run where onCreate returned at its permission check and permission
            // has been granted since.
            if (locationObservable == null) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                    return;
                locationObservable = reactiveLocationProvider
                        .getUpdatedLocation(locationRequest)
                        .compose(applySchedulers());
            }
            // Subscribes on every resume; the previous subscription was disposed in onPause.
            locationObservable.subscribe(getLocationObserver());
            // The fragment lookup is repeated in case onMapReady has not run yet.
            if (map == null) {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);
            }


        } catch (Exception e) {
            // Any failure above is only printed, leaving the later steps of this block undone.
            e.printStackTrace();
        }
    }

    /**
     * Requests high-accuracy fixes every 1000 ms, never faster than 1000 ms, delivered on the
     * calling thread's Looper, which is the main thread when called from onResume.
     */
    private void startCurrentLocationUpdates() {
        LocationRequest locationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000)
                .setMinUpdateIntervalMillis(1000)
                .build();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        // mLocationCallback is a field so onStop can pass this same instance to
        // removeLocationUpdates.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
    }

    /**
     * Stores each fused fix and persists it through saveCurrentLatLong; unlike the reactive
     * observer it does not request drivers itself.
     */
    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);
            // A result without a last location is ignored, keeping the previous currLocation.
            if (locationResult.getLastLocation() == null) return;
            currLocation = locationResult.getLastLocation();
            saveCurrentLatLong(loginPreferences, currLocation);
            Log.e(TAG, "currLOC-->" + currLocation.getLatitude() + "," + currLocation.getLongitude());
        }
    };

    /**
     * Asks the server for drivers near the given location and reconciles markers: non-empty data
     * goes to showDriverOnMap, null or empty data clears markers and recentres at zoom 17 on that
     * location, and a non-success status only clears markers.
     */
    public void showNearByDrivers(Location currLocation) {
        // A null location, as before the first fix, throws at its first getLatitude call; the
        // catch below prints it and no request is sent.
        try {
            if (!Utils.isNetWorking(getApplicationContext())) {
                Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }
            // Reread from preferences on every call rather than taken from the fields set in
            // find_Id.
            String domainId = String.valueOf(loginPreferences.getInt("domainId", 1));
            String passengerId = loginPreferences.getString("passengerInfoId", "");

            EONearByDriverRequest nearByDriveRequest = new EONearByDriverRequest();
            nearByDriveRequest.setDomainid(domainId);
            nearByDriveRequest.setPid(passengerId);
            nearByDriveRequest.setVtype(Providers.provideVehicleDrawable(0));
            nearByDriveRequest.setLat(String.valueOf(currLocation.getLatitude()));
            nearByDriveRequest.setLng(String.valueOf(currLocation.getLongitude()));
            apiInterface.nearByDrivers(nearByDriveRequest).enqueue(new Callback<EONearByDriverResponse>() {
                @EverythingIsNonNull
                @Override
                public void onResponse(Call<EONearByDriverResponse> call, Response<EONearByDriverResponse> response) {
                    // Responses that arrive before onMapReady has set map are dropped.
                    if (ObjectUtil.isEmpty(response.body()) || map == null) return;
                    EONearByDriverResponse nearByDriverResponse = response.body();
                    if (ObjectUtil.isEmpty(nearByDriverResponse)) return;
                    if (nearByDriverResponse.getStatus().equalsIgnoreCase("success")) {
                        if (nearByDriverResponse.getData() == null) {
                            removeAllDriverMarkers();
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currLocation.getLatitude(), currLocation.getLongitude()), 17));
                            return;
                        }
                        if (!nearByDriverResponse.getData().isEmpty())
                            showDriverOnMap(nearByDriverResponse.getData(), currLocation);
                        else {
                            removeAllDriverMarkers();
                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currLocation.getLatitude(), currLocation.getLongitude()), 17));
                        }
                    } else
                        removeAllDriverMarkers();
                }

                @Override
                public void onFailure(Call<EONearByDriverResponse> call, Throwable t) {
                    if (t.getMessage() != null)
                        Toast.makeText(ApplicationHelper.application(), "Failed Error : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each marker is removed from the map before the ids are cleared, so no marker stays drawn
     * without a key.
     */
    private void removeAllDriverMarkers() {
        for (Marker marker : driverMarkers.values()) {
            marker.remove();
        }
        driverMarkers.clear();
    }


    /**
     * Moves or adds a marker for each driver in the list, then removes markers whose id is absent;
     * e.g. markers {A, B} with data [B, C] animate B, add C and remove A.
     */
    public void showDriverOnMap(List<EONearByDriverData> updatedDriverList, Location currLocation) {
        try {
            if (map != null) {
                List<String> updatedDriverIds = new ArrayList<>();

                for (EONearByDriverData driverData : updatedDriverList) {
                    String driverId = driverData.getDriverid();
                    // Coordinates arrive as strings; a malformed one throws, and the catch below
                    // then skips the rest of the list and the stale-marker sweep.
                    updateDriverLocation(driverId, Double.parseDouble(driverData.getLat()), Double.parseDouble(driverData.getLng()));
                    updatedDriverIds.add(driverId);
                }

                // Iterator.remove lets entries be dropped during the loop without a
                // ConcurrentModificationException.
                Iterator<Map.Entry<String, Marker>> iterator = driverMarkers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Marker> entry = iterator.next();
                    if (!updatedDriverIds.contains(entry.getKey())) {
                        entry.getValue().remove();
                        iterator.remove();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Last known position per driver id, used for the next bearing; entries stay when a driver
     * leaves, so a returning driver's bearing is measured from its old point.
     */
    public Map<String, LatLng> previousLocations;

    /**
     * A first sighting places an unrotated marker without animation; later sightings animate to
     * the new point and to the bearing from the stored previous point.
     */
    private void updateDriverLocation(String driverId, double latitude, double longitude) {
        LatLng newLocation = new LatLng(latitude, longitude);
        LatLng previousLocation = previousLocations.get(driverId);

        float rotation = 0.0f;
        if (previousLocation != null) {
            // An unchanged position gives atan2(0, 0) = 0, so a stationary driver's marker turns
            // to 0°.
            rotation = calculateBearing(previousLocation.latitude, previousLocation.longitude, latitude, longitude);
        }
        // Stored before the marker update so the next call measures from this point.
        previousLocations.put(driverId, newLocation);

        Marker marker = driverMarkers.get(driverId);
        if (marker != null) {
            animateMarker(marker, newLocation, rotation);
        } else {
            marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .title(getString(R.string.driver) + driverId)
                    .flat(true)
                    .anchor(0.5f, 0.5f)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.uber_car)));
            driverMarkers.put(driverId, marker);
        }
    }


    /**
     * Moves the marker linearly over 4000 ms by reposting itself every 16 ms on a new main-thread
     * Handler; at 2000 ms t is 0.5 and the marker sits midway between start and target.
     */
    private void animateMarker(final Marker marker, final LatLng toPosition, final float toRotation) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new LinearInterpolator();
        final LatLng startLatLng = marker.getPosition();
        final float startRotation = marker.getRotation();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // LinearInterpolator returns its input, so t is simply the elapsed fraction of 4
                // seconds.
                float t = interpolator.getInterpolation((float) elapsed / 4000f);
                double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));

                // Interpolate rotation
                marker.setRotation(t * toRotation + (1 - t) * startRotation);

                // Frames stop once t reaches 1, after at least 4000 ms.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * Initial great-circle bearing in degrees clockwise from north; e.g. from (0, 0) to (0, 1)
     * longDiff is positive and x is 0, so atan2 gives 90°, while the reverse trip gives -90°,
     * which becomes 270°.
     */
    private float calculateBearing(double startLat, double startLng, double endLat, double endLng) {
        double latitude1 = Math.toRadians(startLat);
        double longitude1 = Math.toRadians(startLng);
        double latitude2 = Math.toRadians(endLat);
        double longitude2 = Math.toRadians(endLng);

        double longDiff = longitude2 - longitude1;
        double y = Math.sin(longDiff) * Math.cos(latitude2);
        double x = Math.cos(latitude1) * Math.sin(latitude2) - Math.sin(latitude1) * Math.cos(latitude2) * Math.cos(longDiff);

        double rotation = Math.toDegrees(Math.atan2(y, x));
        // Adding 360 before the modulo maps atan2's range of -180 to 180 into 0 up to 360.
        return (float) ((rotation + 360) % 360);
    }

    /**
     * The isDisposed check makes a second call, as in onPause followed by onDestroy, do nothing.
     */
    private void disposeSubscriptions() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    @Override
    protected void onPause() {
        /** Save the map state*/
        MapStateManager mgr = new MapStateManager(this);
        mgr.saveMapState(map);
        // Stops the reactive location stream and any pending route request before the activity
        // leaves the foreground.
        disposeSubscriptions();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposeSubscriptions();
        EventBus.getDefault().unregister(this);
        // Cancelling here keeps onFinish from showing the wait sheet after destruction.
        if (countDownTimer != null) countDownTimer.cancel();
        // Passing null removes every pending zoom runnable, whichever step of the cycle is queued.
        zoomHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Stores the map and starts the route request; the marker, camera and route code below relies
     * on map being set here.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        drawDirection();
    }

    /**
     * Builds pickup and drop points from the parsed extras and defers the route request until the
     * map has loaded, because a bounds camera update needs a map that has been laid out.
     */
    private void drawDirection() {
        try {
            Log.e(TAG, "sourceLatitude: " + sourceLatitude + " sourceLongitude" + sourceLongitude);
            if (!sourceLatitude.toString().equalsIgnoreCase("") && !sourceLongitude.toString().equalsIgnoreCase(""))
                pickLatLng = new LatLng(sourceLatitude, sourceLongitude);
            dropLatLng = new LatLng(destinationLatitude, destinationLongitude);
            // Fetch the route once the map has finished loading
            map.setOnMapLoadedCallback(() -> fetchRouteFromRoutesApi(getRoutesApiRequestBody(pickLatLng, dropLatLng)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * blackPolyline is removed before a new one is added so only one route line shows;
     * latLngBounds is reused by every zoomOutMap step.
     */
    public PolylineOptions blackPolylineOptions;
    private Polyline blackPolyline;
    private LatLngBounds latLngBounds;

    /**
     * Builds the Routes API body: origin and destination as latLng objects, driving mode,
     * traffic-aware routing, a high-quality polyline and a single route. A JSONException leaves
     * the object partly filled and it is still returned.
     */
    private JSONObject getRoutesApiRequestBody(LatLng pickLatLng, LatLng dropLatLng) {
        JSONObject routesApiRequestBody = new JSONObject();
        try {
            JSONObject locationAddress1 = new JSONObject();
            JSONObject latLng1 = new JSONObject();
            latLng1.put("latitude", pickLatLng.latitude);
            latLng1.put("longitude", pickLatLng.longitude);
            locationAddress1.put("latLng", latLng1);

            JSONObject locationAddress2 = new JSONObject();
            JSONObject latLng2 = new JSONObject();
            latLng2.put("latitude", dropLatLng.latitude);
            latLng2.put("longitude", dropLatLng.longitude);
            locationAddress2.put("latLng", latLng2);

            JSONObject originField = new JSONObject();
            originField.put("location", locationAddress1);

            JSONObject destinationField = new JSONObject();
            destinationField.put("location", locationAddress2);

            routesApiRequestBody.put("origin", originField);
            routesApiRequestBody.put("destination", destinationField);
            routesApiRequestBody.put("travelMode", "DRIVE");
            routesApiRequestBody.put("computeAlternativeRoutes", false);
            routesApiRequestBody.put("routingPreference", "TRAFFIC_AWARE");
            routesApiRequestBody.put("polylineQuality", "HIGH_QUALITY");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return routesApiRequestBody;
    }

    /**
     * Posts the body with the key and a field mask that limits the response to distance, duration
     * and encoded polyline; the call runs on the io scheduler and its result is handled on the
     * main thread.
     */
    private void fetchRouteFromRoutesApi(JSONObject jsonRequestBody) {
        MediaType mediaType = MediaType.parse("application/json");
        RequestBody requestBody = RequestBody.create(mediaType, jsonRequestBody.toString());
        apiInterface.getRoutesApiResponse("application/json", api_key, "routes.distanceMeters,routes.duration,routes.polyline.encodedPolyline", requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<GoogleRoutesApiResponse>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(GoogleRoutesApiResponse routesResponse) {
                        // Only the first route is used; a null response or empty route list shows
                        // the no-route dialog.
                        if (routesResponse != null && routesResponse.getRoutes() != null && !routesResponse.getRoutes().isEmpty()) {
                            GoogleRoutesApiResponse.Route route = routesResponse.getRoutes().get(0);
                            int totalDistance = route.getDistanceMeters();
                            String totalDuration = route.getDuration();
                            Log.e(TAG, "Total Distance: " + totalDistance + " meters");
                            Log.e(TAG, "Total Duration: " + totalDuration);
                            MapAnimator.getInstance().stopAndRemovePolyLine();
                            setRouteAfterRideNowIfRouteFound(route);
                        } else {
                            showZeroMapRouteDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t.getMessage() != null) {
                            Toast.makeText(RideStart.this, "Failed Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }


    private void showZeroMapRouteDialog() {
        Utils.alertDialog(this, getString(R.string.route_not_available2));
    }


    /**
     * Decodes the route polyline, puts the pickup and drop markers on its first and last points,
     * fits the camera to all points with routePadding, draws the route line and starts the zoom
     * cycle.
     */
    private void setRouteAfterRideNowIfRouteFound(GoogleRoutesApiResponse.Route route) {
        // Options to represent pickup and dropoff location markers on the map
        MarkerOptions markerOptionsPick = new MarkerOptions().icon(bitmapDescriptorFromVector(this, R.drawable.mycurrentlocimg));
        MarkerOptions markerOptionsDrop = new MarkerOptions().icon(bitmapDescriptorFromVector(this, R.drawable.ic_pin));
        // Retrieve route coordinates from the response
        List<LatLng> routePoints = PolyUtil.decode(route.getPolyline().getEncodedPolyline());
        // An empty decode is handled like a missing route.
        if (routePoints.isEmpty()) {
            showZeroMapRouteDialog();
            return;
        }
        if (routePoints.size() > 0) {
            // Options to display the route on the map
            PolylineOptions polylineOptions = new PolylineOptions().width(11).color(ContextCompat.getColor(this, R.color.colorPrimary));
            for (int i = 0; i < routePoints.size(); i++)
                polylineOptions.add(routePoints.get(i));
            // The markers sit on the route's ends, which can differ from the requested
            // coordinates.
            markerOptionsPick.position(routePoints.get(0));
            markerOptionsPick.flat(true);
            markerOptionsPick.anchor(0.5f, 0.5f);
            markerOptionsDrop.position(routePoints.get(routePoints.size() - 1));
            markerOptionsDrop.flat(true);
            markerOptionsDrop.anchor(0.5f, 0.5f);
            double lat = routePoints.get(routePoints.size() - 1).latitude;
            double lng = routePoints.get(routePoints.size() - 1).longitude;
            Log.e(TAG, "setRouteAfterRideNowIfRouteFound123: " + lat + "  :  " + lng);
            // These two points are the targets of zoomDropLoc and zoomPickLoc.
            zoomDroplatLng = new LatLng(lat, lng);
            zoomDropBuilder.include(zoomDroplatLng);
            double latitudePick = routePoints.get(0).latitude;
            double longitudePick = routePoints.get(0).longitude;
            zoomPicklatLng = new LatLng(latitudePick, longitudePick);
            zoomPickBuilder.include(zoomPicklatLng);

            // Adding markers on the pickup and dropoff locations
            markerListOtherThanTaxis.add(map.addMarker(markerOptionsPick));
            markerListOtherThanTaxis.add(map.addMarker(markerOptionsDrop));

            if (routePoints.isEmpty()) return;
            for (LatLng latLng : routePoints)
                boundsBuilder.include(latLng);
            // The bounds include every route point plus any points added to boundsBuilder before
            // this call.
            latLngBounds = boundsBuilder.build();
            // The same padding is set on the map and passed to the bounds update, keeping the
            // route off the screen edges.
            map.setPadding(routePadding, routePadding, routePadding, routePadding);
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, routePadding));
            blackPolylineOptions = new PolylineOptions();
            blackPolylineOptions.width(11);
            blackPolylineOptions.color(getColor(R.color.black));
            blackPolylineOptions.startCap(new SquareCap());
            blackPolylineOptions.endCap(new SquareCap());
            blackPolylineOptions.jointType(JointType.ROUND);
            blackPolylineOptions.addAll(routePoints);
            if (blackPolyline != null) blackPolyline.remove();
            blackPolyline = map.addPolyline(blackPolylineOptions);
            // Starts the camera cycle, whose first step runs 5 s from now.
            zoomDropLoc();
        }
    }

    /**
     * Pixels of padding used by both setPadding and newLatLngBounds.
     */
    public int routePadding = 40; // For map zoom
    /**
     * Polls nearby drivers every 5 s with the latest currLocation; onStart posts the runnable and
     * onStop removes it.
     */
    private final Handler handlerGetDrivers = new Handler();
    private final Runnable locationUpdaterGetDrivers = new Runnable() {
        @Override
        public void run() {
            showNearByDrivers(currLocation);
            handlerGetDrivers.postDelayed(this, 5000);
        }
    };
    // Runs the camera's zoom cycle; onDestroy ends it.
    private final Handler zoomHandler = new Handler();
    /**
     * Together with isZoomFirst this records which close-up comes next; both start false, so the
     * first overview leads to the pickup.
     */
    private boolean isZoomComplete = false;
    private LatLngBounds.Builder zoomDropBuilder;
    private LatLngBounds.Builder zoomPickBuilder;
    private LatLngBounds.Builder boundsBuilder;
    private LatLng zoomDroplatLng;
    private LatLng zoomPicklatLng;
    /**
     * Pickup and drop markers, kept apart from driverMarkers so driver cleanup never removes them.
     */
    public List<Marker> markerListOtherThanTaxis;


    /**
     * After 5 s zooms to the drop point at level 16.5 and schedules zoomOutMap.
     */
    private void zoomDropLoc() {
        zoomHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(zoomDroplatLng) // Sets the center of the map to drop location
                        .zoom(16.5f)// Sets the zoom
                        .build(); // Creates a CameraPosition from the builder
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                zoomOutMap();
            }
        }, 5 * 1000);
    }

    /**
     * Five seconds later shows the whole route again and picks the next close-up, giving the order
     * drop, whole route, pickup, whole route, drop and so on, one step every 5 s, so a full round
     * takes 20 s.
     */
    private void zoomOutMap() {
        zoomHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                map.setPadding(routePadding, routePadding, routePadding, routePadding);
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, routePadding));
                // isZoomComplete is true only after the pickup close-up, so this overview leads
                // back to the drop point.
                if (isZoomComplete) {
                    isZoomComplete = false;
                    zoomDropLoc();
                } else {
                    // After the drop close-up, marks the coming pickup close-up as the first of
                    // the pair.
                    isZoomFirst = true;
                    zoomPickLoc();
                }
            }
        }, 5 * 1000);


    }

    private boolean isZoomFirst = false;

    /**
     * After 5 s zooms to the pickup point; with isZoomFirst set it schedules the next overview and
     * flips both flags so that overview returns to the drop point.
     */
    private void zoomPickLoc() {
        zoomHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(zoomPicklatLng) // Sets the center of the map to pick location
                        .zoom(16.5f)// Sets the zoom
                        .build(); // Creates a CameraPosition from the builder
                map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                if (isZoomFirst) {
                    zoomOutMap();
                    isZoomFirst = false;
                    isZoomComplete = true;
                }
            }
        }, 5 * 1000);
    }

    /**
     * Returning false keeps the map's default marker-click handling.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    /**
     * Leaving out the super call makes the back key do nothing; the cancel button and the dialogs
     * are the ways off this screen.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled while waiting for a driver
    }

    @Override
    protected void onStart() {
        super.onStart();
        // post runs the first driver request right away instead of after 5 s.
        handlerGetDrivers.post(locationUpdaterGetDrivers);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // fusedLocationProviderClient is only created in onResume, so it is null if that never
        // ran.
        if (fusedLocationProviderClient != null)
            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        if (progress.isShowing())
            progress.dismiss();
        if (handlerGetDrivers != null)
            handlerGetDrivers.removeCallbacks(locationUpdaterGetDrivers);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            // Reset and release free the player, and the null lets playAudio create a new one next
            // time.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Only makes sure the observer exists; the location argument is not used.
     */
    @Override
    public void onLocationChanged(Location location) {
        getLocationObserver();
        Log.e("locCHanged->", "LOCATION IS CHANGED");
    }

    /**
     * Fills the bar on a background thread, one step every 200 ms up to 100, so a full bar takes
     * about 20 s, the same as the wait timer; each value is posted through progressHandler because
     * views must be changed on the main thread.
     */
    private void showProgressBar() {
        new Thread(new Runnable() {
            public void run() {
                // Because the counter is not reset, a later call finds it at 100 and its loop ends
                // at once.
                while (progressStatusCounter < 100) {
                    progressStatusCounter += 1;
                    // Update the progress bar on the main thread
                    progressHandler.post(new Runnable() {
                        public void run() {
                            androidProgressBar.setProgress(progressStatusCounter);
                        }
                    });
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Starts a 20 s timer ticking once a second; unless a non-empty MQTT message cancels it first,
     * onFinish shows the wait-time-over sheet.
     */
    private void checkDataFromMQttInCertainTimeInterval() {
        try {
            countDownTimer = new CountDownTimer(20000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    System.out.println("timer : " + secondsRemaining);
                }

                @Override
                public void onFinish() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "run222222: wait time over");
                            showBottomSheetDialogWaitTimeOver();
                        }
                    });
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the pickup and drop addresses in a bottom sheet; both buttons only close it, and
     * neither cancels the trip or the MQTT subscription.
     */
    private void showBottomSheetDialogWaitTimeOver() {
        try {
            // Kept in a field so the assigned path can dismiss it before switching screens.
            bottomSheetDialogWaitTimeOver = new BottomSheetDialog(this, R.style.SheetDialog);
            bottomSheetDialogWaitTimeOver.setContentView(R.layout.bottom_sheet_wait_time_over);

            ImageView btnCloseSheetBottom = bottomSheetDialogWaitTimeOver.findViewById(R.id.btnCloseSheet);
            CardView btnOkayCloseSheet = bottomSheetDialogWaitTimeOver.findViewById(R.id.btnOkayCloseSheet_id);
            TextView txtPickupLocationID = bottomSheetDialogWaitTimeOver.findViewById(R.id.txtPickupLocationID);
            TextView txtDropOffLocationID = bottomSheetDialogWaitTimeOver.findViewById(R.id.txtDropOffLocationID);

            txtPickupLocationID.setText(sourceAddress);
            txtDropOffLocationID.setText(destinationAddress);

            btnCloseSheetBottom.setOnClickListener(view -> {
                playAudio(R.raw.button);
                bottomSheetDialogWaitTimeOver.dismiss();
            });
            btnOkayCloseSheet.setOnClickListener(view -> {
                playAudio(R.raw.button);
                bottomSheetDialogWaitTimeOver.dismiss();
            });
            bottomSheetDialogWaitTimeOver.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the trip id, then subscribes to domainId + "/customerupdates/" + tripId when the
     * service reports a connected client, forwarding each non-empty UTF-8 payload to
     * currentStatusOfMqtt.
     */
    private void subscribeToMQtt(String tripId) {
        mqttManager = MQTTServiceClass.mqttManager;
        mqttClientStatus = MQTTServiceClass.mqttClientStatus;

        //save last trip id
        loginPreferences.edit().putString("activeTripId", tripId).apply();

        // Nothing is subscribed when the service has not yet set its manager or status; the trip
        // id was still saved above.
        if (ObjectUtil.isEmpty(mqttManager) || ObjectUtil.isEmpty(mqttClientStatus))
            return;
        // When not connected this call only starts the service and returns without subscribing.
        if (mqttClientStatus.equals(AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected)) {
            if (ObjectUtil.isNonEmptyStr(tripId))
                mqttManager.subscribeToTopic(domainId + "/customerupdates/" + tripId, AWSIotMqttQos.QOS0,
                        new AWSIotMqttNewMessageCallback() {
                            @Override
                            public void onMessageArrived(final String topic, final byte[] data) {
                                try {
                                    // The payload is decoded as UTF-8 text and matched against
                                    // exact status words in currentStatusOfMqtt.
                                    final String searchStatus = new String(data, "UTF-8");
                                    Log.e(TAG, "onMessageArrivedMQTT: " + searchStatus);
                                    if (ObjectUtil.isNonEmptyStr(searchStatus)) {
                                        // Any non-empty message stops the wait timer, even text
                                        // that matches no status case.
                                        if (countDownTimer != null) countDownTimer.cancel();
                                        // Runs on the MQTT callback thread, so the handlers it
                                        // reaches switch to the UI thread themselves.
                                        currentStatusOfMqtt(searchStatus);
                                    }
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
        } else {
            Log.d("onNext_MayBeConnected", "start_service");
            start_MQTT_Service();
        }
    }

    /**
     * Dispatches on the exact status text: "assigned" fetches the active trip, "cancelled" shows
     * the cancel popup or, while finishing, a toast, and "dropped" fills a rating request from
     * activeTrip; any other text does nothing.
     */
    private void currentStatusOfMqtt(String searchStatus) {
        Log.d(TAG, "onMessageArrivedFromMQTT: " + searchStatus);
        EORatingRequest ratingRequest;
        switch (searchStatus) {
            case "assigned":
                fetchActiveTripApiDetails(searchStatus);
                break;
            case "cancelled":
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            playAudio(R.raw.flush);
                            showCancelledPopup();
                        } else
                            Toast.makeText(getApplicationContext(), getString(R.string.ride_cancelled), Toast.LENGTH_LONG).show();
                    }
                });
                break;
            case "dropped":
                ratingRequest = new EORatingRequest();
                if (!ObjectUtil.isEmpty(activeTrip)) {
                    // parseInt throws NumberFormatException on a non-numeric trip, driver or
                    // passenger id.
                    ratingRequest.setTripid(Integer.parseInt(activeTrip.getTripid()));
                    ratingRequest.setDriverid(Integer.parseInt(activeTrip.getDriverid()));
                    ratingRequest.setCustomerid(Integer.parseInt(passengerId));
                    ratingRequest.setDomainid(77);
                }
                break;
        }
    }

    /**
     * Non-cancelable alert whose button refunds card and wallet payments through refundAmount,
     * which opens the dashboard on success, and for any other payment type opens ActivityDashBoard
     * directly.
     */
    private void showCancelledPopup() {
        try {
            Dialog dialog = new Dialog(this, android.R.style.Theme_Material_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.ScaleFromCenter;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.layout_dialog_alert);
            dialog.setCancelable(false);

            RelativeLayout btnOkay = dialog.findViewById(R.id.btnokay_id);
            TextView tvMsg = dialog.findViewById(R.id.tvalert);

            tvMsg.setText(getString(R.string.your_trip_has_been_cancelled));
            btnOkay.setOnClickListener(view -> {
                dialog.dismiss();
                playAudio(R.raw.button);
                if (payment_type.equalsIgnoreCase("card"))
                    refundAmount();
                else if (payment_type.equalsIgnoreCase("wallet"))
                    refundAmount();
                else {
                    startActivity(new Intent(getApplicationContext(), ActivityDashBoard.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the passenger's active trip on the UI thread and requests it again at once, without
     * delay, while the body is empty or the trip has no driver id; on "assigned" it dismisses the
     * wait sheet, starts RideStartWithGoogle with the trip details and finishes the task's
     * activities.
     */
    private void fetchActiveTripApiDetails(String status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!GlobalUtil.isNetworkAvailable(RideStart.this)) {
                        Utils.alertDialogNoInternet(RideStart.this);
                        return;
                    }
                    // Shown before each request, retries included, and hidden in both callbacks.
                    progress.show();
                    EOActiveTripRequest request = new EOActiveTripRequest();
                    request.setPid(passengerId);
                    if (ObjectUtil.isEmpty(request)) return;

                    apiInterface.getActiveTrip(request).enqueue(new Callback<EOActiveTripResponse>() {
                        @EverythingIsNonNull
                        @Override
                        public void onResponse(Call<EOActiveTripResponse> call, Response<EOActiveTripResponse> response) {
                            progress.hideProgressBar();
                            try {
                                if (ObjectUtil.isEmpty(response.body())) {
                                    fetchActiveTripApiDetails(status);
                                    return;
                                }
                                EOActiveTripResponse activeTripResponse = response.body();
                                if (ObjectUtil.isEmpty(activeTripResponse)) {
                                    fetchActiveTripApiDetails(status);
                                    return;
                                }

                                if (activeTripResponse.getStatus().equalsIgnoreCase("success")) {
                                    // Only the first trip in the data list is used; an empty list
                                    // throws, and the catch below only prints it.
                                    activeTrip = activeTripResponse.getData().get(0);
                                    Log.e(TAG, "getDriverName: " + activeTrip.getDriverName());
                                    Log.e(TAG, "getTaxiPlateNumber: " + activeTrip.getTaxiPlateNumber());
                                    Log.e(TAG, "getVehicleType: " + activeTrip.getVehicleType());
                                    Log.e(TAG, "getDriverID: " + activeTrip.getDriverid());
                                    if (activeTrip.getDriverid() == null || activeTrip.getDriverid().isEmpty()) {
                                        fetchActiveTripApiDetails(status);
                                        return;
                                    }
                                    // status is the text currentStatusOfMqtt matched, and only
                                    // "assigned" has a branch here.
                                    switch (status) {
                                        case "assigned":
                                            playAudio(R.raw.cashreg);
                                            if (progress.isShowing()) progress.dismiss();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (bottomSheetDialogWaitTimeOver != null && bottomSheetDialogWaitTimeOver.isShowing())
                                                        bottomSheetDialogWaitTimeOver.dismiss();

                                                    // String concatenation writes a null colour, make or
                                                    // type as the text "null".
                                                    String actvCarInfo = activeTrip.getVehicle_color() + " " + activeTrip.getVehicle_make() + " " + activeTrip.getVehicleType();

                                                    startActivity(new Intent(getApplicationContext(), RideStartWithGoogle.class)
                                                            .putExtra("sourceLatitude", sourceLatitude.toString())
                                                            .putExtra("sourceLongitude", sourceLongitude.toString())
                                                            .putExtra("destinationLatitude", destinationLatitude.toString())
                                                            .putExtra("destinationLongitude", destinationLongitude.toString())
                                                            .putExtra("sourceAddress", sourceAddress)
                                                            .putExtra("Driverid", activeTrip.getDriverid())
                                                            .putExtra("DriverCurrentLat", activeTrip.getDriverCurrentLat())
                                                            .putExtra("DriverCurrentLng", activeTrip.getDriverCurrentLng())
                                                            .putExtra("destinationAddress", destinationAddress)
                                                            .putExtra("Payment_method", activeTrip.getPayment_method())
                                                            .putExtra("Driver_gender", activeTrip.getDriver_gender())
                                                            .putExtra("Hourly_rate", activeTrip.getHourly_rate())
                                                            .putExtra("Fare_amount", activeTrip.getFare_amount())
                                                            .putExtra("isFrom", isFrom)
                                                            .putExtra("status", status)
                                                            .putExtra("activeTripId", activeTrip.getTripid())
                                                            .putExtra("DriverPhoneNumber", activeTrip.getDriverPhoneNumber())
                                                            .putExtra("DriverName", activeTrip.getDriverName())
                                                            .putExtra("EstimatedFare", activeTrip.getEstimatedFare())
                                                            .putExtra("VehicleType", activeTrip.getVehicleType())
                                                            .putExtra("TaxiPlateNumber", activeTrip.getTaxiPlateNumber())
                                                            .putExtra("DriverRating", activeTrip.getDriverRating())
                                                            .putExtra("selectedhrs", selectedHrs)
                                                            .putExtra("vehicleInfo", actvCarInfo)
                                                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK));

                                                    // finishAffinity closes this activity and those
                                                    // below it in the task with the same affinity,
                                                    // leaving the ride screen just started.
                                                    finishAffinity();

                                                }
                                            });
                                            break;
                                    }
                                } else
                                    Toast.makeText(RideStart.this, "" + activeTripResponse.getStatus(), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @EverythingIsNonNull
                        @Override
                        public void onFailure(Call<EOActiveTripResponse> call, Throwable t) {
                            progress.hideProgressBar();
                            if (t.getMessage() != null)
                                Toast.makeText(RideStart.this, "Failed Error : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts MQTTServiceClass only when isMyServiceRunning finds no running instance.
     */
    public void start_MQTT_Service() {
        Intent intent = new Intent(this, MQTTServiceClass.class);
        if (isMyServiceRunning()) {
            Log.e(TAG, "MQTT_Service: running in background");
        } else {
            startService(intent);
        }
    }

    /**
     * Scans the running services for the MQTTServiceClass class name.
     */
    private boolean isMyServiceRunning() {
        ActivityManager manager = (ActivityManager) Objects.requireNonNull(getSystemService(Context.ACTIVITY_SERVICE));
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MQTTServiceClass.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the server to cancel the booked trip; on a success status card and wallet payments go
     * through refundAmount, other payments toast and open ActivityDashBoard.
     */
    private void cancelBooking() {
        if (!GlobalUtil.isNetworkAvailable(this)) {
            Utils.alertDialogNoInternet(this);
            return;
        }
        EOCancelTripRequest request = new EOCancelTripRequest();
        // Before the booking response arrives tripResponse is null and the request carries no trip
        // id; a non-numeric id makes parseInt throw.
        if (!ObjectUtil.isEmpty(tripResponse))
            request.setTripid(Integer.parseInt(tripResponse.getTripid()));
        request.setDomainid(77);
        progress.show();
        if (ObjectUtil.isEmpty(request)) return;
        apiInterface.cancelTrip(request).enqueue(new Callback<EOCancelTripResponse>() {
            @EverythingIsNonNull
            @Override
            public void onResponse(Call<EOCancelTripResponse> call, Response<EOCancelTripResponse> response) {
                progress.hideProgressBar();
                if (ObjectUtil.isEmpty(response.body())) return;
                EOCancelTripResponse cancelTripResponse = response.body();
                if (ObjectUtil.isEmpty(cancelTripResponse)) return;
                if (cancelTripResponse.getStatus().equalsIgnoreCase("success")) {
                    playAudio(R.raw.flush);
                    if (payment_type.equalsIgnoreCase("card"))
                        refundAmount();
                    else if (payment_type.equalsIgnoreCase("wallet"))
                        refundAmount();
                    else {
                        Toast.makeText(RideStart.this, getString(R.string.ride_cancelled_successfully), Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getApplicationContext(), ActivityDashBoard.class));
                        finish();
                    }
                } else
                    Toast.makeText(RideStart.this, cancelTripResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @EverythingIsNonNull
            @Override
            public void onFailure(Call<EOCancelTripResponse> call, Throwable t) {
                if (t.getMessage() != null) {
                    progress.hideProgressBar();
                    Toast.makeText(RideStart.this, "Failed Error : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Credits fareValue back to the passenger's wallet through the newer API client and opens the
     * dashboard when the HTTP call succeeds; an error response or failure only toasts and stays on
     * this screen.
     */
    private void refundAmount() {
        if (!GlobalUtil.isNetworkAvailable(this)) {
            Utils.alertDialogNoInternet(this);
            return;
        }
        if (progress != null) progress.show();
        // Locale.US fixes the decimal point, e.g. 12.5 becomes "12.50" even where the device
        // locale would write a comma.
        String fareValueFormat = String.format(Locale.US, "%.2f", fareValue);
        MWelletRechageRequest refundMoneyRequest = new MWelletRechageRequest();
        refundMoneyRequest.setCustid(passengerId);
        refundMoneyRequest.setCredit(fareValueFormat);
        refundMoneyRequest.setDomainid(77);
        refundMoneyRequest.setNote("Refund Money");
        apiService.walletRecharge(refundMoneyRequest).enqueue(new Callback<ModelGenralResponse>() {
            @Override
            public void onResponse(Call<ModelGenralResponse> call, Response<ModelGenralResponse> response) {
                progress.hideProgressBar();
                // isSuccessful checks only the HTTP status, not any field of the body.
                if (response.isSuccessful()) {
                    Toast.makeText(RideStart.this, getString(R.string.ride_cancelled_and_money_refunded_successfully), Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getApplicationContext(), ActivityDashBoard.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    finish();
                } else
                    Toast.makeText(RideStart.this, getString(R.string.something_is_wrong_try_again), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Call<ModelGenralResponse> call, Throwable t) {
                Toast.makeText(RideStart.this, getString(R.string.something_is_wrong_try_again), Toast.LENGTH_SHORT).show();
                progress.hideProgressBar();
            }
        });
    }

    /**
     * Keeps at most one MediaPlayer: an existing one is stopped if playing, reset and released
     * before a new one is created for the given raw resource, and nothing plays while the activity
     * is finishing.
     */
    private void playAudio(int raw) {
        if (isFinishing()) return;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(this, raw);
            } else {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(this, raw);
            }
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

}
