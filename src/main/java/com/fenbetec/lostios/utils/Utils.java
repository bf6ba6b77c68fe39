/*
 * Static helpers for screens: a connectivity check through the system ConnectivityManager, and a
 * plain alert built from layout_dialog_alert. The no-internet variant passes its string resource
 * into that same alert.
 */
package com.fenbetec.lostios.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenbetec.lostios.R;

public class Utils {

    /**
     * True when the device has an active, connected network.
     */
    public static boolean isNetWorking(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no network instead of throwing.
        if (manager == null) {
            return false;
        }
        // With no default network getActiveNetworkInfo gives null, which also reads as not
        // connected.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Shows the message in the plain alert; only its okay button closes it.
     */
    public static void alertDialog(Activity activity, String message) {
        // Any exception while building or showing the dialog is printed and swallowed, so the
        // caller gets neither a dialog nor an error.
        try {
            Dialog dialog = new Dialog(activity, android.R.style.Theme_Material_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The window is configured before setContentView: no title, a scale animation, and a
            // transparent background so only the layout's own shape shows.
            dialog.getWindow().getAttributes().windowAnimations = R.style.ScaleFromCenter;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.layout_dialog_alert);
            dialog.setCancelable(false);

            RelativeLayout btnOkay = dialog.findViewById(R.id.btnokay_id);
            TextView tvAlert = dialog.findViewById(R.id.tvalert);
            tvAlert.setText(message);
            btnOkay.setOnClickListener(view -> dialog.dismiss());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void alertDialogNoInternet(Activity activity) {
        alertDialog(activity, activity.getString(R.string.no_internet_connection));
    }
}
