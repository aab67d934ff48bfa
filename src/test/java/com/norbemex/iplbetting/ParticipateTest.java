/*
 * Tests each betting type's participate screen against the ContestServer, which answers from the
 * live data object, so edits to match 1 take effect on the next load. Each test moves match 1 to
 * tomorrow with status "3" and opens the screen through AppTest's participate. It checks the toast
 * for an empty pick, then makes a pick and checks the exact request sent and the choice shown. It
 * reopens the screen to see the stored pick read back, then gives match 1 a result with status "1"
 * and reopens it to check the win card and the shared text. playerPick runs this flow for the
 * three player types.
 */
package com.norbemex.iplbetting;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.norbemex.iplbetting.api.ApiConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ParticipateTest extends AppTest {

    @Before
    public void setUp() throws Exception {
        serve();
    }

    /** Clicks Participate; a sent pick is waited for. */
    void participate(Activity activity, boolean sends) throws Exception {
        // The count taken before the click lets the last check tell whether the click sent
        // anything: a rejected pick must leave it unchanged and an accepted one must raise it by
        // exactly one, so 5 before means 6 after.
        int before = server.requests.size();
        activity.findViewById(R.id.participate).performClick();
        if (sends) {
            answered(before + 1);
            // After the answer, waiting for the loader to hide makes sure the screen has shown the
            // response.
            loaded(activity.getWindow().getDecorView());
        }
        assertEquals(sends ? before + 1 : before, server.requests.size());
    }

    /** A won result: like icon, greeting, points, and the share icon's text. */
    static void assertWin(Activity activity, int points) {
        assertTrue(shown(activity, R.id.user_result_section) && shown(activity, R.id.result_section));
        assertEquals("Congratulation", text(activity, R.id.greeting_text));
        assertEquals("You Win", text(activity, R.id.result_text));
        assertEquals("Earn " + points + " points", text(activity, R.id.point_text));
        // The result icon must have been made from the like drawable.
        assertEquals(R.drawable.like, shadowOf(((android.widget.ImageView) activity.findViewById(R.id.result_icon)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.share_result).performClick();
        // The share icon starts a chooser whose text begins with the points, then the two team
        // names and the date as the screen shows them.
        assertTrue(shared().startsWith("Hey,\nI win the bet and got *" + points + " points* in "
                + text(activity, R.id.team1_name) + " Vs " + text(activity, R.id.team2_name) + " " + text(activity, R.id.date)));
    }

    static void assertLoss(Activity activity) {
        assertEquals("Sorry", text(activity, R.id.greeting_text));
        assertEquals("You Loss", text(activity, R.id.result_text));
        assertFalse(shown(activity, R.id.point_text) || shown(activity, R.id.share_result));
    }

    @Test
    public void matchResultPickIsRecordedShownAgainAndGraded() throws Exception {
        matchIn(1, "3");
        ParticipateMatchResultActivity activity = participate(ParticipateMatchResultActivity.class, 1, ApiConstants.labelMatchResult);
        assertEquals(ApiConstants.labelMatchResult, activity.getSupportActionBar().getTitle());
        assertEquals("Blue Strikers", text(activity, R.id.team_1));
        assertEquals("Red Riders", text(activity, R.id.team_2));
        participate(activity, false);
        // With no team chosen, no request goes out and a toast asks for one.
        assertEquals("Please select any team", toast());

        ((RadioButton) activity.findViewById(R.id.team_2)).setChecked(true);
        participate(activity, true);
        // Checking the team_2 radio sends team_id=2.
        assertTrue(requests("action=participate_match_result&device_id=device-1&match_id=1&team_id=2") == 1);
        assertEquals("Red Riders", text(activity, R.id.my_choice));
        // Once the pick is sent, the voting group and the button are hidden.
        assertFalse(shown(activity, R.id.voteGroup) || shown(activity, R.id.participate));

        // A new screen shows the pick, so it is read back from the server and not kept in the old
        // activity.
        activity = participate(ParticipateMatchResultActivity.class, 1, ApiConstants.labelMatchResult);
        assertEquals("Red Riders", text(activity, R.id.my_choice));
        assertFalse(shown(activity, R.id.voteGroup));

        // Gives match 1 a result with team 2 as winner; the pick of team 2 then grades as a win
        // worth pointsMatchResult.
        match("1").put("result_status", "1").put("winner_team", "2").put("result", "Red Riders won by 3 wickets");
        activity = participate(ParticipateMatchResultActivity.class, 1, ApiConstants.labelMatchResult);
        assertEquals("Red Riders", text(activity, R.id.team_name_text));
        assertEquals("Red Riders won by 3 wickets", text(activity, R.id.match_result_text));
        assertEquals("Red Riders", text(activity, R.id.choice_team_name));
        assertWin(activity, ApiConstants.pointsMatchResult);
    }

    @Test
    public void teamScorePickIsRecordedShownAgainAndGraded() throws Exception {
        matchIn(1, "3");
        ParticipateTeamScoreActivity activity = participate(ParticipateTeamScoreActivity.class, 1, ApiConstants.labelTeamScore);
        participate(activity, false);
        assertEquals("Please select any team", toast());
        ((RadioButton) activity.findViewById(R.id.team_1)).setChecked(true);
        // The team is checked before the score, so each missing part has its own toast.
        participate(activity, false);
        assertEquals("Please enter score for your team", toast());

        ((EditText) activity.findViewById(R.id.team_score_input)).setText("178");
        participate(activity, true);
        assertEquals(1, requests("action=participate_team_score&device_id=device-1&match_id=1&team_id=1&score=178"));
        assertEquals("Blue Strikers", text(activity, R.id.my_choice_team));
        assertEquals("178", text(activity, R.id.my_choice_score));
        assertFalse(shown(activity, R.id.team_score_input));

        activity = participate(ParticipateTeamScoreActivity.class, 1, ApiConstants.labelTeamScore);
        assertEquals("Blue Strikers", text(activity, R.id.my_choice_team));
        assertEquals("178", text(activity, R.id.my_choice_score));

        // Team 1 made 180 against the pick of 178, and the screen grades this as a win here.
        match("1").put("result_status", "1").put("team_1_score", "180").put("team_2_score", "170");
        activity = participate(ParticipateTeamScoreActivity.class, 1, ApiConstants.labelTeamScore);
        assertEquals("180", text(activity, R.id.match_score_team_1));
        assertEquals("Red Riders", text(activity, R.id.match_score_team_2_name));
        assertEquals("178", text(activity, R.id.choice_team_score));
        assertWin(activity, ApiConstants.pointsTeamScore);
    }

    /** Jobs 7 to 9: one player from either team's spinner, recorded, shown again and graded. */
    Activity playerPick(Class<? extends Activity> type, String label, String call, String resultKey, Object result, int points) throws Exception {
        matchIn(1, "3");
        Activity activity = participate(type, 1, label);
        participate(activity, false);
        assertEquals("Please select one player", toast());

        Spinner team1 = activity.findViewById(R.id.team_1_players);
        Spinner team2 = activity.findViewById(R.id.team_2_players);
        assertEquals(4, team2.getCount());
        team2.setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        team1.setSelection(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Choosing in the team 1 spinner resets the team 2 spinner to its first entry, so only one
        // player is picked; idling after each selection lets the listeners run.
        assertEquals(0, team2.getSelectedItemPosition());
        participate(activity, true);
        // Position 1 of team 1's spinner is sent as player 101.
        assertEquals(1, requests("action=" + call + "&device_id=device-1&match_id=1&team_id=1&player_id=101"));
        assertEquals("Blue Strikers", text(activity, R.id.my_choice_team));
        assertEquals("Ravi Mehta", text(activity, R.id.my_choice_batsman));

        activity = participate(type, 1, label);
        assertEquals("Ravi Mehta", text(activity, R.id.my_choice_batsman));
        // Reopened before a result, the screen still shows the user's selection section.
        assertTrue(shown(activity, R.id.user_selection));

        // resultKey and result set the graded field: an array of player entries for runs or
        // wickets, or a single player id for man of the match.
        match("1").put("result_status", "1").put(resultKey, result);
        activity = participate(type, 1, label);
        assertEquals("Ravi Mehta", text(activity, R.id.choice_player_name));
        assertWin(activity, points);
        return activity;
    }

    /** The top players' card when the pick shares the top with a player listed after it. */
    static final String TOP_TWO = "Ravi Mehta - Blue Strikers, \nKaran Mehta - Red Riders, \n";

    @Test
    public void highestRunPickIsRecordedShownAgainAndGraded() throws Exception {
        // Players 101 and 201 tie at 88 runs, so the card lists both in the order given, and the
        // pick, 101, wins.
        Activity activity = playerPick(ParticipateHighestRunActivity.class, ApiConstants.labelHighestRun, "participate_highest_run_wicket", "highest_run",
                new org.json.JSONArray("[{player_id: '101', run: '88'}, {player_id: '201', run: '88'}]"), ApiConstants.pointsHighestRun);
        assertEquals(TOP_TWO, text(activity, R.id.player_name_text));
        // Every request from this screen that names a betting type names 1, and more than three
        // requests do.
        assertTrue(requests("betting_type=1") > 3 && requests("betting_type=2") == 0);
    }

    @Test
    public void highestWicketPickIsRecordedShownAgainAndGraded() throws Exception {
        Activity activity = playerPick(ParticipateHighestWicketActivity.class, ApiConstants.labelHighestWickets, "participate_highest_run_wicket", "highest_wicket",
                new org.json.JSONArray("[{player_id: '101', wicket: '5'}, {player_id: '201', wicket: '5'}]"), ApiConstants.pointsHighestWicket);
        assertEquals(TOP_TWO, text(activity, R.id.player_name_text));
        // The same checks with betting type 2, for wickets.
        assertTrue(requests("betting_type=2") > 3 && requests("betting_type=1") == 0);
    }

    @Test
    public void manOfTheMatchPickIsRecordedShownAgainAndGraded() throws Exception {
        // Here the result is a single player id, and the test stops at the win card.
        playerPick(ParticipateManOfTheMatchActivity.class, ApiConstants.labelManOfMatch, "participate_man_of_the_match", "man_of_the_match",
                "101", ApiConstants.pointsManOfMatch);
    }
}
