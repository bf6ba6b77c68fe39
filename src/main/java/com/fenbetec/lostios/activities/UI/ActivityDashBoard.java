package com.fenbetec.lostios.activities.UI;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fenbetec.lostios.R;
import com.fenbetec.lostios.mqtt.MQTTServiceClass;
import com.fenbetec.lostios.utils.LocalizationHelper;

/**
 * Home screen: opens the trip search and the settings, asks for the location permission that
 * the location screens only check, and starts the MQTT connection that RideStart subscribes through
 * as soon as a trip is booked.
 */
public class ActivityDashBoard extends AppCompatActivity {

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
        setContentView(R.layout.activity_dash_board);
        startService(new Intent(this, MQTTServiceClass.class));

        // ActivityWhereToGo reads goToWhereActivity without a null check.
        findViewById(R.id.btnWhereToGo).setOnClickListener(view ->
                startActivity(new Intent(getApplicationContext(), ActivityWhereToGo.class)
                        .putExtra("goToWhereActivity", "false")));
        findViewById(R.id.btnSettings).setOnClickListener(view ->
                startActivity(new Intent(getApplicationContext(), ActivitySettings.class)));

        // Same test as the location screens: either permission is enough.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }
}
