/*
 * Shows the pickup, drop-off, car, fare and driver type that Book_a_Ride passed in, and forwards
 * the trip to RideStart. onCreate reads the extras once into fields and fills the labels. confirm
 * reads the coordinate and address extras again from the launching intent and adds the fare, car,
 * driver type and the payment string chosen in the radio group. confirm does not finish this
 * screen, so it stays under RideStart.
 */
package com.fenbetec.lostios.activities.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fenbetec.lostios.R;
import com.fenbetec.lostios.utils.LocalizationHelper;

import java.util.Locale;

/**
 * Shows the trip chosen on Book_a_Ride, lets the passenger choose how to pay and books it by
 * opening RideStart. Back returns to Book_a_Ride.
 */
public class BookingConfirmation extends AppCompatActivity {

    /**
     * Read only when confirm runs, so the button checked at that moment decides the payment sent.
     */
    private RadioGroup rgPayment;
    private String selectedCar, driverType;
    /**
     * The fare from the intent, or 0.0 when none came. It is sent on to RideStart as farevalue.
     */
    private double fareValue;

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
        setContentView(R.layout.activity_booking_confirmation);

        // farePrice is null when no car row was tapped on Book_a_Ride.
        Double farePrice = (Double) getIntent().getSerializableExtra("farePrice");
        fareValue = farePrice == null ? 0.0 : farePrice;
        selectedCar = getIntent().getStringExtra("selectedCar");
        driverType = getIntent().getStringExtra("driverType");

        rgPayment = findViewById(R.id.rgPayment);
        TextView txtPickup = findViewById(R.id.txtPickup);
        TextView txtDropOff = findViewById(R.id.txtDropOff);
        TextView txtCar = findViewById(R.id.txtCar);
        TextView txtFare = findViewById(R.id.txtFare);
        TextView txtDriverType = findViewById(R.id.txtDriverType);
        txtPickup.setText(getString(R.string.scr_pickup, getIntent().getStringExtra("sourceAddress")));
        txtDropOff.setText(getString(R.string.scr_drop_off, getIntent().getStringExtra("destinationAddress")));
        txtCar.setText(getString(R.string.scr_car, selectedCar));
        // Locale.US keeps a dot as the decimal separator whatever the device language: 12.5 shows
        // as 12.50, and a missing fare shows as 0.00.
        txtFare.setText(getString(R.string.scr_fare, String.format(Locale.US, "%.2f", fareValue)));
        txtDriverType.setText(getString(R.string.scr_driver_type, driverType));

        findViewById(R.id.btnBack).setOnClickListener(view -> finish());
        findViewById(R.id.btnConfirm).setOnClickListener(view -> confirm());
    }

    // The payment strings are the ones RideStart compares against.
    private String paymentType() {
        // With no button checked the id is -1, which matches neither branch, so the default is
        // cash.
        int checked = rgPayment.getCheckedRadioButtonId();
        if (checked == R.id.rbCard) return "card";
        if (checked == R.id.rbWallet) return "wallet";
        return "cash";
    }

    private void confirm() {
        // Coordinates and addresses go on as the strings they arrived as. A missing extra is
        // passed on as null.
        Intent intent = getIntent();
        // No hourly booking in this flow: carHrPrice 0.0 and selectedhrs 0.
        startActivity(new Intent(getApplicationContext(), RideStart.class)
                .putExtra("sourceLatitude", intent.getStringExtra("sourceLatitude"))
                .putExtra("sourceLongitude", intent.getStringExtra("sourceLongitude"))
                .putExtra("destinationLatitude", intent.getStringExtra("destinationLatitude"))
                .putExtra("destinationLongitude", intent.getStringExtra("destinationLongitude"))
                .putExtra("sourceAddress", intent.getStringExtra("sourceAddress"))
                .putExtra("destinationAddress", intent.getStringExtra("destinationAddress"))
                .putExtra("selectedVehcle", selectedCar)
                .putExtra("drivertype", driverType)
                .putExtra("payment_type", paymentType())
                .putExtra("isFrom", "BookingConfirmation")
                .putExtra("farevalue", fareValue)
                .putExtra("carHrPrice", 0.0)
                .putExtra("selectedhrs", 0));
    }
}
