/*
 * Checks MainActivity's first launch: three tabs, the first page of the ringtone list laid out as
 * rows, and the request that fetched it. It also checks that a row tap opens PlayerActivity at
 * that row. The server answers only thread 1, and the test waits until more than one row has been
 * laid out before reading views.
 */
package com.alvimex.vikramthakor.best.ringtone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MockWebServer server;

    @After
    public void tearDown() throws Exception {
        // The only test assigns server on its first line, so teardown can shut it down without a
        // null check.
        server.shutdown();
    }

    @Test
    public void startsWithThreeTabsAndTheFirstPageInTheFirst() throws Exception {
        server = TestHost.server(Map.of("1", TestHost.page("Ring", 20, 45)));
        MainActivity activity = TestHost.start(MainActivity.class, null);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Top 20", tabs.getTabAt(1).getText());
        RingListFragment list = (RingListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // Rows arrive from an asynchronous request, so the views are read only after the list has
        // laid out at least two children.
        TestHost.waitUntil(() -> list.lst.getChildCount() > 1);
        assertEquals("Ring1", ((TextView) list.lst.getChildAt(0).findViewById(R.id.txt_name)).getText().toString());
        // The row's size text is expected formatted in megabytes with two decimals.
        assertEquals("2.00 MB", ((TextView) list.lst.getChildAt(0).findViewById(R.id.txt_date)).getText().toString());
        assertEquals(R.drawable.g2, shadowOf(list.lst.getChildAt(1).findViewById(R.id.img).getBackground()).getCreatedFromResId());
        assertTrue(TestHost.sent(server).contains("thread=1&category=vikram_thakor"));

        // Tapping the third row must pass its position, 2, as the Pos extra and leave Ring3 at
        // that index of the shared list.
        list.lst.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("Pos", -1));
        assertEquals("Ring3", MainActivity.Ringtone_list.get(2).Name);
    }
}
