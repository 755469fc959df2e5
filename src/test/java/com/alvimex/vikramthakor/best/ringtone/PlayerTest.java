/*
 * Runs each player behaviour on both PlayerActivity and SearchPlayerActivity, which take the same
 * Pos extra. setUp gives every media source a 30-second length, creates the Download folder,
 * registers MediaProvider for the media authority, empties FileProvider's root cache and starts a
 * server. rows builds entries whose Path points at that server, and open assigns them to both
 * static lists before launching a screen. Helpers read private fields by reflection, wait for the
 * MediaPlayer to reach STARTED, answer dialogs and run a download. Preferences, permissions and
 * files persist within a test, so a loop's second screen sees what the first one left.
 */
package com.alvimex.vikramthakor.best.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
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
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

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
        // The folder is not created here. Tests that need an existing copy call mkdirs themselves.
        folder = new File(Environment.getExternalStorageDirectory(), "Download/BestRingtones");
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // FileProvider keeps the storage root that it first saw, and each test has its own.
        java.lang.reflect.Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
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
            // Ids count from 1 in list order, which is the id the download report must carry for a
            // single row.
            row.id = rows.size() + 1;
            row.Name = name;
            row.A_name = "Album of " + name;
            row.Artist = "Artist";
            // Size 4 matches the 4096-byte file that lands on disk, which the progress dialog
            // shows as 4.00 KB.
            row.Size = "4";
            // Names are left unencoded, so a name with a space tests the screen's own encoding of
            // the URL.
            row.Path = server.url("/").toString() + "files/" + name + ".wav";
            rows.add(row);
        }
        return rows;
    }

    /** Opens the screen on the list at pos, as the list screens do. */
    private static BaseActivity open(Class<? extends BaseActivity> screen, ArrayList<Ringtone_Model> list, int pos) {
        // A snackbar of the screen before would hold back this screen's until its time is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Both static lists get the same rows, so either screen finds them whichever list it
        // reads.
        MainActivity.Ringtone_list = list;
        SearchAct.Ringtone_list = list;
        return TestHost.start(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Pos", pos));
    }

    /**
     * Only fields declared on the object's own class are found, not inherited ones. Any reflection
     * failure becomes an AssertionError.
     */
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

    /**
     * mp is read again on each call because Next replaces the player object.
     */
    private static ShadowMediaPlayer.State state(BaseActivity activity) {
        return shadowOf((MediaPlayer) field(activity, "mp")).getState();
    }

    private static void waitPlaying(BaseActivity activity) {
        TestHost.waitUntil(() -> state(activity) == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void streamsPlaysPausesSeeksAndEnds() throws Exception {
        for (Class<? extends BaseActivity> screen : SCREENS) {
            BaseActivity activity = open(screen, rows("first tone", "second"), 0);
            assertEquals("first tone", text(activity, R.id.txt_title));
            waitPlaying(activity);
            // The space in the name must appear as %20 in the Path the screen plays.
            assertEquals(server.url("/") + "files/first%20tone.wav", field(activity, "Path"));
            assertEquals("Album of first tone", text(activity, R.id.Txt_Album));
            assertEquals("00:30", text(activity, R.id.txt_totalduration));
            View play = activity.findViewById(R.id.Img_play);
            // Tag 0 marks playing and 1 marks paused or ended, as the later clicks and the end of
            // the track show.
            assertEquals("0", play.getTag().toString());

            // Advancing the paused main looper by 5 seconds moves the track to 5 s, which the
            // elapsed label must show as 00:05.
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
            // This drags from the middle to three quarters of the bar. The position should land
            // near 22500 ms, 0.75 of 30000, and the window allows for the bar's padding.
            seek.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, seek.getWidth() / 2f, y, 0));
            seek.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, seek.getWidth() * 0.75f, y, 0));
            seek.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, seek.getWidth() * 0.75f, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
            int position = ((MediaPlayer) field(activity, "mp")).getCurrentPosition();
            assertTrue("at " + position, position > 18000 && position < 26000);

            // Fifteen more seconds carries the track from about 22.5 s past its 30-second end,
            // which must set the tag back to 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
            TestHost.waitUntil(() -> "1".equals(play.getTag().toString()));
            // After the end no timer is left to move the time on.
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idle();
            TextView shown = activity.findViewById(R.id.txt_duration);
            // The sleeps give any leftover updater time to post. The label keeping "--" shows that
            // nothing rewrote it.
            shown.setText("--");
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("--", shown.getText().toString());
        }
    }

    @Test
    public void aLocalCopyPlaysFromDiskAndOfflineWithoutOneTheScreenCloses() throws Exception {
        // An empty file with the row's name makes the tone count as already saved, so it must play
        // from disk even offline.
        folder.mkdirs();
        File local = new File(folder, "kept tone.wav");
        local.createNewFile();
        TestHost.goOffline();
        for (Class<? extends BaseActivity> screen : SCREENS) {
            BaseActivity activity = open(screen, rows("kept tone"), 0);
            waitPlaying(activity);
            assertEquals(local.getAbsolutePath(), field(activity, "Path"));

            // This second open is still offline. With no local file, the screen must show the
            // message and finish.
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
            // Previous at position 0 changes neither the track nor the player object.
            activity.findViewById(R.id.Img_Previous).performClick();
            assertEquals("one", text(activity, R.id.txt_title));
            assertSame(first, field(activity, "mp"));

            activity.findViewById(R.id.Img_next).performClick();
            assertEquals("two", text(activity, R.id.txt_title));
            // Next builds a new MediaPlayer, so the check at the end of this loop confirms that
            // the completion handling was attached to the new player too.
            assertNotSame(first, field(activity, "mp"));
            waitPlaying(activity);
            assertEquals(server.url("/") + "files/two.wav", field(activity, "Path"));
            // Next at the last position stays on the last track.
            activity.findViewById(R.id.Img_next).performClick();
            assertEquals("two", text(activity, R.id.txt_title));

            // The new player's end turns the button back to play, as the first one's does.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            TestHost.waitUntil(() -> "1".equals(activity.findViewById(R.id.Img_play).getTag().toString()));
        }
    }

    @Test
    public void aStreamThatCannotBeOpenedSaysSoAndIsNotStarted() {
        for (Class<? extends BaseActivity> screen : SCREENS) {
            ArrayList<Ringtone_Model> rows = rows("broken");
            // Setting this URL as the data source throws, so the player stays IDLE and is never
            // prepared or started.
            ShadowMediaPlayer.addException(DataSource.toDataSource(rows.get(0).Path), new IOException("unreachable"));
            BaseActivity activity = open(screen, rows, 0);
            TestHost.waitUntil(() -> TestHost.snackbar(activity) != null);
            assertEquals("Some Server Problem, Please try again", TestHost.snackbar(activity));
            assertEquals(ShadowMediaPlayer.State.IDLE, state(activity));
            // Play is disabled because nothing was loaded, while Next stays enabled.
            assertTrue(!activity.findViewById(R.id.Img_play).isEnabled() && activity.findViewById(R.id.Img_next).isEnabled());
        }
    }

    @Test
    public void leavingWhileTheTrackLoadsAndComingBackItPlays() {
        // Players that answer a call in the wrong state as a device's do; the loading waits.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        List<Runnable> loading = new ArrayList<>();
        // AsyncTask work is held in this list, so the screen can be paused and resumed before
        // loading has run.
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        for (Class<? extends BaseActivity> screen : SCREENS) {
            MainActivity.Ringtone_list = SearchAct.Ringtone_list = rows("one");
            BaseActivity activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                    .putExtra("Pos", 0)).setup().pause().resume().get();
            // Running the held loading only after the resume checks that a load finishing late
            // still starts playback.
            loading.forEach(Runnable::run);
            loading.clear();
            waitPlaying(activity);
        }
    }

    private static AlertDialog dialog(String message) {
        shadowOf(Looper.getMainLooper()).idle();
        // The newest dialog is assumed to be an AlertDialog. A missing message view is compared as
        // null, so the assertion fails.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView shown = dialog.findViewById(android.R.id.message);
        assertEquals(message, shown == null ? null : shown.getText().toString());
        return dialog;
    }

    /** Presses a dialog's button; the dialog handles it on the main looper. */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs whatever the click posted, such as the next dialog or a started activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps Download, says yes and waits for the snackbar that ends it. */
    private static String download(BaseActivity activity) {
        activity.findViewById(R.id.Img_Download).performClick();
        press(dialog("Are you sure you want to Download ringtone?"), AlertDialog.BUTTON_POSITIVE);
        TestHost.waitUntil(() -> TestHost.snackbar(activity) != null);
        return TestHost.snackbar(activity);
    }

    @Test
    public void downloadAsksForStorageThenSavesStoresReportsAndCounts() throws Exception {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("Ringtone", 0);
        int count = 1;
        for (Class<? extends BaseActivity> screen : SCREENS) {
            String name = "saved " + screen.getSimpleName();
            // With write access denied, the Download tap must request permissions rather than ask
            // for confirmation.
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            BaseActivity activity = open(screen, rows(name), 0);
            activity.findViewById(R.id.Img_Download).performClick();
            String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            // The request lists read first and write second, the same order the denial test passes
            // back.
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[1]);
            grantStorage();
            // Delivers grants for both permissions under request code 865, after which the screen
            // moves on to the confirmation dialog.
            activity.onRequestPermissionsResult(865, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
            press(dialog("Are you sure you want to Download ringtone?"), AlertDialog.BUTTON_POSITIVE);
            TestHost.waitUntil(() -> TestHost.snackbar(activity) != null);
            // The latest dialog is now the progress dialog, and it stays readable after the
            // download ends.
            Dialog progress = ShadowDialog.getLatestDialog();

            assertEquals("Ringtone Saved :-Download/BestRingtones/" + name + ".wav", TestHost.snackbar(activity));
            assertEquals("100%", ((TextView) progress.findViewById(R.id.cur_pg_per)).getText().toString());
            // The 4096 saved bytes show as 4Kb received out of 4.00 KB.
            assertEquals("4Kb / 4.00 KB", ((TextView) progress.findViewById(R.id.txt_filesize)).getText().toString());
            assertEquals(4096, new File(folder, name + ".wav").length());
            List<Ringtone_Model> stored = new DBHelper(activity).getAllRingtones();
            assertEquals(new File(folder, name + ".wav").getPath(), stored.get(stored.size() - 1).Path);
            // The download report is a request separate from the file fetch, so the test waits for
            // more than one request.
            TestHost.waitUntil(() -> server.getRequestCount() > 1);
            List<String> sent = TestHost.sent(server);
            // The report carries the row's id, 1, as set by rows.
            assertTrue(sent.contains("thread=download&id=1&category=vikram_thakor"));
            // Each screen's download adds one to the stored count. The local counter starts at 1,
            // so the expected values are 2 and then 3.
            assertEquals(++count, preferences.getInt("download", 0));
        }
    }

    @Test
    public void anAlreadyDownloadedRingtoneOpensThroughTheFileProvider() throws Exception {
        folder.mkdirs();
        new File(folder, "kept.wav").createNewFile();
        grantStorage();
        BaseActivity activity = open(PlayerActivity.class, rows("kept"), 0);
        activity.findViewById(R.id.Img_Download).performClick();
        // A file already in the folder makes Download offer to open it instead of fetching it
        // again.
        assertEquals("Ringtone Already Downloaded", TestHost.snackbar(activity));
        activity.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file must be exposed through the app's FileProvider under its downloads path. This
        // relies on setUp having cleared the cached storage root.
        assertEquals("content://com.alvimex.vikramthakor.best.ringtone.GenericFileProvider/downloads/BestRingtones/kept.wav",
                view.getData().toString());
    }

    @Test
    public void aFailedDownloadSaysSoAndKeepsNothing() throws Exception {
        grantStorage();
        for (Class<? extends BaseActivity> screen : SCREENS) {
            // The server breaks the transfer off halfway.
            BaseActivity activity = open(screen, rows("cut"), 0);
            String path = MainActivity.Ringtone_list.get(0).Path;
            assertEquals("Some Error Occur, Please Check Permission", download(activity));
            assertTrue(!new File(folder, "cut.wav").exists() && new DBHelper(activity).getAllRingtones().isEmpty());
            // A failed download must leave the row's Path as the server URL.
            assertEquals(path, MainActivity.Ringtone_list.get(0).Path);
        }
        Thread.sleep(300);
        // Every recorded request is empty, so no download report was sent for a cut transfer.
        assertTrue(TestHost.sent(server).stream().allMatch(String::isEmpty));
    }

    @Test
    public void aPermanentDenialOffersTheAppSettings() {
        BaseActivity activity = open(PlayerActivity.class, rows("one"), 0);
        activity.findViewById(R.id.Img_Download).performClick();
        shadowOf(activity).clearNextStartedActivities();
        // Denying both permissions must bring up a dialog whose positive button opens this
        // package's app-details settings.
        activity.onRequestPermissionsResult(865, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        press(dialog("Permission Required for Download Ringtone, Please Allow Storage Permission"), AlertDialog.BUTTON_POSITIVE);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.alvimex.vikramthakor.best.ringtone", settings.getData().toString());
    }

    @Test
    public void pastFiveDownloadsTheRateDialogTakesTheCountsPlace() {
        SharedPreferences preferences = RuntimeEnvironment.getApplication().getSharedPreferences("Ringtone", 0);
        // A stored count of 6 is past five, so the next download shows the rate dialog. Accepting
        // it sets rate to 1, resets download to 1 and opens the store page.
        preferences.edit().putInt("download", 6).apply();
        grantStorage();
        BaseActivity activity = open(PlayerActivity.class, rows("one"), 0);
        download(activity);
        press(dialog("Please, rate the app at PlayStore"), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, preferences.getInt("rate", 0));
        assertEquals(1, preferences.getInt("download", 0));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("details?id=com.alvimex.vikramthakor.best.ringtone"));
    }

    @Test
    public void setDownloadsFirstThenMakesTheFileTheRingtoneNotificationOrAlarm() {
        Context app = RuntimeEnvironment.getApplication();
        // List choices 0, 1 and 2 map, in that order, to ringtone, notification and alarm.
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        for (Class<? extends BaseActivity> screen : SCREENS) {
            String name = "set " + screen.getSimpleName();
            BaseActivity activity = open(screen, rows(name), 0);
            activity.findViewById(R.id.img_set).performClick();
            // With no local copy, Set first asks to download. After yes, the download runs and the
            // type list follows.
            press(dialog("Download Ringtone First Before Set,Download?"), AlertDialog.BUTTON_POSITIVE);
            for (int which = 0; which < 3; which++) {
                if (which > 0) {
                    activity.findViewById(R.id.img_set).performClick();
                }
                int choice = which;
                TestHost.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                        && ShadowDialog.getLatestDialog().isShowing());
                ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, choice, choice);
                // Each choice inserts the file's absolute path as a new media row. The default for
                // the chosen type must point at that newest row, whose id equals the row count, so
                // choices give ids 1, 2 and 3.
                assertEquals(new File(folder, name + ".wav").getAbsolutePath(),
                        MediaProvider.rows.get(MediaProvider.rows.size() - 1).getAsString(MediaStore.MediaColumns.DATA));
                Uri set = RingtoneManager.getActualDefaultRingtoneUri(app, types[which]);
                assertEquals("media", set.getAuthority());
                assertEquals(String.valueOf(MediaProvider.rows.size()), set.getLastPathSegment());
            }
            assertEquals("Ringtone Set Successfully", TestHost.snackbar(activity));
        }
    }

    @Test
    public void setWithoutWriteSettingsAsksForItAndGoesOnWhenItComes() throws Exception {
        folder.mkdirs();
        new File(folder, "kept.wav").createNewFile();
        Context app = RuntimeEnvironment.getApplication();
        ShadowAppOpsManager appOps = shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE));
        // Write-settings access is denied through the app op, so Set must first send the user to
        // the manage-write-settings screen.
        appOps.setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ERRORED);
        BaseActivity activity = open(PlayerActivity.class, rows("kept"), 0);
        activity.findViewById(R.id.img_set).performClick();
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, asked.getAction());

        appOps.setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Coming back from that screen with access now allowed must lead straight to the
        // three-choice type list.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount() == 3);
    }

    @Test
    public void shareDownloadsFirstThenSendsTheFile() {
        for (Class<? extends BaseActivity> screen : SCREENS) {
            String name = "shared " + screen.getSimpleName();
            BaseActivity activity = open(screen, rows(name), 0);
            activity.findViewById(R.id.ImageButton01).performClick();
            // Share needs the file first, so the download runs before the send intent is built.
            press(dialog("Download Ringtone First Before Share,Download?"), AlertDialog.BUTTON_POSITIVE);
            TestHost.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
            // The started intent carries the actual send intent in EXTRA_INTENT.
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The name's spaces are encoded in the content URI, and the read-grant flag lets the
            // receiving app open the file.
            assertEquals("content://com.alvimex.vikramthakor.best.ringtone.GenericFileProvider/downloads/BestRingtones/"
                    + Uri.encode(name) + ".wav", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
            assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        }
    }
}
