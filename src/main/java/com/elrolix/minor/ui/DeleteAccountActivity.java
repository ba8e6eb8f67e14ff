package com.elrolix.minor.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;

import com.elrolix.minor.R;
import com.elrolix.minor.util.Config;

/**
 * Account deletion, from the settings: explains that deletion is permanent; once the parent ticks
 * the confirmation, the delete button (after one more confirmation) sends the deletion request for
 * this account to support by e-mail.
 */
public class DeleteAccountActivity extends AppCompatActivity {

    private Button deleteButton;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support", "")));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.delete_account));
        deleteButton = findViewById(R.id.btn_delete);
        CheckBox confirm = findViewById(R.id.checkbox_delete);
        deleteButton.setEnabled(confirm.isChecked());
        confirm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                deleteButton.setEnabled(isChecked);
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(DeleteAccountActivity.this)
                        .setTitle(getResources().getString(R.string.delete_account))
                        .setMessage(getResources().getString(R.string.permanent_deletion_desc))
                        .setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendDeletionRequest();
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), null)
                        .show();
            }
        });
    }

    private void sendDeletionRequest() {
        ContactUsActivity.mailSupport(this, getResources().getString(R.string.delete_account),
                getResources().getString(R.string.permanent_deletion) + "\n" + Config.getValue(Config.EMAIL_ID));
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
