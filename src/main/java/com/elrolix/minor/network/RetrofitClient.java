package com.elrolix.minor.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elrolix.minor.util.Config;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One OkHttpClient for every call (ErrorHandler cancels its dispatcher) and the Retrofit built on
 * it for the current base URL: Config.USER_BASE_URL when set, else the default host. Callbacks run
 * on the main looper.
 */
public class RetrofitClient {

    public static final String DEFAULT_BASE_URL = "https://api.parental-app.example/sf/api/";

    private static final OkHttpClient httpClient = new OkHttpClient();
    private static Retrofit retrofit;

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    public static synchronized Retrofit getClient() {
        String baseUrl = Config.getValue(Config.USER_BASE_URL);
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = DEFAULT_BASE_URL;
        } else if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(httpClient)
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            mainHandler.post(command);
                        }
                    })
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
