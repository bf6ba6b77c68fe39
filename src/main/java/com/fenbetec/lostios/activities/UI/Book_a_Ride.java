/*
 * Shows the trip from the pickup to the destination given in the intent on a Google map, prices it
 * through a vehicle list request, and lets the rider pick a vehicle and a driver gender before
 * opening BookingConfirmation. The route is requested only once the map is ready and a first fused
 * location fix has arrived. Its distance and duration feed the vehicle request, and its decoded
 * polyline is drawn in grey with a black copy that refills every 2000 ms. Separately, a reactive
 * location stream and a 5000 ms poll on the last fix both ask for nearby drivers and move their
 * markers by driver id, turning each marker by its bearing from the previous position. onStart and
 * onResume begin the polling and the location subscriptions, and onStop tears them down and resets
 * isFirst, so a restart draws the route again.
 */
package com.fenbetec.lostios.activities.UI;

import android.Manifest;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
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
import com.google.maps.android.PolyUtil;
import com.fenbetec.lostios.R;
import com.fenbetec.lostios.adapters.newfun.AdapterVehicals;
import com.fenbetec.lostios.application.ApplicationHelper;
import com.fenbetec.lostios.components.SessionSecuredPreferences;
import com.fenbetec.lostios.model.direction.GoogleRoutesApiResponse;
import com.fenbetec.lostios.model.nearByDriver.EONearByDriverData;
import com.fenbetec.lostios.model.nearByDriver.EONearByDriverRequest;
import com.fenbetec.lostios.model.nearByDriver.EONearByDriverResponse;
import com.fenbetec.lostios.model.newApis.ModelVehicles;
import com.fenbetec.lostios.model.newApis.ModelVehiclesResponse;
import com.fenbetec.lostios.networking.APIClient;
import com.fenbetec.lostios.networking.ApiClientProxy;
import com.fenbetec.lostios.networking.NewApiClient;
import com.fenbetec.lostios.networking.requests.MVehicalListRequest;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

/**
 * Implements OnMapReadyCallback so that getMapAsync hands the map back to onMapReady; MapUtils and
 * RxUtils together supply bitmapDescriptorFromVector, saveCurrentLatLong and applySchedulers,
 * which are called here but not defined in this class.
 */
public class Book_a_Ride extends AppCompatActivity implements OnMapReadyCallback, MapUtils, RxUtils {
    /**
     * The simple class name, used as the tag for every Log call here.
     */
    private final String TAG = getClass().getSimpleName();
    private ImageView btnBack;
    private CardView btnSave;
    private RecyclerView rvVehicle;
    private TextView txtDriverType;
    private RelativeLayout showPopups;
    /**
     * Vehicle list from the last successful response, sorted by ascending cost before it is handed
     * to the adapter.
     */
    private List<ModelVehicles> vehicles;
    private AdapterVehicals adapterVehicals;
    public ApiClientProxy apiService;
    private MediaPlayer mediaPlayer;
    private ProgressBar progressBar;
    /**
     * Set once a vehicle response succeeds, even an empty one; until then the save button does
     * nothing.
     */
    private boolean isDataLoaded = false;
    /**
     * Reservation flag from the intent, 0 when absent, passed unchanged to BookingConfirmation and
     * back to ActivityWhereToGo.
     */
    private int is_reserved = 0;
    /**
     * Trip endpoints arrive from the intent as strings and are parsed to doubles only where a
     * LatLng or a request needs them; all of them stay null when the intent lacks either address.
     */
    private String sourceAddress, sourceLatitude, sourceLongitude, destinationAddress, destinationLatitude, destinationLongitude;
    private String reserveTime;
    /**
     * Placeholder until initView reads R.string.GoogleMapKey, which onResume reads again; it is
     * sent with every route request.
     */
    private String api_key = "not_set";
    /**
     * car_type and driverType start as Any and are forwarded as selectedCar and driverType;
     * selectCar and the popup menu overwrite them.
     */
    private String car_type = "Any";
    private String driverType = "Any";
    /**
     * Null until selectCar runs, so a booking started without a vehicle choice carries a null
     * farePrice.
     */
    private Double fareValueOfCar;
    private GoogleMap map;
    /**
     * Weekday flags for a repeating reservation, read from the intent (0 when absent) and only
     * passed on, never read here.
     */
    private int sunday = 0, monday = 0, tuesday = 0, wednesday = 0, thursday = 0, friday = 0, saturday = 0;
    public SupportMapFragment supportMapFragment;
    /**
     * Holds the route's start and end markers so that a redrawn route can remove them; driver
     * markers live in driverMarkers instead.
     */
    public List<Marker> markerListOtherThanTaxis;
    public PolylineOptions polylineOptions, blackPolylineOptions;
    /**
     * Bounds over the route points; setRouteAfterRideNowIfRouteFound builds it, and
     * startPeriodicPolylineAnimation fits the camera to it again.
     */
    private LatLngBounds latLngBounds;
    private Location currLocation;
    /**
     * greyPolyLine carries the whole route, and blackPolyline a growing prefix of it that
     * animatePolyline rewrites on each frame.
     */
    private Polyline greyPolyLine, blackPolyline;
    public ValueAnimator polylineAnimator;
    /**
     * Pixels used both as map padding and as bounds padding for every camera fit to the route.
     */
    public int routePadding = 50;
    private LatLng pickLatLng;
    private LatLng dropLatLng;
    /**
     * Last point of the decoded route; startAnimate zooms onto it, so it must be set before that
     * runs.
     */
    private LatLng zoomDroplatLng;
    private Handler animationHandler;
    private Runnable animationRunnable;
    /**
     * Created only in initView, so each redraw adds its points to those of earlier routes drawn in
     * this activity instance.
     */
    private LatLngBounds.Builder boundsBuilder;
    private LatLngBounds.Builder zoomDropBuilder;
    private APIClient.APIInterface apiInterface;
    private SessionSecuredPreferences loginPreferences;
    /**
     * Length in ms of each driver marker glide in animateMarker.
     */
    private final long ANIMATION_DURATION = 4000;
    /**
     * Maps a driver id to its marker; showDriverOnMap adds, moves and prunes entries so that the
     * map mirrors the latest response.
     */
    private Map<String, Marker> driverMarkers;
    /**
     * Maps a driver id to its last reported position for the next bearing; entries are not removed
     * along with markers, so a driver who reappears is turned from that old point.
     */
    public Map<String, LatLng> previousLocation;
    /**
     * Holds the subscriptions of the route request and the location stream; onStop clears it.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * True once drawDirection has run for the current start; onStop sets it back to false.
     */
    boolean isFirst = false;
    /**
     * City and zip values from the intent, sent in the vehicle request and returned to
     * ActivityWhereToGo.
     */
    private  String pickCity = "",dropCity = "",pickZipCode = "",dropZipCode="";

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is passed through LocalizationHelper.onAttach first, so string
        // resources here resolve through the context it returns.
        super.attachBaseContext(LocalizationHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on and uses dark status bar icons on a white bar while this screen is
        // shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Window window = Book_a_Ride.this.getWindow();
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        window.setStatusBarColor(ContextCompat.getColor(Book_a_Ride.this, R.color.white));
        setContentView(R.layout.activity_book_aride);
        initView();
        // map is null on a fresh create; getMapAsync later calls onMapReady, which assigns it, and
        // until then the location callback and the driver responses leave the map alone.
        if (map == null) {
            supportMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            supportMapFragment.getMapAsync(this);
        }

        // Extras are read only when both addresses are non-empty; otherwise every trip field keeps
        // its default, and drawDirection later throws on the null source latitude inside its
        // catch.
        if (getIntent() != null && !ObjectUtil.isEmpty(getIntent().getStringExtra("sourceAddress")) && !ObjectUtil.isEmpty(getIntent().getStringExtra("destinationAddress"))) {
            is_reserved = getIntent().getIntExtra("is_reserved", 0);
            sourceAddress = getIntent().getStringExtra("sourceAddress");
            sourceLatitude = getIntent().getStringExtra("sourceLatitude");
            sourceLongitude = getIntent().getStringExtra("sourceLongitude");
            destinationAddress = getIntent().getStringExtra("destinationAddress");
            destinationLatitude = getIntent().getStringExtra("destinationLatitude");
            destinationLongitude = getIntent().getStringExtra("destinationLongitude");
            reserveTime = getIntent().getStringExtra("reserveTime");
            monday = getIntent().getIntExtra("isMonday", 0);
            tuesday = getIntent().getIntExtra("isTuesday", 0);
            wednesday = getIntent().getIntExtra("isWednesday", 0);
            thursday = getIntent().getIntExtra("isThursday", 0);
            friday = getIntent().getIntExtra("isFriday", 0);
            saturday = getIntent().getIntExtra("isSaturday", 0);
            sunday = getIntent().getIntExtra("isSunday", 0);
            pickCity = getIntent().getStringExtra("pickCity");
            dropCity = getIntent().getStringExtra("dropCity");
            pickZipCode = getIntent().getStringExtra("pickZipCode");
            dropZipCode = getIntent().getStringExtra("dropZipCode");

        }

        // The back button plays the click sound, then leaves the same way the system back key
        // does.
        btnBack.setOnClickListener(v -> {
            playAudio(R.raw.button);
            goBack();
        });
        // Popup item ids 0, 1 and 2 map to Any, Male and Female; the chosen word is shown on
        // screen and kept in driverType.
        PopupMenu popup = new PopupMenu(Book_a_Ride.this, showPopups);
        popup.getMenu().add(0, 0, 0, R.string.any);
        popup.getMenu().add(0, 1, 1, R.string.male);
        popup.getMenu().add(0, 2, 2, R.string.female);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case 0:
                        txtDriverType.setText(getString(R.string.any));
                        driverType = "Any";
                        break;
                    case 1:
                        txtDriverType.setText(getString(R.string.male));
                        driverType = "Male";
                        break;
                    case 2:
                        txtDriverType.setText(getString(R.string.female));
                        driverType = "Female";
                        break;
                }
                return false;
            }
        });
        showPopups.setOnClickListener(v -> popup.show());
        // isAnimateStart is set before the data check, so even a press that opens nothing arms the
        // route animation for the next onResume; onStop clears the flag when the confirmation
        // screen covers this one.
        btnSave.setOnClickListener(v -> {
            playAudio(R.raw.button);
            isAnimateStart = true;
            if (isDataLoaded) {
                // BookingConfirmation receives the trip, the reservation schedule, the chosen
                // vehicle name and fare, and the driver type; the city and zip extras are not
                // forwarded.
                startActivity(new Intent(getApplicationContext(), BookingConfirmation.class)
                        .putExtra("sourceLatitude", sourceLatitude)
                        .putExtra("sourceLongitude", sourceLongitude)
                        .putExtra("destinationLatitude", destinationLatitude)
                        .putExtra("destinationLongitude", destinationLongitude)
                        .putExtra("sourceAddress", sourceAddress)
                        .putExtra("is_reserved", is_reserved).putExtra("reserveTime", reserveTime)
                        .putExtra("isMonday", monday).putExtra("isTuesday", tuesday)
                        .putExtra("isWednesday", wednesday).putExtra("isThursday", thursday).putExtra("isFriday", friday)
                        .putExtra("isSaturday", saturday).putExtra("isSunday", sunday)
                        .putExtra("destinationAddress", destinationAddress)
                        .putExtra("farePrice", fareValueOfCar)
                        .putExtra("selectedCar", car_type)
                        .putExtra("driverType", driverType)
                        .putExtra("callFrom", "0")
                );
            }
        });
        // 100 ms interval with the builder's default priority, used for the reactive stream that
        // drives the nearby driver lookups.
        locationRequest = new LocationRequest.Builder(100).build();
        reactiveLocationProvider = new ReactiveLocationProvider(getApplicationContext());

        // Without fine or coarse location permission, onCreate stops here and locationObservable
        // stays null; no permission is requested, and onResume repeats the same check.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        locationObservable = reactiveLocationProvider.getUpdatedLocation(locationRequest).compose(applySchedulers());
        // This only creates the observer; the subscription itself is made in onResume.
        getLocationObserver();
    }

    /**
     * Restarts ActivityWhereToGo in a new task with every trip extra, including cities and zips,
     * so that screen can show the trip again, then finishes this one.
     */
    private void goBack() {
        startActivity(new Intent(Book_a_Ride.this, ActivityWhereToGo.class)
                .putExtra("goToWhereActivity", "true")
                .putExtra("isFrom", "Book_a_Ride")
                .putExtra("destinationLatitude", destinationLatitude)
                .putExtra("destinationLongitude", destinationLongitude)
                .putExtra("destinationAddress", destinationAddress)
                .putExtra("sourceLatitude", sourceLatitude)
                .putExtra("sourceLongitude", sourceLongitude)
                .putExtra("sourceAddress", sourceAddress)
                .putExtra("pickCity", pickCity)
                .putExtra("dropCity", dropCity)
                .putExtra("pickZipCode", pickZipCode)
                .putExtra("dropZipCode", dropZipCode)
                .putExtra("is_reserved", is_reserved)
                .putExtra("reserveTime", reserveTime)
                .putExtra("isMonday", monday).putExtra("isTuesday", tuesday)
                .putExtra("isWednesday", wednesday).putExtra("isThursday", thursday).putExtra("isFriday", friday)
                .putExtra("isSaturday", saturday).putExtra("isSunday", sunday)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    /**
     * Besides binding the views, creates the route and driver client, the preference store, the
     * marker maps and the disposable container, all of which later steps use without null checks.
     */
    private void initView() {
        btnBack = findViewById(R.id.btnBack);
        btnSave = findViewById(R.id.btnSave);
        txtDriverType = findViewById(R.id.txtDriverType);
        showPopups = findViewById(R.id.showPopups);
        rvVehicle = findViewById(R.id.rv_vehicals);
        progressBar = findViewById(R.id.progressID);
        zoomDropBuilder = new LatLngBounds.Builder();
        boundsBuilder = new LatLngBounds.Builder();
        // APIClient serves the route and nearby driver requests; vehicle requests go through
        // NewApiClient in fetchVehiclesList.
        apiInterface = APIClient.getClient();
        loginPreferences = ApplicationHelper.application().loginPreferences("LosTiosLoginPreference");
        driverMarkers = new HashMap<>();
        markerListOtherThanTaxis = new ArrayList<>();
        previousLocation = new HashMap<>();
        compositeDisposable = new CompositeDisposable();
        api_key = getString(R.string.GoogleMapKey);
    }


    /**
     * Plays one raw sound and releases any previous player first, so only one MediaPlayer is held
     * at a time and onStop releases the last one; it returns at once while the activity is
     * finishing.
     */
    private void playAudio(int fileName) {
        if (Book_a_Ride.this.isFinishing()) return;
        try {

            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(this, fileName);
            } else {
                //If media player is playing then stop to play other
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(this, fileName);
            }
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * The route request waits for setOnMapLoadedCallback, so it is sent only once the map tiles
     * have loaded. This method needs map to be set by onMapReady. If the source strings are empty,
     * pickLatLng keeps any earlier value. Any parse or null failure ends in the catch block without
     * requesting a route.
     */
    private void drawDirection() {
        try {
            Log.e(TAG, "wazecurrentpasLat: " + sourceLatitude + " wazecurrentpasLng" + sourceLongitude);
            if (!sourceLatitude.equalsIgnoreCase("") && !sourceLongitude.equalsIgnoreCase("")) {
                pickLatLng = new LatLng(Double.parseDouble(sourceLatitude), Double.parseDouble(sourceLongitude));
            }
            dropLatLng = new LatLng(Double.parseDouble(destinationLatitude), Double.parseDouble(destinationLongitude));
            map.setOnMapLoadedCallback(() -> fetchRouteFromRoutesApi(getRoutesApiRequestBody(pickLatLng, dropLatLng)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a driving route request in which origin and destination are each nested as location,
     * latLng, latitude and longitude, with traffic-aware routing, a single route and a high
     * quality polyline. Only JSONException is caught, so both LatLng arguments must be non-null.
     */
    private JSONObject getRoutesApiRequestBody(LatLng originLatLng, LatLng destinationLatLng) {
        JSONObject requestBody = new JSONObject();

        try {
            // origin
            JSONObject originPos = new JSONObject();
            originPos.put("latitude", originLatLng.latitude);
            originPos.put("longitude", originLatLng.longitude);
            JSONObject originInfo = new JSONObject();
            originInfo.put("latLng", originPos);
            JSONObject originLocation = new JSONObject();
            originLocation.put("location", originInfo);

            // destination
            JSONObject destPos = new JSONObject();
            destPos.put("latitude", destinationLatLng.latitude);
            destPos.put("longitude", destinationLatLng.longitude);
            JSONObject destInfo = new JSONObject();
            destInfo.put("latLng", destPos);
            JSONObject destLocation = new JSONObject();
            destLocation.put("location", destInfo);

            requestBody.put("origin", originLocation);
            requestBody.put("destination", destLocation);
            requestBody.put("travelMode", "DRIVE");
            requestBody.put("computeAlternativeRoutes", false);
            requestBody.put("routingPreference", "TRAFFIC_AWARE");

            requestBody.put("polylineQuality", "HIGH_QUALITY");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestBody;
    }

    /**
     * Sends the JSON with the API key and a field list that names only distance, duration and the
     * encoded polyline, the three route fields onSuccess reads. The call runs on the io scheduler,
     * the answer comes back on the main thread, and the disposable joins compositeDisposable so
     * that onStop drops a pending answer.
     */
    private void fetchRouteFromRoutesApi(JSONObject jsonObject) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        apiInterface.getRoutesApiResponse("application/json", api_key, "routes.distanceMeters," + "routes.duration," + "routes.polyline.encodedPolyline", requestBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleObserver<GoogleRoutesApiResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        compositeDisposable.add(d);
                    }

                    @Override
                    public void onSuccess(GoogleRoutesApiResponse mapRouteApiResponse) {
                        // Only the first route is used; a null or empty route list shows the
                        // no-route dialog instead.
                        if (mapRouteApiResponse != null && mapRouteApiResponse.getRoutes() != null && !mapRouteApiResponse.getRoutes().isEmpty()) {
                            // Get the first route from the response
                            GoogleRoutesApiResponse.Route route = mapRouteApiResponse.getRoutes().get(0);

                            // Get the total distance and duration of the first route
                            int totalDistance = route.getDistanceMeters();
                            String totalDuration = route.getDuration();
                            Log.e(TAG, "Total Distance: " + totalDistance + " meters");
                            Log.e(TAG, "Total Duration: " + totalDuration);
                            double convertedDistance = metersToMiles(totalDistance);
                            Log.e(TAG, "convertedDistance: " + roundToOneDecimalPlace(convertedDistance));
                            Log.e(TAG, "convertedDuration: " + convertDurationToMinutes(totalDuration));
                            // Example: 8046 meters and "304s" send 5.0 miles and 5.1 minutes to
                            // the vehicle request, which then runs while the route is being drawn.
                            fetchVehiclesList(roundToOneDecimalPlace(convertedDistance), convertDurationToMinutes(totalDuration));
                            setRouteAfterRideNowIfRouteFound(route);
                        } else {
                            showZeroMapRouteDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure only shows a toast, and only when a message exists; no retry
                        // is made.
                        if (e.getMessage() != null) {
                            Toast.makeText(Book_a_Ride.this, "Failed Error: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    // Helper function to convert meters to miles
    private double metersToMiles(int meters) {
        // Multiplies by miles per meter, so 1609 meters gives about 0.9998 before rounding.
        return meters * 0.000621371;
    }

    private double roundToOneDecimalPlace(double value) {
        // Scales by ten, rounds to the nearest whole number and scales back: 4.96 becomes 49.6,
        // then 50, then 5.0, while 4.94 becomes 4.9.
        return Math.round(value * 10.0) / 10.0;
    }

    // Helper method to convert duration string (e.g., "304s") to minutes
    private double convertDurationToMinutes(String duration) {
        // Null input, input not ending in s, and an unparsable number all yield 0.
        double durationInMinutes = 0;

        // Example: "304s" becomes 304 seconds, then 5.0667 minutes, then the text "5.1" and
        // finally 5.1; every s in the string is removed, not only the last one. Locale.US keeps a
        // dot as the decimal separator so that parseDouble can read the formatted text whatever
        // the device locale.
        if (duration != null && duration.endsWith("s")) {
            try {
                // Remove the 's' at the end of the string and parse the number
                double durationInSeconds = Double.parseDouble(duration.replace("s", ""));

                // Convert seconds to minutes
                durationInMinutes = durationInSeconds / 60.0;
                // Format durationInMinutes to 1 decimal place
                durationInMinutes = Double.parseDouble(String.format(Locale.US, "%.1f", durationInMinutes));

            } catch (NumberFormatException e) {
                e.printStackTrace();
                durationInMinutes = 0;
            }
        }

        return durationInMinutes;
    }


    /**
     * Decodes the encoded polyline, pins the first point as the user and the last as the
     * destination, fits the camera to the route, and lays a full grey line and an empty black line
     * before starting the zoom and fill sequence; an empty decoded list shows the no-route dialog.
     */
    private void setRouteAfterRideNowIfRouteFound(GoogleRoutesApiResponse.Route route) {
        MarkerOptions usrLocMarkerOptions = new MarkerOptions().icon(bitmapDescriptorFromVector(Book_a_Ride.this, R.drawable.usercurrentloc));
        MarkerOptions destMarkerOptions = new MarkerOptions().icon(bitmapDescriptorFromVector(Book_a_Ride.this, R.drawable.ic_pin));

        List<LatLng> latLngList = PolyUtil.decode(route.getPolyline().getEncodedPolyline());
        if (!latLngList.isEmpty()) {
            usrLocMarkerOptions.position(latLngList.get(0));
            destMarkerOptions.position(latLngList.get(latLngList.size() - 1));
            // Stored for startAnimate, which zooms onto this point 1500 ms later.
            zoomDroplatLng = latLngList.get(latLngList.size() - 1);
            zoomDropBuilder.include(zoomDroplatLng);
            // A route drawn again after a restart replaces the one before it.
            for (Marker marker : markerListOtherThanTaxis) marker.remove();
            markerListOtherThanTaxis.clear();
            if (greyPolyLine != null) greyPolyLine.remove();
            if (blackPolyline != null) blackPolyline.remove();
            markerListOtherThanTaxis.add(map.addMarker(usrLocMarkerOptions));
            markerListOtherThanTaxis.add(map.addMarker(destMarkerOptions));
            for (LatLng routePoint : latLngList) {
                boundsBuilder.include(routePoint);
            }
            latLngBounds = boundsBuilder.build();
            // setPadding narrows the map's usable area, and newLatLngBounds leaves another
            // routePadding pixels inside that area.
            map.setPadding(routePadding, routePadding, routePadding, routePadding);
            map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, routePadding));
            polylineOptions = new PolylineOptions()
                    .addAll(latLngList)
                    .width(11.0f)
                    .color(Color.GRAY)
                    .startCap(new SquareCap())
                    .endCap(new SquareCap())
                    .jointType(JointType.ROUND);
            greyPolyLine = map.addPolyline(polylineOptions);

            // Starts with no points; animatePolyline fills it from the grey line's points.
            blackPolylineOptions = new PolylineOptions()
                    .width(11.0f)
                    .color(Color.BLACK)
                    .startCap(new SquareCap())
                    .endCap(new SquareCap())
                    .jointType(JointType.ROUND);
            blackPolyline = map.addPolyline(blackPolylineOptions);
            startAnimate();
        } else {
            showZeroMapRouteDialog();
        }
    }

    private void showZeroMapRouteDialog() {
        Utils.alertDialog(Book_a_Ride.this, getString(R.string.route_not_available2));
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map that the location callback and the driver responses wait for, and hides
        // the map toolbar.
        map = googleMap;
        map.getUiSettings().setMapToolbarEnabled(false);
        map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
    }

    private boolean isAnimateStart = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the key from resources so that it is set whenever this screen is shown.
        api_key = getString(R.string.GoogleMapKey);

        // Runs only when the save button was pressed and no onStop followed, since onStop clears
        // the flag.
        if (isAnimateStart) {
            isAnimateStart = false;
            startAnimate();
        }

        // A new fused client and request on every resume, matched by removeLocationUpdates in
        // onStop; this stream sets currLocation and triggers the first route.
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        startCurrentLocationUpdates();
        // Covers the case where permission was missing in onCreate but is granted now; if it still
        // is not granted, the subscription is skipped.
        if (locationObservable == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            locationObservable = reactiveLocationProvider.getUpdatedLocation(locationRequest).compose(applySchedulers());
        }
        // A new subscription is made on every resume. getLocationObserver returns the same observer each
        // time, and its onSubscribe adds each new disposable to compositeDisposable, which onStop
        // clears.
        locationObservable.subscribe(getLocationObserver());
    }

    private void startCurrentLocationUpdates() {
        // Fixes are requested at high accuracy every 1000 ms and never more often than that.
        LocationRequest currentLocationRequest = new LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000)
                .setMinUpdateIntervalMillis(1000)
                .build();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Looper.myLooper is the main looper here because onResume runs on the main thread, so the
        // callback runs there too.
        fusedLocationProviderClient.requestLocationUpdates(currentLocationRequest, mLocationCallback, Looper.myLooper());
    }

    /**
     * Starts a timed camera sequence: after 1500 ms it zooms onto the route end at 16.5, then
     * zoomOutMap waits another 3000 ms before the route fit and the fill loop. Only exceptions
     * thrown while posting are caught; the runnable runs outside the try and needs map and
     * zoomDroplatLng to be set.
     */
    private void startAnimate() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    CameraPosition cameraPosition = new CameraPosition.Builder().target(zoomDroplatLng).zoom(16.5f).build();
                    map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    zoomOutMap();
                }
            }, 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only waits 3000 ms and then calls startPeriodicPolylineAnimation, whose fit to latLngBounds
     * is what widens the view back to the whole route.
     */
    private void zoomOutMap() {
        try {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startPeriodicPolylineAnimation();
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Zoom gestures are off while a fill runs and come back on when it ends. The animator is kept
     * in polylineAnimator so that onStop can cancel it; on cancel it drops its own listeners.
     */
    private void animatePolyline() {
        polylineAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        // The 1300 ms fill is shorter than the 2000 ms repeat in startPeriodicPolylineAnimation,
        // so each fill finishes and the full black line stays for about 700 ms before the next
        // fill restarts from the first point.
        polylineAnimator.setDuration(1300);
        polylineAnimator.setInterpolator(new LinearInterpolator());
        polylineAnimator.addUpdateListener(animation -> {
            // Fraction of the animation (between 0.0 and 1.0)
            float fraction = (float) animation.getAnimatedValue();

            // Update the points of the black polyline
            List<LatLng> greyPoints = greyPolyLine.getPoints();
            // Example: with 200 grey points, fraction 0.5 shows the first 100 and 1.0 shows all
            // 200; Math.max keeps at least the first point at fraction 0.
            int pointsToDisplay = Math.max(1, (int) (greyPoints.size() * fraction));
            // The prefix is copied into a new list before it becomes the black line's points.
            List<LatLng> blackPoints = new ArrayList<>(greyPoints.subList(0, pointsToDisplay));
            blackPolyline.setPoints(blackPoints);
        });
        polylineAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                map.getUiSettings().setZoomGesturesEnabled(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                map.getUiSettings().setZoomGesturesEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                polylineAnimator.removeAllListeners();
                polylineAnimator.removeAllUpdateListeners();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        polylineAnimator.start();
    }

    private void startPeriodicPolylineAnimation() {
        // A redrawn route replaces the loop of the route before it.
        stopPeriodicPolylineAnimation();
        // Fits the camera to the whole route again before the loop starts.
        map.setPadding(routePadding, routePadding, routePadding, routePadding);
        map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, routePadding));
        // A main looper handler, so animatePolyline and its map calls run on the UI thread; the
        // runnable starts one fill and reposts itself every 2000 ms until
        // stopPeriodicPolylineAnimation removes it.
        animationHandler = new Handler(Looper.getMainLooper());
        animationRunnable = new Runnable() {
            @Override
            public void run() {
                animatePolyline();
                animationHandler.postDelayed(this, 2000);
            }
        };
        animationHandler.post(animationRunnable);
    }

    private void stopPeriodicPolylineAnimation() {
        // Nulling both after removing the callback makes later calls do nothing and lets the start
        // method build a fresh pair.
        if (animationHandler != null && animationRunnable != null) {
            animationHandler.removeCallbacks(animationRunnable);
            animationHandler = null;
            animationRunnable = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the repeating fill before the activity is torn down.
        stopPeriodicPolylineAnimation();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The system back key also restarts ActivityWhereToGo with the trip extras instead of
        // returning to the screen below.
        goBack();
    }

    /**
     * Asks the vehicle service for priced options on this trip using the rounded route miles and
     * minutes. The coordinates are parsed from the intent strings, so a bad value throws before
     * the request is sent and lands in the catch. Domain id 77 and tolls of 0.0 are sent unchanged
     * with every request.
     */
    private void fetchVehiclesList(double miles, double minutes) {
        try {
            apiService = NewApiClient.getRetrofitInstance().create(ApiClientProxy.class);
            MVehicalListRequest mVehicalListRequest = new MVehicalListRequest();
            mVehicalListRequest.setDomainid(77);
            mVehicalListRequest.setEstDistanceinMiles(miles);
            mVehicalListRequest.setEstTimeinMinutes(minutes);
            mVehicalListRequest.setEsttollsAndFees(0.0);
            mVehicalListRequest.setPcity(pickCity);
            mVehicalListRequest.setDcity(dropCity);
            mVehicalListRequest.setPzipcode(pickZipCode);
            mVehicalListRequest.setDzipcode(dropZipCode);
            mVehicalListRequest.setPickupAddress(sourceAddress);
            mVehicalListRequest.setDropoffAddress(destinationAddress);
            mVehicalListRequest.setpLat(Double.parseDouble(sourceLatitude));
            mVehicalListRequest.setpLong(Double.parseDouble(sourceLongitude));
            mVehicalListRequest.setdLat(Double.parseDouble(destinationLatitude));
            mVehicalListRequest.setdLong(Double.parseDouble(destinationLongitude));
            apiService.getVehicles(mVehicalListRequest).enqueue(new Callback<ModelVehiclesResponse>() {
                @Override
                public void onResponse(Call<ModelVehiclesResponse> call, Response<ModelVehiclesResponse> response) {
                    // A non-success response does nothing here: isDataLoaded stays false and the
                    // progress bar stays visible.
                    if (response.isSuccessful()) {
                        ModelVehiclesResponse modelVehiclesResponse = response.body();
                        vehicles = modelVehiclesResponse.getData();
                        // Set before the size check, so an empty list still lets the save button
                        // open the confirmation.
                        isDataLoaded = true;

                        Log.d(TAG, "onSuccess: " + modelVehiclesResponse.getMessage());
                        Log.d(TAG, "onSuccess: " + vehicles.size());
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        if (vehicles.size() > 0) {
                            // Sorts cheapest first by comparing each cost as a Double; for
                            // example, costs of 12.5 and 9.0 put the 9.0 vehicle first.
                            Collections.sort(vehicles, new Comparator<ModelVehicles>() {
                                @Override
                                public int compare(ModelVehicles o1, ModelVehicles o2) {
                                    Double value1 = Double.valueOf(o1.getCost());
                                    Double value2 = Double.valueOf(o2.getCost());
                                    return value1.compareTo(value2);
                                }
                            });
                            // A new layout manager and adapter each time, so a repeated route
                            // fetch after a restart replaces the list.
                            rvVehicle.setLayoutManager(new LinearLayoutManager(Book_a_Ride.this));
                            adapterVehicals = new AdapterVehicals(Book_a_Ride.this, vehicles);
                            rvVehicle.setAdapter(adapterVehicals);
                        } else {
                            Toast.makeText(Book_a_Ride.this, "currently no vehicle available", Toast.LENGTH_SHORT).show();
                        }

                    }
                }

                @Override
                public void onFailure(Call<ModelVehiclesResponse> call, Throwable t) {
                    // A network failure only shows a toast; isDataLoaded stays false.
                    Toast.makeText(Book_a_Ride.this, getString(R.string.something_is_wrong_try_again), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the progress bar, stops fused updates, clears the Rx subscriptions, removes the
        // driver poll, cancels the current fill animator and releases the sound player.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (fusedLocationProviderClient != null) {
            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            // clear() keeps the container usable for subscriptions made after the activity restarts
            compositeDisposable.clear();
        }
        if (handlerGetDrivers != null) {
            handlerGetDrivers.removeCallbacks(locationUpdaterGetDrivers);
        }
        if (polylineAnimator != null) {
            polylineAnimator.removeAllListeners();
            polylineAnimator.cancel();
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        isAnimateStart = false;
        // Resetting isFirst makes the first fix after a restart call drawDirection again, which
        // refetches the vehicles and redraws the route.
        isFirst = false;
    }

    /**
     * Records the vehicle the rider picked; the price string must be numeric, or Double.valueOf
     * throws and nothing here catches it. The values become farePrice and selectedCar when the
     * save button opens BookingConfirmation.
     */
    public void selectCar(String car_price, String carName) {
        fareValueOfCar = Double.valueOf(car_price);
        this.car_type = carName;
        Log.e(TAG, "selectcars23232323: " + car_price + " " + carName);
    }

    /**
     * Built in onCreate; onResume reuses it when it has to create locationObservable.
     */
    private LocationRequest locationRequest;
    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Null until location permission is found granted in onCreate or onResume; each resume
     * subscribes to it anew.
     */
    private Observable<Location> locationObservable;
    private ReactiveLocationProvider reactiveLocationProvider;
    /**
     * Made once by getLocationObserver and reused for every subscription.
     */
    private Observer<Location> locationObserver;

    /**
     * Receives the 1000 ms fused fixes: stores the latest as currLocation for the driver poll,
     * saves it through saveCurrentLatLong, and on the first fix after the map is ready starts the
     * route.
     */
    private final LocationCallback mLocationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            super.onLocationResult(locationResult);

            // A result without a last location leaves currLocation unchanged.
            if (locationResult.getLastLocation() == null) {
                return;
            }
            currLocation = locationResult.getLastLocation();
            saveCurrentLatLong(loginPreferences, currLocation);
            Log.e(TAG, "currLOC-->" + currLocation.getLatitude() + "," + currLocation.getLongitude());
            // Until the map is ready, a later fix draws the direction.
            if (!isFirst && map != null) {
                isFirst = true;
                drawDirection();
            }
        }
    };

    /**
     * Creates the shared observer on the first call. Each location it receives triggers a nearby
     * driver lookup; an error is only printed and, under the Rx contract, ends that subscription
     * until the next onResume subscribes again.
     */
    private Observer<Location> getLocationObserver() {
        if (locationObserver == null) {
            locationObserver = new Observer<Location>() {
                @Override
                public void onSubscribe(Disposable d) {
                    compositeDisposable.add(d);
                }

                @Override
                public void onNext(Location location) {
                    Log.e(TAG, "current location: latitude: " + location.getLatitude() + " longitude: " + location.getLongitude());
                    showNearByDrivers(location);
                }

                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }

                @Override
                public void onComplete() {

                }
            };
        }

        return locationObserver;
    }

    /**
     * A null location is ignored; the poll posted in onStart can run before any fix arrives.
     * Response outcomes: success with drivers updates the markers; success with null or empty data
     * removes all markers and centres the map on the location at zoom 17; a non-success status
     * only removes markers; an empty body, or an answer before the map is ready, changes nothing.
     */
    public void showNearByDrivers(Location location) {
        try {
            if (location != null) {
                // With no network the lookup is skipped with a toast, and the 5000 ms poll can
                // repeat that toast on every cycle.
                if (!Utils.isNetWorking(getApplicationContext())) {
                    Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The domain id defaults to 1 and the passenger id to an empty string when the
                // preferences lack them.
                String domainsId = String.valueOf(loginPreferences.getInt("domainId", 1));
                String passinfoId = loginPreferences.getString("passengerInfoId", "");

                EONearByDriverRequest eoNearByDriverRequest = new EONearByDriverRequest();
                eoNearByDriverRequest.setDomainid(domainsId);
                eoNearByDriverRequest.setPid(passinfoId);
                eoNearByDriverRequest.setVtype(Providers.provideVehicleDrawable(0));
                eoNearByDriverRequest.setLat(String.valueOf(location.getLatitude()));
                eoNearByDriverRequest.setLng(String.valueOf(location.getLongitude()));

                apiInterface.nearByDrivers(eoNearByDriverRequest).enqueue(new Callback<EONearByDriverResponse>() {
                    @Override
                    @EverythingIsNonNull
                    public void onResponse(Call<EONearByDriverResponse> call, Response<EONearByDriverResponse> response) {
                        // The body and the map are both checked before anything touches markers or
                        // the camera.
                        if (!ObjectUtil.isEmpty(response.body()) && map != null) {
                            EONearByDriverResponse eoNearByDriverResponse = response.body();
                            if (!ObjectUtil.isEmpty(eoNearByDriverResponse)) {
                                if (eoNearByDriverResponse.getStatus().equalsIgnoreCase("success")) {
                                    if (eoNearByDriverResponse.getData() != null) {
                                        if (!eoNearByDriverResponse.getData().isEmpty()) {
                                            showDriverOnMap(eoNearByDriverResponse.getData(), location);
                                        } else {
                                            removeAllDriverMarkers();
                                            map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 17));
                                        }
                                    } else {
                                        removeAllDriverMarkers();
                                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 17));
                                    }
                                } else {
                                    removeAllDriverMarkers();
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<EONearByDriverResponse> call, Throwable t) {
                        // Failure toasts use the application context.
                        if (t.getMessage() != null) {
                            Toast.makeText(ApplicationHelper.application(), "Failed Error : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes every driver marker off the map and empties driverMarkers; previousLocation is kept.
     */
    private void removeAllDriverMarkers() {
        for (Marker marker : driverMarkers.values()) {
            marker.remove();
        }
        driverMarkers.clear();
    }

    /**
     * Reconciles the markers with the response by driver id. Example: with markers for A and B and
     * a response listing B and C, B moves, C is added, then A is removed. A lat or lng that fails
     * to parse stops the loop in the catch, so the remaining drivers and the removal pass are
     * skipped for that response.
     */
    public void showDriverOnMap(List<EONearByDriverData> eoNearByDriverDataList, Location location) {
        try {
            if (map != null) {
                // Track all incoming driver IDs
                List<String> incomingDriverIds = new ArrayList<>();

                for (EONearByDriverData driver : eoNearByDriverDataList) {
                    String driverId = driver.getDriverid();
                    String lat = driver.getLat();
                    String lng = driver.getLng();
                    updateDriverLocation(driverId, Double.parseDouble(lat), Double.parseDouble(lng));
                    incomingDriverIds.add(driverId);
                }

                // Remove markers for drivers no longer in the response
                Iterator<Map.Entry<String, Marker>> iterator = driverMarkers.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Marker> entry = iterator.next();
                    String driverId = entry.getKey();
                    if (!incomingDriverIds.contains(driverId)) {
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
     * The heading is the bearing from the stored previous position to the new one, or 0 on a
     * driver's first sighting. The new position is stored before the marker changes, so the next
     * update measures from here. Known drivers glide to the point, and new ones get a flat car
     * marker centred on it.
     */
    private void updateDriverLocation(String driverId, double lat, double lng) {

        LatLng newLocation = new LatLng(lat, lng);
        LatLng previousDriverLocation = previousLocation.get(driverId);
        float heading = previousDriverLocation != null ? calculateBearing(previousDriverLocation.latitude, previousDriverLocation.longitude, lat, lng) : 0.0f;
        previousLocation.put(driverId, newLocation);

        Marker driverMarker = driverMarkers.get(driverId);
        if (driverMarker != null) {
            animateMarker(driverMarker, newLocation, heading);
        } else {
            Marker newMarker = map.addMarker(new MarkerOptions().position(new LatLng(lat, lng)).title(getString(R.string.driver) + driverId)
                    .flat(true).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.uber_car)));
            driverMarkers.put(driverId, newMarker);
        }
    }

    /**
     * Moves the marker in a straight line and turns it linearly over ANIMATION_DURATION, one frame
     * every 16 ms on the handler's thread. Example: from (10.0, 20.0) to (10.2, 20.4), at 2000 ms
     * t is 0.5 and the marker sits at (10.1, 20.2). With the 5000 ms poll, a 4000 ms move normally
     * ends before the poll starts the next one.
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
                float t = interpolator.getInterpolation((float) elapsed / ANIMATION_DURATION);

                double lng = t * toPosition.longitude + (1 - t) * startLatLng.longitude;
                double lat = t * toPosition.latitude + (1 - t) * startLatLng.latitude;

                marker.setPosition(new LatLng(lat, lng));
                marker.setRotation(t * toRotation + (1 - t) * startRotation);

                // Frames stop once t reaches 1, which happens on the first frame at or after 4000
                // ms.
                if (t < 1.0) {
                    handler.postDelayed(this, 16); // 60 FPS animation
                }
            }
        });
    }

    /**
     * Initial great-circle bearing from the first point to the second, in degrees clockwise from
     * north. atan2 returns -180 to 180, so adding 360 and taking the remainder maps the result
     * into 0 up to 360: due east along the equator gives 90, and due west gives -90 and then 270.
     * Identical points give 0.
     */
    private float calculateBearing(double lat1, double lng1, double lat2, double lng2) {

        double radLat1 = Math.toRadians(lat1);
        double radLng1 = Math.toRadians(lng1);
        double radLat2 = Math.toRadians(lat2);
        double radLng2 = Math.toRadians(lng2);

        double dLng = radLng2 - radLng1;

        double y = Math.sin(dLng) * Math.cos(radLat2);
        double x = Math.cos(radLat1) * Math.sin(radLat2) - Math.sin(radLat1) * Math.cos(radLat2) * Math.cos(dLng);

        double bearingRad = Math.atan2(y, x);
        double bearingDeg = Math.toDegrees(bearingRad);
        return (float) ((bearingDeg + 360) % 360);
    }

    /**
     * Created on the main thread during construction, so the poll runs on the main thread.
     */
    private final Handler handlerGetDrivers = new Handler();
    /**
     * Looks up drivers around the latest fused fix and reposts itself every 5000 ms; onStart
     * starts the chain and onStop removes it, so restarts do not stack chains.
     */
    private final Runnable locationUpdaterGetDrivers = new Runnable() {
        @Override
        public void run() {
            showNearByDrivers(currLocation);
            handlerGetDrivers.postDelayed(this, 5000L);
        }
    };


    @Override
    protected void onStart() {
        super.onStart();
        // Posts the first run immediately rather than after 5000 ms.
        handlerGetDrivers.post(locationUpdaterGetDrivers);
    }



}
