package com.alvimex.vikramthakor.best.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Both player screens, PlayerActivity and SearchPlayerActivity, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private static final List<Class<? extends BaseActivity>> SCREENS = List.of(PlayerActivity.class, SearchPlayerActivity.class);
    private MockWebServer server;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // The device's part: media durations, the Download folder and the media provider.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
        new File(Environment.getExternalStorageDirectory(), "Download").mkdirs();
        folder = new File(Environment.getExternalStorageDirectory(), "Download/BestRingtones");
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        server = TestHost.server(Map.of());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Rows as the server sends them, each a file of the server's. */
    private ArrayList<Ringtone_Model> rows(String... names) {
        ArrayList<Ringtone_Model> rows = new ArrayList<>();
        for (String name : names) {
            Ringtone_Model row = new Ringtone_Model();
            row.id = rows.size() + 1;
            row.Name = name;
            row.A_name = "Album of " + name;
            row.Artist = "Artist";
            row.Size = "4";
            row.Path = server.url("/").toString() + "files/" + name + ".wav";
            rows.add(row);
        }
        return rows;
    }

    /** Opens the screen on the list at pos, as the list screens do. */
    private static BaseActivity open(Class<? extends BaseActivity> screen, ArrayList<Ringtone_Model> list, int pos) {
        MainActivity.Ringtone_list = list;
        SearchAct.Ringtone_list = list;
        return TestHost.start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Pos", pos));
    }

    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static String text(BaseActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ShadowMediaPlayer.State state(BaseActivity activity) {
        return shadowOf((MediaPlayer) field(activity, "mp")).getState();
    }

    private static void waitPlaying(BaseActivity activity) {
        TestHost.waitUntil(() -> state(activity) == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void streamsPlaysPausesSeeksAndEnds() {
        for (Class<? extends BaseActivity> screen : SCREENS) {
            BaseActivity activity = open(screen, rows("first tone", "second"), 0);
            assertEquals("first tone", text(activity, R.id.txt_title));
            waitPlaying(activity);
            assertEquals(server.url("/") + "files/first%20tone.wav", field(activity, "Path"));
            assertEquals("Album of first tone", text(activity, R.id.Txt_Album));
            assertEquals("00:30", text(activity, R.id.txt_totalduration));
            View play = activity.findViewById(R.id.Img_play);
            assertEquals("0", play.getTag().toString());

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            TestHost.waitUntil(() -> "00:05".equals(text(activity, R.id.txt_duration)));
            play.performClick();
            assertEquals(ShadowMediaPlayer.State.PAUSED, state(activity));
            assertEquals("1", play.getTag().toString());
            play.performClick();
            assertEquals(ShadowMediaPlayer.State.STARTED, state(activity));

            SeekBar seek = activity.findViewById(R.id.Slider_Player);
            long time = SystemClock.uptimeMillis();
            float y = seek.getHeight() / 2f;
            seek.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, y, 0));
            seek.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, seek.getWidth() * 0.75f, y, 0));
            seek.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, seek.getWidth() * 0.75f, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
            int position = ((MediaPlayer) field(activity, "mp")).getCurrentPosition();
            assertTrue("at " + position, position > 18000 && position < 26000);

            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            TestHost.waitUntil(() -> "1".equals(play.getTag().toString()));
            assertEquals("00:00", text(activity, R.id.txt_duration));
        }
    }

    @Test
    public void aLocalCopyPlaysFromDiskAndOfflineWithoutOneTheScreenCloses() throws Exception {
        folder.mkdirs();
        File local = new File(folder, "kept tone.wav");
        local.createNewFile();
        TestHost.goOffline();
        for (Class<? extends BaseActivity> screen : SCREENS) {
            BaseActivity activity = open(screen, rows("kept tone"), 0);
            waitPlaying(activity);
            assertEquals(local.getAbsolutePath(), field(activity, "Path"));

            BaseActivity closed = open(screen, rows("remote tone"), 0);
            assertEquals("No Internet Connection", TestHost.snackbar(closed));
            assertTrue(closed.isFinishing());
        }
    }

    @Test
    public void nextAndPreviousStepWithinTheList() {
        for (Class<? extends BaseActivity> screen : SCREENS) {
            BaseActivity activity = open(screen, rows("one", "two"), 0);
            waitPlaying(activity);
            Object first = field(activity, "mp");
            activity.findViewById(R.id.Img_Previous).performClick();
            assertEquals("one", text(activity, R.id.txt_title));
            assertSame(first, field(activity, "mp"));

            activity.findViewById(R.id.Img_next).performClick();
            assertEquals("two", text(activity, R.id.txt_title));
            assertNotSame(first, field(activity, "mp"));
            waitPlaying(activity);
            assertEquals(server.url("/") + "files/two.wav", field(activity, "Path"));
            activity.findViewById(R.id.Img_next).performClick();
            assertEquals("two", text(activity, R.id.txt_title));
        }
    }
}
