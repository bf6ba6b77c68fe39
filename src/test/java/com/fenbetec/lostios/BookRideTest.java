/*
 * Drives the booking screen under Robolectric. open() logs in, grants location and starts
 * Book_a_Ride with the extras the previous screen sends. Each test then reports GPS fixes, so the
 * screen asks the stub server for a route, fares and nearby drivers and fills its list and map.
 * Several checks read fields such as the map's polylines and markers lists by name through
 * reflection, so renaming those fields breaks the tests. Later tests follow the extras on through
 * BookingConfirmation and RideStart, and back to ActivityWhereToGo.
 */
package com.fenbetec.lostios;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.util.ReflectionHelpers.callInstanceMethod;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenbetec.lostios.activities.UI.ActivityWhereToGo;
import com.fenbetec.lostios.activities.UI.BookingConfirmation;
import com.fenbetec.lostios.activities.UI.Book_a_Ride;
import com.fenbetec.lostios.activities.UI.RideStart;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BookRideTest extends AppTest {

    /**
     * These addresses only travel as extras; tests compare them with what later screens receive
     * and display.
     */
    private static final String PICKUP = "413 S 8th St, Springfield, IL 62701", DROP = "1400 Williams Blvd, Springfield, IL 62704";
    /**
     * The intent open() built, kept so a test can check that each of its extras reaches the next
     * screen.
     */
    private Intent sent;
    /**
     * Kept so a test can drive the screen's lifecycle after open() returns.
     */
    private ActivityController<Book_a_Ride> controller;

    /** Book_a_Ride from Lincoln Home as ActivityWhereToGo.gotoNextScreen opens it, its location listeners on. */
    private Book_a_Ride open(double dropLat, double dropLng) {
        logIn("1001");
        grantLocation();
        // Coordinates are put as strings and the weekday flags as ints. Later tests compare every
        // one of these keys with the extras of the intents the screen starts.
        sent = new Intent(RuntimeEnvironment.getApplication(), Book_a_Ride.class)
                .putExtra("sourceLatitude", String.valueOf(39.7973)).putExtra("sourceLongitude", String.valueOf(-89.645))
                .putExtra("sourceAddress", PICKUP).putExtra("pickCity", "Springfield").putExtra("pickZipCode", "62701")
                .putExtra("destinationLatitude", String.valueOf(dropLat)).putExtra("destinationLongitude", String.valueOf(dropLng))
                .putExtra("destinationAddress", DROP).putExtra("dropCity", "Springfield").putExtra("dropZipCode", "62704")
                .putExtra("is_reserved", 1).putExtra("reserveTime", "2026-03-02 08:15").putExtra("isMonday", 1)
                .putExtra("isTuesday", 0).putExtra("isWednesday", 1).putExtra("isThursday", 0).putExtra("isFriday", 1)
                .putExtra("isSaturday", 0).putExtra("isSunday", 0);
        controller = Robolectric.buildActivity(Book_a_Ride.class, sent).setup();
        Book_a_Ride ride = controller.get();
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // First waits for the screen's two GPS requests, so a reported fix reaches it. Then drains
        // any activity started during setup, so later nextStarted calls see only what the test
        // triggers.
        waitFor(() -> shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).size() == 2);
        while (nextStarted(ride) != null) ;
        return ride;
    }

    /**
     * A first fix at the pickup point triggers the route and fare requests. The rows come back
     * ordered by cost, and the map gets a pickup marker, a drop marker and two route polylines.
     */
    @Test
    public void firstFixAsksRouteAndFaresShowsVehiclesCheapestFirstAndDrawsTheRoute() {
        Book_a_Ride ride = open(39.787, -89.68);
        reportLocation(39.7973, -89.645);
        RecyclerView rows = ride.findViewById(R.id.rv_vehicals);
        waitFor(() -> rows.getChildCount() == 3);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < 3; i++)
            shown.append(((TextView) rows.getChildAt(i).findViewById(R.id.txtVehicleName)).getText()).append(' ')
                    .append(((TextView) rows.getChildAt(i).findViewById(R.id.txtVehicleCost)).getText()).append(' ');
        // 4163 m, "375s": 2.6 mi, 6.3 min (unrounded: Sedan 7.17); by number, not by text
        assertEquals("Sedan 7.20 SUV 9.87 Van 11.46 ", shown.toString());
        GoogleMap map = getField(ride, "map");
        List<Polyline> lines = getField(map, "polylines");
        // markerListOtherThanTaxis holds the pickup at index 0 and the drop at index 1; both must
        // also be on the map.
        LatLng pick = ride.markerListOtherThanTaxis.get(0).getPosition(), drop = ride.markerListOtherThanTaxis.get(1).getPosition();
        assertTrue(((List<?>) getField(map, "markers")).containsAll(ride.markerListOtherThanTaxis));
        assertArrayEquals(new double[]{39.7973, -89.645, 39.787, -89.68}, new double[]{pick.latitude, pick.longitude, drop.latitude, drop.longitude}, 1e-5);
        assertEquals(2, lines.size());
    }

    /**
     * There are no assertions. The test passes if running the looper for five seconds after a
     * restart, and again after destroy, throws nothing, with the route redrawn as a new grey
     * polyline in between.
     */
    @Test
    public void aRestartRedrawsTheRouteWithOneFillLoopThatEndsWithTheScreen() {
        Book_a_Ride ride = open(39.787, -89.68);
        reportLocation(39.7973, -89.645);
        // Waits until the route answer has been handled and the grey line exists.
        waitFor(() -> getField(ride, "greyPolyLine") != null);
        Polyline first = getField(ride, "greyPolyLine");
        // Five seconds of looper time lets the fill loop run several times before the restart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        controller.pause().stop().restart().start().resume();
        reportLocation(39.7973, -89.645);
        // Reference inequality shows the restart drew a fresh line rather than keeping the first
        // one.
        waitFor(() -> getField(ride, "greyPolyLine") != first);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The looper keeps running after destroy, so any callback still posted for the ended
        // screen executes here.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * With the drop on the pickup point the route comes back without points. Fares still load, an
     * alert shows route_not_available2, and no pickup or drop marker or polyline is drawn.
     */
    @Test
    public void routeWithoutPointsShowsRouteNotAvailable() {
        Book_a_Ride ride = open(39.7973, -89.645);
        reportLocation(39.7973, -89.645);
        RecyclerView rows = ride.findViewById(R.id.rv_vehicals);
        waitFor(() -> rows.getChildCount() == 3);
        assertEquals(ride.getString(R.string.route_not_available2),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvalert)).getText().toString());
        assertTrue(ride.markerListOtherThanTaxis.isEmpty());
        assertTrue(((List<?>) getField(getField(ride, "map"), "polylines")).isEmpty());
    }

    @Test
    public void driverTypePopupSetsTextAndExtra() {
        Book_a_Ride ride = open(39.787, -89.68);
        reportLocation(39.7973, -89.645);
        RecyclerView rows = ride.findViewById(R.id.rv_vehicals);
        waitFor(() -> rows.getChildCount() == 3);
        // The popup menu opens before any item is chosen.
        ride.findViewById(R.id.showPopups).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(shadowOf(popup).isShowing());
        String[] types = {"Any", "Male", "Female"};
        // Menu item ids 0 to 2 stand for Any, Male and Female. Going from 2 down makes every
        // choice change the shown text, and the last one restores Any.
        for (int id = 2; id >= 0; id--) {
            popup.getMenu().performIdentifierAction(id, 0);
            assertEquals(types[id], ((TextView) ride.findViewById(R.id.txtDriverType)).getText().toString());
            // Once rows are shown, Save starts the next screen without any row being clicked,
            // carrying the chosen type as driverType.
            ride.findViewById(R.id.btnSave).performClick();
            assertEquals(types[id], nextStarted(ride).getStringExtra("driverType"));
        }
    }

    @Test
    public void chosenVehicleAndPaymentGoThroughConfirmationToRideStart() {
        Book_a_Ride ride = open(39.787, -89.68);
        // Before the first fix there is nothing to book, so Save starts no activity.
        ride.findViewById(R.id.btnSave).performClick();
        assertNull(nextStarted(ride));
        reportLocation(39.7973, -89.645);
        RecyclerView rows = ride.findViewById(R.id.rv_vehicals);
        waitFor(() -> rows.getChildCount() == 3);
        // Row 1 is SUV, the second cheapest in the cost order checked by the first test.
        rows.getChildAt(1).performClick();
        ride.findViewById(R.id.btnSave).performClick();
        Intent confirm = nextStarted(ride);
        assertEquals(BookingConfirmation.class.getName(), confirm.getComponent().getClassName());
        // City and zip keys are the only sent extras not checked on the confirmation intent.
        for (String key : sent.getExtras().keySet())
            if (!key.matches(".*(City|Zip).*")) assertEquals(key, sent.getExtras().get(key), confirm.getExtras().get(key));
        // driverType stays Any when the popup was never used, and the fare travels as a
        // serializable extra.
        assertEquals("SUV 9.87 Any", confirm.getStringExtra("selectedCar") + " " + confirm.getSerializableExtra("farePrice") + " " + confirm.getStringExtra("driverType"));
        BookingConfirmation confirmation = Robolectric.buildActivity(BookingConfirmation.class, confirm).setup().get();
        String[] payments = {"cash", "card", "wallet"};
        int[] buttons = {R.id.rbCash, R.id.rbCard, R.id.rbWallet};
        Intent start = null;
        // Payments are clicked wallet, card, then cash. Each confirm starts RideStart with the
        // matching payment_type, so the last intent kept carries cash.
        for (int i = 2; i >= 0; i--) {
            confirmation.findViewById(buttons[i]).performClick();
            confirmation.findViewById(R.id.btnConfirm).performClick();
            start = nextStarted(confirmation);
            assertEquals(RideStart.class.getName(), start.getComponent().getClassName());
            assertEquals(payments[i], start.getStringExtra("payment_type"));
        }
        StringBuilder read = new StringBuilder();
        // RideStart reads its own key names, spelled as written here. For a ride booked this way
        // carHrPrice comes through as 0.0 and selectedhrs as 0.
        for (String key : new String[]{"sourceLatitude", "sourceLongitude", "destinationLatitude", "destinationLongitude", "sourceAddress",
                "destinationAddress", "selectedVehcle", "drivertype", "farevalue", "carHrPrice", "selectedhrs"})
            read.append(start.getExtras().get(key)).append('|');
        assertEquals("39.7973|-89.645|39.787|-89.68|" + PICKUP + "|" + DROP + "|SUV|Any|9.87|0.0|0|", read.toString());
    }

    /**
     * Each fix triggers a nearby-driver request around it. Markers are kept per driver id and
     * reused across answers, removed when a driver drops out, and moved by polling between fixes.
     */
    @Test
    public void nearbyDriversFollowEachFixAndPoll() {
        Book_a_Ride ride = open(39.787, -89.68);
        // These map and list references are read once and then watched live as the screen changes
        // them.
        Map<String, Marker> drivers = getField(ride, "driverMarkers");
        Map<String, LatLng> previous = ride.previousLocation;
        GoogleMap map = getField(ride, "map");
        reportLocation(39.7983, -89.6544);
        waitFor(() -> drivers.keySet().equals(Set.of("7", "8", "9", "10", "11")));
        // From the first answer to the second, driver 10 leaves and 12 joins, while 7 keeps the
        // very same Marker object.
        Marker seven = drivers.get("7"), ten = drivers.get("10");
        reportLocation(39.82, -89.66);
        waitFor(() -> drivers.keySet().equals(Set.of("7", "8", "9", "11", "12")));
        assertSame(seven, drivers.get("7"));
        List<Marker> onMap = getField(map, "markers");
        assertTrue(!onMap.contains(ten) && onMap.containsAll(drivers.values()));
        LatLng before = previous.get("7");
        // Three seconds of looper time is enough for a poll to replace driver 7's previous
        // position with a new LatLng.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> previous.get("7") != before);
        // A fix far from every driver empties the driver markers. Each wait step runs five more
        // seconds of looper time so polling keeps going.
        reportLocation(40.5, -89.0);
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return drivers.isEmpty();
        });
        assertTrue(!onMap.contains(seven));
        // The camera follows the last fix at zoom 17.
        assertArrayEquals(new double[]{40.5, -89.0, 17}, new double[]{map.getCameraPosition().target.latitude,
                map.getCameraPosition().target.longitude, map.getCameraPosition().zoom}, 1e-9);
    }

    /**
     * Back finishes the screen and reopens ActivityWhereToGo with every extra it got, plus
     * goToWhereActivity as the string true and isFrom as Book_a_Ride. With those, that screen
     * shows both addresses again.
     */
    @Test
    public void backReturnsToWhereToGoWithEveryExtra() {
        Book_a_Ride ride = open(39.787, -89.68);
        ride.findViewById(R.id.btnBack).performClick();
        Intent back = nextStarted(ride);
        assertTrue(ride.isFinishing());
        assertEquals(ActivityWhereToGo.class.getName(), back.getComponent().getClassName());
        assertEquals("true Book_a_Ride", back.getStringExtra("goToWhereActivity") + " " + back.getStringExtra("isFrom"));
        for (String key : sent.getExtras().keySet()) assertEquals(key, sent.getExtras().get(key), back.getExtras().get(key));
        ActivityWhereToGo where = Robolectric.buildActivity(ActivityWhereToGo.class, back).setup().get();
        assertEquals(PICKUP + DROP, ((TextView) where.findViewById(R.id.txtReservationPlaces)).getText().toString()
                + ((TextView) where.findViewById(R.id.txtDropoff)).getText());
        // The system back key on a fresh screen takes the same path as the back button.
        Book_a_Ride again = Robolectric.buildActivity(Book_a_Ride.class, sent).setup().get();
        again.onBackPressed();
        Intent pressed = nextStarted(again);
        assertEquals("Book_a_Ride " + DROP, pressed.getStringExtra("isFrom") + " " + pressed.getStringExtra("destinationAddress"));
    }

    @Test
    public void milesRoundToOneDecimalAndDurationsParseToMinutes() {
        Book_a_Ride ride = open(39.787, -89.68);
        // 3.106855 is exactly 5000 × 0.000621371. Dividing by 1609.344 gives 3.1068560, which
        // would miss the 1e-9 tolerance.
        double miles = callInstanceMethod(ride, "metersToMiles", from(int.class, 5000));
        assertEquals(3.106855, miles, 1e-9);
        assertEquals(3.1, (double) callInstanceMethod(ride, "roundToOneDecimalPlace", from(double.class, miles)), 0);
        // 0.25 gives 0.3, so halves round up, not to even.
        assertEquals(0.3, (double) callInstanceMethod(ride, "roundToOneDecimalPlace", from(double.class, 0.25)), 0);
        // "304s" is 304 / 60 = 5.0667 minutes, reported rounded to 5.1. Zero seconds, null, text
        // without a number, and a number followed by ms all give 0.
        String[] durations = {"304s", "0s", null, "abc", "12ms"};
        double[] minutes = {5.1, 0, 0, 0, 0};
        for (int i = 0; i < durations.length; i++)
            assertEquals(durations[i], minutes[i], (double) callInstanceMethod(ride, "convertDurationToMinutes", from(String.class, durations[i])), 0);
    }

    @Test
    public void movedDriverMarkerTurnsToTheBearingFromItsPreviousPosition() {
        Book_a_Ride ride = open(39.787, -89.68);
        // Each row is start latitude, start longitude, end latitude, end longitude, then the
        // bearing. Bearings are degrees clockwise from north within 0 to 360: east is 90, west 270
        // rather than -90, and north 0.
        double[][] cases = {{0, 0, 0, 1, 90}, {0, 1, 0, 0, 270}, {0, 0, 1, 0, 0}};
        for (double[] c : cases)
            assertEquals(c[4], (float) callInstanceMethod(ride, "calculateBearing", from(double.class, c[0]), from(double.class, c[1]),
                    from(double.class, c[2]), from(double.class, c[3])), 1e-4);
        // Two moves of driver 7 eastward along one latitude; after five seconds of looper time the
        // marker faces 90 degrees and sits at the second longitude.
        for (double lng : new double[]{-89.648, -89.638})
            callInstanceMethod(ride, "updateDriverLocation", from(String.class, "7"), from(double.class, 39.785), from(double.class, lng));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Marker seven = ((Map<String, Marker>) getField(ride, "driverMarkers")).get("7");
        assertEquals(90, seven.getRotation(), 0.01);
        assertEquals(-89.638, seven.getPosition().longitude, 1e-9);
    }
}
