/*
 * Shows the messages screen, rendering an HTML string resource as a tappable link and handling
 * Back by rebuilding or returning to the parent screen.
 */
package com.elrolix.minor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;
import androidx.core.app.TaskStackBuilder;

import com.elrolix.minor.R;
import com.elrolix.minor.util.Config;

/**
 * This class shows the SMS history screen with the Google policy link.
*/
public class SMSHistoryActivity extends AppCompatActivity {

  @Override
  public final void attachBaseContext(Context base) {
    // The stored language code, empty when none was chosen, is handed to MyContextWrapper.wrap
    // together with the incoming context, and the context it returns is attached.
    String languageCode = Config.getValue("key_language_support", "");
    super.attachBaseContext(MyContextWrapper.wrap(base, languageCode));
  }

  /**
   * Overrides onBackPressed when Back Button of Device is pressed.
   */
  @Override
  public void onBackPressed() {
    Intent upIntent = NavUtils.getParentActivityIntent(this);
    upIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // shouldUpRecreateTask is true when this screen runs in another app's task, and a new task is
    // then built with the parent chain. Otherwise the existing parent is brought forward, with
    // CLEAR_TOP removing the screens above it and SINGLE_TOP reusing it instead of creating a new
    // instance.
    if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
      TaskStackBuilder.create(this)
          .addNextIntentWithParentStack(upIntent).startActivities();
    } else {
      NavUtils.navigateUpTo(this, upIntent);
    }
    super.onBackPressed();
  }

  /**
   * Overrides onCreate method.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sms_history);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(getResources().getString(R.string.messages));

    TextView googlePolicyLink = findViewById(R.id.google_policy_link);
    googlePolicyLink.setText(Html.fromHtml(getResources().getString(R.string.google_policy_link)));
    // LinkMovementMethod makes the link spans produced by Html.fromHtml respond to taps; without
    // it the text would show but not open.
    googlePolicyLink.setMovementMethod(LinkMovementMethod.getInstance());
  }
}
