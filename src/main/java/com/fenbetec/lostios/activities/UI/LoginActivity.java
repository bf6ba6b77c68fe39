/*
 * Signs a passenger in with a numeric id typed on screen. login parses the id and sends it, with
 * domain id 77, in a profile request through the Retrofit proxy. On a body whose message is
 * "success", the callback writes the profile fields and isLoggedIn to the login preferences, opens
 * the dashboard and closes this screen. A null body, any other message or a network failure only
 * shows a toast and leaves the preferences as they were, so the passenger can try again.
 */
package com.fenbetec.lostios.activities.UI;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fenbetec.lostios.R;
import com.fenbetec.lostios.application.ApplicationHelper;
import com.fenbetec.lostios.components.SessionSecuredPreferences;
import com.fenbetec.lostios.model.newApis.ModelUserResponse;
import com.fenbetec.lostios.networking.ApiClientProxy;
import com.fenbetec.lostios.networking.NewApiClient;
import com.fenbetec.lostios.networking.requests.MUserProfileRequest;
import com.fenbetec.lostios.utils.LocalizationHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login by passenger id: fetches the profile from the server and writes the login preferences
 * that every other screen reads, then opens the dashboard.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText edtPassengerId;
    private Button btnLogin;
    /**
     * Opened under the same name, LosTiosLoginPreference, that the other screens pass, so what
     * login writes here is what they read.
     */
    private SessionSecuredPreferences loginPreferences;
    /**
     * Built once in onCreate from the shared Retrofit instance. Each tap on login enqueues a new
     * call on it.
     */
    private ApiClientProxy apiService;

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
        setContentView(R.layout.activity_login);

        loginPreferences = ApplicationHelper.application().loginPreferences("LosTiosLoginPreference");
        apiService = NewApiClient.getRetrofitInstance().create(ApiClientProxy.class);
        edtPassengerId = findViewById(R.id.edtPassengerId);
        btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(view -> login());
    }

    private void login() {
        // trim drops surrounding spaces, so " 42 " signs in as 42.
        String passengerId = edtPassengerId.getText().toString().trim();
        int passId;
        try {
            // An empty id (or one that is not a number) fails here.
            passId = Integer.parseInt(passengerId);
        } catch (NumberFormatException e) {
            Toast.makeText(this, getString(R.string.scr_enter_passenger_id), Toast.LENGTH_SHORT).show();
            return;
        }

        MUserProfileRequest request = new MUserProfileRequest();
        request.setPassId(passId);
        // The same 77 is stored as domainId in the preferences on success.
        request.setDomainId(77);
        // enqueue sends the request off the main thread. Retrofit on Android delivers the callback
        // on the main thread, so the toasts and startActivity below run there.
        apiService.userProfile(request).enqueue(new Callback<ModelUserResponse>() {
            @Override
            public void onResponse(@NonNull Call<ModelUserResponse> call, @NonNull Response<ModelUserResponse> response) {
                ModelUserResponse body = response.body();
                // Retrofit also leaves the body null for non-2xx replies, so those end up here
                // too.
                if (body == null) {
                    Toast.makeText(LoginActivity.this, getString(R.string.something_is_wrong_try_again), Toast.LENGTH_SHORT).show();
                } else if ("success".equals(body.getMessage())) {
                    // Same mapping as ActivitySettings.getPsngerDetails: first name and name both
                    // take passangerName.
                    loginPreferences.edit()
                            .putString("passengerInfoId", passengerId)
                            .putString("passengerFirstName", body.getData().getPassangerName())
                            .putString("passengerMiddleName", body.getData().getPassangerMiddleName())
                            .putString("passengerLastName", body.getData().getPassangerLastName())
                            .putString("passengerName", body.getData().getPassangerName())
                            .putString("passengerMobile", body.getData().getContact())
                            .putString("passengerEmail", body.getData().getEmail())
                            .putString("passengerPhoto", body.getData().getProfileImg())
                            .putString("Language", body.getData().getLanguage())
                            .putInt("domainId", 77)
                            .putBoolean("isLoggedIn", true)
                            .apply();
                    // finish right after startActivity takes login off the back stack, so back
                    // from the dashboard does not return here.
                    startActivity(new Intent(getApplicationContext(), ActivityDashBoard.class));
                    finish();
                } else {
                    // Any message other than success is shown as the server sent it.
                    Toast.makeText(LoginActivity.this, body.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<ModelUserResponse> call, @NonNull Throwable t) {
                Toast.makeText(LoginActivity.this, "Failed Error : " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
