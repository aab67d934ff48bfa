/*
 * Loads one match's details and both teams' player lists from a GET endpoint, then shows one of
 * several states: the user's recorded man-of-the-match pick, a win or loss result, a timing or
 * status message, or two player spinners for a new pick. onCreate binds the views, starts the ads,
 * reads the intent extras and calls loadMatchDetails, whose response handler fills the match
 * fields. The spinner listeners and the participate button later read those fields, and submitVote
 * sends the chosen team and player. The views must be bound before any request callback runs,
 * because every callback writes straight into the view fields.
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

/**
 * Holds the view references and the match state that the request callbacks fill in and the click
 * and spinner listeners read afterwards.
 */
public class ParticipateManOfTheMatchActivity extends AppCompatActivity {
    private Toolbar toolbar;
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    /**
     * Created first in onCreate, because the network check, the device id used as userId, the
     * share text and the menu actions all go through it.
     */
    AppHelper appUtils;
    Intent intent;
    ProgressBar loader;
    /**
     * Comes from the "match_id" intent extra, or 0 when the extra is absent, and is sent as the
     * match_id query parameter by both requests.
     */
    int matchId;
    String battingType;
    /**
     * Taken from appUtils.getAndroidId() and passed to ApiConstants.buildApiUrl for both the load
     * request and the vote request.
     */
    String userId;
    CardView matchDetailCard;
    CardView errorSection;
    CardView battingSectionCard;
    CardView timeSection;
    CardView resultSection;
    CardView userResultSection;
    LinearLayout voteSelection;
    LinearLayout userSelection;
    LinearLayout userChoiceBlock;
    TextView developerEmail;
    TextView greetingText;
    TextView resultText;
    TextView pointText;
    TextView dateText;
    TextView team1NameText;
    TextView team2NameText;
    TextView timeText;
    TextView locationText;
    TextView battingTeam1Name;
    TextView battingTeam2Name;
    TextView myChoiceTeam;
    TextView myChoiceBatsman;
    TextView choiceText;
    TextView teamNameText;
    TextView momPlayerName;
    TextView choiceTeamName;
    TextView choicePlayerName;
    TextView titleText;
    TextView timeMessage;
    TextView userChoiceTitle;
    ImageView team1Logo;
    ImageView team2Logo;
    Button participateButton;
    Spinner team1PlayersSpinner;
    Spinner team2PlayersSpinner;
    ImageView resultIcon;
    ImageView shareResultIcon;
    /**
     * Team ids stay as strings from the response and are parsed to int only when a spinner pick is
     * made; they stay null until the load response has arrived.
     */
    String team1Id;
    String team2Id;
    /**
     * A value of 0 means no player has been picked yet, and the participate button refuses to
     * submit while it is 0.
     */
    int selectedPlayerId=0;
    int selectedTeamId=0;
    String selectedPlayerName;
    String selectedTeamName;
    /**
     * The man-of-the-match names come from the first element of man_of_the_match, and the user's
     * names come from the first element of participation_detail.
     */
    String momPlayer;
    String momTeamName;
    String userPlayerName;
    String userTeamName;
    /**
     * Stays an empty string when winner_team matches neither team id.
     */
    String winnerTeamName="";
    /**
     * These match fields are filled by the load response and reused later by buildShareText.
     */
    String matchResult="";
    String team1Score="";
    String team2Score="";
    String team1Name="";
    String team2Name="";
    String matchDate="";
    String matchTime="";
    JSONObject myParticipation;
    /**
     * Maps a spinner position to a player id string. Keys start at 1 because position 0 holds the
     * placeholder; for example, players A (id 7) and B (id 9) give the spinner [placeholder, A, B]
     * and the map {1:"7", 2:"9"}.
     */
    HashMap<Integer,String> team1PlayerIds =new HashMap();
    HashMap<Integer,String> team2PlayerIds =new HashMap();
    /**
     * This function used to bind all views to its id
     * @param type batting type
     */
    private void bindViews(String type){
        loader=(ProgressBar)findViewById(R.id.loader);
        // Tints the indeterminate spinner drawable with ApiConstants.colorPrimary, using MULTIPLY
        // blending.
        loader.getIndeterminateDrawable().setColorFilter(ApiConstants.colorPrimary, PorterDuff.Mode.MULTIPLY);
        // The sub-binders only look up ids; the layout set in onCreate must already be in place,
        // or findViewById returns null.
        bindMatchViews(type);
        bindBattingViews(type);
        bindUserResultViews(type);
        bindResultViews(type);
        bindErrorViews();
        timeSection=(CardView)findViewById(R.id.time_section);
        timeMessage=(TextView)findViewById(R.id.time_message);

    }

    /**
     * This function used to bind match overview section related views
     * @param type match section type
     */
    private void bindMatchViews(String type){
        /**
         * match over view section
         */
        matchDetailCard=(CardView)findViewById(R.id.match_detail_card);
        // The overview views are filled by the load response, and the whole card is hidden by
        // showError.
        dateText=(TextView)findViewById(R.id.date);
        team1NameText=(TextView)findViewById(R.id.team1_name);
        team2NameText=(TextView)findViewById(R.id.team2_name);
        timeText=(TextView)findViewById(R.id.time);
        locationText=(TextView)findViewById(R.id.location);
        team1Logo=(ImageView) findViewById(R.id.team1_logo);
        team2Logo=(ImageView)findViewById(R.id.team2_logo);
    }

    /**
     * This function will bind batting related  views
     * @param type batting related  views section
     */
    private void bindBattingViews(String type){
        // The batting card holds both the vote picker (voteSelection) and the user's own choice
        // (userSelection); the load handler and submitVote switch between the two.
        battingSectionCard=(CardView)findViewById(R.id.bating_section_card);
        voteSelection=(LinearLayout)findViewById(R.id.vote_selection);
        userSelection=(LinearLayout)findViewById(R.id.user_selection);
        titleText=(TextView)findViewById(R.id.title_text);
        battingTeam1Name=(TextView)findViewById(R.id.team_1_name);
        battingTeam2Name=(TextView)findViewById(R.id.team_2_name);
        myChoiceTeam=(TextView)findViewById(R.id.my_choice_team);
        myChoiceBatsman=(TextView)findViewById(R.id.my_choice_batsman);
        choiceText=(TextView)findViewById(R.id.choice_text);
        // The spinners only get adapters on the open-for-voting path of the load response.
        team1PlayersSpinner=(Spinner)findViewById(R.id.team_1_players);
        team2PlayersSpinner=(Spinner)findViewById(R.id.team_2_players);
        participateButton=(Button)findViewById(R.id.participate);
    }

    /**
     * This  function will bind result views to related id's
     * @param type batting type
     */
    private void bindResultViews(String type){
        /**
         * result section
         */
        resultSection=(CardView)findViewById(R.id.result_section);
        // The result card is filled by showResult, by showResultWithoutChoice, or by the branch
        // that shows the winning team when no man of the match is known yet.
        teamNameText=(TextView)findViewById(R.id.team_name_text);
        momPlayerName=(TextView)findViewById(R.id.mom_player_name);
        choiceTeamName=(TextView)findViewById(R.id.choice_team_name);
        choicePlayerName=(TextView)findViewById(R.id.choice_player_name);
        userChoiceTitle=(TextView)findViewById(R.id.user_choice_title);
        userChoiceBlock=(LinearLayout)findViewById(R.id.user_choice_block);
    }


    /**
     * This section will bind user result views(side card)
     * @param type batting type
     */
    private void bindUserResultViews(String type){
        // The side card is shown only by showResult, and its share icon is made visible only on a
        // win.
        userResultSection=(CardView)findViewById(R.id.user_result_section);
        greetingText=(TextView)findViewById(R.id.greeting_text);
        resultText=(TextView)findViewById(R.id.result_text);
        pointText=(TextView)findViewById(R.id.point_text);
        resultIcon=(ImageView)findViewById(R.id.result_icon);
        shareResultIcon=(ImageView)findViewById(R.id.share_result);
    }

    /**
     * This function will load result to view based on result string
     * @param result result of user
     */
    private void showResult(String result){
        // Replaces the picker with both result cards. momTeamName, momPlayer, userTeamName and
        // userPlayerName must already be set by the load response before this is called.
        battingSectionCard.setVisibility(View.GONE);
        resultSection.setVisibility(View.VISIBLE);
        userResultSection.setVisibility(View.VISIBLE);
        teamNameText.setText(momTeamName);
        momPlayerName.setText(momPlayer);
        choiceTeamName.setText(userTeamName);
        choicePlayerName.setText(userPlayerName);
        // Any string other than "success", such as the "fail" passed by the load handler, takes
        // the loss branch.
        if(result.equals("success")){
            shareResultIcon.setVisibility(View.VISIBLE);
            resultIcon.setImageResource(R.drawable.like);
            greetingText.setText("Congratulation");
            greetingText.setTextColor(getResources().getColor(R.color.colorSuccess));
            resultText.setText("You Win");
            pointText.setText("Earn "+ ApiConstants.pointsManOfMatch+" points");
        }else {
            // On a loss the share icon and the points line are hidden, so only a win can be
            // shared.
            shareResultIcon.setVisibility(View.GONE);
            resultIcon.setImageResource(R.drawable.dislike);
            greetingText.setText("Sorry");
            greetingText.setTextColor(getResources().getColor(R.color.colorFail));
            resultText.setText("You Loss");
            pointText.setVisibility(View.GONE);
        }
    }


    /**
     * This function will bind error view section
     */
    private void bindErrorViews(){
        errorSection=(CardView)findViewById(R.id.error_section);
        // The text shown in this view is used as the address when the email click handler set in
        // onCreate runs.
        developerEmail=(TextView)findViewById(R.id.developer_email);
    }

    /**
     * This function will be called on the time of loading activity
     */
    private void loadMatchDetails(){
        // When there is no network, a toast is shown and the loader hidden. The page stays
        // unfilled, since nothing here schedules another attempt.
        if(!appUtils.isNetworkAvailable()){
            Toast.makeText(this, getString(R.string.no_internet), ApiConstants.toastDuration).show();
            loader.setVisibility(View.GONE);
        }else {
            loader.setVisibility(View.VISIBLE);
            // The base URL comes from buildApiUrl with the player-list endpoint and userId, and
            // match_id is appended through Uri.Builder, which picks the right separator and
            // encodes the value; matchId 12 adds match_id=12.
            Uri builtUri = Uri.parse(ApiConstants.buildApiUrl(ApiConstants.apiGetPlayerListForManOfMatch,userId)).buildUpon()
                    .appendQueryParameter("match_id", ""+matchId)
                    .build();
            String url =builtUri.toString();
            Log.d("url",url);
            // A GET with no body. Volley delivers both callbacks on the main thread, so the
            // handlers update views directly.
            JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject  response) {
                            loader.setVisibility(View.GONE);
                            try{
                                // The button is enabled before parsing begins, and individual
                                // branches below hide it where voting is not allowed.
                                participateButton.setEnabled(true);
                                //content of detail
                                JSONObject data=response.getJSONObject("data");
                                JSONObject matchDetail = new JSONObject( data.getString("match_detail") );
                                JSONArray participantDetail=new JSONArray(data.getString("participant_detail"));
                                JSONArray participationDetail = new JSONArray(data.getString("participation_detail"));
                                JSONArray manOfTheMatch=new JSONArray(data.getString("man_of_the_match"));
                                JSONArray team1Players = new JSONArray( data.getString("team_1") );
                                JSONArray team2Players = new JSONArray( data.getString("team_2") );
                                //team 1 and team 2 details
                                JSONObject team1 = new JSONObject( matchDetail.getString("team_1"));
                                JSONObject team2 = new JSONObject( matchDetail.getString("team_2"));
                                //overview section content
                                matchDate = matchDetail.getString("date");
                                matchTime = matchDetail.getString("time");
                                String location= matchDetail.getString("location");
                                matchResult= matchDetail.getString("result");

                                // The winner id and result_status are compared as strings against
                                // the team ids and against "0", "1" and "2".
                                String winnerTeamId=matchDetail.getString("winner_team");
                                String resultStatus=matchDetail.getString("result_status");
                                 team1Score=matchDetail.getString("team_1_score");
                                team2Score=matchDetail.getString("team_2_score");
                                team1Id=team1.getString("id");
                                team1Name=team1.getString("name");
                                team2Id=team2.getString("id");
                                team2Name=team2.getString("name");
                                //bind values to related key
                                battingTeam1Name.setText(team1Name);
                                battingTeam2Name.setText(team2Name);

                                //set winner team name
                                if(winnerTeamId.equals(team1Id)){
                                    winnerTeamName=team1Name;
                                }else if(winnerTeamId.equals(team2Id)){
                                    winnerTeamName=team2Name;
                                }
                                
                                //bind values to element
                                dateText.setText(matchDate);
                                team1NameText.setText(team1Name);
                                team2NameText.setText(team2Name);
                                timeText.setText(matchTime);
                                locationText.setText(location);
                                //set team logos
                                Glide
                                        .with(getApplicationContext())
                                        .load(team1.getString("logo"))
                                        .into(team1Logo);
                                Glide
                                        .with(getApplicationContext())
                                        .load(team2.getString("logo"))
                                        .into(team2Logo);

                                //show option for making choice
                                    //if user has choice show it instead of option
                                    if(participationDetail.length() > 0){
                                        battingSectionCard.setVisibility(View.VISIBLE);
                                        //user making selection already
                                        myParticipation = participationDetail.getJSONObject(0);
                                        String userMatchId = myParticipation.getString("match_id");
                                        String userTeamId = myParticipation.getString("team_id");
                                        String userPlayerId = myParticipation.getString("player_id");
                                        userTeamName = myParticipation.getString("team_name");
                                        userPlayerName = myParticipation.getString("player_name");
                                        //set to view
                                        titleText.setVisibility(View.GONE);
                                        //button

                                        participateButton.setVisibility(View.GONE);
                                        //match result status
                                        if(resultStatus.equals("0")||resultStatus.equals("1")){
                                            Boolean win=false;
                                            //check for man of the match
                                            if(manOfTheMatch.length()>0){
                                                JSONObject manOfTheMatchDetail=manOfTheMatch.getJSONObject(0);
                                                momTeamName=manOfTheMatchDetail.getString("team_name");
                                                momPlayer=manOfTheMatchDetail.getString("player_name");
                                                String momId=manOfTheMatchDetail.getString("player_id");
                                                if(momId.equals(userPlayerId)){
                                                    win=true;
                                                }
                                                String userResult="success";
                                                if(!win){
                                                    userResult="fail";
                                                }
                                                showResult(userResult);
                                                // Returning here keeps the winner-team block below
                                                // from overwriting the result card that showResult
                                                // just filled.
                                                return;
                                            }
                                            //no man of the match yet, show winner team and user choice
                                            battingSectionCard.setVisibility(View.GONE);
                                            resultSection.setVisibility(View.VISIBLE);
                                            teamNameText.setText(winnerTeamName);
                                            choiceTeamName.setText(userTeamName);
                                            choicePlayerName.setText(userPlayerName);

                                        }
                                        else if(resultStatus.equals("2")){
                                            // With status "2", the cancel message is shown, and
                                            // the batting card keeps its earlier visible state
                                            // with the title and button already hidden.
                                            timeSection.setVisibility(View.VISIBLE);
                                            timeMessage.setText(getString(R.string.match_canceled_message));
                                        }else {
                                            //result not done and no cancel match
                                            //show result
                                            voteSelection.setVisibility(View.GONE);
                                            userSelection.setVisibility(View.VISIBLE);
                                            myChoiceTeam.setVisibility(View.VISIBLE);
                                            myChoiceTeam.setText(userTeamName);
                                            myChoiceBatsman.setText(userPlayerName);
                                        }

                                    }else{
                                        //option section
                                        Date matchDateTime = new SimpleDateFormat("dd-M-yyyy h:m a", Locale.ENGLISH).parse(matchDate + " " + matchTime);
                                        Date currentDate = new Date();
                                        //no participate detail for current explore
                                        //man of the match detail will be present in case of tie
                                        if(manOfTheMatch.length()>0){
                                            JSONObject manOfTheMatchDetail=manOfTheMatch.getJSONObject(0);
                                            momTeamName=manOfTheMatchDetail.getString("team_name");
                                            momPlayer=manOfTheMatchDetail.getString("player_name");
                                        }
                                        // Statuses "0", "1" and "2" each show their own message
                                        // and return before the time checks, so the spinners are
                                        // never filled for those statuses.
                                        if(resultStatus.equals("0")){
                                            timeSection.setVisibility(View.VISIBLE);
                                            timeMessage.setText(getString(R.string.match_tie_message));
                                            showResultWithoutChoice();
                                            return;
                                        }
                                        else if(resultStatus.equals("1")){
                                            timeSection.setVisibility(View.VISIBLE);
                                            timeMessage.setText(getString(R.string.time_finished_message));
                                            showResultWithoutChoice();
                                            return;
                                        }
                                        else if(resultStatus.equals("2")){
                                            timeSection.setVisibility(View.VISIBLE);
                                            timeMessage.setText(getString(R.string.match_canceled_message));
                                            return;
                                        }

                                        // The day difference comes from AppHelper.daysBetween,
                                        // with the current time passed first and the match time
                                        // second.
                                        int diff = AppHelper.daysBetween( currentDate,matchDateTime);
                                        // A match start that is already in the past shows the
                                        // time-out message and returns, so voting closes at the
                                        // start time.
                                        if (matchDateTime.compareTo(currentDate) < 0) {
                                            //show message
                                            timeSection.setVisibility(View.VISIBLE);
                                            timeMessage.setText(getString(R.string.time_out_message));
                                            return;
                                        }
                                        // A difference greater than 1 shows the too-early message.
                                        // Voting therefore opens only when the difference is 0 or
                                        // 1 and the start time is still ahead.
                                        if(diff>1){
                                            timeSection.setVisibility(View.VISIBLE);
                                            timeMessage.setText(getString(R.string.time_early_message));
                                            return;
                                        }
                                        battingSectionCard.setVisibility(View.VISIBLE);
                                        titleText.setVisibility(View.VISIBLE);
                                        participateButton.setVisibility(View.VISIBLE);
                                        //list of players
                                        String[] teamPlayers1 = new String[team1Players.length()+1];
                                        teamPlayers1[0]="Please select Player";
                                        // The loop runs i from 1 up to the list length and reads
                                        // player i-1, so the player at JSON index 0 lands at
                                        // spinner position 1.
                                        for(int i=1;i<team1Players.length()+1;i++){
                                            JSONObject player=team1Players.getJSONObject((i-1));
                                            teamPlayers1[i]=player.getString("name");
                                            team1PlayerIds.put(i,player.getString("id"));
                                        }
                                        ArrayAdapter<String> team1PlayerList = new ArrayAdapter<String>(ParticipateManOfTheMatchActivity.this,android.R.layout.simple_spinner_item,teamPlayers1);
                                        team1PlayerList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        team1PlayersSpinner.setAdapter(team1PlayerList);
                                        /**
                                         * team 2 players
                                         */
                                        // team 2 players selection
                                        String[] teamPlayers2 = new String[team2Players.length()+1];
                                        teamPlayers2[0]="Please select Player";

                                        for(int i=1;i<team2Players.length()+1;i++){
                                            JSONObject player=team2Players.getJSONObject((i-1));
                                            teamPlayers2[i]=player.getString("name");
                                            team2PlayerIds.put(i,player.getString("id"));
                                        }
                                        ArrayAdapter<String> team2PlayerList = new ArrayAdapter<String>(ParticipateManOfTheMatchActivity.this,android.R.layout.simple_spinner_item,teamPlayers2);
                                        team2PlayerList.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        team2PlayersSpinner.setAdapter(team2PlayerList);
                                    }
                            }catch (JSONException | ParseException e){
                                // Any JSON or date parse failure swaps the match card for the
                                // error card; the loader was already hidden when the response
                                // arrived.
                                showError();
                            }
                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failures take the same path as parse failures.
                            showError();

                        }
                    });

            // Access the RequestQueue through your singleton class.
            VolleySingleton.getInstance(this).addToRequestQueue(objRequest);

        }
    }

    /**
     * This function will share result
     * @return share string
     */
    private String buildShareText(){
        // The text is built from the fields the load response filled in. It is reachable only
        // through the share icon, which showResult makes visible only on a win.
        return "Hey,\nI win the bet and got *"+ApiConstants.pointsManOfMatch+" points* in "+team1Name+" Vs "+team2Name+" "+matchDate+" "+matchTime+"\n\n\nCheck your prediction power here\n"+appUtils.getPlayStoreUrl();
    }
    /**
     * This function will show error section in case of error on request
     */
    private void showError(){
        // Shared by both requests' error listeners and the parse-failure catch. It hides the match
        // card and the loader and shows the error card.
        matchDetailCard.setVisibility(View.GONE);
        errorSection.setVisibility(View.VISIBLE);
        loader.setVisibility(View.GONE);
    }

    /**
     * participate mom 
     * @param teamId api team id
     * @param teamName api team name
     * @param batsmanName api player name
     * @param batsmanId api player id
     */
    private void submitVote(final String teamId, final String teamName, final String batsmanName, String batsmanId){
        // Sends match_id, team_id and player_id as query parameters on the participate endpoint;
        // with no network it only shows a toast.
        if(!appUtils.isNetworkAvailable()){
            Toast.makeText(this, getString(R.string.no_internet), ApiConstants.toastDuration).show();
            loader.setVisibility(View.GONE);
        }else {
            loader.setVisibility(View.VISIBLE);
            Uri builtUri = Uri.parse(ApiConstants.buildApiUrl(ApiConstants.apiParticipateManOfMatch,userId)).buildUpon()
                    .appendQueryParameter("match_id", ""+matchId)
                    .appendQueryParameter("team_id",teamId)
                    .appendQueryParameter("player_id",batsmanId)
                    .build();
            String url =builtUri.toString();
            Log.d("participate : url",url);
            JsonObjectRequest objRequest = new JsonObjectRequest(Request.Method.GET, url, null,
                    new com.android.volley.Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject  response) {

                           // The response body is not read, so any successful response is treated
                           // as a recorded vote.
                           loader.setVisibility(View.GONE);
                            //result
                            titleText.setText("Thank you for participating, Your choice has been recored");
                            voteSelection.setVisibility(View.GONE);
                            userSelection.setVisibility(View.GONE);
                            participateButton.setVisibility(View.GONE);
                            //show choice
                            choiceText.setText("Your choice");
                            myChoiceTeam.setText(teamName);
                            myChoiceBatsman.setText(batsmanName);
                            userSelection.setVisibility(View.VISIBLE);


                        }
                    },
                    new com.android.volley.Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed vote hides the whole match card through showError, not just
                            // the picker.
                            showError();

                        }
                    });

            // Access the RequestQueue through your singleton class.
            VolleySingleton.getInstance(this).addToRequestQueue(objRequest);

        }

    }

    /**
     * Shows the man of the match without a user pick by hiding the choice title and block. It
     * displays whatever momTeamName and momPlayer hold, and both stay unset when man_of_the_match
     * was empty.
     */
    public void showResultWithoutChoice(){

        resultSection.setVisibility(View.VISIBLE);
        userChoiceTitle.setVisibility(View.GONE);
        userChoiceBlock.setVisibility(View.GONE);
        teamNameText.setText(momTeamName);
        momPlayerName.setText(momPlayer);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below, including those inside bindViews.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participate_man_of_the_match);
        appUtils=new AppHelper(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //facebook native ads
        nativeAd = new NativeAd(this, getString(R.string.participate_native));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                View adView = NativeAdView.render(ParticipateManOfTheMatchActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100);
                // Add the ad view to your activity layout
                LinearLayout adContainer = (LinearLayout) findViewById(R.id.participate_native);
                adContainer.addView(adView);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });

        // Initiate a request to load an ad.
        nativeAd.loadAd();


        /**
         * interstitial add
         */
        interstitialAd = new InterstitialAd(this, getString(R.string.participate_interstitial));
        // The interstitial is shown as soon as it finishes loading, whatever state the page is in
        // at that moment.
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Show the ad when it's done loading.
                interstitialAd.show();
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // Ad failed to load.
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
            }
        });

        // Initiate a request to load the interstitial ad.
        interstitialAd.loadAd();
        //get intent extras
        matchId = getIntent().getIntExtra("match_id", 0);
        battingType = getIntent().getStringExtra("batting_type");
        userId=appUtils.getAndroidId();
        bindViews(battingType);
        loadMatchDetails();
        //set heading

        getSupportActionBar().setTitle(battingType);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // These listeners are registered after the request is queued. The response callback is
        // posted to the main thread and runs only after onCreate returns, so the listeners are in
        // place first.
        participateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A selectedPlayerId of 0 means neither spinner has a real player picked.
                if(selectedPlayerId==0){
                    Toast.makeText(ParticipateManOfTheMatchActivity.this, "Please select one player", Toast.LENGTH_SHORT).show();
                }else {
                    // The numeric ids are turned back into strings for the query parameters.
                    submitVote(""+selectedTeamId,selectedTeamName,selectedPlayerName,""+selectedPlayerId);
                }

            }
        });
        developerEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                appUtils.emailUs(developerEmail.getText().toString());

            }
        });
        shareResultIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                appUtils.shareRank(buildShareText());
            }
        });
        // Picking a player in one spinner resets the other spinner to its placeholder, so only one
        // team's pick is held at a time. The resulting callback at position 0 changes nothing.
        team1PlayersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position!=0){
                     // The position is looked up in team1PlayerIds; for example, position 2 with
                     // {2:"9"} sets selectedPlayerId to 9, and the team id is parsed from team1Id.
                     selectedPlayerId=Integer.parseInt(team1PlayerIds.get(position));
                     selectedPlayerName=parent.getItemAtPosition(position).toString();
                    team2PlayersSpinner.setSelection(0);
                    selectedTeamId=Integer.parseInt(team1Id);
                    selectedTeamName=team1Name;
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Mirrors the team 1 listener, using team2PlayerIds and team2Id and resetting the team 1
        // spinner.
        team2PlayersSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position!=0){
                    selectedPlayerId=Integer.parseInt(team2PlayerIds.get(position));
                    selectedPlayerName=parent.getItemAtPosition(position).toString();
                    team1PlayersSpinner.setSelection(0);
                    selectedTeamId=Integer.parseInt(team2Id);
                    selectedTeamName=team2Name;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Up calls onBackPressed, rank and help open their activities, and rate, share app and share
     * rank go through appUtils; any other id falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.rank:
                intent=new Intent(this,UserRankActivity.class);
                startActivity(intent);
                return true;
            case R.id.rate_app:
                appUtils.rateApp();
                return true;
            case R.id.share_app:
                appUtils.shareApp();
                return true;
            case R.id.share_rank:
                appUtils.fetchRank();
                return true;
            case R.id.help:
                intent=new Intent(this,HelpActivity.class);
                startActivity(intent);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
