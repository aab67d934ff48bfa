/*
 * Checks three screens under Robolectric. The cap-owner contest shows only its closed-for-today
 * message in this setup. The rank screen fills rank, points and history rows from one
 * get_participant_history call and retitles its collapsing toolbar once the toolbar is collapsed.
 * With no active network, every network screen shows the no_internet toast and hides its loader.
 * Each test begins with serve() and treats an empty server.requests log as the sign that nothing
 * was sent.
 */
package com.norbemex.iplbetting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norbemex.iplbetting.api.ApiConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RankCapOfflineTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        serve();
    }

    @Test
    public void capOwnerContestIsClosedTodayAndSendsNothing() throws Exception {
        // The orange-cap label goes in under "type", and the title check below shows that the
        // screen uses this extra as its action bar title.
        Intent fromMain = new Intent(RuntimeEnvironment.getApplication(), ParticipateCapOwnerActivity.class)
                .putExtra("type", ApiConstants.labelOrangeCapOwner);
        ParticipateCapOwnerActivity activity = start(ParticipateCapOwnerActivity.class, fromMain);
        answered(0);
        assertEquals(ApiConstants.labelOrangeCapOwner, activity.getSupportActionBar().getTitle());
        assertEquals(activity.getString(R.string.late_cap_message), text(activity, R.id.time_message));
        assertTrue(shown(activity, R.id.time_section));
        assertFalse(shown(activity, R.id.player_selection_section) || shown(activity, R.id.user_selection_section));
        // An empty request log means the closed screen did not even ask for participation details,
        // not just that no pick was posted.
        assertTrue(server.requests.isEmpty());
    }

    /**
     * Reads the text of view id inside the list's child at position. getChildAt counts only
     * attached children, so a row that is not laid out gives null and this throws a
     * NullPointerException.
     */
    static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    @Test
    public void rankShowsPointsHistoryAndCollapsedTitle() throws Exception {
        UserRankActivity activity = start(UserRankActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserRankActivity.class));
        answered(1);
        // Exactly one history call goes out, for device-1, and the rank, the points and the two
        // rows checked below are all read from the screen that call filled.
        assertEquals(1, requests("action=get_participant_history&device_id=device-1"));
        assertEquals("2", text(activity, R.id.rank));
        assertEquals("30", text(activity, R.id.point));
        RecyclerView history = activity.findViewById(R.id.recycler_view);
        assertEquals(2, history.getChildCount());
        assertEquals("Match Result", row(history, 0, R.id.betting_type));
        assertEquals("Blue Strikers Vs Red Riders", row(history, 0, R.id.match_teams));
        assertEquals("Man of the Match", row(history, 1, R.id.betting_type));
        assertEquals("Point Earn : 20", row(history, 1, R.id.point));

        CollapsingToolbarLayout title = activity.findViewById(R.id.collapsing_toolbar);
        // While the app bar is expanded, the toolbar title is a single space, not empty.
        // Collapsing the bar without animation (the second false) and running answered(1) again
        // switches the title to the rank title, here rank 2.
        assertEquals(" ", title.getTitle());
        ((AppBarLayout) activity.findViewById(R.id.appbar)).setExpanded(false, false);
        answered(1);
        assertEquals("My Rank - #2", title.getTitle());
    }

    @Test
    public void offlineScreensShowNoInternetAndSendNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees being offline, and each screen in the loop
        // must detect this before sending anything.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        String noInternet = RuntimeEnvironment.getApplication().getString(R.string.no_internet);
        Class<?>[] screens = {MatchListActivity.class, ParticipateMatchResultActivity.class, ParticipateTeamScoreActivity.class,
                ParticipateHighestRunActivity.class, ParticipateHighestWicketActivity.class, ParticipateManOfTheMatchActivity.class,
                UserRankActivity.class};
        for (Class<?> screen : screens) {
            // Clearing the toasts for each screen makes toast() report this screen's message
            // rather than one left by an earlier screen.
            org.robolectric.shadows.ShadowToast.reset();
            // One intent carries every extra any of these screens reads (type, match_id,
            // batting_type), so the same loop can start all seven screens.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", ApiConstants.labelMatchResult)
                    .putExtra("match_id", 1).putExtra("batting_type", ApiConstants.labelMatchResult);
            @SuppressWarnings("unchecked")
            Activity activity = start((Class<Activity>) screen, intent);
            answered(0);
            assertEquals(screen.getName(), noInternet, toast());
            assertFalse(shown(activity, R.id.loader));
        }
        // share rank from a screen that draws no icons: Glide, kept across these tests, loads no
        // icons for the later tests once it was first started offline
        Activity rank = start(UserRankActivity.class, new Intent());
        org.robolectric.shadows.ShadowToast.reset();
        // The share menu item must also show the no_internet toast when offline. The 300 ms sleep
        // gives any request started off the main thread time to reach the server before the log is
        // checked for emptiness.
        shadowOf(rank).clickMenuItem(R.id.share_rank);
        assertEquals(noInternet, toast());
        Thread.sleep(300);
        assertTrue(server.requests.isEmpty());
    }
}
