/*
 * Drives the ride-request flow end to end against a local MQTT broker and the test HTTP server.
 * open() logs passenger 1001 in, brings the MQTT service to Connected, confirms a booking and
 * returns the RideStart screen that the booking leads to. Tests then wait for trip 101 to be
 * stored and act as the driver by publishing "assigned" or "cancelled" on that trip's topic, or
 * they press cancel, and check the screen, toast, next intent or server state. One static driver
 * client serves every test, and the topic's retained message is cleared before the first test and
 * after each test. The last two tests cover the RideStart map and the countdown notification
 * started from RideStartWithGoogle.
 */
package com.fenbetec.lostios;

import static com.amazonaws.mobileconnectors.iot.AWSIotMqttClientStatusCallback.AWSIotMqttClientStatus.Connected;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenbetec.lostios.activities.UI.ActivityDashBoard;
import com.fenbetec.lostios.activities.UI.BookingConfirmation;
import com.fenbetec.lostios.activities.UI.RideStart;
import com.fenbetec.lostios.activities.UI.RideStartWithGoogle;
import com.fenbetec.lostios.model.activeTrip.EOActiveTripData;
import com.fenbetec.lostios.model.activeTrip.EOActiveTripRequest;
import com.fenbetec.lostios.mqtt.MQTTServiceClass;
import com.fenbetec.lostios.mqtt.RideTrackingService;
import com.fenbetec.lostios.networking.APIClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RideStartTest extends AppTest {
    /**
     * Topic the ride screen listens on for driver updates; it combines domain id 77 and trip id
     * 101, the values the booking is expected to produce.
     */
    private static final String TOPIC = "77/customerupdates/101";
    /**
     * Becomes true once the booking has stored trip 101 under activeTripId in the login
     * preferences; tests wait on it before acting as the driver so that the screen already knows
     * which trip to follow.
     */
    private static final BooleanSupplier BOOKED = () -> "101".equals(loginPreferences().getString("activeTripId", null));
    private static MqttClient driver;

    @BeforeClass
    public static void connectDriver() throws Exception {
        // The driver side is a plain Paho client on the local broker with in-memory persistence,
        // so no files are left between runs.
        driver = new MqttClient("tcp://127.0.0.1:1883", MqttClient.generateClientId(), new MemoryPersistence());
        driver.connect();
        // An empty retained payload removes any retained message on the topic, so a leftover
        // "assigned" or "cancelled" cannot reach the first test's screen as soon as it subscribes.
        driver.publish(TOPIC, new byte[0], 1, true);
    }

    @After
    public void clearRetained() throws Exception {
        // The driver publishes its updates as retained, so each one would otherwise be replayed to
        // the next test's subscriber; clearing it here keeps every test starting from a silent
        // topic.
        driver.publish(TOPIC, new byte[0], 1, true);
    }

    /**
     * Returns the RideStart controller after create, start and resume, built from the exact intent
     * BookingConfirmation started. payment is the radio button id chosen on the confirmation
     * screen, and car and driverType pass straight through as extras, which lets callers steer the
     * server's answer (a Van with a Female driver yields a failure).
     */
    private ActivityController<RideStart> open(String car, String driverType, int payment) throws Exception {
        logIn("1001");
        grantLocation();
        // The home screen starts the MQTT service; the host creates it from that intent, as Android does
        // (it still runs when an earlier test connected it), and it connects while the passenger chooses the trip.
        Intent mqtt = shadowOf(Robolectric.buildActivity(ActivityDashBoard.class).setup().get()).getNextStartedService();
        // The dashboard's first started service must be the MQTT service; its intent is reused
        // below so the service is created the way the dashboard asked.
        assertEquals(MQTTServiceClass.class.getName(), mqtt.getComponent().getClassName());
        if (MQTTServiceClass.mqttClientStatus != Connected)
            Robolectric.buildService(MQTTServiceClass.class, mqtt).create();
        // Blocks until the shared static status reports Connected, so the booking below is never
        // placed before the subscription can receive driver messages.
        waitFor(() -> MQTTServiceClass.mqttClientStatus == Connected);
        Intent booking = new Intent(RuntimeEnvironment.getApplication(), BookingConfirmation.class)
                .putExtra("sourceLatitude", "39.7817").putExtra("sourceLongitude", "-89.6501")
                .putExtra("destinationLatitude", "39.7983").putExtra("destinationLongitude", "-89.6544")
                .putExtra("sourceAddress", "Home St").putExtra("destinationAddress", "Capitol Av")
                .putExtra("farePrice", 7.456).putExtra("selectedCar", car).putExtra("driverType", driverType);
        BookingConfirmation confirmation = Robolectric.buildActivity(BookingConfirmation.class, booking).setup().get();
        // The payment button has to be clicked before confirm, because confirm books with
        // whichever payment radio is checked at that moment.
        confirmation.findViewById(payment).performClick();
        confirmation.findViewById(R.id.btnConfirm).performClick();
        // nextStarted(confirmation) is the intent that confirm launched, so RideStart receives
        // exactly the extras BookingConfirmation forwarded.
        ActivityController<RideStart> ride = Robolectric.buildActivity(RideStart.class, nextStarted(confirmation)).create().start().resume();
        // RideStart also starts the MQTT service on its own; this assertion consumes that started
        // intent so later nextStarted calls see only navigation.
        assertEquals(MQTTServiceClass.class.getName(), shadowOf(ride.get()).getNextStartedService().getComponent().getClassName());
        return ride;
    }

    @Test
    public void opensBooksTheTripAndShowsTheWaitSheetAfter20s() throws Exception {
        open("Sedan", "Any", R.id.rbCard);
        waitFor(BOOKED);
        EOActiveTripRequest request = new EOActiveTripRequest();
        request.setPid("1001");
        // Reads back the stored trip to check what the booking sent: payment "card" from rbCard,
        // fare 7.456 as given, vehicle Sedan, and the driver name supplied by the server.
        EOActiveTripData trip = APIClient.getClient().getActiveTrip(request).execute().body().getData().get(0);
        assertEquals("card 7.456 Sedan John Miller", trip.getPayment_method() + " " + trip.getFare_amount() + " "
                + trip.getVehicleType() + " " + trip.getDriverName());
        // The wait sheet must appear exactly at 20 s: after 19 s of main-looper time there is no
        // dialog, and one more second shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sheet shows the addresses from the booking extras, "Home St" for pickup and "Capitol
        // Av" for drop-off.
        assertEquals("Home St", ((TextView) sheet.findViewById(R.id.txtPickupLocationID)).getText().toString());
        assertEquals("Capitol Av", ((TextView) sheet.findViewById(R.id.txtDropOffLocationID)).getText().toString());
    }

    @Test
    public void bookingFailureIsToasted() throws Exception {
        open("Van", "Female", R.id.rbCash);
        // The Van and Female combination makes the server refuse the booking, and the screen only
        // toasts the server's message; BOOKED is never reached here.
        waitFor(() -> "No driver available".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void assignedOpensTheRideWithTheDriver() throws Exception {
        RideStart ride = open("Sedan", "Any", R.id.rbCash).get();
        waitFor(BOOKED);
        // Published retained with QoS 1, so the screen receives it even if its subscription is not
        // yet active; clearRetained removes it after the test.
        driver.publish(TOPIC, "assigned".getBytes(), 1, true);
        waitFor(ride::isFinishing);
        Intent next = nextStarted(ride);
        assertEquals(RideStartWithGoogle.class.getName(), next.getComponent().getClassName());
        // The next screen gets the trip id, driver, plate, vehicle and the driver's position as
        // strings, together with the original pickup address and the cash payment from open().
        assertEquals("101 John Miller SPR 4821 White Toyota Camry Sedan 39.7850 -89.6480 Home St cash",
                String.join(" ", next.getStringExtra("activeTripId"), next.getStringExtra("DriverName"),
                        next.getStringExtra("TaxiPlateNumber"), next.getStringExtra("vehicleInfo"), next.getStringExtra("DriverCurrentLat"),
                        next.getStringExtra("DriverCurrentLng"), next.getStringExtra("sourceAddress"), next.getStringExtra("Payment_method")));
    }

    @Test
    public void assignedWaitsForTheTripToHaveItsDriver() throws Exception {
        RideStart ride = open("Sedan", "Any", R.id.rbCash).get();
        waitFor(BOOKED);
        // Two active-trip answers are queued, the first without driverid and the second with
        // driverid 7; the started intent must carry 7, so the screen may not move on with the
        // first answer.
        serverAnswers("{\"status\":\"success\",\"data\":[{\"tripid\":\"101\"}]}",
                "{\"status\":\"success\",\"data\":[{\"tripid\":\"101\",\"driverid\":\"7\"}]}");
        driver.publish(TOPIC, "assigned".getBytes(), 1, true);
        waitFor(ride::isFinishing);
        assertEquals("7", nextStarted(ride).getStringExtra("Driverid"));
    }

    @Test
    public void driverCancelShowsTheDialogAndRefundsTheCard() throws Exception {
        RideStart ride = open("Sedan", "Any", R.id.rbCard).get();
        waitFor(BOOKED);
        driver.publish(TOPIC, "cancelled".getBytes(), 1, true);
        // The cancel dialog is shown from the MQTT callback, so the test waits for it instead of
        // checking at once.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(ride.getString(R.string.your_trip_has_been_cancelled), ((TextView) dialog.findViewById(R.id.tvalert)).getText().toString());
        dialog.findViewById(R.id.btnokay_id).performClick();
        // With card payment the screen finishes only after the refund completes, hence the wait
        // after OK.
        waitFor(ride::isFinishing);
        assertEquals(ride.getString(R.string.ride_cancelled_and_money_refunded_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityDashBoard.class.getName(), nextStarted(ride).getComponent().getClassName());
        // A WalletRecharge with credit 0 leaves the balance as it is and returns it, which lets
        // the test read the wallet after the refund.
        String balance = new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:" + server.port() + "/WalletRecharge")
                .post(RequestBody.create(MediaType.parse("application/json"), "{\"custid\":\"1001\",\"credit\":\"0\",\"domainid\":77,\"note\":\"\"}"))
                .build()).execute().body().string();
        assertTrue(balance, balance.contains("\"balance\":\"32.46\""));
    }

    @Test
    public void driverCancelWithCashReturnsToTheDashboard() throws Exception {
        RideStart ride = open("Sedan", "Any", R.id.rbCash).get();
        waitFor(BOOKED);
        driver.publish(TOPIC, "cancelled".getBytes(), 1, true);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnokay_id).performClick();
        // With cash there is no refund call, so the click finishes the screen at once and no wait
        // is needed.
        assertTrue(ride.isFinishing());
        assertEquals(ActivityDashBoard.class.getName(), nextStarted(ride).getComponent().getClassName());
    }

    @Test
    public void passengerCancelEndsTheTripAndRefundsTheWallet() throws Exception {
        RideStart ride = open("Sedan", "Any", R.id.rbWallet).get();
        waitFor(BOOKED);
        ride.findViewById(R.id.btnCancel).performClick();
        waitFor(ride::isFinishing);
        // A wallet payment gets the refund toast, while the cash case below gets the plain
        // cancelled message.
        assertEquals(ride.getString(R.string.ride_cancelled_and_money_refunded_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityDashBoard.class.getName(), nextStarted(ride).getComponent().getClassName());
        EOActiveTripRequest request = new EOActiveTripRequest();
        request.setPid("1001");
        // After the passenger cancels, the server no longer has an active trip for passenger 1001
        // and reports status "failed".
        assertEquals("failed", APIClient.getClient().getActiveTrip(request).execute().body().getStatus());
    }

    @Test
    public void passengerCancelWithCashReturnsToTheDashboard() throws Exception {
        RideStart ride = open("Sedan", "Any", R.id.rbCash).get();
        waitFor(BOOKED);
        ride.findViewById(R.id.btnCancel).performClick();
        waitFor(ride::isFinishing);
        assertEquals(ride.getString(R.string.ride_cancelled_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(ActivityDashBoard.class.getName(), nextStarted(ride).getComponent().getClassName());
    }

    @Test
    public void cancelBeforeTheTripIsBookedIsToasted() throws Exception {
        RideStart ride = open("Sedan", "Any", R.id.rbCash).get();
        // Cancel is pressed before BOOKED holds, so no trip id is stored yet; the server answers
        // "Trip not found" and the screen stays open.
        ride.findViewById(R.id.btnCancel).performClick();
        waitFor(() -> "Trip not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ride.isFinishing());
    }

    @Test
    public void mapShowsTheRouteAndNearbyDriversAndLeavingSavesIt() throws Exception {
        ActivityController<RideStart> controller = open("Sedan", "Any", R.id.rbCash);
        RideStart ride = controller.get();
        // The location report plus 5 s of looper time lets the screen request nearby drivers and
        // draw the route around the pickup.
        reportLocation(39.7817, -89.6501);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // driverMarkers is keyed by driver id; the wait expects the five drivers the server
        // returns and at least the pickup and drop-off markers.
        Map<String, Marker> drivers = ReflectionHelpers.getField(ride, "driverMarkers");
        waitFor(() -> drivers.size() == 5 && ride.markerListOtherThanTaxis.size() > 1);
        GoogleMap map = ReflectionHelpers.getField(ride, "map");
        // The map's own polyline and marker lists are read by reflection to check that every
        // driver, pickup and drop-off marker was really added to the map.
        List<Polyline> lines = ReflectionHelpers.getField(map, "polylines");
        List<Marker> markers = ReflectionHelpers.getField(map, "markers");
        assertEquals(Set.of("7", "8", "9", "10", "11"), drivers.keySet());
        assertTrue(markers.containsAll(drivers.values()) && markers.containsAll(ride.markerListOtherThanTaxis));
        assertEquals(1, lines.size());
        List<LatLng> points = lines.get(0).getPoints();
        LatLng pick = ride.markerListOtherThanTaxis.get(0).getPosition(), drop = ride.markerListOtherThanTaxis.get(1).getPosition();
        LatLng start = points.get(0), end = points.get(points.size() - 1);
        // The pickup and drop-off markers sit on the booking coordinates, and the only polyline
        // starts at the pickup and ends at the drop-off, all within 1e-5 degrees.
        assertArrayEquals(new double[]{39.7817, -89.6501, 39.7983, -89.6544, 39.7817, -89.6501, 39.7983, -89.6544}, new double[]{pick.latitude,
                pick.longitude, drop.latitude, drop.longitude, start.latitude, start.longitude, end.latitude, end.longitude}, 1e-5);
        // Pausing writes the camera into the "mapCameraState" preferences, and the checks below
        // compare it with the live camera.
        controller.pause();
        SharedPreferences saved = ride.getSharedPreferences("mapCameraState", 0);
        CameraPosition camera = map.getCameraPosition();
        assertEquals(camera.zoom, saved.getFloat("zoom", 0), 0);
        // Latitude and longitude are stored as floats, which keep only about seven significant
        // digits, so they are compared to 1e-4 while zoom, already a float, must match exactly.
        assertEquals(camera.target.latitude, saved.getFloat("latitude", 0), 1e-4);
        assertEquals(camera.target.longitude, saved.getFloat("longitude", 0), 1e-4);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, saved.getInt("mapType", 0));
        controller.stop().destroy();
        // After stop and destroy, 20 s of looper time must leave the camera object unchanged,
        // showing that no pending camera move runs once the screen is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertSame(camera, map.getCameraPosition());
    }

    @Test
    public void rideNotificationFollowsTheCountdownAndStopsBelow20s() throws Exception {
        logIn("1001");
        Application app = RuntimeEnvironment.getApplication();
        Intent assigned = new Intent(app, RideStartWithGoogle.class)
                .putExtra("sourceLatitude", "39.7983").putExtra("sourceLongitude", "-89.6544").putExtra("sourceAddress", "Capitol Av")
                .putExtra("DriverCurrentLat", "39.785").putExtra("DriverCurrentLng", "-89.648").putExtra("DriverName", "John Miller")
                .putExtra("TaxiPlateNumber", "SPR 4821").putExtra("vehicleInfo", "White Toyota Camry Sedan");
        Robolectric.buildActivity(RideStartWithGoogle.class, assigned).setup();
        // The tracking service is started after setup rather than during it, so the test waits
        // until a started service is queued.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RideTrackingService.class.getName(), started.getComponent().getClassName());
        // The service receives the countdown as an int, 4 here, which the notification later shows
        // as "4 min", together with the pickup address, plate and vehicle description.
        assertEquals("4 Capitol Av SPR 4821 White Toyota Camry Sedan", started.getIntExtra("totalTime", 0) + " "
                + started.getStringExtra("location") + " " + started.getStringExtra("carNumber") + " " + started.getStringExtra("carDetails"));
        ServiceController<RideTrackingService> service = Robolectric.buildService(RideTrackingService.class, started).create();
        // ServiceController.create() only runs onCreate, so onStartCommand is called by hand with
        // the same intent to start the countdown.
        service.get().onStartCommand(started, 0, 1);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The service's foreground notification must be the same one the manager holds under id 1,
        // which the checks below read.
        assertEquals(shadowOf(service.get()).getLastForegroundNotification(), shadowOf(manager).getNotification(1));
        // The notification's RemoteViews are inflated into a new FrameLayout so that its text
        // views and progress bar can be read like normal views.
        Function<Integer, View> shown = id -> shadowOf(manager).getNotification(1).contentView.apply(app, new FrameLayout(app)).findViewById(id);
        Function<Integer, String> text = id -> ((TextView) shown.apply(id)).getText().toString();
        assertEquals("Ride started", text.apply(R.id.notification_title));
        // Before the looper runs, the title is still "Ride started"; the first tick replaces it
        // with the countdown text.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pick up in 4 min|Meet at Capitol Av|SPR 4821|White Toyota Camry Sedan", String.join("|", text.apply(R.id.notification_title),
                text.apply(R.id.notification_message), text.apply(R.id.notification_car_Number), text.apply(R.id.notification_car_details)));
        assertEquals(0, ((ProgressBar) shown.apply(R.id.notification_progress)).getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
        // At 200 s into the 240 s countdown the title reads 41 sec and the progress is 82.
        assertEquals("Pick up in 41 sec", text.apply(R.id.notification_title));
        assertEquals(82, ((ProgressBar) shown.apply(R.id.notification_progress)).getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Going by these two checks, the service stops between 220 s and 225 s of the 240 s
        // countdown, once less than about 20 s remain.
        assertFalse(shadowOf(service.get()).isStoppedBySelf());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // Stopping also removes notification id 1 from the manager.
        assertNull(shadowOf(manager).getNotification(1));
    }
}
