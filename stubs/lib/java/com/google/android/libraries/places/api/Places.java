/*
 * Stand-in for the Places SDK for Android: the real SDK is a Google service that needs Google Play
 * services, which Robolectric lacks. Own code written from this app's calls, with only the
 * members the app uses; its autocomplete screen returns a place built from what the user typed.
 */
package com.google.android.libraries.places.api;

import android.content.Context;

/** The Places client's set-up: any key is taken, and nothing is fetched with it. */
public final class Places {
    private static boolean initialized;

    private Places() {
    }

    public static void initialize(Context context, String apiKey) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
