/*
 * App-wide settings held as public static fields that any code can reassign at runtime: points per
 * prediction category, toast duration, server location, colours, preference keys, server action
 * names and display labels. buildApiUrl joins the base URL, app path, an action name and the
 * device id into one request URL, so every API call goes to the same endpoint and differs only by
 * its action parameter.
 */
package com.norbemex.iplbetting.api;

import android.net.Uri;
import android.widget.Toast;

public class ApiConstants
{


    /**
     * Points per prediction category. They are not final, so an assignment anywhere changes the
     * value every later reader sees.
     */
    public static int pointsMatchResult = 10;
    public static int pointsTeamScore = 25;
    public static int pointsHighestRun = 15;
    public static int pointsHighestWicket = 15;
    public static int pointsManOfMatch = 20;
    public static int pointsOrangeCap = 50;
    public static int pointsPurpleCap = 50;
    public static int pointsBonus = 5;
    public static int pointsMinimum = 1;
    /**
     * Holds one of Toast's duration constants, not a count of milliseconds, so it can be passed
     * straight to Toast.makeText.
     */
    public static int toastDuration = Toast.LENGTH_LONG;

    public static String baseUrl = "http://appapi.example";
    /**
     * Contains a space, which Uri.Builder.appendPath percent-encodes as %20 in the built URL.
     */
    public static String appPath = "Ipl Batting";
    public static int tieTeamId = 0;

    public static int colorPrimary = 0xFF125688;
    public static int colorWhite = 0xFFffffff;


    /**
     * Keys for stored values; renaming one orphans any value already saved under the old key.
     */
    public static String savedDateKey = "savedDate";
    public static String savedMatchListKey = "savedMatchList";
    public static String doNotRemindMeKey = "DO_NOT_REMIND_ME_TEXT";

    /**
     * Values sent as the "action" query parameter by buildApiUrl and must match the server's
     * action names exactly.
     */
    public static String apiGetTeams = "get_teams";
    public static String apiGetMatches = "get_matches";
    public static String apiGetMatchDetailForParticipation = "get_matche_detail_for_participation";
    public static String apiGetParticipationTeamScore = "get_participation_detail_team_score";
    public static String apiGetPlayerList = "get_player_list";
    public static String apiGetPlayerListForManOfMatch = "get_player_list_for_man_of_the_match";
    public static String apiGetCapOwnerDetails = "get_cap_owner_participation_details";
    public static String apiParticipateMatchResult = "participate_match_result";
    public static String apiParticipateTeamScore = "participate_team_score";
    public static String apiParticipateHighestRunWicket = "participate_highest_run_wicket";
    public static String apiParticipateManOfMatch = "participate_man_of_the_match";
    public static String apiParticipateCapOwner = "participate_cap_owner";
    public static String apiGetRankDetails = "get_rank_details";
    public static String apiGetParticipantHistory = "get_participant_history";


    public static String labelMatchResult = "Match Result";
    public static String labelTeamScore = "Team Score";
    public static String labelTeamScoreStar = "Team Score**";
    public static String labelHighestRun = "Highest run (Current Match)";
    public static String labelHighestWickets = "Highest wickets (Current Match)";
    public static String labelManOfMatch = "Man of the Match";
    public static String labelOrangeCapOwner = "Orange cap Owner";
    public static String labelPurpleCapOwner = "Purple cap Owner";

    /**
     * Example: action "get_teams" and device id "abc" give baseUrl +
     * "/Ipl%20Batting?action=get_teams&device_id=abc". appendQueryParameter encodes each value, so
     * ids with reserved characters do not break the query.
     */
    public static String buildApiUrl(String action, String androidId)
    {
        Uri.Builder uriBuilder = Uri.parse(baseUrl).buildUpon();
        uriBuilder.appendPath(appPath);
        uriBuilder.appendQueryParameter("action", action);
        uriBuilder.appendQueryParameter("device_id", androidId);
        return uriBuilder.build().toString();
    }

}
