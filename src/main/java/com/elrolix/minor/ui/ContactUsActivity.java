package com.elrolix.minor.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.elrolix.minor.R;
import com.elrolix.minor.core.SafeMinor;
import com.elrolix.minor.util.Config;
import com.elrolix.minor.util.Helper;
import com.elrolix.minor.util.LogWriter;

/**
 * Lets the parent write to support: a subject and a description, sent by the user's e-mail app
 * with the account and app details appended.
 */
public class ContactUsActivity extends AppCompatActivity {

    /**
     * Where support mail goes (a placeholder host, like the code's other hosts).
     */
    public static final String SUPPORT_EMAIL = "support@parental-app.example";

    private EditText subjectText;
    private EditText descriptionText;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support", "")));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.contact_us));
        subjectText = findViewById(R.id.problem_subject);
        descriptionText = findViewById(R.id.problem_description);
        findViewById(R.id.problem_send_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendQuery();
            }
        });
    }

    private void sendQuery() {
        String subject = subjectText.getText().toString().trim();
        String description = descriptionText.getText().toString().trim();
        if (TextUtils.isEmpty(subject) || TextUtils.isEmpty(description)) {
            Helper.showAlertMessage("", getResources().getString(R.string.all_field_required), 2, this);
            return;
        }
        String body = description + "\n\n" + Config.getValue(Config.EMAIL_ID)
                + "\n" + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE
                + "\n" + SafeMinor.CLIENT_VERSION;
        mailSupport(this, subject, body);
    }

    /**
     * Opens the user's e-mail app (through a chooser) on a mail to support, then closes the screen.
     */
    static void mailSupport(Activity activity, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + SUPPORT_EMAIL));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.chooser_title)));
            activity.finish();
        } catch (ActivityNotFoundException e) {
            LogWriter.err(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
