package com.alvimex.vikramthakor.best.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
        TestHost.useServer(server);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void startsWithThreeTabsAndTheFirstPageInTheFirst() throws Exception {
        server.enqueue(TestHost.page("Ring", 20, 45));
        server.enqueue(TestHost.page("Top", 20, 20));
        MainActivity activity = TestHost.start(MainActivity.class, null);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Top 20", tabs.getTabAt(1).getText());
        RingListFragment list = (RingListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        TestHost.waitUntil(() -> list.lst.getChildCount() > 1);
        assertEquals("Ring1", ((TextView) list.lst.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        assertEquals("2.00 MB", ((TextView) list.lst.getChildAt(0).findViewById(R.id.txt_date)).getText().toString());
        RecordedRequest first = server.takeRequest();
        assertEquals("/api_2019.php", first.getPath());
        assertTrue(first.getBody().readUtf8().contains("thread=1"));

        list.lst.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("Pos", -1));
    }
}
