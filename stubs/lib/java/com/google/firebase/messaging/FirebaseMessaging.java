package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging (stubs/, not the real library, which no registry here
 * serves). getToken() gives a token made once per install and kept in the app's preferences.
 * There is no push network: whoever holds a message for this install (the backend stand-in, a test,
 * the start) passes its data map to {@link #deliver}, which hands it to the app's messaging service
 * on the main looper.
 */
public class FirebaseMessaging {
    private static final String TAG = "FirebaseMessaging";
    private static final String PREFS = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        Context app = application();
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = "fcm-" + UUID.randomUUID();
            prefs.edit().putString(KEY_TOKEN, token).commit();
            final String newToken = token;
            onMain(new Runnable() {
                @Override
                public void run() {
                    FirebaseMessagingService service = service();
                    if (service != null) {
                        service.onNewToken(newToken);
                        service.onDestroy();
                    }
                }
            });
        }
        return new Task<>(token);
    }

    /**
     * Hands one push message (its data map) to the app's messaging service on the main looper, as
     * the push network would; idle the main looper to run it.
     */
    public static void deliver(final Map<String, String> data) {
        onMain(new Runnable() {
            @Override
            public void run() {
                FirebaseMessagingService service = service();
                if (service != null) {
                    service.onMessageReceived(new RemoteMessage(data));
                    service.onDestroy();
                } else {
                    Log.w(TAG, "no service for " + FirebaseMessagingService.ACTION_MESSAGING_EVENT + ", dropped " + data);
                }
            }
        });
    }

    private static FirebaseMessagingService service() {
        try {
            return FirebaseMessagingService.create(application());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void onMain(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static Context application() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app == null)
                throw new IllegalStateException("no application is running");
            return (Context) app;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
