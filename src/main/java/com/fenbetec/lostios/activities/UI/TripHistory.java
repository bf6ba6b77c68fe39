package com.fenbetec.lostios.activities.UI;

import com.fenbetec.lostios.R;

/**
 * Past trips: opened from the first commit's screens; a title and a back control only.
 */
public class TripHistory extends PlainScreen {
    public TripHistory() {
        super(R.string.scr_trip_history);
    }
}
