package com.fenbetec.lostios.application;

import android.app.Application;

import com.fenbetec.lostios.components.SessionSecuredPreferences;

/**
 * The app's Application. It keeps the running instance so that code without a context at hand
 * can reach the preferences, the Geocoder and Toast.
 */
public class ApplicationHelper extends Application {

    private static ApplicationHelper instance;

    public static ApplicationHelper application() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public SessionSecuredPreferences loginPreferences(String name) {
        return new SessionSecuredPreferences(this, name);
    }

    public SessionSecuredPreferences languagePreferences(String name) {
        return new SessionSecuredPreferences(this, name);
    }
}
