package com.fenbetec.lostios;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.fenbetec.lostios.activities.UI.ActivityDashBoard;
import com.fenbetec.lostios.activities.UI.LoginActivity;
import com.fenbetec.lostios.application.ApplicationHelper;
import com.fenbetec.lostios.components.SessionSecuredPreferences;
import com.fenbetec.lostios.networking.APIClient;
import com.fenbetec.lostios.stubserver.StubServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Shared set-up of the tests: a fresh stub server on a free port with the settings pointing at it
 * and at the local MQTT broker, media the host can play, and helpers that drive the app as a user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected StubServer server;
    private HttpServer answering;

    @Before
    public void startServer() {
        server = StubServer.start(0);
        System.setProperty("lostios.api", "http://127.0.0.1:" + server.port() + "/");
        System.setProperty("lostios.mqtt", "tcp://127.0.0.1:1883");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void stopServer() {
        server.stop();
        if (answering != null) answering.stop(0);
    }

    /** Points the app at a server that gives these bodies in turn, the last one from then on; null is status 500 with no body. */
    protected void serverAnswers(String... bodies) throws IOException {
        AtomicInteger next = new AtomicInteger();
        answering = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        answering.createContext("/", exchange -> {
            String body = bodies[Math.min(next.getAndIncrement(), bodies.length - 1)];
            byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 500 : 200, body == null ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        answering.start();
        System.setProperty("lostios.api", "http://127.0.0.1:" + answering.getAddress().getPort() + "/");
    }

    /** Runs the main looper until every request sent has been answered and its answer handled. */
    protected static void waitForAnswers() {
        Retrofit retrofit = ReflectionHelpers.callStaticMethod(APIClient.class, "retrofit");
        Dispatcher calls = ((OkHttpClient) retrofit.callFactory()).dispatcher();
        waitFor(() -> calls.runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; answers from the network arrive on it. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static SessionSecuredPreferences loginPreferences() {
        return ApplicationHelper.application().loginPreferences("LosTiosLoginPreference");
    }

    /** Logs in through the login screen, as the passenger does. */
    protected static void logIn(String passengerId) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtPassengerId)).setText(passengerId);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
    }

    protected static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Reports a GPS fix from the device; each later fix is two seconds newer. */
    protected static void reportLocation(double latitude, double longitude) {
        SystemClock.sleep(2000);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime()));
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
