/*
 * Shows one match for a highest-run prediction, lets the user pick a single player from either
 * team, and shows the outcome once results exist. onCreate binds views through the init helpers,
 * loads two ads, and reads match_id and batting_type from the launching intent. It then calls
 * loadMatchDetails, whose GET response decides which cards appear: the user's earlier pick, its
 * win or loss, a status message, or the two player spinners. The spinner listeners record the
 * chosen player and team in shared fields, and the participate button sends them through
 * submitParticipation. Scoreboard text, team names and the match date and time are kept in fields
 * so that the later result and share methods can read them.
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.norbemex.iplbetting.api.ApiConstants;
import com.norbemex.iplbetting.api.AppHelper;
import com.norbemex.iplbetting.api.VolleySingleton;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields because the Volley callbacks and click listeners run after onCreate
 * returns and read what earlier callbacks wrote.
 */
public class ParticipateHighestRunActivity extends AppCompatActivity {

    /**
     * Device id from AppHelper, passed to buildApiUrl for both requests made here.
     */
    String userId;
    /**
     * Read from the match_id extra, 0 when the extra is missing, and sent unchanged as the
     * match_id query parameter of both requests.
     */
    int matchId;

    Intent intent;
    TextView time, location, team1NameText, team2NameText, bettingTeam1Name, bettingTeam2Name, myChoiceBatsman, myChoiceTeam,
            choiceTeamName, choicePlayerName, developerEmail, choiceText, highestRun, titleText,
            timeMessage, greetingText, resultText, pointText;
    TextView playerNameText, userChoiceTitle;

    ProgressBar loader;
    Spinner team1Players, team2Players;
    LinearLayout voteSelection, userSelection, userChoiceBlock;

    private Toolbar toolbar;

    AppHelper appHelper;
    ImageView team1Logo, team2Logo, resultIcon, shareResult;
    CardView matchDetailCard, bettingSectionCard, timeSection, resultSection, userResultSection;

    /**
     * 0 means no player has been chosen yet; the participate button refuses to submit while
     * selectedPlayerId is 0.
     */
    int selectedPlayerId = 0, selectedTeamId=0;
    /**
     * winnerPlayersText starts empty and is appended to in loadMatchDetails, so it holds exactly
     * one scoreboard listing because onCreate calls loadMatchDetails once. runText is set from the
     * same scoreboard loop.
     */
    String selectedTeamName, selectedPlayerName, winnerPlayersText="", battingType, runText, userTeamName, userPlayerName,
            team1Id, team1Name="", team2Id, team2Name="", winnerTeamName="", matchResult="", team1Score="", team2Score="",
            matchDate="", matchTime="";
    /**
     * Maps a spinner position to that player's id string. Position 0 is the placeholder and never
     * gets a key, so positions 1..n hold the players.
     */
    HashMap<Integer, String> team2PlayerIds = new HashMap<>();
    HashMap<Integer, String> team1PlayerIds = new HashMap<>();

    TextView date;
    Button participateButton;
    /**
     * First entry of participation_detail when the user has already picked; stays null otherwise.
     */
    JSONObject userParticipation;

    CardView errorSection;

    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    /**
     * Order matters here: the extras are read before initViews and loadMatchDetails, and views are
     * bound before any listener below is attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participate_highest_run);

        appHelper = new AppHelper(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The native ad is rendered into the participate_native container only after it loads; its
        // error, click and impression callbacks do nothing.
        nativeAd = new NativeAd(this, getString(R.string.participate_native));

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                View adView = NativeAdView.render(ParticipateHighestRunActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.participate_native);
                nativeAdContainer.addView(adView);
            }

            public void onError(com.facebook.ads.Ad ad, AdError error) {
            }

            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });

        nativeAd.loadAd();


        // The interstitial is shown as soon as it finishes loading, with no further condition; its
        // other callbacks are empty.
        interstitialAd = new InterstitialAd(this, getString(R.string.participate_interstitial));

        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {

            }
        });

        interstitialAd.loadAd();

        // A missing batting_type extra leaves battingType null, which is then passed to initViews
        // and used as the toolbar title.
        matchId = getIntent().getIntExtra("match_id", 0);
        battingType = getIntent().getStringExtra("batting_type");
        userId = appHelper.getAndroidId();

        // Binding the views first is required because loadMatchDetails and the listeners below
        // dereference these fields.
        initViews(battingType);
        loadMatchDetails();

        // getSupportActionBar returns the toolbar registered by setSupportActionBar above, so that
        // call has to come first.
        getSupportActionBar().setTitle(battingType);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        participateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedPlayerId stays 0 until a non-placeholder spinner item is picked, so this
                // catches a tap made before any choice.
                if(selectedPlayerId==0){
                    Toast.makeText(ParticipateHighestRunActivity.this, "Please select one player", Toast.LENGTH_SHORT).show();
                }else{
                    // The numeric ids are turned into strings for the query parameters of the
                    // submit request.
                    submitParticipation(""+selectedTeamId, selectedTeamName, selectedPlayerName, ""+selectedPlayerId);
                }


            }
        });

        developerEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The link text itself is passed as the address to AppHelper.emailUs.
                appHelper.emailUs(developerEmail.getText().toString());

            }
        });

        shareResult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share icon is made visible only on the win path of showResult, which runs
                // after the team names, date and time read by buildShareText are filled.
                appHelper.shareRank(buildShareText());
            }
        });

        team1Players.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the placeholder. The guard also matters because choosing a player
                // here resets the other spinner to 0, which fires that spinner's listener with 0.
                // Example: pick team1 position 2, team2 jumps to 0, its listener does nothing, and
                // selectedPlayerId keeps the id from team1PlayerIds.get(2).
                if(i!=0){
                    // team1Id is set from the response, and the spinners only receive items in
                    // that same response, so it is filled before any real selection can happen.
                    selectedPlayerId = Integer.parseInt(team1PlayerIds.get(i));
                    selectedPlayerName = adapterView.getItemAtPosition(i).toString();
                    // Only one player across both teams can be chosen; clearing the other spinner
                    // keeps the screen in line with the single selected id.
                    team2Players.setSelection(0);
                    selectedTeamId=Integer.parseInt(team1Id);
                    selectedTeamName=team1Name;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        team2Players.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Mirrors the team1 listener with the teams swapped, including the reset of the
                // other spinner to its placeholder.
                if(i!=0){
                    selectedPlayerId = Integer.parseInt(team2PlayerIds.get(i));
                    selectedPlayerName = adapterView.getItemAtPosition(i).toString();
                    team1Players.setSelection(0);
                    selectedTeamId=Integer.parseInt(team2Id);
                    selectedTeamName=team2Name;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
    private void initViews(String battingType) {
        loader = (ProgressBar) findViewById(R.id.loader);
        // Tints the progress spinner with the app's primary colour.
        loader.getIndeterminateDrawable().setColorFilter(ApiConstants.colorPrimary, PorterDuff.Mode.MULTIPLY);

        initMatchViews(battingType);
        initBettingViews(battingType);
        initUserResultViews(battingType);
        initResultViews(battingType);
        initErrorViews();

        // The time card carries status messages such as tie, finished, canceled, too early and
        // timed out.
        timeSection = (CardView) findViewById(R.id.time_section);
        timeMessage = (TextView) findViewById(R.id.time_message);

    }

    /**
     * Fetches the match detail, both rosters, the scoreboard and the user's own participation in a
     * single GET, then builds the whole screen from the reply.
     */
    private void loadMatchDetails() {
        // Without a network nothing is requested: a toast is shown and the loader hidden, with no
        // retry.
        if(appHelper.isNetworkAvailable()) {
            loader.setVisibility(View.VISIBLE);

            // Initialize a new JsonObjectRequest instance
            String apiUrl = ApiConstants.buildApiUrl(ApiConstants.apiGetPlayerList, userId);

            // match_id and betting_type are appended as query parameters to the url returned by
            // buildApiUrl.
            String url = Uri.parse(apiUrl).buildUpon()
                    .appendQueryParameter("match_id", matchId + "")
                    .appendQueryParameter("betting_type", "1")
                    .build().toString();

            Log.d("url", url);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    url,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loader.setVisibility(View.GONE);

                            try {
                                // Submission is enabled once match data has arrived.
                                participateButton.setEnabled(true);
                                Log.d("response", response.toString());

                                JSONObject dataObj = response.getJSONObject("data");
                                // The nested values arrive as strings holding JSON, so each one is
                                // parsed again. A missing key or malformed text throws
                                // JSONException, which shows the error card.
                                JSONObject matchDetailObj = new JSONObject(dataObj.getString("match_detail"));

                                JSONArray participantDetail = new JSONArray(dataObj.getString("participant_detail"));
                                JSONArray participationDetail = new JSONArray(dataObj.getString("participation_detail"));
                                JSONArray scoreBoardArray = new JSONArray(dataObj.getString("scoreboard"));

                                JSONArray team1Array = new JSONArray(dataObj.getString("team_1"));
                                JSONArray team2Array = new JSONArray(dataObj.getString("team_2"));

                                JSONObject team1Obj = new JSONObject(matchDetailObj.getString("team_1"));
                                JSONObject team2Obj = new JSONObject(matchDetailObj.getString("team_2"));


                                matchDate = matchDetailObj.getString("date");
                                matchTime = matchDetailObj.getString("time");
                                String matchLocation = matchDetailObj.getString("location");
                                matchResult = matchDetailObj.getString("result");
                                String winnerTeamId = matchDetailObj.getString("winner_team");
                                String resultStatus = matchDetailObj.getString("result_status");
                                team1Score = matchDetailObj.getString("team_1_score");
                                team2Score = matchDetailObj.getString("team_2_score");

                                team1Id = team1Obj.getString("id");
                                team1Name = team1Obj.getString("name");
                                team2Id = team2Obj.getString("id");
                                team2Name = team2Obj.getString("name");

                                bettingTeam1Name.setText(team1Name);
                                bettingTeam2Name.setText(team2Name);

                                // If winner_team matches neither team id, winnerTeamName keeps its
                                // earlier value, which is empty on the first load.
                                if (winnerTeamId.equals(team1Id)) {
                                    winnerTeamName = team1Name;
                                } else if (winnerTeamId.equals(team2Id)) {
                                    winnerTeamName = team2Name;
                                }


                                date.setText(matchDate);
                                team1NameText.setText(team1Name);
                                team2NameText.setText(team2Name);
                                time.setText(matchTime);
                                location.setText(matchLocation);

                                Glide.with(getApplicationContext())
                                        .load(team1Obj.getString("logo"))
                                        .into(team1Logo);

                                Glide.with(getApplicationContext())
                                        .load(team2Obj.getString("logo"))
                                        .into(team2Logo);



                                // A non-empty participation_detail means the user has already
                                // picked, so the picker and button are hidden and only the saved
                                // choice or its result is shown.
                                if (participationDetail.length() > 0) {

                                    bettingSectionCard.setVisibility(View.VISIBLE);

                                    userParticipation = participationDetail.getJSONObject(0);

                                    String userMatchId = userParticipation.getString("match_id");
                                    String userTeamId = userParticipation.getString("team_id");
                                    String userPlayerId = userParticipation.getString("player_id");
                                    userTeamName = userParticipation.getString("team_name");
                                    userPlayerName = userParticipation.getString("player_name");

                                    titleText.setVisibility(View.GONE);
                                    participateButton.setVisibility(View.GONE);

                                    TextView messageView=null;
                                    String message = "";

                                    // Statuses 0 and 1 both mean results are in. The pick wins
                                    // when any scoreboard player_id equals the user's player_id.
                                    // Example: scoreboard ids 12 and 30 with user id 30 give
                                    // success, while an empty scoreboard gives fail.
                                    if(resultStatus.equals("0") || resultStatus.equals("1")){
                                        Boolean result = false;
                                        if (scoreBoardArray.length() > 0) {
                                            // Reads every entry, so winnerPlayersText lists all
                                            // of them and runText holds the last entry's run.
                                            for (int b = 0; b < scoreBoardArray.length(); b++) {
                                                JSONObject scoreObj = scoreBoardArray.getJSONObject(b);
                                                runText = scoreObj.getString("run");

                                                winnerPlayersText += scoreObj.getString("player_name") + " - " + scoreObj.getString("team_name") + ", \n";

                                                if (scoreObj.getString("player_id").equals(userPlayerId)) {
                                                    result = true;
                                                }
                                            }
                                        }

                                        if(result)
                                            showResult("success");
                                        else
                                            showResult("fail");
                                        // Returns early because messageView is still null on this
                                        // path, and the setText call after the branches would
                                        // otherwise fail.
                                        return;

                                    }else if(resultStatus.equals("2")){
                                        // Status 2 reuses the time card to show the canceled
                                        // message.
                                        timeSection.setVisibility(View.VISIBLE);
                                        messageView = timeMessage;
                                        message = getString(R.string.match_canceled_message);
                                    }else{
                                        // Any other status means the match is not settled, so the
                                        // saved pick replaces the spinners.
                                        voteSelection.setVisibility(View.GONE);
                                        userSelection.setVisibility(View.VISIBLE);
                                        myChoiceTeam.setVisibility(View.VISIBLE);
                                        myChoiceTeam.setText(userTeamName);
                                        messageView = myChoiceBatsman;
                                        message = userPlayerName;
                                    }

                                    // Both remaining branches assign messageView, so it is not
                                    // null here.
                                    messageView.setText(message);

                                }
                                else {
                                    // Day as two digits, month without padding, and hour 1–12 with
                                    // an AM/PM marker. Locale.ENGLISH keeps the AM/PM text
                                    // parseable whatever the device language. A date or time in
                                    // another shape throws ParseException and shows the error
                                    // card.
                                    DateFormat dateFormat = new SimpleDateFormat("dd-M-yyyy h:m a", Locale.ENGLISH);
                                    // Date and time are joined with a single space to match the
                                    // pattern above.
                                    Date betDateTime = dateFormat.parse(matchDate+" "+matchTime);

                                    Date today = new Date();

                                    // Lists every scoreboard entry. runText ends as the last entry's run.
                                    if (scoreBoardArray.length() > 0) {
                                        for (int b = 0; b < scoreBoardArray.length(); b++) {
                                            JSONObject scoreObj = scoreBoardArray.getJSONObject(b);
                                            runText = scoreObj.getString("run");
                                            winnerPlayersText += scoreObj.getString("player_name") + " - " + scoreObj.getString("team_name") + ", \n";
                                        }

                                    }

                                    // The user has no pick on this path. Settled statuses show
                                    // their message together with the scoreboard, and
                                    // showMatchResult hides the user-choice rows.
                                    if(resultStatus.equals("0")){
                                        timeSection.setVisibility(View.VISIBLE);
                                        timeMessage.setText(getString(R.string.match_tie_message));
                                        showMatchResult();
                                    }else if(resultStatus.equals("1")){
                                        timeSection.setVisibility(View.VISIBLE);
                                        timeMessage.setText(getString(R.string.time_finished_message));
                                        showMatchResult();
                                    }else if(resultStatus.equals("2")){
                                        timeSection.setVisibility(View.VISIBLE);
                                        timeMessage.setText(getString(R.string.match_canceled_message));
                                    }else{
                                        // Day count comes from AppHelper.daysBetween. It decides
                                        // the open window only when the match time is still ahead.
                                        int betDateDays = AppHelper.daysBetween(today, betDateTime);

                                        // A match time already in the past closes betting,
                                        // whatever the day count.
                                        if(betDateTime.compareTo(today)<0){
                                            timeSection.setVisibility(View.VISIBLE);
                                            timeMessage.setText(getString(R.string.time_out_message));
                                        } else if(betDateDays<=1){
                                            // Betting is open only within a day of the match
                                            bettingSectionCard.setVisibility(View.VISIBLE);
                                            titleText.setVisibility(View.VISIBLE);
                                            participateButton.setVisibility(View.VISIBLE);

                                            // Slot 0 holds the placeholder, so the array is one
                                            // longer than the roster. Example: 3 players give 4
                                            // items, with the players at positions 1..3 and
                                            // team1PlayerIds keys 1..3, matching the positions the
                                            // listener receives.
                                            String[] spinnerArray = new String[team1Array.length()+1];
                                            spinnerArray[0] = "Please select Player";
                                            for(int i=1;i<team1Array.length()+1;i++){
                                                JSONObject obj = team1Array.getJSONObject(i-1);
                                                spinnerArray[i]=obj.getString("name");
                                                team1PlayerIds.put(i,obj.getString("id"));
                                            }

                                            // Setting an adapter can report a first selection at
                                            // position 0, and the listeners ignore that position.
                                            ArrayAdapter spinnerArrayAdapter = new ArrayAdapter(ParticipateHighestRunActivity.this, android.R.layout.simple_spinner_item, spinnerArray);
                                            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            team1Players.setAdapter(spinnerArrayAdapter);

                                            // The same placeholder-plus-roster layout is built for
                                            // team 2, filling team2PlayerIds.
                                            spinnerArray = new String[team2Array.length()+1];
                                            spinnerArray[0] = "Please select Player";
                                            for(int i=1;i<team2Array.length()+1;i++){
                                                JSONObject obj = team2Array.getJSONObject(i-1);
                                                spinnerArray[i]=obj.getString("name");
                                                team2PlayerIds.put(i,obj.getString("id"));
                                            }

                                            ArrayAdapter spinnerArrayAdapter1 = new ArrayAdapter(ParticipateHighestRunActivity.this, android.R.layout.simple_spinner_item, spinnerArray);
                                            spinnerArrayAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                            team2Players.setAdapter(spinnerArrayAdapter1);
                                        }else{
                                            // Otherwise the match is still too far ahead, and the
                                            // early message is shown.
                                            timeSection.setVisibility(View.VISIBLE);
                                            timeMessage.setText(getString(R.string.time_early_message));
                                        }
                                    }


                                }
                            } catch (JSONException | ParseException e) {
                                // JSON errors and date-parse failures both fall back to the error
                                // card.
                                showError();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or server failures show the same error card as bad data.
                            showError();
                        }
                    }
            );

            // Add JsonObjectRequest to the RequestQueue
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } else {
            Toast.makeText(this, getString(R.string.no_internet), ApiConstants.toastDuration).show();
            loader.setVisibility(View.GONE);
        }
    }

    /**
     * Records the pick with a GET whose query carries the match, team and player ids and the same
     * betting_type as the load request.
     */
    private void submitParticipation(String teamId, final String teamName, final String playerName, String playerId){
        if(appHelper.isNetworkAvailable()) {
            loader.setVisibility(View.VISIBLE);


            Uri.Builder builder = Uri.parse(ApiConstants.buildApiUrl(ApiConstants.apiParticipateHighestRunWicket, userId))
                    .buildUpon()
                    .appendQueryParameter("match_id", matchId + "")
                    .appendQueryParameter("team_id", teamId + "")
                    .appendQueryParameter("player_id", playerId + "")
                    .appendQueryParameter("betting_type", "1");

            String url = builder.build().toString();

            Log.d("participate : url", url);

            // Initialize a new JsonObjectRequest instance
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.GET,
                    url,
                    null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loader.setVisibility(View.GONE);

                            // The reply body is not read: any successful response is taken as a
                            // recorded pick, and the screen switches to the saved-choice layout
                            // using the names passed in.
                            titleText.setText("Thank you for participating, Your choice has been recored");
                            voteSelection.setVisibility(View.GONE);
                            participateButton.setVisibility(View.GONE);

                            choiceText.setText("Your choice");
                            myChoiceTeam.setText(teamName);
                            myChoiceBatsman.setText(playerName);
                            userSelection.setVisibility(View.VISIBLE);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed submit hides the match card and shows the error card
                            // through showError.
                            showError();
                        }
                    }
            );

            // Add JsonObjectRequest to the RequestQueue
            VolleySingleton.getInstance(this).addToRequestQueue(jsonObjectRequest);
        } else {
            Toast.makeText(this, getString(R.string.no_internet), ApiConstants.toastDuration).show();
            loader.setVisibility(View.GONE);
        }
    }
    private void initMatchViews(String battingType){
        matchDetailCard = (CardView) findViewById(R.id.match_detail_card);
        date = (TextView) findViewById(R.id.date);
        team1NameText = (TextView) findViewById(R.id.team1_name);
        team2NameText = (TextView) findViewById(R.id.team2_name);
        time = (TextView) findViewById(R.id.time);
        location = (TextView) findViewById(R.id.location);

        team1Logo = (ImageView) findViewById(R.id.team1_logo);
        team2Logo = (ImageView) findViewById(R.id.team2_logo);
    }

    private void initBettingViews(String battingType){
        // The betting card holds both the spinner picker (voteSelection) and the saved-choice rows
        // (userSelection); loadMatchDetails and submitParticipation switch between them.
        bettingSectionCard = (CardView) findViewById(R.id.bating_section_card);
        voteSelection = (LinearLayout) findViewById(R.id.vote_selection);
        userSelection = (LinearLayout) findViewById(R.id.user_selection);
        titleText = (TextView) findViewById(R.id.title_text);

        bettingTeam1Name = (TextView) findViewById(R.id.team_1_name);
        bettingTeam2Name = (TextView) findViewById(R.id.team_2_name);

        myChoiceTeam = (TextView) findViewById(R.id.my_choice_team);
        myChoiceBatsman = (TextView) findViewById(R.id.my_choice_batsman);

        choiceText = (TextView) findViewById(R.id.choice_text);

        team1Players = (Spinner) findViewById(R.id.team_1_players);
        team2Players = (Spinner) findViewById(R.id.team_2_players);

        participateButton = (Button) findViewById(R.id.participate);

    }

    private void initResultViews(String battingType){
        resultSection = (CardView) findViewById(R.id.result_section);

        playerNameText = (TextView) findViewById(R.id.player_name_text);
        highestRun = (TextView) findViewById(R.id.highest_run);
        choiceTeamName = (TextView) findViewById(R.id.choice_team_name);
        choicePlayerName = (TextView) findViewById(R.id.choice_player_name);
        userChoiceTitle = (TextView) findViewById(R.id.user_choice_title);
        userChoiceBlock = (LinearLayout) findViewById(R.id.user_choice_block);
    }

    private void initUserResultViews(String battingType){
        userResultSection = (CardView) findViewById(R.id.user_result_section);
        greetingText = (TextView) findViewById(R.id.greeting_text);
        resultText = (TextView) findViewById(R.id.result_text);
        pointText = (TextView) findViewById(R.id.point_text);
        resultIcon = (ImageView) findViewById(R.id.result_icon);
        shareResult = (ImageView) findViewById(R.id.share_result);
    }

    /**
     * Fills both outcome cards for a user who has participated. result "success" means a win; any
     * other value is treated as a loss.
     */
    private void showResult(String result){

        userResultSection.setVisibility(View.VISIBLE);
        resultSection.setVisibility(View.VISIBLE);

        // The scoreboard listing and run come from the fields filled in loadMatchDetails just
        // before this call.
        playerNameText.setText(winnerPlayersText);
        highestRun.setText(runText);
        choiceTeamName.setText(userTeamName);
        choicePlayerName.setText(userPlayerName);

        if(result.equals("success")){
            shareResult.setVisibility(View.VISIBLE);
            resultIcon.setImageResource(R.drawable.like);
            greetingText.setText("Congratulation");
            greetingText.setTextColor(getResources().getColor(R.color.colorSuccess));
            resultText.setText("You Win");
            // Points come from ApiConstants.pointsHighestRun, the same value that buildShareText
            // uses.
            pointText.setText("Earn "+ApiConstants.pointsHighestRun+" points");

        }else{
            // The share icon is hidden on a loss, so sharing is offered only for wins.
            shareResult.setVisibility(View.GONE);
            resultIcon.setImageResource(R.drawable.dislike);
            greetingText.setText("Sorry");
            greetingText.setTextColor(getResources().getColor(R.color.colorFail));
            resultText.setText("You Loss");
            pointText.setVisibility(View.GONE);
        }


    }

    private void initErrorViews(){
        errorSection = (CardView)findViewById(R.id.error_section);
        developerEmail = (TextView) findViewById(R.id.developer_email);
    }

    /**
     * Reads the team names, date and time stored by loadMatchDetails, so it gives a complete text
     * only after a successful load.
     */
    private String buildShareText(){
        return "Hey,\nI win the bet and got *"+ApiConstants.pointsHighestRun+" points* in "+team1Name+" Vs "+team2Name+
                " "+ matchDate + " " + matchTime
                +"\n\n\nCheck your prediction power here\n"+appHelper.getPlayStoreUrl();
    }
    /**
     * Used when the user has no pick: it shows the scoreboard and run, and hides the user-choice
     * title and block.
     */
    private void showMatchResult(){
        resultSection.setVisibility(View.VISIBLE);
        playerNameText.setText(winnerPlayersText);
        highestRun.setText(runText);

        userChoiceTitle.setVisibility(View.GONE);
        userChoiceBlock.setVisibility(View.GONE);
    }

    /**
     * Hides the match card and loader so that only the error card, with its developer email link,
     * remains.
     */
    private void showError(){
        matchDetailCard.setVisibility(View.GONE);
        errorSection.setVisibility(View.VISIBLE);
        loader.setVisibility(View.GONE);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; unhandled items go to the superclass.
        int id = item.getItemId();
        switch (id) {
            case R.id.share_rank:
                appHelper.fetchRank();
                return true;
            case R.id.share_app:
                appHelper.shareApp();
                return true;
            case R.id.rank:
                intent = new Intent(this, UserRankActivity.class);
                startActivity(intent);
                return true;
            case R.id.help:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                return true;
            case R.id.rate_app:
                appHelper.rateApp();
                return true;
            // The toolbar's up arrow, enabled in onCreate, acts as back.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
