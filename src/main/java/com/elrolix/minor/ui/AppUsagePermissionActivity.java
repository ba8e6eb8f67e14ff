package com.elrolix.minor.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;
import com.elrolix.minor.R;

/**
 * Asks for usage access on the child's phone: explains why, and its button opens the system's
 * usage-access settings. Once access is granted the screen closes with RESULT_OK.
 */
public class AppUsagePermissionActivity extends AppCompatActivity {

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support", "")));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usage_permission);
        findViewById(R.id.bt_goto_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                } catch (ActivityNotFoundException e) {
                    LogWriter.err(e);
                }
            }
        });
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (Helper.checkAppUsagesAPIAllowed()) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
