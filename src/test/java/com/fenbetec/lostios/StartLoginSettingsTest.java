/*
 * Covers the app's entry screens: the launcher's GPS setup screen and its GPS and internet
 * dialogs, passenger login and the profile it stores, the dashboard's permission request and
 * navigation, and the settings screen with its profile display, sub-screens, language sheet and
 * logout. Screens are built with Robolectric, buttons are clicked, and the results are read from
 * the next started intent, dialogs, toasts and the login or language preferences. Server-dependent
 * steps wait on the preferences or on a toast, and failure paths stop the test server or change
 * the shadow network state.
 */
package com.fenbetec.lostios;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.fenbetec.lostios.activities.UI.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.TreeMap;

public class StartLoginSettingsTest extends AppTest {

    /**
     * Reads a view's visible text through its shadow, which works for any view type without a
     * cast.
     */
    private static String text(View view) {
        return shadowOf(view).innerText();
    }

    /**
     * Clicks a settings button, checks that it opens the given screen class, builds that screen
     * from the intent, and checks that its title is the given string resource and that its back
     * button finishes it.
     */
    private static void opens(ActivitySettings settings, int button, Class<? extends PlainScreen> screen, int title) {
        settings.findViewById(button).performClick();
        Intent intent = nextStarted(settings);
        assertEquals(screen, shadowOf(intent).getIntentClass());
        PlainScreen opened = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals(opened.getString(title), text(opened.findViewById(R.id.txtTitle)));
        opened.findViewById(R.id.btnBack).performClick();
        assertTrue(opened.isFinishing());
    }

    @Test
    public void launcherWithGpsAndNetworkOpensLogin() {
        Context app = RuntimeEnvironment.getApplication();
        // The launcher intent the manifest declares must point at the GPS setup screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivitySetupGps.class.getName(), launch.getComponent().getClassName());
        ActivitySetupGps setup = Robolectric.buildActivity(ActivitySetupGps.class, launch).setup().get();
        // GPS is enabled after setup and before the click, so the check happens when useCurrentLoc
        // is pressed.
        shadowOf(setup.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        setup.findViewById(R.id.useCurrentLoc).performClick();
        assertEquals(LoginActivity.class, shadowOf(nextStarted(setup)).getIntentClass());
        // Moving on to login also finishes the setup screen, so back cannot return to it.
        assertTrue(setup.isFinishing());
    }

    @Test
    public void startWithoutGpsOrNetworkShowsDialogsAndStays() {
        Context app = RuntimeEnvironment.getApplication();
        ActivitySetupGps setup = Robolectric.buildActivity(ActivitySetupGps.class).setup().get();
        ShadowLocationManager gps = shadowOf(setup.getSystemService(LocationManager.class));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        setup.findViewById(R.id.useCurrentLoc).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancel closes the GPS dialog without starting anything.
        dialog.findViewById(R.id.gps_cancel_button).performClick();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted(setup));
        setup.findViewById(R.id.useCurrentLoc).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // The settings button closes the dialog and opens the system location settings.
        dialog.findViewById(R.id.gps_sett_button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(setup).getAction());

        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        // Both a missing active network and a disconnected Wi-Fi network must count as having no
        // internet, and each must show the no-internet alert.
        for (NetworkInfo info : new NetworkInfo[]{null, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)}) {
            network.setActiveNetworkInfo(info);
            setup.findViewById(R.id.useCurrentLoc).performClick();
            dialog = ShadowDialog.getLatestDialog();
            assertEquals(setup.getString(R.string.no_internet_connection), text(dialog.findViewById(R.id.tvalert)));
            dialog.findViewById(R.id.btnokay_id).performClick();
            assertFalse(dialog.isShowing());
        }
        // None of the five clicks led anywhere and the setup screen is still open.
        assertNull(nextStarted(setup));
        assertFalse(setup.isFinishing());
    }

    @Test
    public void loginStoresProfileAndOpensDashboard() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtPassengerId)).setText(" 1001 ");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(login::isFinishing);
        assertEquals(ActivityDashBoard.class, shadowOf(nextStarted(login)).getIntentClass());
        // A TreeMap sorts the keys so the string is stable. Login stores the whole profile, domain
        // id 77 and isLoggedIn, and passengerName holds only the first name.
        assertEquals("{Language=en, domainId=77, isLoggedIn=true, passengerEmail=maria.garcia@example.com, "
                + "passengerFirstName=Maria, passengerInfoId=1001, passengerLastName=Garcia, passengerMiddleName=Elena, "
                + "passengerMobile=+12175550101, passengerName=Maria, passengerPhoto=}", new TreeMap<>(loginPreferences().getAll()).toString());
    }

    @Test
    public void loginRefusesEmptyUnknownAndUnreachable() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLogin).performClick();
        // An empty id is refused with a toast right away, before any server call, so no wait is
        // needed.
        assertEquals(login.getString(R.string.scr_enter_passenger_id), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edtPassengerId)).setText("9999");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> "Passenger not found".equals(ShadowToast.getTextOfLatestToast()));
        // Once the server is stopped, the request fails and the toast starts with the failure
        // prefix instead of a server message.
        server.stop();
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Failed Error : "));
        assertFalse(login.isFinishing());
        assertNull(nextStarted(login));
        // None of the three refused attempts wrote anything to the login preferences.
        assertTrue(loginPreferences().getAll().isEmpty());
    }

    @Test
    public void dashboardAsksLocationAndOpensWhereToGoAndSettings() {
        ActivityDashBoard dash = Robolectric.buildActivity(ActivityDashBoard.class).setup().get();
        // Fine location is requested as soon as the dashboard opens.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(dash).getLastRequestedPermission().requestedPermissions[0]);
        dash.findViewById(R.id.btnWhereToGo).performClick();
        Intent where = nextStarted(dash);
        assertEquals(ActivityWhereToGo.class, shadowOf(where).getIntentClass());
        // The extra is the string "false", not a boolean.
        assertEquals("false", where.getStringExtra("goToWhereActivity"));
        dash.findViewById(R.id.btnSettings).performClick();
        assertEquals(ActivitySettings.class, shadowOf(nextStarted(dash)).getIntentClass());
    }

    @Test
    public void settingsShowsProfileAndOpensScreens() {
        logIn("1001");
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        // The name joins first, middle and last name, and the stored mobile number +12175550101 is
        // shown formatted as "+1 217-555-0101".
        assertEquals("Maria Elena Garcia", text(settings.findViewById(R.id.driverName)));
        assertEquals("maria.garcia@example.com", text(settings.findViewById(R.id.emailID)));
        assertEquals("+1 217-555-0101", text(settings.findViewById(R.id.driverContact)));
        opens(settings, R.id.imgEditprofile, MyProfile.class, R.string.scr_my_profile);
        opens(settings, R.id.btnHistory, TripHistory.class, R.string.scr_trip_history);
        opens(settings, R.id.btnWallet, ActivityWallet.class, R.string.scr_wallet);
        settings.findViewById(R.id.btnBack).performClick();
        assertEquals(ActivityDashBoard.class, shadowOf(nextStarted(settings)).getIntentClass());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsShowsNaForEmptyCacheAndServerValuesOnNextResume() {
        logIn("1001");
        // An empty cached email and mobile must show as N/A, and a changed first name shows that
        // the first display comes from the cache.
        loginPreferences().edit().putString("passengerFirstName", "Old").putString("passengerEmail", "")
                .putString("passengerMobile", "").apply();
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
        ActivitySettings settings = controller.get();
        assertEquals("Old Elena Garcia", text(settings.findViewById(R.id.driverName)));
        assertEquals("N/A", text(settings.findViewById(R.id.emailID)));
        assertEquals("N/A", text(settings.findViewById(R.id.driverContact)));
        // The server refresh rewrites the cached first name in the background, but the views
        // change only on the next resume.
        waitFor(() -> "Maria".equals(loginPreferences().getString("passengerFirstName", "")));
        controller.pause().resume();
        assertEquals("Maria Elena Garcia", text(settings.findViewById(R.id.driverName)));
        assertEquals("maria.garcia@example.com", text(settings.findViewById(R.id.emailID)));
        assertEquals("+1 217-555-0101", text(settings.findViewById(R.id.driverContact)));
        settings.onBackPressed();
        assertEquals(ActivityDashBoard.class, shadowOf(nextStarted(settings)).getIntentClass());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void settingsKeepsCacheWithoutNetworkOrServer() throws Exception {
        logIn("1001");
        loginPreferences().edit().putString("passengerFirstName", "Old").apply();
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored after the offline step.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
        // Without a network, setup only toasts and leaves the cached profile shown.
        assertEquals(controller.get().getString(R.string.no_internet_connection), ShadowToast.getTextOfLatestToast());
        shadowOf(manager).setActiveNetworkInfo(connected);
        server.stop();
        controller.pause().resume();
        // With the network back but the server stopped, the refresh fails with the error toast and
        // the cached "Old" name is kept.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Failed Error : "));
        assertEquals("Old", loginPreferences().getString("passengerFirstName", ""));
        // A null answer from the server must not overwrite the cache either.
        serverAnswers((String) null);
        controller.pause().resume();
        waitForAnswers();
        assertEquals("Old", loginPreferences().getString("passengerFirstName", ""));
    }

    @Test
    public void languageChoiceIsStoredAndShown() {
        logIn("1001");
        ActivityController<ActivitySettings> controller = Robolectric.buildActivity(ActivitySettings.class).setup();
        // Each row holds the radio id expected to be checked, the id to click, then the expected
        // languageId, selectedCountry and selectedLanguage, and the button label in the new
        // language. Spanish being checked in the second row shows the first save was kept.
        Object[][] choices = {{R.id.lngEnglish, R.id.lngSpanish, "es", "ES", "spanish", "Cambiar idioma"},
                {R.id.lngSpanish, R.id.lngItalian, "it", "IT", "italian", "Cambia lingua"}};
        for (Object[] choice : choices) {
            ActivitySettings settings = controller.get();
            settings.findViewById(R.id.btnChangeLNG).performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertEquals(choice[0], ((RadioGroup) sheet.findViewById(R.id.selectLng)).getCheckedRadioButtonId());
            sheet.findViewById((int) choice[1]).performClick();
            sheet.findViewById(R.id.btnSave).performClick();
            // Saving recreates the activity, so the test waits until the controller holds a new
            // instance and reads the button from that one.
            waitFor(() -> controller.get() != settings);
            assertEquals("{languageId=" + choice[2] + ", selectedCountry=" + choice[3] + ", selectedLanguage=" + choice[4] + "}",
                    new TreeMap<>(settings.getSharedPreferences("LosTiosLanguagePreference", 0).getAll()).toString());
            assertEquals(choice[5], text(controller.get().findViewById(R.id.btnChangeLNG)));
        }
    }

    @Test
    public void logoutYesClearsLoginAndNoCloses() {
        ActivitySettings loggedOut = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        loggedOut.findViewById(R.id.btnlogout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // When nobody is logged in, OK keeps the dialog open and starts nothing; only cancel
        // closes it.
        dialog.findViewById(R.id.btnOkay).performClick();
        assertTrue(dialog.isShowing());
        assertNull(nextStarted(loggedOut));
        dialog.findViewById(R.id.btnCancel).performClick();
        assertFalse(dialog.isShowing());

        logIn("1001");
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        settings.findViewById(R.id.btnlogout).performClick();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOkay).performClick();
        assertFalse(dialog.isShowing());
        // Logging out empties the login preferences and opens login, and settings finishes.
        assertTrue(loginPreferences().getAll().isEmpty());
        assertEquals(LoginActivity.class, shadowOf(nextStarted(settings)).getIntentClass());
        assertTrue(settings.isFinishing());
    }
}
