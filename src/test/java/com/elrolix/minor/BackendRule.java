package com.elrolix.minor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elrolix.minor.network.RetrofitClient;
import com.elrolix.minor.util.Config;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** Starts the backend stand-in for one test and points the app at it (Config.USER_BASE_URL). */
public class BackendRule extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        server = BackendServer.start();
        Config.setValue(Config.USER_BASE_URL, server.baseUrl());
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the server answers on OkHttp's threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A base URL on a local port that nothing listens on: no call to it is answered. */
    public static String unreachable() throws IOException {
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/sf/api/";
        }
    }

    /** Runs the main looper until no call is in flight on the app's one OkHttpClient. */
    public static void idleUntilAnswered() {
        idleUntil(() -> RetrofitClient.getHttpClient().dispatcher().runningCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }
}
