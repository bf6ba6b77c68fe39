/*
 * Base activity for screens that show only a title and a back control. Each subclass passes a
 * string resource id to the constructor, and onCreate inflates the shared layout and sets that
 * string as the title.
 */
package com.fenbetec.lostios.activities.UI;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fenbetec.lostios.R;
import com.fenbetec.lostios.utils.LocalizationHelper;

/**
 * Common base of the screens that only show a title and a back control (MyProfile, TripHistory,
 * ActivityWallet, Activity_Save_Drop_OfLocation). Back finishes the screen.
 */
public abstract class PlainScreen extends AppCompatActivity {
    /**
     * A string resource id, fixed at construction. setText(int) looks up the text from the
     * resources.
     */
    private final int titleId;

    /**
     * Android creates activities through a public no-argument constructor, so each subclass
     * declares one and passes its own title here.
     */
    protected PlainScreen(int titleId) {
        this.titleId = titleId;
    }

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
        setContentView(R.layout.activity_plain_screen);

        TextView txtTitle = findViewById(R.id.txtTitle);
        txtTitle.setText(titleId);
        findViewById(R.id.btnBack).setOnClickListener(view -> finish());
    }
}
