/*
 * Shows one task attachment image full screen. Extras: "attachment_id" and "file_name" name the
 * local copy (Helper.getImagePath(attachment_id)/file_name), which is shown when it exists;
 * otherwise the image is loaded from "url" with this device's id appended, as the task screen
 * loads it, and kept as that local copy.
 */
package com.elrolix.minor.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.elrolix.minor.R;
import com.elrolix.minor.ui.MyContextWrapper;

import java.io.File;

public class ViewImageActivity extends AppCompatActivity {

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(MyContextWrapper.wrap(newBase, Config.getValue("key_language_support", "")));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_images);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.selected_image);

        String attachmentId = null, fileName = null, url = null;
        if (getIntent() != null && getIntent().getExtras() != null) {
            attachmentId = getIntent().getExtras().getString("attachment_id");
            fileName = getIntent().getExtras().getString("file_name");
            url = getIntent().getExtras().getString("url");
        }
        if (LogWriter.isValidLevel(Log.DEBUG))
            LogWriter.write("ViewImageActivity :: attachment " + attachmentId + ", file " + fileName + ", url " + url);

        ImageView imageView = findViewById(R.id.touch_image_view);
        File imageFile = (TextUtils.isEmpty(attachmentId) || TextUtils.isEmpty(fileName)) ? null
                : new File(Helper.getImagePath(attachmentId), fileName);
        if (imageFile != null && imageFile.exists()) {
            Glide.with(this).load(imageFile).placeholder(R.drawable.ic_no_preview).into(imageView);
        } else if (!TextUtils.isEmpty(url)) {
            String imageUrl = url + "&imei=" + (Config.isParent() ? Config.getUserId() : Config.getValue(Config.DEVICE_IMEI));
            if (imageFile != null)
                Helper.updateBitmapFromGlide(imageUrl, imageView, attachmentId, fileName);
            else
                Glide.with(this).load(imageUrl).placeholder(R.drawable.ic_no_preview).error(R.drawable.ic_sf_icon).into(imageView);
        } else {
            imageView.setImageResource(R.drawable.ic_no_preview);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
