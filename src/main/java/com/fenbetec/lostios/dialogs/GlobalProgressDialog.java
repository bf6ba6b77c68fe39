/*
 * Wraps Dialog so a screen can block behind a bare spinner: the constructor removes the title and
 * the window background, and the two methods just show or dismiss it.
 */
package com.fenbetec.lostios.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinning progress bar on a transparent, untitled dialog.
 */
public class GlobalProgressDialog extends Dialog {

    public GlobalProgressDialog(Context context) {
        super(context);
        // Must run before setContentView, or Android throws AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(new ProgressBar(context));
    }

    public void showProgressBar() {
        show();
    }

    public void hideProgressBar() {
        dismiss();
    }
}
