package com.fenbetec.lostios.activities.UI;

import com.fenbetec.lostios.R;

/**
 * Saving a drop-off place: opened from the first commit's screens; a title and a back control only.
 */
public class Activity_Save_Drop_OfLocation extends PlainScreen {
    public Activity_Save_Drop_OfLocation() {
        super(R.string.scr_save_drop_off_location);
    }
}
