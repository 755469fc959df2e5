/*
 * Builds the main screen from a ViewPager and a TabLayout bound to it, plus one menu action that
 * is always shown and opens SearchAct. The pager's adapter creates one fragment for each tab
 * title. Ringtone_list is static and shared by every screen, so whichever list screen assigned it
 * last decides which rows the player steps through.
 */
package com.alvimex.vikramthakor.best.ringtone;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * Launcher: the ringtone list, the Top 20 and the downloaded ringtones as three tabs, and a search
 * action that opens SearchAct.
 */
public class MainActivity extends BaseActivity {
    /**
     * The list the player steps through; a list screen sets it before it opens PlayerActivity.
     */
    public static ArrayList<Ringtone_Model> Ringtone_list;
    /**
     * Tab titles. Their count is the page count, and a position indexes both this array and the
     * fragment choice in getItem.
     */
    private static final String[] TITLES = {"Ringtones", "Top 20", "Downloaded"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.viewpager);
        // FragmentPagerAdapter keeps the fragments it has created in the fragment manager, so
        // getItem runs only when a page has no fragment yet.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new RingListFragment();
                }
                // Any position other than 0 and 1 gets the downloaded list. getCount limits
                // positions to 0 through 2.
                return position == 1 ? new Top20Fragment() : new DownloadedFragment();
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add("Search").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item opens search, because the menu holds only the one item added above.
        startActivity(new Intent(this, SearchAct.class));
        return true;
    }
}
