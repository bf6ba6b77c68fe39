package com.fenbetec.lostios.activities.UI;

import com.fenbetec.lostios.R;

/**
 * Passenger profile: opened from the first commit's screens; a title and a back control only.
 */
public class MyProfile extends PlainScreen {
    public MyProfile() {
        super(R.string.scr_my_profile);
    }
}
