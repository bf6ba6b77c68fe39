/*
 * Shows the logged-in passenger's profile and offers navigation to profile editing, trip history
 * and wallet, plus language switching and logout. onCreate binds views through initial() and wires
 * each button to play a click sound and then act. Each onResume redraws the profile from
 * loginPreferences and starts a server request whose callback writes fresh values back into those
 * same preferences. The language fields are shared between the bottom sheet's radio listener and
 * its save button. The mediaPlayer field is shared between playAudio and onStop.
 */
package com.fenbetec.lostios.activities.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.JsonObject;
import com.fenbetec.lostios.R;
import com.fenbetec.lostios.application.ApplicationHelper;
import com.fenbetec.lostios.components.SessionSecuredPreferences;
import com.fenbetec.lostios.networking.APIClient;
import com.fenbetec.lostios.networking.requests.MPassengerDetailsRequest;
import com.fenbetec.lostios.utils.LocalizationHelper;
import com.fenbetec.lostios.utils.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySettings extends AppCompatActivity {

    /**
     * Built from the runtime class name and used only as the log tag.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Holds at most one click-sound player at a time; playAudio replaces it and onStop releases it
     * and sets it back to null.
     */
    private MediaPlayer mediaPlayer;
    private APIClient.APIInterface apiInterface;

    /**
     * Both stores come from the application object in initial() and stay non-null after that.
     */
    private SessionSecuredPreferences loginPreferences, languagePreferences;

    /**
     * LANGUAGE_SELECTED starts empty so the save button can tell that nothing was chosen; the
     * three fields are always set together as a name, code and country triple.
     */
    private String LANGUAGE_ID, LANGUAGE_SELECTED = "", COUNTRY;

    private ImageView imgEditProfile, btnBack;
    private CardView btnHistory, btnlogout, btnChangeLNG, btnWallet;
    private CircleImageView imgProfile;
    private TextView driverName, driverContact, emailID;
    public String firstName, lastName, middleName, phoneNumber;
    /**
     * Kept as text from preferences and parsed to an int only when the details request is built.
     */
    private String passengerId;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before any layout is inflated, so resources resolve in the stored
        // language from the start.
        super.attachBaseContext(LocalizationHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.white));
        setContentView(R.layout.activity_settings);
        // Must run before the listeners below, because it assigns every view field they use.
        initial();

        imgEditProfile.setOnClickListener(view -> {
            playAudio(R.raw.button);
            startActivity(new Intent(getApplicationContext(), MyProfile.class));
        });
        btnBack.setOnClickListener(view -> {
            playAudio(R.raw.button);
            // Relaunches the dashboard and finishes this screen instead of popping the back stack;
            // onBackPressed does the same.
            startActivity(new Intent(getApplicationContext(), ActivityDashBoard.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
        });
        btnChangeLNG.setOnClickListener(view -> {
            playAudio(R.raw.button);
            openLanguageDialog();
        });
        btnHistory.setOnClickListener(view -> {
            playAudio(R.raw.button);
            startActivity(new Intent(getApplicationContext(), TripHistory.class));
        });
        btnlogout.setOnClickListener(view -> {
            playAudio(R.raw.button);
            logoutFromApp(ActivitySettings.this);
        });

        btnWallet.setOnClickListener(view -> {
            playAudio(R.raw.button);
            startActivity(new Intent(getApplicationContext(), ActivityWallet.class));
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads from preferences on every resume, so changes saved elsewhere show up when the user
        // returns here.
        String passengerPhoto = loginPreferences.getString("passengerPhoto", "");

        try {
            Glide.with(this)
                    .load(passengerPhoto)
                    .placeholder(R.drawable.dummy_profile)
                    .error(R.drawable.dummy_profile)
                    .into(imgProfile);
            // An empty stored email shows "N/A" rather than a blank line.
            if (loginPreferences.getString("passengerEmail", "").equals("")){
                emailID.setText("N/A");
            }else {
        emailID.setText(loginPreferences.getString("passengerEmail", ""));
            }
        firstName = loginPreferences.getString("passengerFirstName", "");
        middleName = loginPreferences.getString("passengerMiddleName", "");
        lastName = loginPreferences.getString("passengerLastName", "");
        phoneNumber = loginPreferences.getString("passengerMobile", "");
        passengerId = loginPreferences.getString("passengerInfoId", "");
        // Parts are joined with single spaces, so an empty middle name gives two spaces, e.g.
        // "Ana", "", "Ruiz" becomes "Ana  Ruiz".
        driverName.setText(String.format("%s %s %s", firstName, middleName, lastName));
        if (phoneNumber.equals("")){
                    driverContact.setText("N/A");
        }else {
                    // Formats the number using the country of the device's default locale.
                    driverContact.setText(PhoneNumberUtils.formatNumber(phoneNumber, Locale.getDefault().getCountry()));
        }
               // The callback only writes preferences and updates no views, so refreshed values
               // appear on the next resume.
               getPsngerDetails();
            } catch(Exception e){
                e.printStackTrace();
            }

    }

    private void getPsngerDetails() {
        try {
            // When offline it shows a toast and sends no request.
            if (!Utils.isNetWorking(getApplicationContext())) {
                Toast.makeText(this, getString(R.string.no_internet_connection), Toast.LENGTH_SHORT).show();
                return;
            }

            MPassengerDetailsRequest mPassengerDetailsRequest = new MPassengerDetailsRequest();
            mPassengerDetailsRequest.setDomainId(77);
            // parseInt throws for an empty or non-numeric id; the outer catch swallows it and no
            // request is sent.
            mPassengerDetailsRequest.setPassId(Integer.parseInt(passengerId));

            Call<JsonObject> call = apiInterface.Get_PassangerDetails("https://api.rides.example/GetPassangerDetails", mPassengerDetailsRequest);

            // The request runs asynchronously and its result arrives in one of the two callbacks
            // below.
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> response) {

                    // A null body becomes the text "null"; JSONObject rejects that with a
                    // JSONException, which is caught below.
                    String jsonResp = String.valueOf(response.body());
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(jsonResp);
                        // Preferences change only when message equals "success". Each getString
                        // throws if its key is missing, so keys written before the missing one
                        // keep their new values.
                        if (jsonObject.get("message").equals("success")) {
                            JSONObject jsnObjData = jsonObject.getJSONObject("data");
                            Log.e(TAG, "onResponse13133: " + jsnObjData.getString("passangerName"));
                            // Every key gets its own editor and asynchronous apply, so the writes
                            // are not atomic as a group.
                            loginPreferences.edit().putString("passengerFirstName", jsnObjData.getString("passangerName")).apply();
                            loginPreferences.edit().putString("passengerMiddleName", jsnObjData.getString("passangerMiddleName")).apply();
                            loginPreferences.edit().putString("passengerLastName", jsnObjData.getString("passangerLastName")).apply();
                            loginPreferences.edit().putString("passengerName", jsnObjData.getString("passangerName")).apply();
                            loginPreferences.edit().putString("passengerMobile", jsnObjData.getString("contact")).apply();
                            loginPreferences.edit().putString("passengerPhoto", jsnObjData.getString("profileImg")).apply();
                            loginPreferences.edit().putString("passengerEmail", jsnObjData.getString("email")).apply();
                            loginPreferences.edit().putString("Language", jsnObjData.getString("language")).apply();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {
                    // Shows the throwable's message to the user; nothing is retried.
                    Toast.makeText(ActivitySettings.this, "Failed Error : " + t.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, because the findViewById calls need the inflated layout; the
     * store names select which preference files are opened.
     */
    private void initial() {
        loginPreferences = ApplicationHelper.application().loginPreferences("LosTiosLoginPreference");
        languagePreferences = ApplicationHelper.application().languagePreferences("LosTiosLanguagePreference");
        apiInterface = APIClient.getClient();

        imgEditProfile = findViewById(R.id.imgEditprofile);
        driverName = findViewById(R.id.driverName);
        emailID = findViewById(R.id.emailID);
        driverContact = findViewById(R.id.driverContact);
        btnBack = findViewById(R.id.btnBack);
        btnWallet = findViewById(R.id.btnWallet);
        btnlogout = findViewById(R.id.btnlogout);
        btnHistory = findViewById(R.id.btnHistory);
        btnChangeLNG = findViewById(R.id.btnChangeLNG);
        imgProfile = findViewById(R.id.imgProfile);
    }

    @Override
    public void onBackPressed() {
        // Mirrors the back button, so the system back key also lands on a fresh dashboard.
        startActivity(new Intent(getApplicationContext(), ActivityDashBoard.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }

    /**
     * Builds the language bottom sheet each time it is opened and preselects the stored language,
     * which defaults to "english".
     */
    private void openLanguageDialog() {
        try {

            BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this, R.style.SheetDialog);

            bottomSheetDialog.setContentView(R.layout.bottom_sheet_lang);
            RadioGroup radioLanguage = bottomSheetDialog.findViewById(R.id.selectLng);
            CardView selectLNGbutton = bottomSheetDialog.findViewById(R.id.btnSave);
            ImageView btnCloseSheet = bottomSheetDialog.findViewById(R.id.btnCloseSheet);

            Log.e(TAG, "showBottomSheetlng: " + languagePreferences.getString("selectedLanguage", "english"));

            // A stored value other than the three listed matches no case, so no radio is checked
            // and the fields keep their earlier values.
            switch (languagePreferences.getString("selectedLanguage", "english")) {
                case "english":
                    radioLanguage.check(R.id.lngEnglish);
                    LANGUAGE_SELECTED = "english";
                    LANGUAGE_ID = "en";
                    COUNTRY = "US";
                    break;
                case "spanish":
                    radioLanguage.check(R.id.lngSpanish);
                    LANGUAGE_SELECTED = "spanish";
                    LANGUAGE_ID = "es";
                    COUNTRY = "ES";
                    break;
                case "italian":
                    radioLanguage.check(R.id.lngItalian);
                    LANGUAGE_SELECTED = "italian";
                    LANGUAGE_ID = "it";
                    COUNTRY = "IT";
                    break;
            }
            // Keeps the three fields matching whichever radio is checked; an unknown id leaves
            // them unchanged.
            radioLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    if (i == R.id.lngEnglish) {
                        LANGUAGE_SELECTED = "english";
                        LANGUAGE_ID = "en";
                        COUNTRY = "US";
                    } else if (i == R.id.lngSpanish) {
                        LANGUAGE_SELECTED = "spanish";
                        LANGUAGE_ID = "es";
                        COUNTRY = "ES";
                    } else if (i == R.id.lngItalian) {
                        LANGUAGE_SELECTED = "italian";
                        LANGUAGE_ID = "it";
                        COUNTRY = "IT";
                    }

                }
            });
            selectLNGbutton.setOnClickListener(view -> {
                playAudio(R.raw.button);
                // Still empty only if no stored language matched and the user picked nothing.
                if (LANGUAGE_SELECTED.equals("")) {
                    Toast.makeText(this, getString(R.string.SelectLanguage), Toast.LENGTH_SHORT).show();
                } else {
                    // For example, picking Spanish stores "es", "spanish" and "ES"; the locale is
                    // applied and the activity is recreated, so attachBaseContext reloads text in
                    // the new language.
                    languagePreferences.edit().putString("languageId", LANGUAGE_ID).apply();
                    languagePreferences.edit().putString("selectedLanguage", LANGUAGE_SELECTED).apply();
                    languagePreferences.edit().putString("selectedCountry", COUNTRY).apply();

                    LocalizationHelper.setLocale(this, LANGUAGE_ID);
                    bottomSheetDialog.dismiss();
                    changeLocale();

                    Log.e(TAG, "BottomSheetSELECTED_ID: " + LANGUAGE_ID);
                    Log.e(TAG, "BottomSheetSELECTED_LANGUAGE: " + LANGUAGE_SELECTED);
                    Log.e(TAG, "BottomSheetSELECTED_COUNTRY: " + COUNTRY);
                }
            });


            btnCloseSheet.setOnClickListener(view -> {
                playAudio(R.raw.button);
                bottomSheetDialog.dismiss();
            });


            bottomSheetDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void changeLocale() {
        Log.d(TAG, "changeLocale");
        // Rebuilds the activity so that every view is inflated again under the new locale.
        ActivityRecreationHelper.recreate(this, true);
    }

    @Override
    protected void onStop() {
        // stop() throws IllegalStateException when the player is in an invalid state; catching it
        // lets reset and release still run.
        super.onStop();
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void playAudio(int id) {
        // No sound is played while the activity is finishing.
        if (isFinishing()) return;
        try {
            // Any earlier player is stopped, reset and released before a new one is created for
            // the requested sound, so only one is ever held.
            if (mediaPlayer == null) {
                mediaPlayer = MediaPlayer.create(this, id);
            } else {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(this, id);
            }
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    private void logoutFromApp(Context context) {
        try {
            // Uses its own local player, separate from the mediaPlayer field, so onStop does not
            // release it.
            final Dialog dialog = new Dialog(context, android.R.style.Theme_Material_Dialog_Alert);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().getAttributes().windowAnimations = R.style.ScaleFromCenter;
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.lagout_dialog);
            // A non-cancelable dialog closes only through its two buttons.
            dialog.setCancelable(false);

            final RelativeLayout btnYes = dialog.findViewById(R.id.btnOkay);
            final RelativeLayout btnNo = dialog.findViewById(R.id.btnCancel);
            MediaPlayer mediaPlayer = MediaPlayer.create(context, R.raw.select);
            btnYes.setOnClickListener(v -> {
                mediaPlayer.start();
                // Clears all login preferences and opens the login screen only when the isLoggedIn
                // key exists; otherwise the tap does nothing and the dialog stays open.
                if (loginPreferences.contains("isLoggedIn")) {
                    loginPreferences.edit().clear().apply();
                    startActivity(new Intent(this, LoginActivity.class));
                    dialog.dismiss();
                    finish();
                }
            });

            btnNo.setOnClickListener(v -> {
                mediaPlayer.start();
                dialog.dismiss();
            });
            dialog.show();

            // Releases the dialog's player once a sound finishes playing.
            mediaPlayer.setOnCompletionListener(player -> {
                player.release();
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
