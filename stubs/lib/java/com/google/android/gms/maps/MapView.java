/*
 * Stand-in for the Google Maps SDK (com.google.android.gms.maps): the real SDK needs Google Play
 * services, which Robolectric lacks. Own code written from this app's calls, with only the members
 * the app uses. The view draws the map's circles, markers and open info window on a plain
 * background, placed by a Web Mercator projection around the camera; there are no tiles.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

/** A view showing a GoogleMap; it hands the map out after onCreate. */
public class MapView extends View {
    private static final double EARTH_CIRCUMFERENCE_M = 40075016.686;
    private static final int BACKGROUND = 0xFFE6EBDF;
    private static final int DEFAULT_PIN = Color.RED;

    private final GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();
    private boolean created;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        this(context, (AttributeSet) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new GoogleMap(context.getApplicationContext());
        map.setOnChange(this::invalidate);
    }

    /** The view of a SupportMapFragment, showing the fragment's map. */
    MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        this.created = true;
        map.setOnChange(this::invalidate);
    }

    public void onCreate(Bundle savedInstanceState) {
        created = true;
        for (OnMapReadyCallback callback : waiting) {
            GoogleMap.deliver(callback, map);
        }
        waiting.clear();
    }

    /** Hands the map to the callback later on the main looper, once onCreate has run. */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (created) {
            GoogleMap.deliver(callback, map);
        } else {
            waiting.add(callback);
        }
    }

    /** World pixels of the whole earth's width at the camera's zoom (256 dp at zoom 0). */
    private double worldSize() {
        return 256.0 * Math.pow(2.0, map.getCameraPosition().zoom) * getResources().getDisplayMetrics().density;
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private float screenX(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        return (float) (getWidth() / 2.0 + (mercatorX(point.longitude) - mercatorX(camera.target.longitude)) * worldSize());
    }

    private float screenY(LatLng point) {
        CameraPosition camera = map.getCameraPosition();
        return (float) (getHeight() / 2.0 + (mercatorY(point.latitude) - mercatorY(camera.target.latitude)) * worldSize());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        canvas.drawColor(BACKGROUND);
        for (Circle circle : map.getCircles()) {
            if (circle.getCenter() == null) {
                continue;
            }
            float radius = (float) (circle.getRadius() * worldSize()
                    / (EARTH_CIRCUMFERENCE_M * Math.cos(Math.toRadians(circle.getCenter().latitude))));
            float x = screenX(circle.getCenter());
            float y = screenY(circle.getCenter());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(circle.getFillColor());
            canvas.drawCircle(x, y, radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(circle.getStrokeWidth());
            paint.setColor(circle.getStrokeColor());
            canvas.drawCircle(x, y, radius, paint);
        }
        float pin = 8 * density;
        for (Marker marker : map.getMarkers()) {
            float x = screenX(marker.getPosition());
            float y = screenY(marker.getPosition());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(marker.getIcon() == null ? DEFAULT_PIN
                    : Color.HSVToColor(new float[]{marker.getIcon().getHue(), 1f, 0.9f}));
            canvas.drawCircle(x, y - pin, pin, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * density);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y - pin, pin, paint);
        }
        Marker open = map.getInfoWindowMarker();
        View window = map.getInfoWindowView();
        if (open != null && window != null) {
            window.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            float left = screenX(open.getPosition()) - window.getMeasuredWidth() / 2f;
            float top = screenY(open.getPosition()) - 2 * pin - window.getMeasuredHeight();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.WHITE);
            canvas.drawRect(left, top, left + window.getMeasuredWidth(), top + window.getMeasuredHeight(), paint);
            canvas.save();
            canvas.translate(left, top);
            window.draw(canvas);
            canvas.restore();
        }
    }
}
