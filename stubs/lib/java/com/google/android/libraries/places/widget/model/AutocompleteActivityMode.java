/*
 * Stand-in for the Places SDK for Android: the real SDK is a Google service that needs Google Play
 * services, which Robolectric lacks. Own code written from this app's calls, with only the
 * members the app uses; its autocomplete screen returns a place built from what the user typed.
 */
package com.google.android.libraries.places.widget.model;

/** How the autocomplete screen shows; this stand-in has one plain full screen. */
public enum AutocompleteActivityMode {
    FULLSCREEN
}
