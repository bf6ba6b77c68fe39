package com.fenbetec.lostios.activities.UI;

import android.content.Intent;

/**
 * Map picker for the drop-off. Same as the pickup picker, except that back reopens
 * ActivityWhereToGo on its "dropbackpress" branch with the reservation extras.
 */
public class Activity_Drop_OfLocation extends ActivityPickUpLocation {

    @Override
    public void onBackPressed() {
        startActivity(withReservation(new Intent(getApplicationContext(), ActivityWhereToGo.class))
                .putExtra("goToWhereActivity", "true")
                .putExtra("isFrom", "dropbackpress"));
        finish();
    }
}
