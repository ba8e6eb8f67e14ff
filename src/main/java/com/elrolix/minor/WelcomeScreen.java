/*
 * The welcome screen: a user who already has an account signs this child device in (Signin), a
 * new user first creates the parent account on the parent login screen.
 */
package com.elrolix.minor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elrolix.minor.ui.LoginActivity;
import com.elrolix.minor.ui.MyContextWrapper;
import com.elrolix.minor.util.Config;

public class WelcomeScreen extends AppCompatActivity implements View.OnClickListener {

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support", "")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome);
        findViewById(R.id.existinguser).setOnClickListener(this);
        findViewById(R.id.newuser).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.existinguser) {
            startActivity(new Intent(this, Signin.class));
        } else if (v.getId() == R.id.newuser) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }
}
