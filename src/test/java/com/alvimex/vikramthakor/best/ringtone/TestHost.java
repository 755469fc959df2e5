package com.alvimex.vikramthakor.best.ringtone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;


import com.alvimex.vikramthakor.best.ringtone.network.ApiClient;

import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** What the tests share: rows as the server sends them, waiting for the app, reading its screen. */
final class TestHost {
    private TestHost() {
    }

    /** A JSON answer with {@code count} rows named prefix1, prefix2 and so on. */
    static MockResponse page(String prefix, int count, int totalcount) {
        StringBuilder rows = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            rows.append(i > 1 ? "," : "").append("{\"ringid\":").append(i).append(",\"titlesong\":\"").append(prefix).append(i)
                    .append("\",\"albumname\":\"Album\",\"artistname\":\"Artist\",\"mp3ringname\":\"http://127.0.0.1/files/")
                    .append(prefix).append(i).append(".mp3\",\"filesize\":\"2048\"}");
        }
        return new MockResponse().setBody("{\"totalcount\":" + totalcount + ",\"thread\":\"1\",\"avilable\":" + count
                + ",\"ringtone\":[" + rows + "]}");
    }

    static void useServer(MockWebServer server) {
        ApiClient.BASE_URL = server.url("/").toString();
        Constants.adcount = 1;
    }

    /** Starts an activity as the app does and, like a user's finger on the screen, enters touch mode. */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        return activity;
    }

    /** Lets background work and the main looper run until the condition holds. */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
                    true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /** The text of the snackbar on screen, or null. */
    static String snackbar(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : ((TextView) text).getText().toString();
    }
}
