/*
 * Drives MainActivity's three tab lists under Robolectric against a local MockWebServer. The tests
 * check the requests the lists send, paging, the offline and failing-server messages, and the taps
 * that open PlayerActivity. Each test starts the activity through TestHost, polls with
 * TestHost.waitUntil until the main thread shows the expected result, and reads what the server
 * received through TestHost.sent. The default ProxySelector is captured when the test object is
 * built and restored after each test, because one test replaces it for the whole process.
 */
package com.alvimex.vikramthakor.best.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alvimex.vikramthakor.best.ringtone.network.ApiClient;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.SocketPolicy;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The three lists of MainActivity's tabs against a local server. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {
    private final ProxySelector proxies = ProxySelector.getDefault();
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // Restores the process-wide selector so the connection-dropping proxy does not carry over
        // into later tests.
        ProxySelector.setDefault(proxies);
        // server stays null if creating it threw, so shutting it down is skipped in that case.
        if (server != null) {
            server.shutdown();
        }
    }

    /**
     * Returns the first attached fragment of the given class. A tab whose fragment has not been
     * created yet fails the test with an AssertionError naming the class.
     */
    private static <T extends Fragment> T tab(MainActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * child is a visible child index of the ListView, not an adapter position.
     */
    private static String name(ListView list, int child) {
        return ((TextView) list.getChildAt(child).findViewById(R.id.txt_name)).getText().toString();
    }

    @Test
    public void scrollingToTheEndAppendsTheNextPageUntilAShortOne() throws Exception {
        // The adapter fills to 20 rows from page 1 and then to 25 with page 2, so the second page
        // is shorter than the first and must end paging.
        server = TestHost.server(Map.of("1", TestHost.page("Ring", 20, 25), "2", TestHost.page("More", 5, 25)));
        RingListFragment list = tab(TestHost.start(MainActivity.class, null), RingListFragment.class);
        TestHost.waitUntil(() -> list.listadb.getCount() == 20);
        TestHost.scrollToEnd(list.lst);
        TestHost.waitUntil(() -> list.listadb.getCount() == 25);
        assertEquals("More5", list.listadb.getItem(24).Name);
        // A scroll after the short page must not request thread 3. The sleep gives a wrongly sent
        // request time to reach the server before the check.
        TestHost.scrollToEnd(list.lst);
        Thread.sleep(300);
        List<String> sent = TestHost.sent(server);
        assertTrue(sent.contains("thread=2&category=vikram_thakor"));
        assertFalse(sent.contains("thread=3&category=vikram_thakor"));
    }

    @Test
    public void anEmptyPageSaysNoMore() throws Exception {
        // Only page 1 is configured, so the request for page 2 yields no rows. That must bring the
        // no-more message without changing the count.
        server = TestHost.server(Map.of("1", TestHost.page("Ring", 20, 20)));
        MainActivity activity = TestHost.start(MainActivity.class, null);
        RingListFragment list = tab(activity, RingListFragment.class);
        TestHost.waitUntil(() -> list.listadb.getCount() == 20);
        TestHost.scrollToEnd(list.lst);
        TestHost.waitUntil(() -> "No more ringtone".equals(TestHost.snackbar(activity)));
        assertEquals(20, list.listadb.getCount());
        // The footer spinner must be hidden again once the empty page has been handled.
        assertFalse(list.lst.findViewById(R.id.load_more_progressBar).isShown());
    }

    @Test
    public void offlineSaysSoAndAsksNothing() throws Exception {
        server = TestHost.server(Map.of("1", TestHost.page("Ring", 20, 20)));
        // Going offline before the activity starts means the very first load is the one to be
        // skipped. A request count of zero proves no call was attempted.
        TestHost.goOffline();
        MainActivity activity = TestHost.start(MainActivity.class, null);
        assertEquals("No Internet Connection", TestHost.snackbar(activity));
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aFailingPrimaryServerIsLeftForTheBackupAndAFailingBackupEndsInAMessage() throws Exception {
        server = new MockWebServer();
        QueueDispatcher failing = new QueueDispatcher();
        // Every connection is dropped at the start, so each request fails with an I/O error rather
        // than an HTTP status.
        failing.setFailFast(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        server.setDispatcher(failing);
        server.start();
        // Both servers are reached through a proxy that drops every connection.
        List<String> hosts = new CopyOnWriteArrayList<>();
        // Recording each URI's host shows which server every attempt targeted, even though all
        // traffic goes to the local proxy.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                hosts.add(uri.getHost());
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(server.getHostName(), server.getPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        // BASE_URL is static, and an earlier run may have left it on the backup. Resetting it
        // makes the primary the first host asked.
        ApiClient.BASE_URL = Constants.Path;
        MainActivity activity = TestHost.start(MainActivity.class, null);
        TestHost.waitUntil(() -> "Some Server Problem, Please try again".equals(TestHost.snackbar(activity)));
        // The first attempt must go to the primary host and a later one to the backup. After the
        // backup fails as well, the server-problem snackbar appears.
        assertEquals("api.example", hosts.get(0));
        assertTrue(hosts.contains("backup.example"));
    }

    @Test
    public void top20ShowsItsRowsAndATapPastTheAdThresholdStillOpensThePlayer() throws Exception {
        server = TestHost.server(Map.of("top20", TestHost.page("Top", 20, 20)));
        MainActivity activity = TestHost.start(MainActivity.class, null);
        Top20Fragment top = tab(activity, Top20Fragment.class);
        TestHost.waitUntil(() -> top.lst.getChildCount() > 1);
        assertEquals("Top1", name(top.lst, 0));
        assertTrue(TestHost.sent(server).contains("thread=top20&category=vikram_thakor"));

        // No ad has loaded by the threshold, so the tap asks for one.
        int[] asked = {0};
        ((InterstitialAd) PlayerTest.field(top, "interstitialAd")).setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                asked[0]++;
            }
        });
        // This is one past the threshold, so the tap takes the ad branch. With ShowAdds at 3, the
        // counter goes from 4 to the expected 5.
        Constants.adcount = Constants.ShowAdds + 1;
        top.lst.getChildAt(1).performClick();
        // No ad can load in the test, so a single failed-load callback shows exactly one load was
        // requested.
        assertEquals(1, asked[0]);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("Pos", -1));
        // assertSame checks that the player receives the fragment's own list object.
        assertSame(top.Top_Ringtone_list, MainActivity.Ringtone_list);
        assertEquals(Constants.ShowAdds + 2, Constants.adcount);
    }

    @Test
    public void downloadedShowsTheStoredRowsAndATapOpensThePlayerOnTheFile() throws Exception {
        server = TestHost.server(Map.of());
        Ringtone_Model saved = new Ringtone_Model();
        saved.Name = "Saved tone";
        saved.Size = "300";
        saved.Path = "/sdcard/Download/BestRingtones/saved tone.wav";
        // The row is stored before the activity starts, so the downloaded tab finds it on its
        // first load.
        new DBHelper(RuntimeEnvironment.getApplication()).insertRingtone(saved);
        MainActivity activity = TestHost.start(MainActivity.class, null);
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        TestHost.waitUntil(() -> tab(activity, DownloadedFragment.class).lst.getChildCount() > 0);
        ListView list = tab(activity, DownloadedFragment.class).lst;
        assertEquals("Saved tone", name(list, 0));

        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(0, started.getIntExtra("Pos", -1));
        // The shared list must carry the stored file path, so the player opens the saved file.
        assertEquals(saved.Path, MainActivity.Ringtone_list.get(0).Path);
    }
}
