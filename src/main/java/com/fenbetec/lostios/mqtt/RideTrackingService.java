/*
 * Keeps one ongoing custom notification up to date with a ride's pickup countdown, meeting place
 * and car details, running as a foreground service. onStartCommand stores the intent extras, shows
 * the first notification through startForeground, then starts a handler loop. Every five seconds
 * the loop reads the remaining seconds from login preferences and rewrites the same notification.
 * The loop, onDestroy and onTaskRemoved all end in one cleanup path that stops the loop, removes
 * the notification and stops the service. onCreate must set up the preferences and notification
 * manager first, since later steps use both without null checks.
 */
package com.fenbetec.lostios.mqtt;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.fenbetec.lostios.R;
import com.fenbetec.lostios.application.ApplicationHelper;
import com.fenbetec.lostios.components.SessionSecuredPreferences;

public class RideTrackingService extends Service {
    /**
     * Shared by the channel made in onCreate and by every builder, so all of this service's
     * notifications post to that channel.
     */
    private static final String CHANNEL_ID = "ride_updates";
    /**
     * The same id goes to startForeground, notify and cancel, so each update replaces the
     * foreground notification instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    private Handler locationHandler;
    private Runnable locationRunnable;
    /**
     * Only cleanup sets this to false; after that the polling runnable returns without scheduling
     * itself again.
     */
    private boolean isServiceRunning = true;
    private NotificationManager notificationManager;

    /**
     * Seconds, set only from a non-null intent; the progress calculation divides by it.
     */
    private int totalTime;
    private int remainingTime;
    private String location;
    private String carNumber;
    private String carDetails;

    /**
     * Built once in showInitialNotification and changed in place by each update;
     * updateNotification skips its work while this is null.
     */
    private RemoteViews customNotificationView;
    private SessionSecuredPreferences loginPreferences;

    @Override
    public void onCreate() {
        super.onCreate();
        loginPreferences = ApplicationHelper.application().loginPreferences("LosTiosLoginPreference");

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        createNotificationChannel();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts a sticky service, and the fields then
        // keep their current values: zero and null in a fresh process.
        if (intent != null) {
            // Receiving minutes and converting to seconds
            totalTime = intent.getIntExtra("totalTime", 0) * 60; // Convert to seconds
            // The first poll replaces this value with the stored preference.
            remainingTime = totalTime; // Initialize countdown in seconds
            location = intent.getStringExtra("location");
            carNumber = intent.getStringExtra("carNumber");
            carDetails = intent.getStringExtra("carDetails");
        }
        Log.d("RideTrackingService", "Service started with totalTime: " + totalTime);
        // This must run before polling starts because updateNotification needs the view this call
        // builds.
        showInitialNotification();
        startLocationUpdates();
        return START_STICKY; // Restart automatically if killed
    }

    private void startLocationUpdates() {
        if (locationHandler == null) {
            // The no-argument Handler uses the looper of the thread that calls it (the main thread
            // here), so every poll and notification update also runs on that thread.
            locationHandler = new Handler();
        }

        // Creating the runnable only once means removeCallbacks in cleanup matches the instance
        // that was posted.
        if (locationRunnable == null) {
            locationRunnable = new Runnable() {
                @Override
                public void run() {
                    if (isServiceRunning) {
                        // The countdown comes from the stored "SELECTED_Sec" value, not from the
                        // intent; if that key is missing, the value is 0 and the first run stops
                        // the service.
                        remainingTime = loginPreferences.getInt("SELECTED_Sec", 0);
                        // For example, 19 stops the service, while 20 updates the notification and
                        // polls again in five seconds.
                        if (remainingTime < 20) {
                            stopServiceAndCleanup();
                        } else {
                            fetchLocationFromAPI();
                            locationHandler.postDelayed(this, 5000); // Poll every 5 seconds
                        }
                    }
                }
            };
        }
        locationHandler.post(locationRunnable);
    }

    private void fetchLocationFromAPI() {
        Log.d("RideTrackingService", "Fetching location. Remaining time: " + remainingTime);

        // For example, totalTime 900 and remainingTime 300 give 600 / 900 * 100 = 66, truncated by
        // the int cast.
        // Without a total time (no extra, or a restart with a null intent) the bar stays at 0.
        int progress = totalTime > 0 ? (int) (((float) (totalTime - remainingTime) / totalTime) * 100) : 0; // Progress calculation

        // Integer division rounds down to whole minutes: 59 shows "59 sec", 125 shows "2 min".
        String remainingTimeText = (remainingTime < 60)
                ? remainingTime + " sec"  // Show in seconds if less than a minute
                : (remainingTime / 60) + " min";  // Show in minutes otherwise

        String message = "Pick up in " + remainingTimeText;
        String subMessage = "Meet at " + location;

        updateNotification(message, subMessage, progress);
    }


    private void showInitialNotification() {
        // Picks white text on a dark system theme and black text otherwise, so the text stays
        // readable on the notification background.
        int textColor = isDarkTheme() ? getColor(android.R.color.white) : getColor(android.R.color.black);

        customNotificationView = new RemoteViews(getPackageName(), R.layout.custom_notification);
        customNotificationView.setTextViewText(R.id.notification_title, "Ride started");
        customNotificationView.setTextColor(R.id.notification_title, textColor);

        customNotificationView.setTextViewText(R.id.notification_message, "Fetching driver location...");
        customNotificationView.setTextColor(R.id.notification_message, textColor);

        // Maximum 100 and a fixed (not indeterminate) bar, which matches the percentage
        // fetchLocationFromAPI computes.
        customNotificationView.setProgressBar(R.id.notification_progress, 100, 0, false);

        customNotificationView.setTextViewText(R.id.notification_car_details, "Loading car details...");
        customNotificationView.setTextColor(R.id.notification_car_details, textColor);

        customNotificationView.setTextViewText(R.id.notification_car_Number, "");
        customNotificationView.setTextColor(R.id.notification_car_Number, textColor);

        customNotificationView.setImageViewResource(R.id.notification_car_image, R.drawable.sedan);

        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_mtr)
                .setCustomContentView(customNotificationView)
                .setCustomBigContentView(customNotificationView)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .setSound(null)
                .build();

        // On API 33 and later the three-argument call declares the location foreground type; older
        // versions use the plain call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
    }

    private void updateNotification(String title, String message, int progress) {
        if (customNotificationView == null) return;

        // Get the correct text color based on theme
        int textColor = isDarkTheme() ? getColor(android.R.color.white) : getColor(android.R.color.black);

        customNotificationView.setTextViewText(R.id.notification_title, title);
        customNotificationView.setTextColor(R.id.notification_title, textColor);

        customNotificationView.setTextViewText(R.id.notification_message, message);
        customNotificationView.setTextColor(R.id.notification_message, textColor);
        customNotificationView.setTextViewText(R.id.notification_car_Number, carNumber);
        customNotificationView.setTextColor(R.id.notification_car_Number, textColor);
        customNotificationView.setTextViewText(R.id.notification_car_details, carDetails);
        customNotificationView.setTextColor(R.id.notification_car_details, textColor);


        customNotificationView.setProgressBar(R.id.notification_progress, 100, progress, false);
        // Swaps the sedan image from the first notification for this one once updates begin.
        customNotificationView.setImageViewResource(R.id.notification_car_image, R.drawable.imgcar);


        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_stat_mtr)
                .setCustomContentView(customNotificationView)
                .setCustomBigContentView(customNotificationView)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setOngoing(true)
                .setSound(null)
                .build();

        // Posting again under the foreground id replaces the visible notification.
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Detects if the system is in dark mode
     */
    private boolean isDarkTheme() {
        // Masking uiMode keeps only the night bits, so other mode flags in the value do not change
        // the result.
        int nightModeFlags = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightModeFlags == Configuration.UI_MODE_NIGHT_YES;
    }


    private void createNotificationChannel() {
        // From Android 8.0 on, the channel's LOW importance decides how the notification behaves,
        // and the builder's PRIORITY_HIGH matters only on earlier versions; creating a channel
        // with an existing id adds no duplicate.
        NotificationChannel channel = new NotificationChannel(
                CHANNEL_ID,
                "Ride Updates",
                NotificationManager.IMPORTANCE_LOW
        );
        channel.setDescription("Notifications for real-time ride updates");
        notificationManager.createNotificationChannel(channel);
    }

    private void stopServiceAndCleanup() {
        if (locationHandler != null && locationRunnable != null) {
            // Removing the pending poll first stops it from posting the notification again after
            // the cancel below.
            locationHandler.removeCallbacks(locationRunnable);
        }
        isServiceRunning = false;
        stopForeground(true);
        notificationManager.cancel(NOTIFICATION_ID);
        // stopSelf leads to onDestroy, which calls this method a second time and repeats the same
        // steps.
        stopSelf();
        Log.d("RideTrackingService", "Service stopped and resources cleaned up");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopServiceAndCleanup();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the app out of recents ends tracking as well.
        stopServiceAndCleanup();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }
}
