package com.alvimex.vikramthakor.best.ringtone.network;

import android.os.Handler;
import android.os.Looper;

import com.alvimex.vikramthakor.best.ringtone.Constants;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for BASE_URL. BASE_URL starts at the primary server; the lists switch
 * it to the backup when the primary fails.
 */
public class ApiClient {
    public static String BASE_URL = Constants.Path;

    public Retrofit getClient() {
        final Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks touch views, so they run on the main thread.
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
    }
}
