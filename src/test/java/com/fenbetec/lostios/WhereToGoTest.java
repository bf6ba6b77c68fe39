/*
 * Exercises the "where to go" screen where the passenger picks the pickup and drop-off before
 * booking. Ends come from saved places loaded from the server, a search sheet, map pickers
 * returning results, location reports and entry extras. Most tests build the screen with
 * fromDashboard or with a "true" goToWhereActivity and an isFrom value, act through views and
 * dialogs, then check the shown texts, toasts, dialogs, stored preferences or the extras of the
 * intent started after the 1.5 s progress. One Geocoder shadow covers a device whose geocoder
 * returns null.
 */
package com.fenbetec.lostios;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbetec.lostios.activities.UI.ActivityDashBoard;
import com.fenbetec.lostios.activities.UI.ActivityPickUpLocation;
import com.fenbetec.lostios.activities.UI.ActivityWhereToGo;
import com.fenbetec.lostios.activities.UI.Activity_Drop_OfLocation;
import com.fenbetec.lostios.activities.UI.Activity_Save_Drop_OfLocation;
import com.fenbetec.lostios.activities.UI.Book_a_Ride;
import com.fenbetec.lostios.activities.UI.LoginActivity;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Every test here runs on a 360 by 760 dp screen.
 */
@Config(qualifiers = "w360dp-h760dp")
public class WhereToGoTest extends AppTest {

    /**
     * Toast shown when book is pressed while either end is not set.
     */
    private static final String SELECT = "Please select the pickup and drop-off address";
    /**
     * The same string extra the dashboard sends, so the screen starts as it does when opened from
     * the dashboard.
     */
    private final Intent fromDashboard = new Intent().putExtra("goToWhereActivity", "false");

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void savedPlacesFillTheScreenSetTheDropOffAndDeleteOnTheServer() throws Exception {
        logIn("1001");
        View w = Robolectric.buildActivity(ActivityWhereToGo.class, fromDashboard).setup().get().getWindow().getDecorView();
        RecyclerView rows = w.findViewById(R.id.rvSavedLoc);
        waitFor(() -> rows.getChildCount() == 2);
        // Passenger 1001's home and office are shown as coordinates with four decimals, and the
        // two other saved places fill the list.
        assertEquals("39.7817, -89.6501", text(w, R.id.tv_homeloc));
        assertEquals("39.8003, -89.6437", text(w, R.id.tv_officeloc));
        assertEquals(View.GONE, w.findViewById(R.id.txtnoLocsaved).getVisibility());
        assertEquals("Gym", text(rows.getChildAt(0), R.id.txtNickname));
        assertEquals("Mom", text(rows.getChildAt(1), R.id.txtNickname));
        // Tapping home, office or a list row copies that place into the drop-off; the last tap
        // wins, here the row "Mom" at 39.7590, -89.6350.
        w.findViewById(R.id.lyHomeAdrs).performClick();
        assertEquals("39.7817, -89.6501", text(w, R.id.txtDropoff));
        w.findViewById(R.id.lyOfficeAdrs).performClick();
        assertEquals("39.8003, -89.6437", text(w, R.id.txtDropoff));
        rows.getChildAt(1).performClick();
        assertEquals("39.7590, -89.6350", text(w, R.id.txtDropoff));
        rows.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        waitFor(() -> "Deleted successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A fresh screen reloads from the server, showing the delete removed the place there and
        // not only from the list.
        RecyclerView again = Robolectric.buildActivity(ActivityWhereToGo.class, fromDashboard).setup().get().findViewById(R.id.rvSavedLoc);
        waitFor(() -> again.getChildCount() == 1);
        assertEquals("Mom", text(again.getChildAt(0), R.id.txtNickname));
        // With a null answer queued, a delete shows no toast, so the toast count stays where it
        // was.
        serverAnswers((String) null);
        int toasts = ShadowToast.shownToastCount();
        again.getChildAt(0).findViewById(R.id.btnDelete).performClick();
        waitForAnswers();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    /** A device whose geocoder has no backend service: it answers null. */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        /**
         * Robolectric routes Geocoder.getFromLocation calls here in any test that lists this class
         * in its shadows.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return null;
        }
    }

    @Test
    @Config(shadows = NoGeocoder.class)
    public void withoutAGeocoderSavedPlacesLoadWithoutAddresses() {
        logIn("1001");
        View w = Robolectric.buildActivity(ActivityWhereToGo.class, fromDashboard).setup().get().getWindow().getDecorView();
        RecyclerView rows = w.findViewById(R.id.rvSavedLoc);
        waitFor(() -> rows.getChildCount() == 2);
        // The two saved places still load, but home shows an empty text instead of its coordinates
        // when the geocoder returns null.
        assertEquals("", text(w, R.id.tv_homeloc));
    }

    @Test
    public void withoutSavedPlacesTheEmptyTextShowsAndHomeAndOfficeAreNotFound() {
        // Passenger 1003 has no saved places, so the empty text replaces the list and home and
        // office show N/A.
        logIn("1003");
        View w = Robolectric.buildActivity(ActivityWhereToGo.class, fromDashboard).setup().get().getWindow().getDecorView();
        RecyclerView rows = w.findViewById(R.id.rvSavedLoc);
        // A set adapter marks the end of the load, even when the list is empty.
        waitFor(() -> rows.getAdapter() != null);
        assertEquals(View.VISIBLE, w.findViewById(R.id.txtnoLocsaved).getVisibility());
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals("N/A", text(w, R.id.tv_homeloc));
        assertEquals("N/A", text(w, R.id.tv_officeloc));
        w.findViewById(R.id.lyHomeAdrs).performClick();
        w.findViewById(R.id.lyOfficeAdrs).performClick();
        // Each of the two taps toasts "Not found", and the drop-off stays empty.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Not found", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(w, R.id.txtDropoff));
    }

    @Test
    public void addMoreOpensTheSaveScreenOnlyWithGpsAndNetwork() {
        // With no network at setup, the screen opens with the no-internet alert.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ActivityWhereToGo a = Robolectric.buildActivity(ActivityWhereToGo.class, fromDashboard).setup().get();
        assertEquals("No internet connection", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvalert));
        LocationManager gps = a.getSystemService(LocationManager.class);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        a.findViewById(R.id.lyAddMore).performClick();
        // With GPS off, add-more opens the GPS settings dialog first.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.gps_sett_button));
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        a.findViewById(R.id.lyAddMore).performClick();
        assertEquals("No internet connection", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tvalert));
        // Three dialogs were shown: the startup alert, the GPS dialog and the second no-internet
        // alert, and no screen was started.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertNull(nextStarted(a));
        // Resetting the connectivity shadow brings the default connected network back, so the next
        // click can proceed.
        ShadowConnectivityManager.reset();
        a.findViewById(R.id.lyAddMore).performClick();
        Intent save = nextStarted(a);
        assertEquals(Activity_Save_Drop_OfLocation.class.getName(), save.getComponent().getClassName());
        // Add-more opens the save screen with locationFor "Other".
        assertEquals("Other", save.getStringExtra("locationFor"));
        View saveScreen = Robolectric.buildActivity(Activity_Save_Drop_OfLocation.class, save).setup().get().getWindow().getDecorView();
        assertEquals("Save a place", text(saveScreen, R.id.txtTitle));
    }

    @Test
    public void theFirstFixFillsThePickupAndIsStored() {
        grantLocation();
        View w = Robolectric.buildActivity(ActivityWhereToGo.class, fromDashboard).setup().get().getWindow().getDecorView();
        // The pickup stays empty until the first location report arrives.
        assertEquals("", text(w, R.id.txtReservationPlaces));
        reportLocation(39.78, -89.65);
        assertEquals("My current location", text(w, R.id.txtReservationPlaces));
        // The first report is also stored in the login preferences as strings, for example 39.78
        // becomes "39.78".
        assertEquals("39.78", loginPreferences().getString("PASS_CURRENT_LAT", ""));
        assertEquals("-89.65", loginPreferences().getString("PASS_CURRENT_LONG", ""));
    }

    @Test
    public void aMockFixShowsTheAlertWhoseOkLogsOutALoggedInPassenger() {
        grantLocation();
        Location mock = new Location(LocationManager.GPS_PROVIDER);
        mock.setLatitude(39.78);
        mock.setLongitude(-89.65);
        mock.setMock(true);
        LocationManager gps = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        ActivityWhereToGo guest = Robolectric.buildActivity(ActivityWhereToGo.class, fromDashboard).setup().get();
        shadowOf(gps).simulateLocation(mock);
        // Running the main looper lets the mock report be handled and the alert shown before it is
        // read.
        shadowOf(getMainLooper()).idle();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(guest.getString(R.string.allow_mock_location), text(alert.getWindow().getDecorView(), R.id.tvalert));
        alert.findViewById(R.id.btnokay_id).performClick();
        assertFalse(alert.isShowing());
        // For a guest, OK only closes the alert and the screen stays open.
        assertFalse(guest.isFinishing());
        logIn("1003");
        ActivityWhereToGo a = Robolectric.buildActivity(ActivityWhereToGo.class, fromDashboard).setup().get();
        shadowOf(gps).simulateLocation(mock);
        shadowOf(getMainLooper()).idle();
        // The second screen shows its own alert, which brings the count of shown dialogs to two.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnokay_id).performClick();
        // For logged-in passenger 1003, OK removes the isLoggedIn flag, opens login and finishes
        // the screen.
        assertFalse(loginPreferences().contains("isLoggedIn"));
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchSheetSetsBothEndsAndKeepsCityAndZipForTheRide() {
        ActivityWhereToGo a = Robolectric.buildActivity(ActivityWhereToGo.class, fromDashboard).setup().get();
        View w = a.getWindow().getDecorView();
        w.findViewById(R.id.txtReservationPlaces).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView found = sheet.findViewById(R.id.places_recycler_view);
        ((EditText) sheet.findViewById(R.id.place_search)).setText("capitol");
        // The search results appear only after 500 ms of main-looper time following the typed
        // text, and then the test waits for the server results.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> found.getChildCount() == 1);
        found.getChildAt(0).performClick();
        waitFor(() -> !sheet.isShowing());
        // The chosen place fills the pickup as its address followed by a comma and the zip code,
        // for example "..., IL 62701,62701".
        assertEquals("401 S 2nd St, Springfield, IL 62701,62701", text(w, R.id.txtReservationPlaces));
        w.findViewById(R.id.txtDropoff).performClick();
        Dialog drop = ShadowDialog.getLatestDialog();
        EditText search = drop.findViewById(R.id.place_search);
        RecyclerView places = drop.findViewById(R.id.places_recycler_view);
        search.setText("lincoln");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> places.getChildCount() == 3);
        assertEquals("Lincoln Home", text(places.getChildAt(0), R.id.txtplace));
        drop.findViewById(R.id.clear_text).performClick();
        // The clear button empties the result list at once.
        assertEquals(0, places.getAdapter().getItemCount());
        search.setText("chatham");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> places.getChildCount() == 1);
        places.getChildAt(0).performClick();
        waitFor(() -> !drop.isShowing());
        assertEquals("E Spruce St, Chatham, IL 62629,62629", text(w, R.id.txtDropoff));
        w.findViewById(R.id.btnBookRide).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        // City and zip of both ends, taken from the chosen search results, travel with the booking
        // extras.
        Bundle ride = nextStarted(a).getExtras();
        assertEquals("Springfield", ride.getString("pickCity"));
        assertEquals("62701", ride.getString("pickZipCode"));
        assertEquals("Chatham", ride.getString("dropCity"));
        assertEquals("62629", ride.getString("dropZipCode"));
    }

    @Test
    public void openMapInTheSheetOpensThePickerOfThatEnd() {
        ActivityWhereToGo a = Robolectric.buildActivity(ActivityWhereToGo.class, fromDashboard).setup().get();
        a.findViewById(R.id.txtReservationPlaces).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.lyOpenMap).performClick();
        assertFalse(sheet.isShowing());
        // Open map on the pickup sheet closes the sheet and starts the pickup picker for a result
        // with request code 22; the drop-off sheet uses the drop-off picker with request code 11.
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ActivityPickUpLocation.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(22, pick.requestCode);
        a.findViewById(R.id.txtDropoff).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.lyOpenMap).performClick();
        IntentForResult drop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Activity_Drop_OfLocation.class.getName(), drop.intent.getComponent().getClassName());
        assertEquals(11, drop.requestCode);
    }

    @Test
    public void mapPickersSetTheEndsAndKeepTheReservation() {
        // The screen is entered as if coming back from the drop-off picker, carrying a reservation
        // for a given time and a weekday flag that must all survive to the booking.
        Intent dropBack = new Intent().putExtra("goToWhereActivity", "true").putExtra("isFrom", "dropbackpress")
                .putExtra("is_reserved", 1).putExtra("reserveTime", "2030-05-03 09:30").putExtra("isFriday", 1);
        ActivityWhereToGo a = Robolectric.buildActivity(ActivityWhereToGo.class, dropBack).setup().get();
        View w = a.getWindow().getDecorView();
        // Entered this way, the pickup shows "My current location" although no location was
        // reported.
        assertEquals("My current location", text(w, R.id.txtReservationPlaces));
        w.findViewById(R.id.openMapdrop).performClick();
        IntentForResult drop = shadowOf(a).getNextStartedActivityForResult();
        // Activity_Drop_OfLocation can be assigned to an ActivityPickUpLocation variable, so one
        // variable holds both pickers.
        ActivityPickUpLocation picker = Robolectric.buildActivity(Activity_Drop_OfLocation.class, drop.intent).setup().get();
        picker.findViewById(R.id.btnBack).performClick();
        assertTrue(picker.isFinishing());
        Intent back = nextStarted(picker);
        assertEquals(ActivityWhereToGo.class.getName(), back.getComponent().getClassName());
        // Back in the drop-off picker starts this screen again with every incoming extra
        // unchanged.
        for (String key : dropBack.getExtras().keySet()) assertEquals(key, dropBack.getExtras().get(key), back.getExtras().get(key));

        w.findViewById(R.id.openMapdrop).performClick();
        drop = shadowOf(a).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(Activity_Drop_OfLocation.class, drop.intent).setup().get();
        ((SupportMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.77, -89.67))));
        shadowOf(getMainLooper()).idle();
        picker.findViewById(R.id.btnConfirm).performClick();
        shadowOf(a).receiveResult(drop.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("39.7700, -89.6700", text(w, R.id.txtDropoff));
        w.findViewById(R.id.btnBookRide).performClick();
        // Only the drop-off is set, and with no reported location the "My current location" pickup
        // does not count, so booking is refused.
        assertEquals(SELECT, ShadowToast.getTextOfLatestToast());

        w.findViewById(R.id.openmap).performClick();
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(ActivityPickUpLocation.class, pick.intent).setup().get();
        picker.findViewById(R.id.btnBack).performClick();
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A pickup picker closed with back returns a result that makes the screen toast a retry
        // message.
        assertEquals("Something went wrong, please try again", ShadowToast.getTextOfLatestToast());
        w.findViewById(R.id.openmap).performClick();
        pick = shadowOf(a).getNextStartedActivityForResult();
        picker = Robolectric.buildActivity(ActivityPickUpLocation.class, pick.intent).setup().get();
        ((SupportMapFragment) picker.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> map.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(39.79, -89.64))));
        shadowOf(getMainLooper()).idle();
        picker.findViewById(R.id.btnConfirm).performClick();
        shadowOf(a).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("39.7900, -89.6400", text(w, R.id.txtReservationPlaces));

        w.findViewById(R.id.btnBookRide).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        Bundle ride = nextStarted(a).getExtras();
        // The booking carries the coordinates as short strings such as "39.79", while the screen
        // shows them with four decimals.
        assertEquals("39.79", ride.getString("sourceLatitude"));
        assertEquals("-89.67", ride.getString("destinationLongitude"));
        // The reservation extras from the entry intent reach the booking unchanged.
        assertEquals(1, ride.getInt("is_reserved"));
        assertEquals("2030-05-03 09:30", ride.getString("reserveTime"));
        assertEquals(1, ride.getInt("isFriday"));
    }

    @Test
    public void bookRideNeedsBothEndsThenOpensBookARideAfterTheProgressAndBackGoesHome() {
        logIn("1001");
        // A stored position makes the pickup show "My current location" without any location
        // report.
        loginPreferences().edit().putString("PASS_CURRENT_LAT", "39.78").putString("PASS_CURRENT_LONG", "-89.65").apply();
        ActivityWhereToGo a = Robolectric.buildActivity(ActivityWhereToGo.class, fromDashboard).setup().get();
        View w = a.getWindow().getDecorView();
        assertEquals("My current location", text(w, R.id.txtReservationPlaces));
        w.findViewById(R.id.btnBookRide).performClick();
        // With the drop-off still empty, the first book press is refused.
        assertEquals(SELECT, ShadowToast.getTextOfLatestToast());
        waitFor(() -> !text(w, R.id.tv_homeloc).equals("N/A"));
        w.findViewById(R.id.lyHomeAdrs).performClick();
        w.findViewById(R.id.clear_textDropp).performClick();
        w.findViewById(R.id.btnBookRide).performClick();
        // Clearing the drop-off after choosing home leaves booking refused again, so there are now
        // two toasts.
        assertEquals(2, ShadowToast.shownToastCount());
        w.findViewById(R.id.lyHomeAdrs).performClick();
        w.findViewById(R.id.btnBookRide).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog stays for exactly 1500 ms; at 1499 ms the screen is still open, and
        // the last millisecond closes it and finishes the screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1499));
        assertTrue(progress.isShowing());
        assertFalse(a.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(progress.isShowing());
        assertTrue(a.isFinishing());
        Intent ride = nextStarted(a);
        assertEquals(Book_a_Ride.class.getName(), ride.getComponent().getClassName());
        // Book_a_Ride receives 19 extras. The source address is built from the stored 39.78,
        // -89.65 as "39.7800, -89.6500", and city and zip are empty because no search result was
        // chosen.
        assertEquals(19, ride.getExtras().size());
        String[] keys = {"sourceLatitude", "sourceLongitude", "sourceAddress", "destinationLatitude", "destinationLongitude", "destinationAddress", "pickCity", "dropZipCode"};
        String[] values = {"39.78", "-89.65", "39.7800, -89.6500", "39.7817", "-89.6501", "39.7817, -89.6501", "", ""};
        for (int i = 0; i < keys.length; i++) assertEquals(keys[i], values[i], ride.getStringExtra(keys[i]));

        ActivityWhereToGo b = Robolectric.buildActivity(ActivityWhereToGo.class, fromDashboard).setup().get();
        b.findViewById(R.id.btnBack).performClick();
        // The back button and the system back each open the dashboard, which gives two started
        // intents.
        b.onBackPressed();
        assertEquals(ActivityDashBoard.class.getName(), nextStarted(b).getComponent().getClassName());
        assertEquals(ActivityDashBoard.class.getName(), nextStarted(b).getComponent().getClassName());
        assertTrue(b.isFinishing());
    }

    @Test
    public void afterTheDropPickerTheFirstFixIsThePickupAndLeavingDuringTheProgressStillBooks() {
        logIn("1001");
        grantLocation();
        ActivityController<ActivityWhereToGo> controller = Robolectric.buildActivity(ActivityWhereToGo.class, new Intent()
                .putExtra("goToWhereActivity", "true").putExtra("isFrom", "dropbackpress")).setup();
        View w = controller.get().getWindow().getDecorView();
        reportLocation(39.78, -89.65);
        waitFor(() -> !text(w, R.id.tv_homeloc).equals("N/A"));
        w.findViewById(R.id.lyHomeAdrs).performClick();
        w.findViewById(R.id.btnBookRide).performClick();
        // Pausing and stopping during the progress does not cancel the booking: after 1500 ms the
        // intent is started anyway and the screen finishes.
        controller.pause().stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent ride = nextStarted(controller.get());
        // After the drop-off picker, the first report 39.78 becomes the pickup and home 39.7817
        // becomes the drop-off.
        assertEquals("39.78 39.7817", ride.getStringExtra("sourceLatitude") + " " + ride.getStringExtra("destinationLatitude"));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void savedLocationAndBookARideEntriesFillTheScreenFromTheirExtras() {
        grantLocation();
        ActivityWhereToGo a = Robolectric.buildActivity(ActivityWhereToGo.class, new Intent().putExtra("goToWhereActivity", "true")
                .putExtra("isFrom", "saved_location").putExtra("address", "Gym").putExtra("latitude", 39.7712)
                .putExtra("longitude", -89.672)).setup().get();
        View w = a.getWindow().getDecorView();
        // The saved_location extras fill the drop-off with the given address and coordinates.
        assertEquals("Gym", text(w, R.id.txtDropoff));
        reportLocation(39.78, -89.65);
        assertEquals("My current location", text(w, R.id.txtReservationPlaces));
        // A second report does not replace the pickup; the booking still uses 39.78 from the first
        // one.
        reportLocation(39.70, -89.60);
        w.findViewById(R.id.btnBookRide).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        Bundle ride = nextStarted(a).getExtras();
        assertEquals("39.78", ride.getString("sourceLatitude"));
        assertEquals("39.7800, -89.6500", ride.getString("sourceAddress"));
        assertEquals("Gym", ride.getString("destinationAddress"));
        assertEquals("39.7712", ride.getString("destinationLatitude"));

        Intent fromBookARide = new Intent().putExtras(ride).putExtra("goToWhereActivity", "true").putExtra("isFrom", "Book_a_Ride")
                .putExtra("is_reserved", 1).putExtra("reserveTime", "2030-05-03 09:30").putExtra("isSunday", 1);
        ActivityWhereToGo b = Robolectric.buildActivity(ActivityWhereToGo.class, fromBookARide).setup().get();
        View v = b.getWindow().getDecorView();
        // Entered from Book_a_Ride, the screen shows the passed source address as the pickup
        // instead of "My current location".
        assertEquals("39.7800, -89.6500", text(v, R.id.txtReservationPlaces));
        assertEquals("Gym", text(v, R.id.txtDropoff));
        // A report arriving now also leaves the pickup alone, so every extra of the next booking
        // equals the incoming one.
        reportLocation(39.60, -89.50);
        v.findViewById(R.id.btnBookRide).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1500));
        Bundle again = nextStarted(b).getExtras();
        for (String key : again.keySet()) assertEquals(key, fromBookARide.getExtras().get(key), again.get(key));
    }
}
