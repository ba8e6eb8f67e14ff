/*
 * Stand-in for the Google Maps SDK (com.google.android.gms.maps.model): the real SDK needs Google
 * Play services, which Robolectric lacks. Own code written from this app's calls, with only the
 * members the app uses.
 */
package com.google.android.gms.maps.model;

/** A circle on a GoogleMap (made by GoogleMap.addCircle); radius in metres. */
public final class Circle {
    private final LatLng center;
    private final double radius;
    private final int strokeColor;
    private final float strokeWidth;
    private final int fillColor;

    public Circle(CircleOptions options) {
        this.center = options.getCenter();
        this.radius = options.getRadius();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
        this.fillColor = options.getFillColor();
    }

    public LatLng getCenter() {
        return center;
    }

    public double getRadius() {
        return radius;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getFillColor() {
        return fillColor;
    }
}
