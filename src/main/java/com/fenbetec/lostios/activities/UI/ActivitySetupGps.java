/*
 * Setup screen that lets the user continue to login only once GPS and network are both available.
 * The click handler checks GPS first and then connectivity, and stops at the first check that
 * fails. isGpsEnabled is static and takes both a Context and an Activity, so other screens can
 * call it too; when GPS is off it shows a dialog that leads to the system location settings.
 */
package com.fenbetec.lostios.activities.UI;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fenbetec.lostios.R;
import com.fenbetec.lostios.utils.LocalizationHelper;
import com.fenbetec.lostios.utils.Utils;

public class ActivitySetupGps extends AppCompatActivity {
    /**
     * Bound in onCreate and used only as the continue button.
     */
    LinearLayout useCurrentLoc;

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

        setContentView(R.layout.activity_setup_gps);

        useCurrentLoc = findViewById(R.id.useCurrentLoc);

        useCurrentLoc.setOnClickListener(view -> {

            // GPS failure returns quietly because isGpsEnabled has already shown its own dialog;
            // only the network failure needs an alert here.
            if (!isGpsEnabled(this, this)) {
                return;
            }

            if (!Utils.isNetWorking(getApplicationContext())) {
                Utils.alertDialog(this, getString(R.string.no_internet_connection));
                return;
            }

            // The setup screen is finished after login opens, so back does not return here.
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        });
    }

    // Returns whether GPS is enabled; if not, asks the user to open the location settings.
    static boolean isGpsEnabled(Context context, Activity activity) {
        // It stays false when the location service is null, when the provider is off, or when any
        // exception occurs; only the provider-off case shows the dialog.
        boolean isEnabled = false;
        try {
            LocationManager mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (mManager != null) {
                if (!mManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    showDialog(activity);
                } else {
                    Log.i("About GPS", "GPS is Enabled in your device");
                    isEnabled = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEnabled;
    }

    /**
     * Shows a non-cancelable dialog, so only its two buttons can close it.
     */
    private static void showDialog(Activity context) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().getAttributes().windowAnimations = R.style.ScaleFromCenter;
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_gps);
        dialog.setCancelable(false);

        RelativeLayout gpsSettingsButton = dialog.findViewById(R.id.gps_sett_button);
        RelativeLayout gpsCancelButton = dialog.findViewById(R.id.gps_cancel_button);

        gpsSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // Uses request code 0; nothing in this file handles the result, so the user must
                // tap again after coming back from settings.
                context.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
            }
        });

        gpsCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
