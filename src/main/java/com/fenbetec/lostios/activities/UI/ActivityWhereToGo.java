/*
 * Collects a pickup and a drop-off point for a ride and hands both, with the reservation settings,
 * to Book_a_Ride. The pickup defaults to the device's first location fix or the last stored
 * coordinates. Either point can be replaced by a Places autocomplete sheet, a map-picker activity,
 * the saved home or office place, or an "other" favourite fetched from the server. Intent extras
 * decide which route the screen was opened from, and that decides whether the first fix may
 * overwrite the pickup. Static fields (obj, the two addresses, isFromPickup, placesClient) let the
 * static click handlers reach the live instance. The reservation flag, time and seven weekday
 * flags pass unchanged through every screen this one opens and every result it receives.
 */
package com.fenbetec.lostios.activities.UI;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import com.fenbetec.lostios.ArrayLists.OtherSaveList;
import com.fenbetec.lostios.R;
import com.fenbetec.lostios.adapters.OtherLocAdapterWheretoGo;
import com.fenbetec.lostios.application.ApplicationHelper;
import com.fenbetec.lostios.components.SessionSecuredPreferences;
import com.fenbetec.lostios.dialogs.GlobalProgressDialog;
import com.fenbetec.lostios.eventbus.DriverLocationEvent;
import com.fenbetec.lostios.model.newApis.ModelFavLocationResponse;
import com.fenbetec.lostios.model.newApis.ModelFavLocations;
import com.fenbetec.lostios.networking.APIClient;
import com.fenbetec.lostios.networking.ApiClientProxy;
import com.fenbetec.lostios.networking.NewApiClient;
import com.fenbetec.lostios.networking.requests.MDeleteFavLocRequest;
import com.fenbetec.lostios.networking.requests.MFavLocationRequest;
import com.fenbetec.lostios.utils.GlobalUtil;
import com.fenbetec.lostios.utils.LocalizationHelper;
import com.fenbetec.lostios.utils.ObjectUtil;
import com.fenbetec.lostios.utils.RxUtils;
import com.fenbetec.lostios.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements RxUtils, which supplies the saveCurrentLatLong and isMockLocation calls used by the
 * location callback; neither is defined in this class or in AppCompatActivity.
 */
public class ActivityWhereToGo extends AppCompatActivity implements RxUtils {

    /**
     * Request code for the drop-off map picker; onActivityResult tells the two pickers apart by
     * this code and REQUEST_CODE_PICK.
     */
    private static final int REQUEST_CODE_DROP = 11;
    /**
     * Request code for the pickup map picker. It must differ from AUTOCOMPLETE_REQUEST_CODE and
     * REQUEST_CODE_DROP, because onActivityResult tests the codes in order and the first match
     * wins.
     */
    private static final int REQUEST_CODE_PICK = 22;
    private ImageView btnBack;
    public RelativeLayout lyOpenMap;
    /**
     * Request code for a Places Autocomplete result; onActivityResult checks it before the two
     * picker codes.
     */
    public int AUTOCOMPLETE_REQUEST_CODE = 1;
    public RecyclerView placeRecyclerView;
    public ImageView clear_text;
    private ImageView openMapPick, clear_textPickup;
    private ImageView openMapDrop, clear_textDrop;
    public TextView txtReservationPlaces;
    private EditText searchEditText;
    private BottomSheetDialog bottomSheetDialogLoc;
    /**
     * Guard for the location callback: only the first fix after this flag is false may set the
     * pickup. onDestroy resets it, and the "dropbackpress" route sets it false so that a fresh fix
     * fills the pickup.
     */
    boolean isFirstTime = false;
    private TextView txtDropOff, tv_homeLoc, tv_officeLoc, txtNoLocSaved;
    public Location currLocation;
    private MediaPlayer mediaPlayer;
    private GlobalProgressDialog progress;
    /**
     * Route the screen was opened from. It starts empty, and the location callback fills the
     * pickup from the first fix only while this is still empty.
     */
    private String isFrom = "";
    /**
     * Set once a mock-location alert has been shown, so later fixes in the same instance don't
     * open a second dialog.
     */
    private boolean dialogShown;
    private String reserveTime;
    private FusedLocationProviderClient fusedLocationProviderClient;
    private SessionSecuredPreferences loginPreferences;
    /**
     * Pickup coordinates; 0.0 in either field counts as "no pickup" in gotoNextScreen.
     */
    private double sourceLatitude, sourceLongitude;
    /**
     * Drop-off coordinates; 0.0 in either field counts as "no drop-off" in gotoNextScreen.
     */
    private double destinationLatitude, destinationLongitude;
    /**
     * Static so that setOtherLoc and onPlaceClick, which are static, can write them. Their values
     * live as long as the class, not the activity instance, until a branch here writes them again.
     */
    private static String sourceAddress, destinationAddress;
    /**
     * 1 for a reserved ride, 0 otherwise; it defaults to 0 whenever the extra is missing.
     */
    private int is_reserved = 0;
    /**
     * Each weekday flag is an int read from the launching intent or a picker result, defaulting to
     * 0, and forwarded as is to every screen opened from here.
     */
    private int sunday=0;
    private int monday=0;
    private int tuesday=0;
    private int wednesday=0;
    private int thursday=0;
    private int friday=0;
    private int saturday=0;
    /**
     * Saved home and office coordinates; a zero value is read as "no saved place" by the labels
     * and click handlers.
     */
    private Double homeLatitude = 0.0, homeLongitude = 0.0, officeLatitude = 0.0, officeLongitude = 0.0;
    /**
     * Current instance, for the static handlers. onCreate and onResume set it and onStop and
     * onDestroy clear it, so those handlers can only reach the screen while it is started.
     */
    private static ActivityWhereToGo obj;
    private CardView btnBookRide;
    /**
     * Static because DeleteOtherFavLocation is static; initView assigns it on every creation.
     */
    private static APIClient.APIInterface apiInterface;
    public ApiClientProxy apiService;
    private RelativeLayout lyOfficeAddrs, lyHomeAdrs, lyAddMore;
    /**
     * Saved places whose nickname is neither home nor office; the saved-places adapter is built on
     * this same list.
     */
    private ArrayList<ModelFavLocations> listSaveOtherLoc;
    private RecyclerView rvSavedLoc;
    /**
     * Tells the shared result paths (autocomplete result and onPlaceClick) which field to fill. It
     * is set when a field is tapped and reset to false after each selection, so false means
     * drop-off.
     */
    private static boolean isFromPickup;
    /**
     * City and postal code of each point. Only onPlaceClick fills them from address components,
     * and the "Book_a_Ride" route restores them; every other route leaves them as they were, which
     * is empty by default.
     */
    private String pickCity = "", dropCity = "", pickZipCode = "", dropZipCode = "";
    private OtherLocAdapterWheretoGo otherLocAdapter;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context comes from LocalizationHelper.onAttach, so getString calls in this
        // screen resolve against the context it returns.
        super.attachBaseContext(LocalizationHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the user is choosing places.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The light-status-bar flag draws dark status icons, which stay readable on the white
        // status bar set next.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(ActivityWhereToGo.this, R.color.white));

        setContentView(R.layout.activity_where_to_go);
        // Set before anything else so a static handler fired early already finds this instance.
        obj = this;
        // Must run before the listeners below and before the branches that read loginPreferences,
        // which initView assigns.
        initView();

        //for location updates
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Does nothing if neither location permission is granted; the pickup then comes from the
        // stored coordinates or a manual choice.
        startCurrentLocationUpdates();
        try {
            if (getIntent() != null) {

                // First read of the reservation extras. Some routes below read them again; a
                // missing int extra gives 0 and a missing reserveTime gives null.
                is_reserved = getIntent().getIntExtra("is_reserved", 0);
                reserveTime = getIntent().getStringExtra("reserveTime");
                Log.e("ActivityWhereToGo", "is_reservedA: " + is_reserved);
                Log.e("ActivityWhereToGo", "reserveTimeA: " + reserveTime);
                monday = getIntent().getIntExtra("isMonday", 0);
                tuesday = getIntent().getIntExtra("isTuesday", 0);
                wednesday = getIntent().getIntExtra("isWednesday", 0);
                thursday = getIntent().getIntExtra("isThursday", 0);
                friday = getIntent().getIntExtra("isFriday", 0);
                saturday = getIntent().getIntExtra("isSaturday", 0);
                sunday = getIntent().getIntExtra("isSunday", 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Opens the pickup map picker and passes the reservation state along, so the picker can
        // send it back with the chosen point.
        openMapPick.setOnClickListener(view -> {
            playAudio(R.raw.button);
            //opens map
            Intent intent = new Intent(getApplicationContext(), ActivityPickUpLocation.class);
            intent.putExtra("activity_from", 0);
            intent.putExtra("is_reserved", is_reserved);
            intent.putExtra("reserveTime", reserveTime);
            intent.putExtra("isMonday", monday);
            intent.putExtra("isTuesday", tuesday);
            intent.putExtra("isWednesday", wednesday);
            intent.putExtra("isThursday", thursday);
            intent.putExtra("isFriday", friday);
            intent.putExtra("isSaturday", saturday);
            intent.putExtra("isSunday", sunday);
            // The result is handled by the pickup branch of onActivityResult.
            startActivityForResult(intent, REQUEST_CODE_PICK);
        });

        // Same as the pickup picker, but for the drop-off; its result comes back under
        // REQUEST_CODE_DROP.
        openMapDrop.setOnClickListener(view -> {
            playAudio(R.raw.button);
            //opens map
            Intent intent = new Intent(getApplicationContext(), Activity_Drop_OfLocation.class);
            intent.putExtra("activity_from", 0);
            intent.putExtra("is_reserved", is_reserved);
            intent.putExtra("reserveTime", reserveTime);
            intent.putExtra("isMonday", monday);
            intent.putExtra("isTuesday", tuesday);
            intent.putExtra("isWednesday", wednesday);
            intent.putExtra("isThursday", thursday);
            intent.putExtra("isFriday", friday);
            intent.putExtra("isSaturday", saturday);
            intent.putExtra("isSunday", sunday);
            // The result is handled by the drop-off branch.
            startActivityForResult(intent, REQUEST_CODE_DROP);
        });

        // Clears only the label and the static address; the coordinates stay. Booking is still
        // blocked, because the book button first checks that the label is not empty.
        clear_textPickup.setOnClickListener(view -> {
            playAudio(R.raw.button);
            txtReservationPlaces.setText("");
            sourceAddress = "";
        });

        // Same as clearing the pickup: label and address are emptied, the drop-off coordinates
        // remain.
        clear_textDrop.setOnClickListener(view -> {
            playAudio(R.raw.button);
            txtDropOff.setText("");
            destinationAddress = "";
        });

        // isFromPickup is read only when a prediction is clicked or a result comes back, so
        // setting it after the sheet opens is early enough.
        txtReservationPlaces.setOnClickListener(v -> {
            playAudio(R.raw.button);
            showBottomSheetPickLoc("pick");
            isFromPickup = true;

        });

        // Marks the drop-off field as the target before opening the search sheet.
        txtDropOff.setOnClickListener(v -> {
            isFromPickup = false;
            playAudio(R.raw.button);
            showBottomSheetPickLoc("drop");

        });

        // Goes to the dashboard explicitly and finishes, instead of returning to whatever was on
        // the back stack.
        btnBack.setOnClickListener(view -> {
            playAudio(R.raw.button);
            startActivity(new Intent(getApplicationContext(), ActivityDashBoard.class));
            finish();
        });


        try {
            if (getIntent() != null) {

                // Routed entry: goToWhereActivity must be "true", and isFrom then chooses the
                // branch. Any other value falls through to the stored-coordinates path.
                if (getIntent().getStringExtra("goToWhereActivity").equalsIgnoreCase("true")) {

                    isFrom = getIntent().getStringExtra("isFrom");
                    Log.e("ActivityWhereToGo", "isFrom: " + isFrom);

                    // Drop-off preset from a saved place. isFrom is cleared so that the first
                    // location fix still fills the pickup.
                    if (isFrom.equalsIgnoreCase("saved_location")) {

                        destinationAddress = getIntent().getStringExtra("address");
                        destinationLatitude = getIntent().getDoubleExtra("latitude", 0.00);
                        destinationLongitude = getIntent().getDoubleExtra("longitude", 0.00);
                        txtDropOff.setText(destinationAddress);
                        isFrom = "";

                    } else if (isFrom.equalsIgnoreCase("dropbackpress")) {
                        // Return from the drop-off screen: reservation settings are reloaded, the
                        // pickup label is reset, and isFirstTime and isFrom are reset so the next
                        // fix supplies the pickup coordinates.
                        is_reserved = getIntent().getIntExtra("is_reserved", 0);
                        reserveTime = getIntent().getStringExtra("reserveTime");
                        Log.e("ActivityWhereToGo", "is_reservedB: " + is_reserved);
                        Log.e("ActivityWhereToGo", "reserveTimeB: " + reserveTime);

                        monday = getIntent().getIntExtra("isMonday", 0);
                        tuesday = getIntent().getIntExtra("isTuesday", 0);
                        wednesday = getIntent().getIntExtra("isWednesday", 0);
                        thursday = getIntent().getIntExtra("isThursday", 0);
                        friday = getIntent().getIntExtra("isFriday", 0);
                        saturday = getIntent().getIntExtra("isSaturday", 0);
                        sunday = getIntent().getIntExtra("isSunday", 0);
                        // Reset so that the first fix fills the pickup that the current-location
                        // label stands for.
                        isFrom = "";
                        isFirstTime = false;
                        txtReservationPlaces.setText(getString(R.string.my_current_location));
                    } else if (isFrom.equalsIgnoreCase("Book_a_Ride")) {

                        // Restores a full trip sent back from Book_a_Ride. Coordinates arrive as
                        // strings, because gotoNextScreen sends them with String.valueOf: 40.4168
                        // goes out as "40.4168" and is parsed back to 40.4168. isFrom stays set,
                        // so the first fix keeps this pickup.
                        destinationAddress = getIntent().getStringExtra("destinationAddress");
                        destinationLatitude = Double.parseDouble(getIntent().getStringExtra("destinationLatitude"));
                        destinationLongitude = Double.parseDouble(getIntent().getStringExtra("destinationLongitude"));

                        sourceAddress = getIntent().getStringExtra("sourceAddress");
                        sourceLatitude = Double.parseDouble(getIntent().getStringExtra("sourceLatitude"));
                        sourceLongitude = Double.parseDouble(getIntent().getStringExtra("sourceLongitude"));
                        pickCity = getIntent().getStringExtra("pickCity");
                        dropCity = getIntent().getStringExtra("dropCity");
                        pickZipCode = getIntent().getStringExtra("pickZipCode");
                        dropZipCode = getIntent().getStringExtra("dropZipCode");


                        is_reserved = getIntent().getIntExtra("is_reserved", 0);
                        reserveTime = getIntent().getStringExtra("reserveTime");

                        monday = getIntent().getIntExtra("isMonday", 0);
                        tuesday = getIntent().getIntExtra("isTuesday", 0);
                        wednesday = getIntent().getIntExtra("isWednesday", 0);
                        thursday = getIntent().getIntExtra("isThursday", 0);
                        friday = getIntent().getIntExtra("isFriday", 0);
                        saturday = getIntent().getIntExtra("isSaturday", 0);
                        sunday = getIntent().getIntExtra("isSunday", 0);

                        txtDropOff.setText(destinationAddress);
                        txtReservationPlaces.setText(sourceAddress);


                        // Logs the stored current coordinates; they are not used in this branch.
                        Log.e("ActivityWhereToGo", "onCreate23131: " + loginPreferences.getString("PASS_CURRENT_LAT", "") + " : " +
                                loginPreferences.getString("PASS_CURRENT_LONG", ""));


                    }
                } else {
                    // Unrouted entry: the pickup uses the last coordinates stored in preferences
                    // when both strings are present, e.g. "40.4168" and "-3.7038" parse to 40.4168
                    // and -3.7038. isFrom is still empty, so the first live fix replaces them.
                    String currentLocationLatitude = loginPreferences.getString("PASS_CURRENT_LAT", "");
                    String currentLocationLongitude = loginPreferences.getString("PASS_CURRENT_LONG", "");
                    if (!currentLocationLatitude.isEmpty() && !currentLocationLongitude.isEmpty()) {
                        sourceLatitude = Double.parseDouble(currentLocationLatitude);
                        sourceLongitude = Double.parseDouble(currentLocationLongitude);
                        txtReservationPlaces.setText(getString(R.string.my_current_location));
                        sourceAddress = getAddressFromLatLong(sourceLatitude, sourceLongitude);
                    }
                }
            }

            // The key casing differs between latitude and longitude ("homeLatitude" but
            // "homelongitude"), so senders must use these exact keys; a missing key gives 0.0.
            homeLatitude = getIntent().getDoubleExtra("homeLatitude", 0.0);
            homeLongitude = getIntent().getDoubleExtra("homelongitude", 0.0);
            officeLatitude = getIntent().getDoubleExtra("officeLatitude", 0.0);
            officeLongitude = getIntent().getDoubleExtra("officelongitude", 0.0);

            // Only the latitude is tested: 0.0 shows "N/A", and anything else shows the
            // reverse-geocoded address of the pair.
            if (getIntent().getDoubleExtra("homeLatitude", 0.0) == 0.000000) {
                tv_homeLoc.setText("N/A");
            } else {
                tv_homeLoc.setText(getAddressFromLatLong(getIntent().getDoubleExtra("homeLatitude", 0.0), getIntent().getDoubleExtra("homelongitude", 0.0)));
            }
            // The office label follows the same rule, keyed on the office latitude.
            if (getIntent().getDoubleExtra("officeLatitude", 0.0) == 0.000000) {
                tv_officeLoc.setText("N/A");

            } else {
                tv_officeLoc.setText(getAddressFromLatLong(getIntent().getDoubleExtra("officeLatitude", 0.0), getIntent().getDoubleExtra("officelongitude", 0.0)));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the size of the shared saved-places list before it is refreshed.
        Log.e("ActivityWhereToGo", "OtherSaveListSize: " + OtherSaveList.getInstance().size());
        // Asynchronous. When the response arrives it may overwrite the home and office coordinates
        // and labels just set from the extras.
        fetchFavLocations(loginPreferences.getString("passengerInfoId", ""));

        // A zero home latitude counts as no saved home, so a toast is shown; otherwise the home
        // point becomes the drop-off and its address is geocoded again.
        lyHomeAdrs.setOnClickListener(v -> {
            playAudio(R.raw.button);
            if (homeLatitude == 0.00000) {
                Toast.makeText(getApplicationContext(), getString(R.string.not_found), Toast.LENGTH_SHORT).show();
            } else {
                destinationAddress = getAddressFromLatLong(homeLatitude, homeLongitude);
                destinationLatitude = homeLatitude;
                destinationLongitude = homeLongitude;
                txtDropOff.setText(destinationAddress);
            }
        });

        // Here the office longitude is tested for zero; a non-zero value makes the office point
        // the drop-off.
        lyOfficeAddrs.setOnClickListener(v -> {
            playAudio(R.raw.button);
            if (officeLongitude == 0.00000) {
                Toast.makeText(getApplicationContext(), getString(R.string.not_found), Toast.LENGTH_SHORT).show();
            } else {
                destinationAddress = getAddressFromLatLong(officeLatitude, officeLongitude);
                destinationLatitude = officeLatitude;
                destinationLongitude = officeLongitude;
                txtDropOff.setText(destinationAddress);
            }
        });

        // This first check looks only at the two labels; gotoNextScreen then checks the
        // coordinates as well.
        btnBookRide.setOnClickListener(v -> {
            playAudio(R.raw.button);
            if (!txtDropOff.getText().toString().isEmpty() && !txtReservationPlaces.getText().toString().isEmpty()) {
                gotoNextScreen();
            } else {
                Toast.makeText(this, getString(R.string.select_pickup_and_drop_off_address), Toast.LENGTH_SHORT).show();
            }

        });


        // Needs GPS first, then network. It opens the place-saving screen with locationFor "Other"
        // in a new task; exceptions from the launch are only logged.
        lyAddMore.setOnClickListener(view -> {
            playAudio(R.raw.button);

            if (!GpsEnabled(ActivityWhereToGo.this, ActivityWhereToGo.this)) {
                return;
            }
            if (!Utils.isNetWorking(getApplicationContext())) {
                Utils.alertDialog(ActivityWhereToGo.this, getString(R.string.no_internet_connection));
            } else {
                try {
                    Log.e("ActivityWhereToGo", "onClick12322323: "+listSaveOtherLoc.size());
                        startActivity(new Intent(getApplicationContext(), Activity_Save_Drop_OfLocation.class).putExtra("activity_from", 0)
                                .putExtra("locationFor", "Other").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // The same GPS check and settings dialog as the entry step.
    private boolean GpsEnabled(Context context, Activity activity) {
        return ActivitySetupGps.isGpsEnabled(context, activity);
    }

    /**
     * Created while the activity is constructed on the main thread, so the no-argument Handler
     * posts to the main looper.
     */
    Handler bookingDelayHandler = new Handler();

    /**
     * Loads the passenger's saved places and sorts them into home, office and the "other" list,
     * then rebinds the saved-places list. The passenger id comes from preferences and may be
     * empty.
     */
    private void fetchFavLocations(String passengerinfoId) {
        // Without a network the no-internet dialog is shown and the saved places keep their
        // earlier values.
        if (!GlobalUtil.isNetworkAvailable(ActivityWhereToGo.this)) {
            Utils.alertDialogNoInternet(this);
            return;
        }
        // A new proxy is created from the shared Retrofit instance on each call.
        apiService = NewApiClient.getRetrofitInstance().create(ApiClientProxy.class);
        MFavLocationRequest mFavLocationRequest = new MFavLocationRequest();
        mFavLocationRequest.setId(passengerinfoId);
        mFavLocationRequest.setDomainid(77);
        Call<ModelFavLocationResponse> call = apiService.GetFavLocationByCustId(mFavLocationRequest);
        call.enqueue(new Callback<ModelFavLocationResponse>() {
            @Override
            public void onResponse(Call<ModelFavLocationResponse> call, Response<ModelFavLocationResponse> response) {
                // A non-successful response is ignored without any message.
                if (response.isSuccessful()) {
                    ModelFavLocationResponse favLocationResponse = response.body();
                    List<ModelFavLocations> favLocations = favLocationResponse.getData();
                    Log.d("ActivityWhereToGo", "onSuccess_getMessage: " + favLocationResponse.getMessage());
                    Log.d("ActivityWhereToGo", "onSuccess_favLocations.size: " + favLocations.size());
                    // Cleared before refilling, so repeated fetches don't duplicate entries.
                    listSaveOtherLoc.clear();
                    // Sort the locations into home, office and other saved places
                    for (int i = 0; i < favLocations.size(); i++) {
                        ModelFavLocations location = favLocations.get(i);
                        // Nicknames match case-insensitively. If several entries are named "home",
                        // each overwrites the last, so the final one wins; e.g. "Home" at 0 and
                        // "HOME" at 3 leave index 3's coordinates.
                        if (location.getNickname().equalsIgnoreCase("home")) {
                            System.out.println("Nickname 'Home' found at position: " + i);
                            homeLatitude = Double.parseDouble(location.getLat());
                            homeLongitude = Double.parseDouble(location.getLng());
                            tv_homeLoc.setText(getAddressFromLatLong(homeLatitude, homeLongitude));
                        }
                        if (location.getNickname().equalsIgnoreCase("Office")) {
                            System.out.println("Nickname 'Office' found at position: " + i);
                            officeLatitude = Double.parseDouble(location.getLat());
                            officeLongitude = Double.parseDouble(location.getLng());
                            tv_officeLoc.setText(getAddressFromLatLong(officeLatitude, officeLongitude));

                        }
                        // Any nickname other than home or office, including an empty one, goes to
                        // the "other" list.
                        if (!location.getNickname().equalsIgnoreCase("home") && !location.getNickname().equalsIgnoreCase("Office") ) {
                            System.out.println("Nickname 'Other' found at position: " + i);
                            listSaveOtherLoc.add(favLocations.get(i));

                        }

                    }
                    // Mirrors the list into the OtherSaveList singleton so other screens can read
                    // it.
                    OtherSaveList.getInstance().clear();
                    OtherSaveList.getInstance().addAll(listSaveOtherLoc);
                    try {
                        // With no "other" places a placeholder text replaces the list; the adapter
                        // is bound in both cases.
                        if (OtherSaveList.getInstance().size() == 0) {
                            txtNoLocSaved.setVisibility(View.VISIBLE);
                            rvSavedLoc.setVisibility(View.GONE);
                            rvSavedLoc.setLayoutManager(new LinearLayoutManager(ActivityWhereToGo.this, LinearLayoutManager.VERTICAL, false));
                            otherLocAdapter=new OtherLocAdapterWheretoGo(ActivityWhereToGo.this, listSaveOtherLoc);
                            rvSavedLoc.setAdapter(otherLocAdapter);
                        } else {
                            txtNoLocSaved.setVisibility(View.GONE);
                            rvSavedLoc.setVisibility(View.VISIBLE);
                            rvSavedLoc.setLayoutManager(new LinearLayoutManager(ActivityWhereToGo.this, LinearLayoutManager.VERTICAL, false));
                            otherLocAdapter=new OtherLocAdapterWheretoGo(ActivityWhereToGo.this, listSaveOtherLoc);
                            rvSavedLoc.setAdapter(otherLocAdapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.e("ActivityWhereToGo", "OtherSaveListSize: " + OtherSaveList.getInstance().size());
                }
            }

            @Override
            public void onFailure(Call<ModelFavLocationResponse> call, Throwable t) {
                // The toast text is the generic error string followed by the throwable's text.
                Toast.makeText(ActivityWhereToGo.this, getString(R.string.something_is_wrong_try_again) + t.toString(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Looks up the preferences, the API client and every view the listeners use; onCreate runs it
     * before any of those are touched.
     */
    private void initView() {
        apiInterface = APIClient.getClient();
        // Preferences file shared with the rest of the app; the current coordinates,
        // passengerInfoId and the isLoggedIn key are read from it.
        loginPreferences = ApplicationHelper.application().loginPreferences("LosTiosLoginPreference");
        listSaveOtherLoc = new ArrayList<>();
        progress = new GlobalProgressDialog(ActivityWhereToGo.this);
        openMapPick = findViewById(R.id.openmap);
        btnBookRide = findViewById(R.id.btnBookRide);
        openMapDrop = findViewById(R.id.openMapdrop);
        clear_textPickup = findViewById(R.id.clear_textpickup);
        clear_textDrop = findViewById(R.id.clear_textDropp);
        txtReservationPlaces = findViewById(R.id.txtReservationPlaces);
        txtDropOff = findViewById(R.id.txtDropoff);
        btnBack = findViewById(R.id.btnBack);
        tv_officeLoc = findViewById(R.id.tv_officeloc);
        tv_homeLoc = findViewById(R.id.tv_homeloc);
        lyOfficeAddrs = findViewById(R.id.lyOfficeAdrs);
        lyHomeAdrs = findViewById(R.id.lyHomeAdrs);
        lyAddMore = findViewById(R.id.lyAddMore);
        txtNoLocSaved = findViewById(R.id.txtnoLocsaved);
        rvSavedLoc = findViewById(R.id.rvSavedLoc);
    }

    /**
     * Makes a saved "other" place the drop-off, showing a freshly geocoded address rather than its
     * nickname. Any exception, including a parse failure or a null obj after onStop, is caught and
     * logged.
     */
    static void setOtherLoc(ModelFavLocations otherModel) {
        try {
            destinationAddress = getAddressFromLatLong(Double.parseDouble(otherModel.getLat()), Double.parseDouble(otherModel.getLng()));
            obj.destinationLatitude = Double.parseDouble(otherModel.getLat());
            obj.destinationLongitude = Double.parseDouble(otherModel.getLng());
            obj.txtDropOff.setText(destinationAddress);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Deletes a saved place by id. A non-numeric id makes parseInt throw into the outer catch, and
     * nothing is sent.
     */
    static void DeleteOtherFavLocation(String id) {

        try {
            MDeleteFavLocRequest request = new MDeleteFavLocRequest();
            request.setId(Integer.parseInt(id));
            request.setDomainid(77);
            apiInterface.Delete_FavLocation("https://api.rides.example/DeleteFavLocationById", request).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // String.valueOf turns a null body into "null", which JSONObject rejects; the
                    // JSONException is caught.
                    String data = String.valueOf(response.body());
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // Only a message equal to "success" gives a toast; other replies and a
                        // missing key end silently or in the catch.
                        if (jsonObject.get("message").equals("success")) {
                            Toast.makeText(obj, obj.getString(R.string.delete_successfully), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Toast.makeText(obj, "Failed Error : " + t.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call releases the previous player and creates a new one for the requested sound, so one
     * click's sound cuts off the last. Nothing plays once the activity is finishing.
     */
    private void playAudio(int audioResourceId) {
        if (isFinishing()) return;
        try {
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(this, audioResourceId);
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(this, audioResourceId);
            }
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates both points, shows progress for 1.5 s, then opens Book_a_Ride with the whole trip
     * and finishes this screen.
     */
    private void gotoNextScreen() {
        try {
            Log.e("ActivityWhereToGo", "sourceLatitude: " + sourceLatitude);
            Log.e("ActivityWhereToGo", "sourceLongitude: " + sourceLongitude);
            Log.e("ActivityWhereToGo", "destinationLatitude: " + destinationLatitude);
            Log.e("ActivityWhereToGo", "destinationLongitude: " + destinationLongitude);
            Log.e("ActivityWhereToGo", "sourceAddress: " + sourceAddress);
            Log.e("ActivityWhereToGo", "destinationAddress: " + destinationAddress);


            // A zero coordinate counts as unset. For example, a pickup label reading "My current
            // location" with sourceLatitude still 0.0, because no fix or stored value has arrived,
            // shows the toast.
            if (txtDropOff.getText().toString().isEmpty() || txtReservationPlaces.getText().toString().isEmpty()
                    || sourceLatitude == 0.0 || sourceLongitude == 0.0 || destinationLatitude == 0.0 || destinationLongitude == 0.0) {
                Toast.makeText(this, getString(R.string.select_pickup_and_drop_off_address), Toast.LENGTH_SHORT).show();
                return;
            }
            // The progress dialog stays up until the delayed runnable dismisses it.
            progress.showProgressBar();
            // Hide the progress bar and navigate after a short delay
            bookingDelayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    progress.dismiss();
                    // Coordinates go out as strings, matching the parseDouble calls in the
                    // "Book_a_Ride" branch of onCreate.
                    startActivity(new Intent(ActivityWhereToGo.this, Book_a_Ride.class)
                            .putExtra("sourceLatitude", String.valueOf(sourceLatitude))
                            .putExtra("sourceLongitude", String.valueOf(sourceLongitude))
                            .putExtra("sourceAddress", sourceAddress)
                            .putExtra("pickCity", pickCity)
                            .putExtra("pickZipCode", pickZipCode)
                            .putExtra("destinationLatitude", String.valueOf(destinationLatitude))
                            .putExtra("destinationLongitude", String.valueOf(destinationLongitude))
                            .putExtra("destinationAddress", destinationAddress)
                            .putExtra("dropCity", dropCity)
                            .putExtra("dropZipCode", dropZipCode)
                            .putExtra("is_reserved", is_reserved)
                            .putExtra("reserveTime", reserveTime)
                            .putExtra("isMonday", monday)
                            .putExtra("isTuesday", tuesday)
                            .putExtra("isWednesday", wednesday)
                            .putExtra("isThursday", thursday)
                            .putExtra("isFriday", friday)
                            .putExtra("isSaturday", saturday)
                            .putExtra("isSunday", sunday)
                    );
                    Log.e("ActivityWhereToGo", "is_reserved: " + is_reserved);
                    Log.e("ActivityWhereToGo", "reserveTime: " + reserveTime);
                    finish(); // Finish the current activity
                }
            }, 1500); // 1.5-second delay
        } catch (Exception e) {
            e.printStackTrace();
            // Only failures before the post reach here; the delayed runnable's own errors are not
            // caught by this block.
            progress.hideProgressBar(); // Hide progress in case of an error
        }
    }

    /**
     * Requests high-accuracy fixes every 2 s into mLocationCallback; onCreate and onResume call
     * it, and onStop and onDestroy remove it.
     */
    private void startCurrentLocationUpdates() {
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(2000);
        locationRequest.setFastestInterval(2000);
        // Permissions are only checked here, not requested; with neither fine nor coarse granted
        // no fixes arrive.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return; // Permissions are not granted
        }
        // Looper.myLooper is the main looper here, so the callback can touch views directly.
        fusedLocationProviderClient.requestLocationUpdates(locationRequest, mLocationCallback, Looper.myLooper());
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the dashboard and finishes, matching the back button.
        startActivity(new Intent(getApplicationContext(), ActivityDashBoard.class));
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so events arrive only while the screen
        // is started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset here because onStop clears obj, and the static handlers need it when the screen
        // returns.
        obj = this;
        fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
        // Location updates were removed in onStop and restart here.
        startCurrentLocationUpdates();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Unregistering must match the register in onStart, or the next onStart's register would
        // find this subscriber already registered.
        EventBus.getDefault().unregister(this);
        if (fusedLocationProviderClient != null) {
            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
        // Cleared so static handlers don't reach a stopped screen.
        obj = null;
        // Releases the click-sound player; playAudio creates a new one on the next click.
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
    }

    @Override
    protected void onDestroy() {
        // Stops updates again in case onStop did not run first, then drops view references and the
        // first-fix guard.
        if (fusedLocationProviderClient != null) {
            fusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
        }
        obj = null;
        txtDropOff = null;
        txtReservationPlaces = null;
        isFirstTime = false;
        super.onDestroy();
    }

    /**
     * Receives every fix: stores it, checks it for a mock location and, once per reset, may take
     * it as the pickup.
     */
    private final LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(@NonNull LocationResult result) {
            super.onLocationResult(result);
            // A result without a last location is skipped entirely.
            if (result.getLastLocation() == null) return;

            currLocation = result.getLastLocation();
            if (currLocation != null) {
                // Hands each fix, with the preferences, to saveCurrentLatLong.
                saveCurrentLatLong(loginPreferences, currLocation);
                Log.e("onLocationResult121: currLOC-->", currLocation.getLatitude() + "," + currLocation.getLongitude());
                // Runs on every fix; only the first positive result opens the alert, because of
                // dialogShown.
                checkMockLoc(currLocation);
                try {
                    // On the first fix, use the current location as pickup unless another source was given
                    if (!isFirstTime) {
                        isFirstTime = true;
                        // The pickup defaults to the device location only when the screen was not
                        // opened with a specific source. "saved_location" and "dropbackpress" clear
                        // isFrom for this reason, while "Book_a_Ride" keeps it set so its pickup is
                        // not replaced.
                        if (isFrom.isEmpty()) {
                            sourceAddress = getAddressFromLatLong(currLocation.getLatitude(), currLocation.getLongitude());
                            sourceLatitude = currLocation.getLatitude();
                            sourceLongitude = currLocation.getLongitude();
                            txtReservationPlaces.setText(getString(R.string.my_current_location));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Main-thread handler used to delay autocomplete requests.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable searchRunnable;
    /**
     * Same list object the PlacesAdapter holds, so clearing or filling it and then notifying the
     * adapter updates the sheet.
     */
    private List<AutocompletePrediction> predictionsList;
    private PlacesAdapter placesAdapter;
    /**
     * Static so the static onPlaceClick can fetch place details; each opening of the sheet
     * replaces it.
     */
    private static PlacesClient placesClient;

    // Handle the result after user selects a place
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Handles three request codes: Places Autocomplete, the drop-off picker and the pickup
        // picker; anything else ends in a toast.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                Place place = Autocomplete.getPlaceFromIntent(data);

                // isFromPickup chooses the field; both branches geocode the place's coordinates
                // again instead of using its name, and reset the flag to drop-off.
                if (isFromPickup) {

                    sourceAddress = getAddressFromLatLong(Objects.requireNonNull(place.getLatLng()).latitude, place.getLatLng().longitude);
                    sourceLatitude = place.getLatLng().latitude;
                    sourceLongitude = place.getLatLng().longitude;
                    txtReservationPlaces.setText(sourceAddress);
                    txtReservationPlaces.requestFocus();
                    isFromPickup = false;

                } else {

                    destinationAddress = getAddressFromLatLong(Objects.requireNonNull(place.getLatLng()).latitude, place.getLatLng().longitude);
                    destinationLatitude = place.getLatLng().latitude;
                    destinationLongitude = place.getLatLng().longitude;
                    txtDropOff.setText(destinationAddress);
                    isFromPickup = false;
                    txtDropOff.requestFocus();

                }

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                Autocomplete.getStatusFromIntent(data);
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled search with an empty pickup dims that field and focuses it.
                if (ObjectUtil.isEmpty(txtReservationPlaces.getText().toString())) {
                    txtReservationPlaces.setAlpha(1f);
                    txtReservationPlaces.setAlpha(0.5f);
                    txtReservationPlaces.requestFocus();
                }
            }
        } else if (requestCode == REQUEST_CODE_DROP && resultCode == RESULT_OK) {
            // The picker returns the address, coordinates and the reservation state it was given;
            // missing doubles default to 0.0.
            try {
                destinationAddress = data.getStringExtra("address");
                destinationLatitude = data.getDoubleExtra("latitude", 0.00);
                destinationLongitude = data.getDoubleExtra("longitude", 0.00);
                txtDropOff.setText(destinationAddress);
                is_reserved = data.getIntExtra("is_reserved", 0);
                reserveTime = data.getStringExtra("reserveTime");

                Log.e("ActivityWhereToGo", "is_reserved: " + is_reserved);
                Log.e("ActivityWhereToGo", "reserveTime: " + reserveTime);
                monday = data.getIntExtra("isMonday", 0);
                tuesday = data.getIntExtra("isTuesday", 0);
                wednesday = data.getIntExtra("isWednesday", 0);
                thursday = data.getIntExtra("isThursday", 0);
                friday = data.getIntExtra("isFriday", 0);
                saturday = data.getIntExtra("isSaturday", 0);
                sunday = data.getIntExtra("isSunday", 0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_CODE_PICK && resultCode == RESULT_OK) {
            // Pickup picker result, read the same way as the drop-off result.
            try {
                sourceAddress = data.getStringExtra("address");
                sourceLatitude = data.getDoubleExtra("latitude", 0.00);
                sourceLongitude = data.getDoubleExtra("longitude", 0.00);
                txtReservationPlaces.setText(sourceAddress);
                Log.e("ActivityWhereToGo", "pickupppppp: " + sourceAddress);

                is_reserved = data.getIntExtra("is_reserved", 0);
                reserveTime = data.getStringExtra("reserveTime");
                Log.e("ActivityWhereToGo", "is_reserved: " + is_reserved);
                Log.e("ActivityWhereToGo", "reserveTime: " + reserveTime);
                monday = data.getIntExtra("isMonday", 0);
                tuesday = data.getIntExtra("isTuesday", 0);
                wednesday = data.getIntExtra("isWednesday", 0);
                thursday = data.getIntExtra("isThursday", 0);
                friday = data.getIntExtra("isFriday", 0);
                saturday = data.getIntExtra("isSaturday", 0);
                sunday = data.getIntExtra("isSunday", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Also reached when a picker returns without RESULT_OK, e.g. after the user backs out,
            // so that case shows this toast too.
            Toast.makeText(this, getString(R.string.something_went_wrong_please_try_again), Toast.LENGTH_SHORT).show();
        }
    }

    //show bottomsheet
    private void showBottomSheetPickLoc(String selected) {
        // Builds a new search sheet on each tap. selected is "pick" or anything else (drop-off);
        // it sets the hint and which picker the map row opens.
        try {
            bottomSheetDialogLoc = new BottomSheetDialog(ActivityWhereToGo.this, R.style.SheetDialog2);
            bottomSheetDialogLoc.setContentView(R.layout.bottom_sheet_search);
            FrameLayout bottomSheet = bottomSheetDialogLoc.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(bottomSheet);
                // The peek height equals the full screen height and the state is expanded, so the
                // sheet opens at full height.
                int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
                behavior.setPeekHeight(screenHeight);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
            LinearLayout bottomSheetLayout = bottomSheetDialogLoc.findViewById(R.id.bottomsheet);
            if (bottomSheetLayout != null) {
                bottomSheetLayout.setOrientation(LinearLayout.VERTICAL);
                bottomSheetLayout.setBackground(ContextCompat.getDrawable(ActivityWhereToGo.this, R.drawable.bgcards2));

                // Set the width and height of the bottom sheet
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                bottomSheetLayout.setLayoutParams(params);

                // setMargins takes pixels, so this gap is in pixels, not dp.
                params.setMargins(0, 141, 0, 0);  // Top margin
                // Apply the modified LayoutParams back to the bottomSheetLayout
                bottomSheetLayout.setLayoutParams(params);
            }
            searchEditText = bottomSheetDialogLoc.findViewById(R.id.place_search);
            clear_text = bottomSheetDialogLoc.findViewById(R.id.clear_text);
            placeRecyclerView = bottomSheetDialogLoc.findViewById(R.id.places_recycler_view);
            lyOpenMap = bottomSheetDialogLoc.findViewById(R.id.lyOpenMap);
            ImageView btnCloseSheet = bottomSheetDialogLoc.findViewById(R.id.btnCloseSheet);
            //Request focus and open keyboard
            searchEditText.post(() -> {
                searchEditText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            });
            btnCloseSheet.setOnClickListener(v -> {
                playAudio(R.raw.button);
                bottomSheetDialogLoc.dismiss();
            });
            if (selected.equalsIgnoreCase("pick")) {
                searchEditText.setHint(getString(R.string.enter_pickup_location));
            } else {
                searchEditText.setHint(getString(R.string.enter_drop_location));
            }

            // Each opening gets a fresh list and adapter, so old predictions never appear.
            predictionsList = new ArrayList<>();
            placeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            placesAdapter = new PlacesAdapter(this, predictionsList);
            placeRecyclerView.setAdapter(placesAdapter);
            // Places is initialised once per process with the key from resources; later openings
            // skip this.
            if (!Places.isInitialized()) {
                Places.initializeWithNewPlacesApiEnabled(getApplicationContext(), getString(R.string.GoogleMapKey));
            }
            placesClient = Places.createClient(this);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // No need to implement
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Non-empty text goes through the debounced search; empty text clears the list
                    // at once.
                    if (s.length() > 0) {
                        performPlaceAutocomplete(s.toString());
                        Log.e("ActivityWhereToGo", "onTextChangedLength: " + s.length());
                    } else {
                        predictionsList.clear();
                        placesAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Setting empty text triggers onTextChanged, which clears the predictions.
            clear_text.setOnClickListener(v -> {
                searchEditText.setText("");
                playAudio(R.raw.button);
            });

            // Opens the matching map picker with the reservation state, then closes the sheet; the
            // choice returns through onActivityResult.
            lyOpenMap.setOnClickListener(v -> {
                playAudio(R.raw.button);
                if (selected.equalsIgnoreCase("pick")) {
                    //opens map
                    Intent intent = new Intent(getApplicationContext(), ActivityPickUpLocation.class);
                    intent.putExtra("activity_from", 0);
                    intent.putExtra("is_reserved", is_reserved);
                    intent.putExtra("reserveTime", reserveTime);
                    intent.putExtra("isMonday", monday);
                    intent.putExtra("isTuesday", tuesday);
                    intent.putExtra("isWednesday", wednesday);
                    intent.putExtra("isThursday", thursday);
                    intent.putExtra("isFriday", friday);
                    intent.putExtra("isSaturday", saturday);
                    intent.putExtra("isSunday", sunday);
                    startActivityForResult(intent, REQUEST_CODE_PICK);

                } else {
                    //opens map
                    Intent intent = new Intent(getApplicationContext(), Activity_Drop_OfLocation.class);
                    intent.putExtra("activity_from", 0);
                    intent.putExtra("is_reserved", is_reserved);
                    intent.putExtra("reserveTime", reserveTime);
                    intent.putExtra("isMonday", monday);
                    intent.putExtra("isTuesday", tuesday);
                    intent.putExtra("isWednesday", wednesday);
                    intent.putExtra("isThursday", thursday);
                    intent.putExtra("isFriday", friday);
                    intent.putExtra("isSaturday", saturday);
                    intent.putExtra("isSunday", sunday);
                    startActivityForResult(intent, REQUEST_CODE_DROP);

                }
                bottomSheetDialogLoc.dismiss();

            });

            bottomSheetDialogLoc.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Last query sent for debouncing; equal consecutive queries are skipped.
     */
    private String lastQuery = "";

    /**
     * Debounces input: each new query cancels the pending request and posts a new one 500 ms
     * later. Typing "Ma", "Mad", "Madr" within that time sends only "Madr".
     */
    private void performPlaceAutocomplete(String query) {
        if (query == null || query.trim().isEmpty()) {
            predictionsList.clear();
            placesAdapter.notifyDataSetChanged();
            lastQuery = "";
            return;
        }
        // A query equal to the last one posts nothing.
        if (query.equals(lastQuery)) return; // avoid duplicate calls
        lastQuery = query;
        // Removing the pending runnable is what makes only the last keystroke's query run.
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
        }
        // The runnable captures this call's query, so a delayed request always sends the text it
        // was posted for.
        searchRunnable = () -> {
            FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder().setQuery(query).build();
            placesClient.findAutocompletePredictions(request)
                    .addOnSuccessListener(response -> {
                        predictionsList.clear();
                        // Results replace the list; a failure leaves the previous predictions on
                        // screen.
                        predictionsList.addAll(response.getAutocompletePredictions());
                        placesAdapter.notifyDataSetChanged();
                    })
                    .addOnFailureListener(exception -> {
                        Log.e("ActivityWhereToGo", "Autocomplete prediction fetch failed.", exception);
                    });
        };
        handler.postDelayed(searchRunnable, 500); // delay of 500ms
    }

    // Interface for handling place clicks
    public interface OnPlaceClickListener {
        /**
         * Fetches coordinates and address components for a clicked prediction and writes them to
         * the pickup or drop-off through obj and the static fields. Only placeName2, the secondary
         * text, is used for the address; the other two texts are unused.
         */
        static void onPlaceClick(String placeId, SpannableString placeName, SpannableString placeName2, SpannableString fullText) {
            FetchPlaceRequest request = FetchPlaceRequest.newInstance(
                    placeId, Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.LAT_LNG, Place.Field.ADDRESS_COMPONENTS));

            placesClient.fetchPlace(request).addOnSuccessListener(response -> {
                Place place = response.getPlace();
                LatLng latLng = place.getLatLng();
                // A place without coordinates changes nothing and leaves the sheet open.
                if (latLng != null) {
                    double latitude = latLng.latitude;
                    double longitude = latLng.longitude;
                    Log.e("ActivityWhereToGo", "latitude: " + latitude + "  longitude: " + longitude);
                    Log.e("ActivityWhereToGo", "getName: " + place.getName());
                    String city = "", zipCode = "";
                    Log.e("ActivityWhereToGo", "getAddressComponents: " + place.getAddressComponents());
                    // Use AddressComponents to find city and zip
                    if (place.getAddressComponents() != null) {
                        Map<String, String> addressInfo = getCityAndZipCode(place.getAddressComponents().asList());
                        city = addressInfo.get("city");
                        zipCode = addressInfo.get("zipCode");
                        Log.d("City", "City Name: " + city);
                        Log.d("ZipCode", "Zip Code: " + zipCode);
                    } else {
                        Log.e("Error", "AddressComponents are null");
                    }
                    // The secondary text plus the postal code when there is one: "Springfield,
                    // USA" with zip "12345" gives "Springfield, USA,12345".
                    String formatedAddress = String.valueOf(placeName2);
                    if (!zipCode.isEmpty()) {
                        formatedAddress = String.valueOf(placeName2) + "," + zipCode;
                    }
                    Log.e("ActivityWhereToGo", "formatedAddress: " + formatedAddress);
                    // Set the text of the selected place into the respective TextView
                    if (ActivityWhereToGo.isFromPickup) {
                        sourceAddress = formatedAddress;
                        obj.sourceLatitude = latitude;
                        obj.sourceLongitude = longitude;
                        obj.pickCity = city;
                        obj.pickZipCode = zipCode;
                        obj.txtReservationPlaces.setText(sourceAddress);
                        obj.txtReservationPlaces.requestFocus();
                        isFromPickup = false;
                        obj.bottomSheetDialogLoc.dismiss();
                    } else {
                        destinationAddress = formatedAddress;
                        obj.destinationLatitude = latitude;
                        obj.destinationLongitude = longitude;
                        obj.dropCity = city;
                        obj.dropZipCode = zipCode;
                        obj.txtDropOff.setText(destinationAddress);
                        obj.txtDropOff.requestFocus();
                        isFromPickup = false;
                        obj.bottomSheetDialogLoc.dismiss();
                    }
                }
            }).addOnFailureListener(e -> {
                // On failure only a log is written; the sheet stays open for another choice.
                Log.e("ActivityWhereToGo", "Place not found: " + e.getMessage());
            });
        }

        // Helper method to extract city and zip code from AddressComponents
        static Map<String, String> getCityAndZipCode(List<AddressComponent> addressComponents) {
            // Scans every component; a later "locality" or "postal_code" overwrites an earlier
            // one, and a missing type stays "". E.g. components [route, locality "Springfield",
            // postal_code "12345"] return {city=Springfield, zipCode=12345}.
            String city = "", zipCode = "";
            for (AddressComponent component : addressComponents) {
                List<String> types = component.getTypes();

                if (types.contains("locality")) {
                    city = component.getName();
                }
                if (types.contains("postal_code")) {
                    zipCode = component.getName();
                }
            }
            Map<String, String> addressInfo = new HashMap<>();
            addressInfo.put("city", city);
            addressInfo.put("zipCode", zipCode);
            return addressInfo;
        }
    }

    /**
     * Static bridge the saved-places adapter can call; both methods forward to the activity's
     * static handlers and log the place id.
     */
    public interface IMethodOtherFavLocCaller {
        static void DeleteOtherLoc(ModelFavLocations otherModel) {
            Log.e("TAG", "SelectedOtherLoc23232323: " + otherModel.getId());
            // Forwards the id string; DeleteOtherFavLocation parses it as an int.
            ActivityWhereToGo.DeleteOtherFavLocation(otherModel.getId());
        }

        static void SetOtherLoc(ModelFavLocations otherModel) {
            Log.e("TAG", "SelectedOtherLoc23232323: " + otherModel.getId());
            ActivityWhereToGo.setOtherLoc(otherModel);
        }
    }

    // RecyclerView Adapter to display places and handle clicks
    public class PlacesAdapter extends RecyclerView.Adapter<PlacesAdapter.PlaceViewHolder> {

        /**
         * Holds the activity's predictionsList itself, so updates to that list show up after
         * notifyDataSetChanged.
         */
        private List<AutocompletePrediction> placesList; // List of Autocomplete predictions
        private Context context;

        public PlacesAdapter(Context context, List<AutocompletePrediction> placesList) {
            this.context = context;
            this.placesList = placesList;
        }

        @NonNull
        @Override
        public PlaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is inflated from item_place without being attached to the parent.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_place, parent, false);
            return new PlaceViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PlaceViewHolder holder, int position) {
            // Primary and secondary prediction texts fill the two labels; the null argument asks
            // for no highlight styling.
            AutocompletePrediction prediction = placesList.get(position);
            holder.nameTextView.setText(prediction.getPrimaryText(null));
            holder.txtplaceName2.setText(prediction.getSecondaryText(null));
            // Set a click listener for the item
            holder.itemView.setOnClickListener(v -> {
                // The sound is played only while obj is set.
                if (obj != null) obj.playAudio(R.raw.button);
                // position is captured when the row is bound, and rows rebind on each
                // notifyDataSetChanged.
                if (position != RecyclerView.NO_POSITION) {
                    Log.e("ActivityWhereToGo", "getFullText: " + prediction.getFullText(null));
                    // The place id is read from predictionsList at the bound position, the same
                    // list that backs this adapter.
                    OnPlaceClickListener.onPlaceClick(predictionsList.get(position).getPlaceId(), prediction.getPrimaryText(null), prediction.getSecondaryText(null), prediction.getFullText(null)
                    );
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count follows the shared prediction list.
            return placesList.size();
        }

        /**
         * Caches the two text views of a prediction row.
         */
        public class PlaceViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameTextView;  // TextView to show the prediction name
            private final TextView txtplaceName2;

            public PlaceViewHolder(@NonNull View itemView) {
                super(itemView);
                nameTextView = itemView.findViewById(R.id.txtplace);
                txtplaceName2 = itemView.findViewById(R.id.txtplaceName2);
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDriverLocationEvent(DriverLocationEvent event) {
    }
    /**
     * When isMockLocation reports the fix as mocked, the alert opens once per instance.
     */
    private void checkMockLoc(Location currentLocation) {
        if (isMockLocation(ActivityWhereToGo.this, currentLocation)) {
            Log.e("ActivityWhereToGo", "currentLocation: " + currentLocation.getLatitude() + " , " + currentLocation.getLongitude());

            if (!dialogShown) {
                dialogShown = true;
                logoutFromApp();
            }
        }
    }
    /**
     * Shows a non-cancelable alert. Its button clears all preferences and opens LoginActivity only
     * if the isLoggedIn key exists; otherwise it just closes.
     */
    private void logoutFromApp() {
        try {
            Dialog dialog = new Dialog(this, android.R.style.Theme_Material_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.ScaleFromCenter;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.layout_dialog_alert);
            dialog.setCancelable(false);
            RelativeLayout btnokay = dialog.findViewById(R.id.btnokay_id);
            TextView tvalert = dialog.findViewById(R.id.tvalert);
            tvalert.setText(getString(R.string.allow_mock_location));
            // A separate player for the dialog button, released when its sound completes.
            MediaPlayer mediaPlayer = MediaPlayer.create(this, R.raw.select);
            btnokay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mediaPlayer.start();
                    dialog.dismiss();
                    if (loginPreferences.contains("isLoggedIn")) {
                        loginPreferences.edit().clear().apply();
                        startActivity(new Intent(ActivityWhereToGo.this, LoginActivity.class));
                        finish();
                    }
                }
            });
            dialog.show();
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the first address line of the first geocoder match, or "" when there is no match,
     * the list is null or an IOException occurs. Geocoder runs synchronously on the calling
     * thread, which here is the main thread.
     */
    private static String getAddressFromLatLong(double latitude, double longitude) {
        StringBuilder sb = new StringBuilder();
        Geocoder geocoder = new Geocoder(ApplicationHelper.application(), Locale.getDefault());

        try {
            // At most one result is requested.
            List<Address> list = geocoder.getFromLocation(latitude, longitude, 1);
            // Null when the device has no geocoding backend: no address then.
            if (list == null) return "";
            for (int i=0;i<list.size();i++){
                Log.e("TAG", "getAddressFromLatLong: "+list.get(i) );
            }
            // Only sb reaches the return value; the result builder below feeds the log alone.
            if (list.size() > 0) {

                // Full address line (may include city and zip)
                sb.append(list.get(0).getAddressLine(0));

                Address address = list.get(0);
                // Joins address lines, locality, postal code and country for logging; missing
                // parts print as "null".
                StringBuilder result = new StringBuilder();

// Full address lines
                for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                    result.append(address.getAddressLine(i)).append("\n");
                }

// Extract city and postal code separately
                result.append(address.getLocality()).append("\n");   // City
                result.append(address.getPostalCode()).append("\n"); // Zip
                result.append(address.getCountryName());             // Country
                Log.e("TAG", "getAddressFromLatLongresult: " + result.toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
