package com.alvimex.vikramthakor.best.ringtone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;


import com.alvimex.vikramthakor.best.ringtone.network.ApiClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.Buffer;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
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

    /**
     * A local server that answers each request by its thread field from {@code answers} (no rows for
     * any other), with the app pointed at it.
     */
    static MockWebServer server(Map<String, MockResponse> answers) throws IOException {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().startsWith("/files/")) {
                    // A ringtone's file: 4096 bytes, broken off halfway for a name that holds "cut".
                    return request.getPath().contains("cut") ? new MockResponse().setChunkedBody(new Buffer().write(new byte[4096]), 1024)
                            .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY)
                            : new MockResponse().setBody(new Buffer().write(new byte[4096]));
                }
                Matcher thread = Pattern.compile("thread=([^&]*)").matcher(request.getBody().clone().readUtf8());
                MockResponse answer = thread.find() ? answers.get(thread.group(1)) : null;
                return answer != null ? answer : page("None", 0, 0);
            }
        });
        server.start();
        ApiClient.BASE_URL = server.url("/").toString();
        Constants.adcount = 1;
        return server;
    }

    /** The form bodies that the server has received so far. */
    static List<String> sent(MockWebServer server) throws InterruptedException {
        List<String> bodies = new ArrayList<>();
        RecordedRequest request;
        while ((request = server.takeRequest(0, TimeUnit.SECONDS)) != null) {
            bodies.add(request.getBody().readUtf8());
        }
        return bodies;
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

    /** Drags the list up, as a finger does, until its last row (the footer) shows. */
    static void scrollToEnd(ListView list) {
        for (int i = 0; i < 30 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
            long time = SystemClock.uptimeMillis();
            float x = list.getWidth() / 2f;
            float y = list.getHeight() - 10;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int step = 1; step <= 5; step++) {
                list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 50, MotionEvent.ACTION_MOVE, x, y - step * 40, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, x, y - 200, 0));
            shadowOf(Looper.getMainLooper()).idle();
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
