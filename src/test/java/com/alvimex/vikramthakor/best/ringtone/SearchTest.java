package com.alvimex.vikramthakor.best.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** SearchAct against a local server. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private final Map<String, MockResponse> answers = new ConcurrentHashMap<>();
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private static View shown(SearchAct activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION | View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Types the query into the search box and submits it. */
    private static void submit(SearchAct activity, String query) {
        SearchView box = (SearchView) activity.findViewById(R.id.search_src_text).getParent().getParent().getParent().getParent();
        box.setQuery(query, true);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SearchAct open() throws Exception {
        server = TestHost.server(answers);
        return TestHost.start(SearchAct.class, null);
    }

    @Test
    public void aQueryFromTheActionBarsSearchShowsRowsThatOpenThePlayer() throws Exception {
        answers.put("search", TestHost.page("Rain", 3, 3));
        server = TestHost.server(answers);
        MainActivity main = TestHost.start(MainActivity.class, null);
        ArrayList<View> action = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(action, "Search", View.FIND_VIEWS_WITH_TEXT);
        action.get(0).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchAct.class.getName(), started.getComponent().getClassName());
        SearchAct activity = TestHost.start(SearchAct.class, started);
        TextView box = activity.findViewById(R.id.search_src_text);
        assertTrue(box.isShown() && box.hasFocus());

        submit(activity, "rain");
        TestHost.waitUntil(() -> activity.lst.getChildCount() > 2);
        assertEquals("Rain2", ((TextView) activity.lst.getChildAt(1).findViewById(R.id.txt_name)).getText().toString());
        assertTrue(TestHost.sent(server).contains("q=rain&thread=search&category=vikram_thakor"));
        activity.lst.getChildAt(1).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("Pos", -1));
    }

    @Test
    public void anEmptyQuerySendsNothing() throws Exception {
        SearchAct activity = open();
        submit(activity, "");
        assertEquals(0, server.getRequestCount());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void noResultsSayNoMore() throws Exception {
        SearchAct activity = open();
        submit(activity, "nothing");
        TestHost.waitUntil(() -> "No more ringtone".equals(TestHost.snackbar(activity)));
    }

    @Test
    public void aNewQueryReplacesTheResults() throws Exception {
        answers.put("search", TestHost.page("Rain", 3, 3));
        SearchAct activity = open();
        submit(activity, "rain");
        TestHost.waitUntil(() -> activity.listadb.getCount() == 3);
        answers.put("search", TestHost.page("Song", 2, 2));
        submit(activity, "song");
        TestHost.waitUntil(() -> activity.listadb.getCount() == 2);
        assertEquals("Song1", SearchAct.Ringtone_list.get(0).Name);
    }

    @Test
    public void offlineOrAFailedRequestSaysSo() throws Exception {
        SearchAct activity = open();
        server.shutdown();
        submit(activity, "rain");
        TestHost.waitUntil(() -> "Some Server Problem, Please try again".equals(TestHost.snackbar(activity)));

        // The first screen's snackbar would hold back the next one's until its time is up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        SearchAct offline = TestHost.start(SearchAct.class, null);
        TestHost.goOffline();
        submit(offline, "rain");
        assertEquals("No Internet Connection", TestHost.snackbar(offline));
    }

    @Test
    public void collapsingTheSearchBoxClosesTheScreen() throws Exception {
        SearchAct activity = open();
        assertFalse(activity.isFinishing());
        shown(activity, "Collapse").performClick();
        assertTrue(activity.isFinishing());
    }
}
