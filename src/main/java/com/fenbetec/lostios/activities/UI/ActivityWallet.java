package com.fenbetec.lostios.activities.UI;

import com.fenbetec.lostios.R;

/**
 * Wallet: opened from the first commit's screens; a title and a back control only.
 */
public class ActivityWallet extends PlainScreen {
    public ActivityWallet() {
        super(R.string.scr_wallet);
    }
}
