/*
 * Tests the match list screen opened with the highest run type: it has two tabs, each backed by a
 * MatchListFragment that asks the ContestServer for upcoming or completed matches. The test
 * collects both fragments' lists and waits until both are filled and every laid-out row's team 2
 * logo is loaded. It then checks that each list was requested once and what the rows say. Next it
 * detaches and reattaches the upcoming fragment to check that a rebuilt view loads again without
 * doubling its rows. Last, it clicks a completed match to check which participate screen opens and
 * with what extras.
 */
package com.norbemex.iplbetting;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbemex.iplbetting.api.ApiConstants;
import com.norbemex.iplbetting.fragments.MatchListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MatchListTest extends AppTest {

    static String row(View row) {
        // Joins a row as the two teams, then the date and time, then the ground, in the same form
        // as the expected strings below.
        return ((TextView) row.findViewById(R.id.team1_name)).getText() + " Vs " + ((TextView) row.findViewById(R.id.team2_name)).getText()
                + ", " + ((TextView) row.findViewById(R.id.date)).getText() + " " + ((TextView) row.findViewById(R.id.time)).getText()
                + ", " + ((TextView) row.findViewById(R.id.location)).getText();
    }

    @Test
    public void tabsListUpcomingAndCompletedMatchesAndOpenTheirType() throws Exception {
        serve();
        Intent fromMain = new Intent(RuntimeEnvironment.getApplication(), MatchListActivity.class).putExtra("type", ApiConstants.labelHighestRun);
        MatchListActivity activity = start(MatchListActivity.class, fromMain);
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Upcoming Matches", tabs.getTabAt(0).getText());
        assertEquals("Completed Matches", tabs.getTabAt(1).getText());
        final List<ListView> lists = new ArrayList<>();
        // Fragments are taken in the manager's order; the checks below treat the first list as
        // upcoming and the second as completed.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MatchListFragment) {
                lists.add((ListView) fragment.getView().findViewById(R.id.match_list));
            }
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (ListView list : lists) {
                    for (int i = 0; i < list.getChildCount(); i++) {
                        if (((ImageView) list.getChildAt(i).findViewById(R.id.team2_logo)).getDrawable() == null) {
                            return false;
                        }
                    }
                }
                // The upcoming list is counted by laid-out rows and the completed one by adapter
                // count, so the completed list's three rows need not all be laid out to end the
                // wait.
                return lists.get(0).getChildCount() == 2 && lists.get(1).getCount() == 3;
            }
        });
        assertEquals(1, requests("action=get_matches&device_id=device-1&match_type=upcoming"));
        assertEquals(1, requests("action=get_matches&device_id=device-1&match_type=completed"));
        assertEquals("Blue Strikers Vs Red Riders, 20-4-2030 7:30 PM, Harbour Ground", row(lists.get(0).getChildAt(0)));
        assertEquals("Green Giants Vs Gold Lions, 21-4-2030 3:30 PM, Hill Stadium", row(lists.get(0).getChildAt(1)));
        assertEquals("Green Giants Vs Gold Lions, 12-4-2026 3:30 PM, Hill Stadium", row(lists.get(1).getChildAt(1)));

        // a tab whose view is made again loads again, and lists each match once
        MatchListFragment upcoming = (MatchListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        int before = server.requests.size();
        // commitNow runs each step at once; detaching destroys the fragment's view and attaching
        // builds a new one, which loads again.
        activity.getSupportFragmentManager().beginTransaction().detach(upcoming).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(upcoming).commitNow();
        answered(before + 1);
        loaded(upcoming.getView());
        assertEquals(2, requests("match_type=upcoming"));
        // Two rows, not four: the reload replaces the list instead of adding to the rows already
        // shown.
        assertEquals(2, ((ListView) upcoming.getView().findViewById(R.id.match_list)).getCount());

        tabs.getTabAt(1).select();
        lists.get(1).getChildAt(1).performClick();
        Intent intent = next();
        assertEquals(ParticipateHighestRunActivity.class.getName(), intent.getComponent().getClassName());
        // The second completed row is match 4, and the type chosen on the main screen is passed on
        // as batting_type.
        assertEquals(4, intent.getIntExtra("match_id", 0));
        assertEquals(ApiConstants.labelHighestRun, intent.getStringExtra("batting_type"));
    }
}
