/*
 * Stand-in for uCrop's crop screen (see UCrop.java): no interactive frame. It takes the largest
 * area of the requested aspect ratio around the source image's centre (the whole image when the
 * source's own ratio is asked for), scales it down to fit the maximum result size, writes it as a
 * JPEG of the requested quality to the output Uri and finishes with RESULT_OK and that Uri, or with
 * UCrop.RESULT_ERROR when the source can't be read or the output written.
 */
package com.yalantis.ucrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        setTitle(intent.getStringExtra(UCrop.Options.EXTRA_UCROP_TITLE_TEXT_TOOLBAR));
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            Bitmap source;
            try (InputStream in = getContentResolver().openInputStream((Uri) intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI))) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null)
                throw new IllegalArgumentException("not an image");
            Bitmap cropped = crop(source, intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0),
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0),
                    intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0), intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
            try (OutputStream out = getContentResolver().openOutputStream(output)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90), out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra("com.yalantis.ucrop.Error", e));
        }
        finish();
    }

    /** The centred area of ratio x:y (the whole image for 0:0), scaled down to fit maxX by maxY (0: no limit). */
    static Bitmap crop(Bitmap source, float x, float y, int maxX, int maxY) {
        int width = source.getWidth(), height = source.getHeight();
        if (x > 0 && y > 0) {
            if (width * y > height * x) width = Math.round(height * x / y);
            else height = Math.round(width * y / x);
        }
        float scale = 1f;
        if (maxX > 0 && width > maxX) scale = Math.min(scale, maxX / (float) width);
        if (maxY > 0 && height > maxY) scale = Math.min(scale, maxY / (float) height);
        Bitmap area = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        return scale < 1f ? Bitmap.createScaledBitmap(area, Math.max(1, Math.round(width * scale)),
                Math.max(1, Math.round(height * scale)), true) : area;
    }
}
