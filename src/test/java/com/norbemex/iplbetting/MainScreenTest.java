/*
 * Tests the main screen and the screens its toolbar menu opens, against the ContestServer started
 * before each test. main() builds a fresh MainActivity on every call, so each call can raise the
 * notice dialog again; rows() waits until a list's seven rows all have icons loaded by Glide. The
 * tests check which screen each betting type opens and that the notice returns on each start until
 * Do Not Remind. They also check the points listed on the help screen, which menu items each
 * screen shows, and what sharing, rating and rank sharing send.
 */
package com.norbemex.iplbetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbemex.iplbetting.api.ApiConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        serve();
    }

    static MainActivity main() {
        return start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The rows of a list once Glide has set every row's icon. */
    static ListView rows(Activity activity, int listId) throws Exception {
        final ListView list = activity.findViewById(listId);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (((ImageView) list.getChildAt(i).findViewById(R.id.type_icon)).getDrawable() == null) {
                        return false;
                    }
                }
                // Exactly seven rows are expected, one per betting type; a list with fewer
                // laid-out rows keeps the wait going.
                return list.getChildCount() == 7;
            }
        });
        return list;
    }

    @Test
    public void mainListsTypesAndOpensTheirScreens() throws Exception {
        MainActivity main = main();
        click(content(ShadowDialog.getLatestDialog()), "Ok");
        ListView list = rows(main, R.id.batting_type_list);
        for (int i = 0; i < 7; i++) {
            View row = list.getChildAt(i);
            // Only the last two rows, positions 5 and 6, show the new flash.
            assertEquals(i >= 5, row.findViewById(R.id.new_flash).isShown());
            row.performClick();
            Intent intent = next();
            assertEquals(((TextView) row.findViewById(R.id.type_name)).getText(), intent.getStringExtra("type"));
            // The first five types open the match list; the last two open the cap owner screen
            // straight away, and each intent carries the row's shown name as type.
            assertEquals((i < 5 ? MatchListActivity.class : ParticipateCapOwnerActivity.class).getName(),
                    intent.getComponent().getClassName());
        }
        assertEquals(ApiConstants.labelPurpleCapOwner, ((TextView) list.getChildAt(6).findViewById(R.id.type_name)).getText());
    }

    @Test
    public void dateNoticeShowsOnEveryStartUntilDoNotRemind() throws Exception {
        main();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(find(content(notice), "Good News").isShown());
        click(content(notice), "Ok");
        assertFalse(notice.isShowing());

        main();
        Dialog again = ShadowDialog.getLatestDialog();
        // The second start made a new dialog instance, which is showing again after the first was
        // closed with Ok.
        assertTrue(again != notice && again.isShowing());
        click(content(again), "Do Not Remind");
        assertFalse(again.isShowing());

        main();
        // After Do Not Remind, the third start creates no dialog at all, so the latest dialog is
        // still the second one; the choice outlives the activity that received it.
        assertTrue(ShadowDialog.getLatestDialog() == again);
    }

    @Test
    public void helpListsTypesWithTheirPoints() throws Exception {
        shadowOf(main()).clickMenuItem(R.id.help);
        HelpActivity help = start(HelpActivity.class, next());
        ListView list = rows(help, R.id.type_list);
        // Points are listed in row order; for example row 1, the team score star type, earns 25.
        String[] points = {"10", "25", "15", "15", "20", "50", "50"};
        for (int i = 0; i < 7; i++) {
            assertEquals(points[i], ((TextView) list.getChildAt(i).findViewById(R.id.earn_point)).getText().toString());
        }
        assertEquals(ApiConstants.labelTeamScoreStar, ((TextView) list.getChildAt(1).findViewById(R.id.type_name)).getText());
    }

    static Menu menu(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void menuOpensHelpAndRankAndShares() throws Exception {
        MainActivity main = main();
        // The three screens are the main one, a match list for the team score type, and match 1's
        // man of the match screen, which participate() loads before returning.
        Activity[] screens = {main, start(MatchListActivity.class, new Intent().putExtra("type", ApiConstants.labelTeamScore)),
                participate(ParticipateManOfTheMatchActivity.class, 1, ApiConstants.labelManOfMatch)};
        for (Activity screen : screens) {
            assertTrue(menu(screen).findItem(R.id.help).isVisible() && menu(screen).findItem(R.id.rank).isVisible());
            shadowOf(screen).clickMenuItem(R.id.help);
            assertEquals(HelpActivity.class.getName(), next().getComponent().getClassName());
            shadowOf(screen).clickMenuItem(R.id.rank);
            assertEquals(UserRankActivity.class.getName(), next().getComponent().getClassName());
        }
        HelpActivity help = start(HelpActivity.class, new Intent());
        assertFalse(menu(help).findItem(R.id.help).isVisible() || menu(help).findItem(R.id.rank).isVisible());
        UserRankActivity rank = start(UserRankActivity.class, new Intent());
        assertTrue(menu(rank).findItem(R.id.help).isVisible());
        // Help shows neither item, and Rank hides only the rank item that would open itself.
        assertFalse(menu(rank).findItem(R.id.rank).isVisible());

        // Drops any queued intent so the share and rate checks below read only their own intents.
        next();
        shadowOf(main).clickMenuItem(R.id.share_app);
        assertTrue(shared().endsWith("https://play.google.com/store/apps/details?id=com.norbemex.iplbetting"));
        shadowOf(main).clickMenuItem(R.id.rate_app);
        assertEquals("market://details?id=com.norbemex.iplbetting", next().getDataString());
        // Rating also shows a toast asking for five stars.
        assertEquals("Please Rate 5 star to Cricket Predictions", toast());

        int before = server.requests.size();
        shadowOf(main).clickMenuItem(R.id.share_rank);
        answered(before + 1);
        // The request at index before is the one the rank share made.
        assertTrue(server.requests.get(before).contains("action=get_rank_details&device_id=device-1"));
        // device-1 has 30 points; another-device has 35, third-device 10
        assertTrue(shared().startsWith("Hey,\nMy rank in *Cricket Predictions* is *2*,\nI have total *30* points"));
        // shared() took the only intent the rank share started.
        assertNull(next());
    }
}
