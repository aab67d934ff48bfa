/*
 * Drives the five participation screens in SCREENS through their rules: for a given match state,
 * which of the voting-window message, the pick form, the result section, the graded pick or the
 * error card shows. Each test edits match data through match() or matchIn() and records picks with
 * store() before open() starts a screen, so each step only affects the screens opened after it.
 * Assertions read visibility through shown() and texts through text(). In the loops, the screen
 * and the case name each failure.
 */
package com.norbemex.iplbetting;

import android.app.Activity;
import android.content.Intent;

import com.norbemex.iplbetting.api.ApiConstants;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTest {
    /**
     * Each row pairs a participation activity with the ApiConstants label it is opened with.
     * open() reads index 0 as the class and index 1 as the label, so a new screen needs both.
     */
    static final Object[][] SCREENS = {
            {ParticipateMatchResultActivity.class, ApiConstants.labelMatchResult},
            {ParticipateTeamScoreActivity.class, ApiConstants.labelTeamScore},
            {ParticipateHighestRunActivity.class, ApiConstants.labelHighestRun},
            {ParticipateHighestWicketActivity.class, ApiConstants.labelHighestWickets},
            {ParticipateManOfTheMatchActivity.class, ApiConstants.labelManOfMatch}};

    @Before
    public void setUp() throws Exception {
        serve();
    }

    @SuppressWarnings("unchecked")
    Activity open(Object[] screen, int matchId) throws Exception {
        return participate((Class<Activity>) screen[0], matchId, (String) screen[1]);
    }

    @Test
    public void votingWindowAndResultStatusWithoutPick() throws Exception {
        // Each case is {days ahead for matchIn, result_status, expected message or 0, optional
        // start time}. Status "0" gives the tie message, "1" the finished message and "2" the
        // cancelled one. With the undecided status "3" the day decides: 2 days ahead is too early,
        // -1 is too late, and 1 opens the form, at a 12:30 PM start as well as at 7:30 PM.
        Object[][] cases = {
                {1, "0", R.string.match_tie_message}, {1, "1", R.string.time_finished_message},
                {1, "2", R.string.match_canceled_message}, {2, "3", R.string.time_early_message},
                {-1, "3", R.string.time_out_message}, {1, "3", 0}, {1, "3", 0, "12:30 PM"}};
        for (Object[] screen : SCREENS) {
            for (Object[] c : cases) {
                // a noon start tomorrow is open for votes, not the day after at 0:30
                matchIn((Integer) c[0], (String) c[1]).put("time", c.length > 3 ? c[3] : "7:30 PM");
                Activity activity = open(screen, 1);
                String where = screen[0] + " " + java.util.Arrays.asList(c);
                int message = (Integer) c[2];
                // Exactly one of two things must show: the time section when a message is
                // expected, or the pick form with its participate button when the message is 0.
                assertEquals(where, message != 0, shown(activity, R.id.time_section));
                assertEquals(where, message == 0, shown(activity, R.id.bating_section_card) && shown(activity, R.id.participate));
                if (message != 0) {
                    assertEquals(where, activity.getString(message), text(activity, R.id.time_message));
                }
                // Only a tie ("0") or a finished match ("1") has a result to show; a cancelled
                // ("2") or undecided ("3") match shows none.
                boolean decided = c[1].equals("0") || c[1].equals("1");
                assertEquals(where, decided, shown(activity, R.id.result_section));
                // No pick is stored in this test, so no case may show the user's choice or its
                // grading.
                assertFalse(where, shown(activity, R.id.user_choice_block) || shown(activity, R.id.user_result_section));
            }
        }
    }

    @Test
    public void cancelledMatchShowsItsMessageOverAPick() throws Exception {
        // Match 3 is cancelled and a pick is stored for each of the five contests, with
        // betting_type 1 and 2 separating highest run from highest wicket. The cancelled message
        // must still win over the existing pick and hide both its grading and the participate
        // button.
        match("3").put("result_status", "2");
        store("participate_match_result&match_id=3&team_id=1");
        store("participate_team_score&match_id=3&team_id=1&score=180");
        store("participate_highest_run_wicket&match_id=3&team_id=1&player_id=101&betting_type=1");
        store("participate_highest_run_wicket&match_id=3&team_id=1&player_id=101&betting_type=2");
        store("participate_man_of_the_match&match_id=3&team_id=1&player_id=101");
        for (Object[] screen : SCREENS) {
            Activity activity = open(screen, 3);
            assertEquals(activity.getString(R.string.match_canceled_message), text(activity, R.id.time_message));
            assertFalse(shown(activity, R.id.user_result_section) || shown(activity, R.id.participate));
        }
    }

    @Test
    public void picksAreGradedAgainstTheResult() throws Exception {
        // match 4 is a tie: only the tie pick, team "0", wins
        store("participate_match_result&match_id=4&team_id=0");
        ParticipateTest.assertWin(open(SCREENS[0], 4), ApiConstants.pointsMatchResult);
        // Any team pick other than "0" loses on the tied match; team 3 is used here.
        store("participate_match_result&match_id=4&team_id=3");
        ParticipateTest.assertLoss(open(SCREENS[0], 4));
        // match 3: Blue Strikers 180 beat Red Riders 175
        store("participate_match_result&match_id=3&team_id=2");
        ParticipateTest.assertLoss(open(SCREENS[0], 3));

        // a score wins only strictly within pointsBonus (5) of the team's own score
        for (String guess : new String[]{"1&score=175", "1&score=185"}) {
            store("participate_team_score&match_id=3&team_id=" + guess);
            ParticipateTest.assertLoss(open(SCREENS[1], 3));
        }
        store("participate_team_score&match_id=3&team_id=2&score=171");
        ParticipateTest.assertWin(open(SCREENS[1], 3), ApiConstants.pointsTeamScore);
        // a guess of more digits than an int holds can't be graded: the error card, no crash
        store("participate_team_score&match_id=3&team_id=2&score=99999999999");
        assertTrue(shown(open(SCREENS[1], 3), R.id.error_section));

        // the pick wins when the scoreboard lists it, wherever it stands
        store("participate_highest_run_wicket&match_id=3&team_id=1&player_id=102&betting_type=1");
        ParticipateTest.assertLoss(open(SCREENS[2], 3));
        // Setting highest_run to a tie between players 101 and 102 on 78 turns the same stored
        // pick into a win. The name text then lists both players, each followed by ", \n".
        match("3").put("highest_run", new JSONArray("[{player_id: '101', run: '78'}, {player_id: '102', run: '78'}]"));
        Activity activity = open(SCREENS[2], 3);
        ParticipateTest.assertWin(activity, ApiConstants.pointsHighestRun);
        assertEquals("Ravi Mehta - Blue Strikers, \nKaran Rao - Blue Strikers, \n", text(activity, R.id.player_name_text));
        assertEquals("78", text(activity, R.id.highest_run));
        store("participate_highest_run_wicket&match_id=3&team_id=1&player_id=101&betting_type=2");
        ParticipateTest.assertLoss(open(SCREENS[3], 3));

        store("participate_man_of_the_match&match_id=3&team_id=2&player_id=202");
        activity = open(SCREENS[4], 3);
        ParticipateTest.assertLoss(activity);
        assertEquals("Ravi Mehta", text(activity, R.id.mom_player_name));
        // no man of the match yet: the winner and the pick, ungraded
        match("3").remove("man_of_the_match");
        activity = open(SCREENS[4], 3);
        assertEquals("Blue Strikers", text(activity, R.id.team_name_text));
        assertEquals("Dev Rao", text(activity, R.id.choice_player_name));
        assertFalse(shown(activity, R.id.user_result_section));
    }

    @Test
    public void failedOrMalformedLoadShowsTheErrorCardAndItsEmail() throws Exception {
        // Match 1 gets a date that cannot be parsed, and match 99 does not exist. For every
        // screen, both must end on the error card with neither the detail card nor the loader
        // still showing.
        match("1").put("date", "next week");
        for (Object[] screen : SCREENS) {
            for (int matchId : new int[]{99, 1}) {
                Activity activity = open(screen, matchId);
                assertTrue(screen[0] + " " + matchId, shown(activity, R.id.error_section));
                assertFalse(shown(activity, R.id.match_detail_card) || shown(activity, R.id.loader));
            }
        }
        Activity activity = open(SCREENS[0], 99);
        // Tapping the developer email on the error card must start a chooser. Its EXTRA_INTENT
        // holds an email addressed to StartActivity.contactEmail with the contact_us_subject
        // subject.
        activity.findViewById(R.id.developer_email).performClick();
        Intent chooser = next();
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertArrayEquals(new String[]{StartActivity.contactEmail}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals(activity.getString(R.string.contact_us_subject), email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
