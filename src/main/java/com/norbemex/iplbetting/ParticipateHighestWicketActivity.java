/*
 * Shows one match and lets the user predict a single player from either team for betting type 2,
 * then reports how that prediction turned out. onCreate binds every view, starts both ad loads,
 * wires the listeners and calls loadMatchDetails. loadMatchDetails fetches the match, the user's
 * participation, the scoreboard and both squads in one GET, and then chooses which cards to show.
 * That choice depends on whether a participation exists, on result_status and on the time to
 * kick-off. The spinner listeners write the pick into shared selected* fields, which the
 * participate button reads before calling submitBet. The response handler fills playerSummary,
 * wicket, the myChoice* names, the team names and the date and time, which showResult,
 * showMatchResult and buildShareText read later; every network or parse failure goes through
 * showError.
 */
package com.norbemex.iplbetting;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.norbemex.iplbetting.api.ApiConstants;
import com.norbemex.iplbetting.api.AppHelper;
import com.norbemex.iplbetting.api.VolleySingleton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipateHighestWicketActivity extends AppCompatActivity {

    /**
     * Created and loaded in onCreate; its listener renders it into the participate_native
     * container once it arrives.
     */
    private NativeAd nativeAd;
    /**
     * Loaded in onCreate and shown from its own onAdLoaded callback, so it appears as soon as it
     * is ready.
     */
    private InterstitialAd interstitialAd;
    /**
     * Toolbar used as the action bar.
     */
    private Toolbar toolbar;

    /**
     * Created in onCreate before any view binding or request, because both network calls check
     * connectivity through it and build their URLs with the id it supplies.
     */
    AppHelper appHelper;
    /**
     * Read from the "match_id" intent extra and 0 when the extra is absent; it is sent as match_id
     * by both loadMatchDetails and submitBet.
     */
    int matchId;
    /**
     * Read from the "batting_type" extra and shown as the action bar title; the bind methods
     * receive it as well.
     */
    String battingType;
    String userId;

    // match details fields
    CardView matchDetailCard;
    TextView dateText;
    TextView team1NameText;
    TextView team2NameText;
    TextView timeText;
    TextView locationText;
    ImageView team1Logo;
    ImageView team2Logo;

    // batting section fields
    CardView battingSectionCard;
    TextView titleText;
    LinearLayout voteSelectionLayout;
    LinearLayout userSelectionLayout;
    TextView voteTeam1Name;
    TextView voteTeam2Name;
    TextView myChoiceTeam;
    TextView myChoiceBatsman;
    TextView choiceText;
    Button participateButton;

    // time section fields
    CardView timeSectionCard;
    TextView timeMessageText;

    //  result section fields
    CardView resultSectionCard;
    TextView playerNameText;
    TextView highestRunText;

    CardView userResultSectionCard;
    TextView greetingText;
    TextView resultText;
    TextView pointText;
    ImageView resultIcon;
    ImageView shareResultIcon;

    // user choice card
    LinearLayout userChoiceBlock;
    TextView choiceTeamName;
    TextView choicePlayerName;
    TextView userChoiceTitle;

    /**
     * First element of participation_detail, set only when the user already has an entry for this
     * match.
     */
    JSONObject participation;

    // Spinner elements
    Spinner team1PlayersSpinner;
    Spinner team2PlayersSpinner;
    /**
     * 0 means no player is picked; the participate click handler refuses to submit in that case,
     * and only a spinner choice past the prompt row sets it.
     */
    int selectedPlayerId = 0;
    int selectedTeamId = 0;
    String selectedTeamName;
    String selectedPlayerName;

    /**
     * Built from every scoreboard row as "player - team, \n" and shown in the result card by both
     * showResult and showMatchResult.
     */
    String playerSummary = "";
    String winnerTeamName = "";
    /**
     * Holds the "wicket" value of the last scoreboard row read, and stays null when the scoreboard
     * is empty.
     */
    String wicket;

    String matchResult = "";

    String team1Score = "";
    String team2Score = "";

    /**
     * Set from match_detail; joined with matchTime for the kick-off parse and repeated in the
     * share text.
     */
    String matchDate = "";
    String matchTime = "";

    /**
     * Team and player names from the saved participation, shown in the user-choice block and in
     * the pending-result summary.
     */
    String myChoiceTeamName;
    String myChoicePlayerName;

    /**
     * Maps a spinner position to a player id string; keys start at 1 because position 0 is the
     * "Please select Player" prompt.
     */
    HashMap<Integer, String> team1PlayerIds = new HashMap<>();
    HashMap<Integer, String> team2PlayerIds = new HashMap<>();

    ProgressBar loadingBar;

    /**
     * Team ids kept as strings from match_detail; the spinner listeners parse them with
     * Integer.parseInt, so they must be numeric.
     */
    String team1Id;
    String team2Id;

    String team1Name = "";
    String team2Name = "";

    TextView developerEmail;

    Intent intent;

    CardView errorSectionCard;
    /**
     * Bind all views of the screen
     */
    private void bindViews(String type)
    {
        // The loader is bound first because the network-check branches in loadMatchDetails and
        // submitBet hide it straight away.
        loadingBar = (ProgressBar) findViewById(R.id.loader);
        // Tints the spinning drawable with the app's primary colour using MULTIPLY blending.
        loadingBar.getIndeterminateDrawable().setColorFilter(ApiConstants.colorPrimary, PorterDuff.Mode.MULTIPLY);

        // Every section is bound here, and onCreate calls this before loadMatchDetails, because
        // the response handler writes to these views directly.
        bindMatchViews(type);
        bindBettingViews(type);
        bindUserResultViews(type);
        bindResultViews(type);
        bindErrorViews();

        // The time card carries the status messages: tie, time finished, cancelled, time out and
        // too early.
        timeSectionCard = (CardView) findViewById(R.id.time_section);
        timeMessageText = (TextView) findViewById(R.id.time_message);

    }

    /**
     * Sends the chosen team and player to the participate endpoint and, on any successful
     * response, swaps the pickers for a summary of the choice; teamName and playerName are final
     * because the anonymous listener captures them.
     */
    private void submitBet(String teamId, final String teamName, final String playerName, String playerId)
    {

        // Without a connection no request is queued; the user gets a toast and the loader stays
        // hidden.
        if(!appHelper.isNetworkAvailable())
        {
            Toast.makeText(this, getString(R.string.no_internet), ApiConstants.toastDuration).show();
            loadingBar.setVisibility(View.GONE);
            return ;
        }
        loadingBar.setVisibility(View.VISIBLE);

        // The user id is passed to the URL builder, so every request carries the device identity.
        Uri apiUri = Uri.parse(ApiConstants.buildApiUrl(ApiConstants.apiParticipateHighestRunWicket, userId) );

        // Appends the query to the base URL, e.g. match 12, team 3 and player 45 give
        // match_id=12&team_id=3&player_id=45&betting_type=2.
        Uri.Builder uriBuilder = apiUri.buildUpon();
        uriBuilder.appendQueryParameter("match_id", matchId + "");
        uriBuilder.appendQueryParameter("team_id", teamId + "");
        uriBuilder.appendQueryParameter("player_id", playerId + "");
        // Betting type 2 is the same value loadMatchDetails sends, so the participation it reads
        // back belongs to this screen's bet type.
        uriBuilder.appendQueryParameter("betting_type", "2");

        String requestUrl = uriBuilder.build().toString();
        Log.d("participate : url", requestUrl);

        // Plain GET with no request body; all inputs travel in the query string.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, requestUrl, null, new com.android.volley.Response.Listener<JSONObject>()
                {

                    @Override
                    public void onResponse(JSONObject response) 
                    {
                        // The response body is not read, so any successful reply counts as a
                        // recorded choice.
                        loadingBar.setVisibility(View.GONE);
                        titleText.setText("Thank you for participating, Your choice has been recored");
                        // Hides the prompt, the spinners and the button so the same choice cannot
                        // be sent again.
                        voteSelectionLayout.setVisibility(View.GONE);
                        userSelectionLayout.setVisibility(View.GONE);
                        participateButton.setVisibility(View.GONE);

                        // userSelectionLayout is hidden above and shown again here, now holding
                        // the submitted team and player names.
                        choiceText.setText("Your choice");
                        myChoiceTeam.setText(teamName);
                        myChoiceBatsman.setText(playerName);
                        userSelectionLayout.setVisibility(View.VISIBLE);

                    }
                }, new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // A failed request hides the match card and shows the error card.
                        showError();
                    }
                });

        // Queued on the shared Volley queue; Volley runs the listeners on the main thread, so they
        // may touch views.
        VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }

    /**
     * Binds the match header: date, time, location, both team names and both logos.
     */
    private void bindMatchViews(String type)
    {
        matchDetailCard = (CardView) findViewById(R.id.match_detail_card);
        dateText = (TextView) findViewById(R.id.date);
        team1NameText = (TextView) findViewById(R.id.team1_name);
        team2NameText = (TextView) findViewById(R.id.team2_name);
        timeText = (TextView) findViewById(R.id.time);
        locationText = (TextView) findViewById(R.id.location);
        team1Logo = (ImageView) findViewById(R.id.team1_logo);
        team2Logo = (ImageView) findViewById(R.id.team2_logo);
    }
    /**
     * Binds the prediction card: the two team labels, one player spinner per team, the
     * saved-choice labels and the participate button.
     */
    private void bindBettingViews(String type)
    {
        battingSectionCard = (CardView) findViewById(R.id.bating_section_card);
        voteSelectionLayout = (LinearLayout) findViewById(R.id.vote_selection);
        userSelectionLayout = (LinearLayout) findViewById(R.id.user_selection);
        titleText = (TextView) findViewById(R.id.title_text);
        voteTeam1Name = (TextView) findViewById(R.id.team_1_name);
        voteTeam2Name = (TextView) findViewById(R.id.team_2_name);
        myChoiceTeam = (TextView) findViewById(R.id.my_choice_team);
        myChoiceBatsman = (TextView) findViewById(R.id.my_choice_batsman);
        choiceText = (TextView) findViewById(R.id.choice_text);
        team1PlayersSpinner = (Spinner) findViewById(R.id.team_1_players);
        team2PlayersSpinner = (Spinner) findViewById(R.id.team_2_players);
        participateButton = (Button) findViewById(R.id.participate);
    }

    /**
     * Binds the scoreboard result card and the block that repeats the user's own choice inside it.
     */
    private void bindResultViews(String type)
    {

        resultSectionCard = (CardView) findViewById(R.id.result_section);
        playerNameText = (TextView) findViewById(R.id.player_name_text);
        highestRunText = (TextView) findViewById(R.id.highest_run);

        choiceTeamName = (TextView) findViewById(R.id.choice_team_name);
        choicePlayerName = (TextView) findViewById(R.id.choice_player_name);
        userChoiceTitle = (TextView) findViewById(R.id.user_choice_title);
        userChoiceBlock = (LinearLayout) findViewById(R.id.user_choice_block);


    }

    /**
     * Binds the win or loss card, including the share icon, which is shown only after a win.
     */
    private void bindUserResultViews(String type)
    {
        userResultSectionCard = (CardView) findViewById(R.id.user_result_section);
        greetingText = (TextView) findViewById(R.id.greeting_text);
        resultText = (TextView) findViewById(R.id.result_text);
        pointText = (TextView) findViewById(R.id.point_text);
        resultIcon = (ImageView) findViewById(R.id.result_icon);
        shareResultIcon = (ImageView) findViewById(R.id.share_result);

    }

    /**
     * Shows the scoreboard card and the win or loss card for a user who already took part;
     * "success" gives the win layout and any other string gives the loss layout.
     */
    private void showResult(String result)
    {
        //result section

        userResultSectionCard.setVisibility(View.VISIBLE);

        resultSectionCard.setVisibility(View.VISIBLE);
        // playerSummary and wicket must be filled before this runs; the handler sets them in its
        // scoreboard loop just before calling here.
        playerNameText.setText(playerSummary);
        highestRunText.setText(wicket);

        // Repeats the user's saved team and player beside the real result.
        choiceTeamName.setText(myChoiceTeamName);
        choicePlayerName.setText(myChoicePlayerName);

        // Callers pass the literal "success" or "fail", so the string is never null here.
        if(result.equals("success"))
        {
            shareResultIcon.setVisibility(View.VISIBLE);

            resultIcon.setImageResource(R.drawable.like);
            greetingText.setText("Congratulation");
            greetingText.setTextColor(getResources().getColor(R.color.colorSuccess));
            resultText.setText("You Win");
            // The shown reward is the fixed ApiConstants.pointsHighestWicket value, the same one
            // buildShareText uses.
            pointText.setText("Earn " + ApiConstants.pointsHighestWicket + " points");
        }
        else
        {
            // The share icon stays hidden on a loss, so only a win can be shared.
            shareResultIcon.setVisibility(View.GONE);
            resultIcon.setImageResource(R.drawable.dislike);
            greetingText.setText("Sorry");
            greetingText.setTextColor(getResources().getColor(R.color.colorFail));
            resultText.setText("You Loss");
            // Points are hidden on a loss rather than shown as zero.
            pointText.setVisibility(View.GONE);
        }

    }

    /**
     * The error card holds a developer email label, which onCreate makes clickable.
     */
    private void bindErrorViews()
    {
        errorSectionCard = (CardView) findViewById(R.id.error_section);
        developerEmail = (TextView) findViewById(R.id.developer_email);
    }

    /**
     * Fetches everything the screen needs in one request and decides the layout in the response
     * handler; callers must have bound all views first.
     */
    private void loadMatchDetails()
    {

        if(!appHelper.isNetworkAvailable())
        {
            Toast.makeText(this, getString(R.string.no_internet), ApiConstants.toastDuration).show();
            loadingBar.setVisibility(View.GONE);
            return ;
        }
        loadingBar.setVisibility(View.VISIBLE);

        // Uses the player-list endpoint with the device-based user id, so the server can also
        // return this user's participation.
        Uri apiUri = Uri.parse(ApiConstants.buildApiUrl(ApiConstants.apiGetPlayerList, userId) );

        Uri.Builder uriBuilder = apiUri.buildUpon();
        uriBuilder.appendQueryParameter("match_id", matchId + "");
        uriBuilder.appendQueryParameter("betting_type", "2");

        String requestUrl = uriBuilder.build().toString();
        Log.d("url", requestUrl);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, requestUrl, null, new com.android.volley.Response.Listener<JSONObject>()
                {

                    @Override
                    public void onResponse(JSONObject response)
                    {

                        // The loader is hidden before parsing, so a parse failure still leaves it
                        // hidden before showError.
                        loadingBar.setVisibility(View.GONE);
                        try
                        {
                            // The button is enabled on every response, but it is visible only when
                            // the voting branch below shows it.
                            participateButton.setEnabled(true);
                            // The nested values arrive as JSON-encoded strings, so each is read
                            // with getString and parsed again; a missing key throws JSONException
                            // and ends in showError.
                            JSONObject responseData = response.getJSONObject("data");

                            JSONObject match = new JSONObject(responseData.getString("match_detail"));
                            JSONArray participants = new JSONArray(responseData.getString("participant_detail"));
                            JSONArray participations = new JSONArray(responseData.getString("participation_detail"));
                            JSONArray scoreboard = new JSONArray(responseData.getString("scoreboard"));

                            JSONArray team1 = new JSONArray(responseData.getString("team_1"));
                            JSONArray team2 = new JSONArray(responseData.getString("team_2"));

                            // The team objects inside match_detail are strings as well and are
                            // parsed a second time.
                            JSONObject team1Obj = new JSONObject(match.getString("team_1"));
                            JSONObject team2Obj = new JSONObject(match.getString("team_2"));

                            matchDate = match.getString("date");
                            matchTime = match.getString("time");
                            String location = match.getString("location");
                            matchResult = match.getString("result");
                            String winnerTeamId = match.getString("winner_team");
                            String resultStatus = match.getString("result_status");
                            team1Score = match.getString("team_1_score");
                            team2Score = match.getString("team_2_score");

                            team1Id = team1Obj.getString("id");
                            team1Name = team1Obj.getString("name");

                            team2Id = team2Obj.getString("id");
                            team2Name = team2Obj.getString("name");

                            voteTeam1Name.setText(team1Name);
                            voteTeam2Name.setText(team2Name);

                            // The winner name is set only when winner_team matches one of the two
                            // team ids; otherwise it keeps its earlier value, "" at start.
                            if(winnerTeamId.equals(team1Id)) winnerTeamName = team1Name;
                            else if(winnerTeamId.equals(team2Id)) winnerTeamName = team2Name;

                            dateText.setText(matchDate);
                            team1NameText.setText(team1Name);
                            team2NameText.setText(team2Name);
                            timeText.setText(matchTime);
                            locationText.setText(location);

                            // Logos load by URL with the application context, so the loads are not
                            // tied to this activity's lifecycle.
                            Glide.with(getApplicationContext())
                                    .load(team1Obj.getString("logo"))
                                    .into(team1Logo);
                            Glide.with(getApplicationContext())
                                    .load(team2Obj.getString("logo"))
                                    .into(team2Logo);

                            // The pattern uses h, an hour field running 1 to 12, plus an AM/PM
                            // marker, parsed in English. Match date and time are joined with one
                            // space before parsing. A string that does not fit throws
                            // ParseException, which ends in showError.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy h:m a",
                                    Locale.ENGLISH);
                            // A non-empty participation_detail means the user has already
                            // predicted for this match; only its first entry is used.
                            if(participations.length() > 0)
                            {

                                // user already taken part in this bet
                                battingSectionCard.setVisibility(View.VISIBLE);

                                participation =   participations.getJSONObject(0);
                                String userMatchId = participation.getString("match_id");
                                String userTeamId = participation.getString("team_id");
                                String userPlayerId = participation.getString("player_id");
                                myChoiceTeamName = participation.getString("team_name");
                                myChoicePlayerName = participation.getString("player_name");

                                // A returning user cannot vote again, so the prompt and the button
                                // are hidden whatever the status.
                                titleText.setVisibility(View.GONE);
                                participateButton.setVisibility(View.GONE);

                                // For a participant both "0" and "1" count as declared results and
                                // are scored against the scoreboard; the non-participant branch
                                // treats them as separate messages.
                                if(resultStatus.equals("0") || resultStatus.equals("1"))
                                {
                                    // result is declared. Find result
                                    boolean won = false;
                                    if(scoreboard.length() > 0)
                                    {
                                        // collect scoreboard details
                                        for (int i = 0; i < scoreboard.length(); i++)
                                        {
                                            JSONObject currentScore = scoreboard.getJSONObject(i);

                                            // wicket is overwritten on each row, so the value of
                                            // the last row is the one shown; rows A and B give "A
                                            // - T1, \nB - T2, \n" with B's wicket.
                                            wicket = currentScore.getString("wicket");

                                            playerSummary += currentScore.getString("player_name") + " - " +
                                                    currentScore.getString("team_name") + ", \n";

                                            // The user wins when any scoreboard row carries the
                                            // player id they picked. The loop still reads every
                                            // row, so playerSummary lists them all.
                                            if (currentScore.getString("player_id").equals(userPlayerId))
                                            {
                                                // user won the bet
                                                won = true;
                                            }

                                        }
                                    }

                                    // With an empty scoreboard won stays false, so the user sees
                                    // the loss layout.
                                    showResult(won ? "success" : "fail");

                                }
                                else if(resultStatus.equals("2"))
                                {

                                    // match is canceled
                                    timeSectionCard.setVisibility(View.VISIBLE);
                                    // The prediction card was made visible above, so a cancelled
                                    // match shows the time card next to it.
                                    timeMessageText.setText(getString(R.string.match_canceled_message));

                                }
                                else
                                {
                                    // Any other status means the result is pending: the spinners
                                    // stay hidden and the saved team and player are shown instead.
                                    voteSelectionLayout.setVisibility(View.GONE);
                                    userSelectionLayout.setVisibility(View.VISIBLE);
                                    myChoiceTeam.setVisibility(View.VISIBLE);
                                    myChoiceTeam.setText(myChoiceTeamName);
                                    myChoiceBatsman.setText(myChoicePlayerName);
                                }

                            }
                            else
                            {
                                // current date
                                Date date = new Date();
                                // user has not taken part in this bet

                                // match time
                                Date matchDateTime = dateFormat.parse(matchDate + " " + matchTime);

                                // Set only in the unsettled branch when the match has not started
                                // and daysBetween returns at most 1.
                                boolean showVotingOption = false;

                                // The summary is built for non-participants too, because the tie
                                // and time-finished branches show the scoreboard through
                                // showMatchResult.
                                if(scoreboard.length() > 0)
                                {
                                    // collect scoreboard details
                                    for(int i=0; i < scoreboard.length(); i++)
                                    {
                                        JSONObject currentScore =   scoreboard.getJSONObject(i);

                                        wicket = currentScore.getString("wicket");

                                        playerSummary += currentScore.getString("player_name") + " - " +
                                                currentScore.getString("team_name") + ", \n";
                                    }
                                }

                                // The kick-off time is parsed above before any status check, so a
                                // date that does not match the pattern ends in showError even for
                                // a settled match.
                                if(resultStatus.equals("0"))
                                {
                                    // result is tie. Comeplete match
                                    timeSectionCard.setVisibility(View.VISIBLE);
                                    timeMessageText.setText(getString(R.string.match_tie_message));
                                    // Shows the scoreboard without the user-choice block, since
                                    // this user made no choice.
                                    showMatchResult();

                                }
                                else if(resultStatus.equals("1"))
                                {
                                    // time out. No party
                                    timeSectionCard.setVisibility(View.VISIBLE);
                                    timeMessageText.setText(getString(R.string.time_finished_message));
                                    // Same layout as the tie case, only with a different message.
                                    showMatchResult();
                                }
                                else if(resultStatus.equals("2"))
                                {
                                    // match is canceled
                                    timeSectionCard.setVisibility(View.VISIBLE);
                                    // A cancelled match shows only the message, with no
                                    // scoreboard.
                                    timeMessageText.setText(getString(R.string.match_canceled_message));
                                }
                                else
                                {
                                    // daysBetween is computed from now to kick-off, but a past
                                    // kick-off is checked first and always gives the time-out
                                    // message whatever this value is.
                                    int daysDiff = AppHelper.daysBetween(date, matchDateTime);
                                    // incomplete
                                    if(matchDateTime.compareTo(date) < 0)
                                    {
                                        // time over
                                        timeSectionCard.setVisibility(View.VISIBLE);
                                        timeMessageText.setText(getString(R.string.time_out_message));

                                    }
                                    else if(daysDiff <= 1)
                                    {
                                        // match is at most a day away
                                        showVotingOption = true;
                                    }
                                    else
                                    {
                                        // early
                                        timeSectionCard.setVisibility(View.VISIBLE);
                                        timeMessageText.setText(getString(R.string.time_early_message));
                                    }
                                }

                                // Fills both spinners only when voting is open, so the id maps
                                // stay empty on every other path.
                                if(showVotingOption)
                                {
                                    battingSectionCard.setVisibility(View.VISIBLE);
                                    titleText.setVisibility(View.VISIBLE);
                                    participateButton.setVisibility(View.VISIBLE);

                                    // Spinner element
                                    int size = team1.length();
                                    // One extra slot holds the prompt at index 0; a squad of 11
                                    // gives 12 labels and map keys 1 to 11.
                                    String[] team1Labels = new String[size + 1];
                                    team1Labels[0] = "Please select Player";

                                    // Loading spinner data from JSON array
                                    for (int i = 1; i < team1.length() + 1; i++) {
                                        // Index i - 1 in the JSON array lines up with spinner
                                        // position i, so the map key equals the selected position.
                                        JSONObject player = team1.getJSONObject(i - 1);

                                        team1Labels[i] = player.getString("name");
                                        // Ids are stored as strings and parsed to int only when a
                                        // player is chosen.
                                        team1PlayerIds.put(i, player.getString("id"));
                                    }

                                    // Creating adapter for spinner
                                    ArrayAdapter<String> team1Adapter = new ArrayAdapter<String>(ParticipateHighestWicketActivity.this,
                                            android.R.layout.simple_spinner_item, team1Labels);

                                    // Drop down layout style - list view with radio button
                                    team1Adapter
                                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                    // attaching data adapter to spinner
                                    team1PlayersSpinner.setAdapter(team1Adapter);

                                    // team 2 player list
                                    // Spinner element
                                    size = team2.length();
                                    // Same layout as team 1: prompt at 0 and players from position
                                    // 1.
                                    String[] team2Labels = new String[size + 1];
                                    team2Labels[0] = "Please select Player";

                                    // Loading spinner data from JSON array
                                    for (int i = 1; i < team2.length() + 1; i++) {
                                        JSONObject player = team2.getJSONObject(i - 1);

                                        team2Labels[i] = player.getString("name");
                                        team2PlayerIds.put(i, player.getString("id"));
                                    }

                                    // Creating adapter for spinner
                                    ArrayAdapter<String> team2Adapter = new ArrayAdapter<String>(ParticipateHighestWicketActivity.this,
                                            android.R.layout.simple_spinner_item, team2Labels);

                                    // Drop down layout style - list view with radio button
                                    team2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                                    // attaching data adapter to spinner
                                    team2PlayersSpinner.setAdapter(team2Adapter);

                                }
                            }

                        }
                        catch (JSONException | ParseException e)
                        {
                            // Both malformed JSON and an unparseable match date or time fall back
                            // to the error card.
                            showError();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // Any Volley failure, such as a timeout or a bad status code, takes the
                        // same error path as a parse failure.
                        showError();
                    }
                });

        VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequest);

    }

    /**
     * Builds the text shared after a win: the points in asterisks, both team names, date and time,
     * then the Play Store link from AppHelper.
     */
    private String buildShareText()
    {

        return "Hey,\nI win the bet and got *" +  ApiConstants.pointsHighestWicket + " points* in " +
                team1Name + " Vs " + team2Name + " " + matchDate + " " + matchTime + "\n\n\n" +
                "Check your prediction power here"
                + "\n" + appHelper.getPlayStoreUrl();
    }


    /**
     * Used for users without a participation: shows the scoreboard summary and wicket value but
     * hides the user-choice title and block.
     */
    private void showMatchResult()
    {
        resultSectionCard.setVisibility(View.VISIBLE);

        playerNameText.setText(playerSummary);
        highestRunText.setText(wicket);

        userChoiceTitle.setVisibility(View.GONE);
        userChoiceBlock.setVisibility(View.GONE);
    }


    /**
     * Replaces the match card with the error card and hides the loader, leaving the other sections
     * as they were.
     */
    private void showError()
    {
        matchDetailCard.setVisibility(View.GONE);

        errorSectionCard.setVisibility(View.VISIBLE);

        loadingBar.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        // The layout must be set before any findViewById call below.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_participate_highest_wicket);

        // Built before the view binding and the request, both of which need it.
        appHelper = new AppHelper(this);

        // Setting Up Action Bar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Installing the toolbar here makes getSupportActionBar non-null later in this method.
        setSupportActionBar(toolbar);

        // Native ad
        nativeAd = new NativeAd(this, getString(R.string.participate_native));
        // Only onAdLoaded does anything; ad errors, clicks and impressions are ignored.
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback

                // Render the Native Ad Template
                View adView = NativeAdView.render(ParticipateHighestWicketActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100);
                // The rendered native ad is appended to this container, below whatever it already
                // holds.
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.participate_native);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();

        // Load errors and the display and dismiss callbacks are ignored, so a failed load just
        // leaves no interstitial.
        interstitialAd = new InterstitialAd(this, getString(R.string.participate_interstitial));
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial loaded successfully
                interstitialAd.show();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });
        interstitialAd.loadAd();

        // The match id must be read before loadMatchDetails, which sends it.
        matchId = getIntent().getIntExtra("match_id", 0);
        battingType = getIntent().getStringExtra("batting_type");

        // The device id serves as the user id for every API URL built on this screen.
        userId = appHelper.getAndroidId();
        // bind views of the screen
        bindViews(battingType);
        // Views are bound just above; the request is asynchronous and Volley delivers on the main
        // thread, so the listeners set below exist before any response is handled.
        loadMatchDetails();

        // Set the action bar title and enable the up button
        getSupportActionBar().setTitle(battingType);
        // The up arrow is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Submits only after a player has been picked; the ids are turned back into strings for
        // the query.
        participateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A selectedPlayerId of 0 means neither spinner is past its prompt row.
                if(selectedPlayerId == 0) Toast.makeText(ParticipateHighestWicketActivity.this, "Please select one player",
                        Toast.LENGTH_SHORT).show();
                else submitBet(selectedTeamId + "", selectedTeamName, selectedPlayerName, selectedPlayerId + "");

            }
        });

        // Opens an email to whatever address the error card's label shows.
        developerEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.emailUs(developerEmail.getText().toString());
            }
        });

        // The icon is visible only after a win, so this shares the win text.
        shareResultIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appHelper.shareRank(buildShareText());
            }
        });

        // Position 0 is the prompt and is ignored, which also covers the spinner's first automatic
        // selection.
        team1PlayersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0)
                {
                    // user select first player
                    selectedPlayerId = Integer.parseInt(team1PlayerIds.get(position));
                    selectedPlayerName = parent.getItemAtPosition(position).toString();
                    // Resetting team 2 to its prompt keeps only one pick at a time; that reset
                    // reaches the other listener with position 0, which it ignores, so this pick
                    // stays.
                    team2PlayersSpinner.setSelection(0);
                    // The team id is parsed to int here and turned back into a string by the click
                    // handler.
                    selectedTeamId = Integer.parseInt(team1Id);
                    selectedTeamName = team1Name;

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Mirrors the team 1 listener, writing team 2's player, id and name.
        team2PlayersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                if(position != 0)
                {
                    // user select second player
                    selectedPlayerId = Integer.parseInt(team2PlayerIds.get(position));
                    selectedPlayerName = parent.getItemAtPosition(position).toString();
                    // Clears the team 1 spinner so the two pickers never hold a choice together.
                    team1PlayersSpinner.setSelection(0);
                    selectedTeamId = Integer.parseInt(team2Id);
                    selectedTeamName = team2Name;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Shows the app's shared main menu on this screen.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu defaultMenu) 
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, defaultMenu);
        return true;
    }

    /**
     * Handles the shared menu; items not listed here go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {

        switch (item.getItemId()) 
        {
            case android.R.id.home:
                // This is called when the Home (Up) button is pressed
                // in the Action Bar.
                onBackPressed();

                return true;

            case R.id.help:
                // The intent field is reused for both screens this menu can open.
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                return true;
            case R.id.rate_app:
                appHelper.rateApp();
                return true;
            case R.id.share_app:
                appHelper.shareApp();
                return true;
            case R.id.share_rank:
                // The rank is fetched through AppHelper, which handles any sharing that follows.
                appHelper.fetchRank();
                return true;

            case R.id.rank:
                intent = new Intent(this, UserRankActivity.class);
                startActivity(intent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
