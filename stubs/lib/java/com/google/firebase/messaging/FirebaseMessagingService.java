package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;

import java.util.List;

/**
 * Stand-in for Firebase Cloud Messaging's service base class (stubs/, not the real library). The
 * app's subclass is the service its manifest declares for {@link #ACTION_MESSAGING_EVENT};
 * {@link FirebaseMessaging#deliver} creates it with plain code and hands it the messages.
 */
public class FirebaseMessagingService extends Service {
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Creates the app's messaging service on the application context and calls onCreate, or
     * returns null when the manifest declares none.
     */
    static FirebaseMessagingService create(Context app) throws ReflectiveOperationException {
        Intent intent = new Intent(ACTION_MESSAGING_EVENT).setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty())
            return null;
        FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(
                services.get(0).serviceInfo.name, true, app.getClassLoader()).getDeclaredConstructor().newInstance();
        service.attachBaseContext(app);
        service.onCreate();
        return service;
    }
}
