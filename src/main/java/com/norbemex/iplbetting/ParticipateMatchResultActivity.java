/*
 * Shows one match by id, lets the device's user pick a team or a tie, and reports whether that
 * pick won. onCreate binds the views, starts two ads and calls loadMatchDetails, which fetches the
 * match and the user's participation through the Volley queue and picks the cards to show from
 * result_status, whether a vote exists, and how far away the match is. When voting is open, the
 * participate button reads the checked radio's tag as the team id and passes it to
 * submitParticipation, which sends it and swaps the voting controls for a confirmation. Network or
 * parse failures in either request go to showError, which replaces the match card with an error
 * card. The match fields filled by loadMatchDetails are later read by showResult and
 * buildShareMessage.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParticipateMatchResultActivity extends AppCompatActivity {

    /**
     * Views are looked up once in onCreate; the network callbacks and showResult change their text
     * and visibility, so every field must be bound before loadMatchDetails runs.
     */
    TextView dateText, team1NameText, team2NameText, timeText, locationText, timeMessageText,greetingText, resultText, pointText,teamNameText,matchResultText,choiceTeamNameText,userChoiceTitleText,myGivenVoteText,myChoiceText,titleText,developerEmailText;
    ImageView  team1Logo, team2Logo, resultIcon,shareResultIcon;
    Intent intent;
    ProgressBar loader;
    CardView battingSectionCard,timeSectionCard,resultSectionCard,userResultSectionCard,matchSection,errorSectionCard;
    LinearLayout userChoiceBlock;
    private Toolbar toolbar;
    RadioGroup voteGroup;
    Button participateButton;
    RadioButton team1Radio, team2Radio, tieRadio;

    AppHelper appHelper;


    /**
     * First entry of participation_detail, set only when the user has already voted.
     */
    JSONObject participation;

    /**
     * winnerName and resultDetail start as empty strings, so the result card shows blank text
     * rather than null when they are not filled in.
     */
    String battingType, userId,winnerName="",resultDetail="",participantTeamName;

    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;

    /**
     * matchDate and matchTime keep the server's raw text; they are parsed together in
     * loadMatchDetails and reused in the share message. selectedTeamId and selectedTeamName are
     * written by the participate button just before sending.
     */
    String matchDate, matchTime,team1Name,team2Name, selectedTeamId, selectedTeamName;
    /**
     * Comes from the match_id intent extra, and is 0 when the extra is missing.
     */
    int matchId;

    // Counts calendar days from d1 up to d2; 0 when d2 is not later than d1.
    public static int daysBetween(Date d1, Date d2){
        // Both ends are truncated to midnight first, so the count is by calendar date rather than
        // by 24-hour spans: 23:50 one day to 00:10 the next gives 1. The loop steps one day at a
        // time, so its cost grows with the gap.
        Calendar start = startOfDay(d1);
        Calendar end = startOfDay(d2);
        int days = 0;
        while (start.before(end)) {
            start.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return days;
    }

    /**
     * Returns a new Calendar in the device's default time zone with the same date and every time
     * field set to zero; the Date passed in is not changed.
     */
    public static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
    /**
     * Fills the result card and the user's-result card from winnerName, resultDetail and
     * participantTeamName, so these must be set first. Only the exact string "success" gives the
     * win view; any other value, including "fail", gives the loss view.
     */
    private void showResult(String status){
        userResultSectionCard.setVisibility(View.VISIBLE);
        resultSectionCard.setVisibility(View.VISIBLE);
        teamNameText.setText(winnerName);
        matchResultText.setText(resultDetail);
        choiceTeamNameText.setText(participantTeamName);
        if(status.equals("success")) {
            resultIcon.setImageResource(R.drawable.like);
            greetingText.setText("Congratulation");
            greetingText.setTextColor(getResources().getColor(R.color.colorSuccess));
            resultText.setText("You Win");
            pointText.setText("Earn "+ApiConstants.pointsMatchResult+" points");
        }else{
            resultIcon.setImageResource(R.drawable.dislike);
            greetingText.setText("Sorry");
            greetingText.setTextColor(getResources().getColor(R.color.colorFail));
            resultText.setText("You Loss");
            // The loss view hides the points line and the share icon. The win view does not touch
            // their visibility, so they stay as the layout set them.
            pointText.setVisibility(View.GONE);
            shareResultIcon.setVisibility(View.GONE);
        }
    }

    private void submitParticipation(final String selectedTeamId, final String selectedTeamName) {
        // When offline, nothing is sent and the loader is hidden so the screen stays usable.
        if (!appHelper.isNetworkAvailable()) {
            Toast.makeText(ParticipateMatchResultActivity.this, getString(R.string.no_internet), ApiConstants.toastDuration).show();
            loader.setVisibility(View.GONE);
            return;
        }

        loader.setVisibility(View.VISIBLE);

        // The user id is passed to buildApiUrl for the base URL, and match_id and team_id are
        // appended as query parameters. For example, matchId 42 with team id "7" appends
        // match_id=42&team_id=7.
        String url = Uri.parse(ApiConstants.buildApiUrl(ApiConstants.apiParticipateMatchResult, userId)).buildUpon()
                .appendQueryParameter("match_id", ""+matchId)
                .appendQueryParameter("team_id", selectedTeamId)
                .build().toString();

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The response body is not read: any successful JSON reply is taken as a recorded
                // vote. The radio group, title and button are hidden so the vote can't be tapped
                // in again on this screen, and the chosen name is shown.
                loader.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                voteGroup.setVisibility(View.GONE);
                myGivenVoteText.setText("Thank you for participating, Your choice has been recored");
                myGivenVoteText.setVisibility(View.VISIBLE);
                myChoiceText.setVisibility(View.VISIBLE);
                myChoiceText.setText(selectedTeamName);
                participateButton.setVisibility(View.GONE);

            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed submit hides the whole match card behind the error card, not just the
                // vote controls.
                showError();
            }
        });

        VolleySingleton.getInstance(ParticipateMatchResultActivity.this).addToRequestQueue(jsonRequest);

    }

    /**
     * Runs once from onCreate. When offline, it only shows a toast and stops, leaving the screen
     * without match data.
     */
    private void loadMatchDetails() {

        if (!appHelper.isNetworkAvailable()) {
            Toast.makeText(ParticipateMatchResultActivity.this, getString(R.string.no_internet), ApiConstants.toastDuration).show();
            loader.setVisibility(View.GONE);
            return;
        }

        loader.setVisibility(View.VISIBLE);

        String url = Uri.parse(ApiConstants.buildApiUrl(ApiConstants.apiGetMatchDetailForParticipation, userId)).buildUpon()
                .appendQueryParameter("match_id", ""+matchId)
                .build().toString();

        Log.d("url",url);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET,
                url, null, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loader.setVisibility(View.GONE);
                try {

                    // The button is enabled before parsing, so it is enabled even if parsing then
                    // fails and showError hides the card.
                    participateButton.setEnabled(true);

                    JSONObject data = response.getJSONObject("data");
                    // match_detail, participation_detail and each team arrive as JSON text inside
                    // string fields, so each is read with getString and parsed again. A missing
                    // key or bad text throws JSONException and ends in showError.
                    JSONObject matchDetail = new JSONObject(data.getString("match_detail"));
                    // parsed only so that a malformed list is reported as an error
                    new JSONArray(data.getString("participant_detail"));
                    JSONArray participateDetail = new JSONArray(data.getString("participation_detail"));

                    JSONObject team1 = new JSONObject(matchDetail.getString("team_1"));
                    JSONObject team2 = new JSONObject(matchDetail.getString("team_2"));

                    matchDate = matchDetail.getString("date");
                    matchTime = matchDetail.getString("time");
                    String location = matchDetail.getString("location");

                    resultDetail=matchDetail.getString("result");
                    String winnerTeamId=matchDetail.getString("winner_team");
                    String resultStatus=matchDetail.getString("result_status");
                    String team1Id=team1.getString("id");
                    team1Name = team1.getString("name");
                    String team2Id=team2.getString("id");
                    team2Name = team2.getString("name");
                    // When winner_team equals neither team id, winnerName keeps its previous
                    // value, which is the empty string on first load.
                    if(winnerTeamId.equals(team1Id)) winnerName=team1Name;
                    else if(winnerTeamId.equals(team2Id)) winnerName=team2Name;

                    dateText.setText(matchDate);
                    team1NameText.setText(team1Name);
                    team2NameText.setText(team2Name);
                    timeText.setText(matchTime);
                    locationText.setText(location);

                    // Glide loads the logo URLs into the views off the main thread. Using the
                    // application context ties the loads to the app's lifecycle rather than this
                    // activity's.
                    Glide.with(getApplicationContext()).load(team1.getString("logo")).into(team1Logo);
                    Glide.with(getApplicationContext()).load(team2.getString("logo")).into(team2Logo);

                    String timeMessage;
                    // A non-empty participation list means the user has voted. Only the first
                    // entry is used, and the voting controls are hidden whatever the status.
                    if(participateDetail.length()>0) {
                        battingSectionCard.setVisibility(View.VISIBLE);
                        participation = participateDetail.getJSONObject(0);
                        String participantTeamId=participation.getString("team_id");
                        participantTeamName=participation.getString("team_name");
                        voteGroup.setVisibility(View.GONE);
                        titleText.setVisibility(View.GONE);
                        participateButton.setVisibility(View.GONE);

                        // With status "0", a vote counts as won only when its team id equals
                        // ApiConstants.tieTeamId as text. With status "1", it must equal
                        // winner_team. Status "2" is a cancelled match. Any other status just
                        // shows the stored pick.
                        if(resultStatus.equals("0")) {
                            if(!participantTeamId.equals(""+ApiConstants.tieTeamId)) showResult("fail");
                            else showResult("success");
                        } else if(resultStatus.equals("1")) {
                            if (!participantTeamId.equals(winnerTeamId)) showResult("fail");
                            else showResult("success");
                        } else if(resultStatus.equals("2")){
                            timeSectionCard.setVisibility(View.VISIBLE);
                            timeMessage = getString(R.string.match_canceled_message);
                            timeMessageText.setText(timeMessage);
                        } else {
                            myGivenVoteText.setVisibility(View.VISIBLE);
                            myChoiceText.setVisibility(View.VISIBLE);
                            myChoiceText.setText(participation.getString("team_name"));
                        }
                    }else{
                        // Locale.ENGLISH keeps AM/PM parsing the same on any device language. h is
                        // the 1 to 12 hour, m is unpadded minutes, and M is an unpadded month.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy h:m a", Locale.ENGLISH);
                        // Date and time are joined with a space before parsing. Text that does not
                        // fit the pattern throws ParseException, which also leads to showError,
                        // even when the status branch below would not use the date.
                        Date dateVal = sdf.parse(matchDate+" "+matchTime);
                        Date currentDate=new Date();
                        // Without a vote, status "0" or "1" shows the tie or finished message with
                        // the result card, but hides the user-choice block since there is no pick
                        // to judge.
                        if(resultStatus.equals("0")) {
                            timeSectionCard.setVisibility(View.VISIBLE);
                            timeMessage = getString(R.string.match_tie_message);
                            timeMessageText.setText(timeMessage);
                            resultSectionCard.setVisibility(View.VISIBLE);
                            teamNameText.setText(winnerName);
                            matchResultText.setText(resultDetail);
                            userChoiceBlock.setVisibility(View.GONE);
                            userChoiceTitleText.setVisibility(View.GONE);
                        }else if(resultStatus.equals("1")) {
                            timeSectionCard.setVisibility(View.VISIBLE);
                            timeMessage = getString(R.string.time_finished_message);
                            timeMessageText.setText(timeMessage);
                            resultSectionCard.setVisibility(View.VISIBLE);
                            teamNameText.setText(winnerName);
                            matchResultText.setText(resultDetail);
                            userChoiceBlock.setVisibility(View.GONE);
                            userChoiceTitleText.setVisibility(View.GONE);
                        } else if(resultStatus.equals("2")){
                            timeSectionCard.setVisibility(View.VISIBLE);
                            timeMessage = getString(R.string.match_canceled_message);
                            timeMessageText.setText(timeMessage);
                        }else {
                            // Voting is open only when the start time is still ahead and falls
                            // today or on the next calendar day. With now at 22:00 and the start
                            // at 7:30 PM the next day, daysLeft is 1 and the radios show. A start
                            // two days ahead gives 2 and the early message. A start earlier today
                            // fails the compareTo check first and gives the time-out message.
                            int daysLeft = daysBetween(currentDate, dateVal);
                            if (dateVal.compareTo(currentDate) < 0) {
                                timeSectionCard.setVisibility(View.VISIBLE);
                                timeMessage = getString(R.string.time_out_message);
                                timeMessageText.setText(timeMessage);
                            } else if (daysLeft <= 1) {
                                battingSectionCard.setVisibility(View.VISIBLE);
                                voteGroup.setVisibility(View.VISIBLE);
                                titleText.setVisibility(View.VISIBLE);
                                myGivenVoteText.setVisibility(View.GONE);
                                myChoiceText.setVisibility(View.GONE);
                                participateButton.setVisibility(View.VISIBLE);
                                // Radio text comes from the team names, and each tag holds the id
                                // that the participate button sends. The tie option carries
                                // ApiConstants.tieTeamId, the value that the status "0" check
                                // compares votes against.
                                team1Radio.setText(team1.getString("name"));
                                team2Radio.setText(team2.getString("name"));
                                team1Radio.setTag(team1.getString("id"));
                                team2Radio.setTag(team2.getString("id"));
                                tieRadio.setTag(ApiConstants.tieTeamId);
                            } else {
                                timeSectionCard.setVisibility(View.VISIBLE);
                                timeMessage = getString(R.string.time_early_message);
                                timeMessageText.setText(timeMessage);
                            }
                        }
                    }


                } catch (JSONException | ParseException e) {
                    // A JSON or date error in any branch ends in the same error card as a failed
                    // request.
                    showError();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showError();
            }
        });

        VolleySingleton.getInstance(ParticipateMatchResultActivity.this).addToRequestQueue(jsonRequest);

    }
    /**
     * Uses the match fields set by loadMatchDetails. Before they are set, Java string
     * concatenation writes the null ones as "null".
     */
    private String buildShareMessage(){
        return "Hey,\nI win the bet and got *"+ApiConstants.pointsMatchResult+" points* in "+team1Name+" Vs "+team2Name+" "+matchDate+" "+matchTime+"\n\n\nCheck your prediction power here\n"+appHelper.getPlayStoreUrl();
    }

    /**
     * Hides the match card and the loader and shows the error card. Nothing here retries, so the
     * screen stays on the error card.
     */
    private void showError() {

        matchSection.setVisibility(View.GONE);
        errorSectionCard.setVisibility(View.VISIBLE);
        loader.setVisibility(View.GONE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The layout is set before any findViewById, and appHelper exists
        // before userId is read and before loadMatchDetails checks the network. The views are
        // bound before loadMatchDetails because its offline path hides the loader at once and its
        // callbacks fill the views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participate_match_result);

        appHelper = new AppHelper(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        nativeAd = new NativeAd(this, getString(R.string.participate_native));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // When the native ad arrives, it is rendered at a fixed height and appended to the
                // participate_native container. On error the slot simply stays empty.
                View adView = NativeAdView.render(ParticipateMatchResultActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100);
                LinearLayout adChoiceContainer = (LinearLayout)findViewById(R.id.participate_native);
                adChoiceContainer.addView(adView);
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
        nativeAd.loadAd();

        interstitialAd = new InterstitialAd(this, getString(R.string.participate_interstitial));
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // The interstitial is shown as soon as it loads, over whatever this screen shows
                // at that moment.
                interstitialAd.show();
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

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

            }
        });
        interstitialAd.loadAd();

        matchId = getIntent().getIntExtra("match_id",0);
        battingType = getIntent().getStringExtra("batting_type");
        // The device's Android id from AppHelper serves as the user id for both requests.
        userId = appHelper.getAndroidId();

        getSupportActionBar().setTitle(battingType);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loader = (ProgressBar) findViewById(R.id.loader);
        // Tints the loading spinner with ApiConstants.colorPrimary.
        loader.getIndeterminateDrawable().setColorFilter(ApiConstants.colorPrimary, PorterDuff.Mode.MULTIPLY);

        dateText = (TextView) findViewById(R.id.date);
        team1NameText = (TextView) findViewById(R.id.team1_name);
        team2NameText = (TextView) findViewById(R.id.team2_name);
        timeText = (TextView) findViewById(R.id.time);
        locationText = (TextView) findViewById(R.id.location);
        team1Logo = (ImageView) findViewById(R.id.team1_logo);
        team2Logo = (ImageView) findViewById(R.id.team2_logo);

        greetingText = (TextView) findViewById(R.id.greeting_text);
        resultText = (TextView) findViewById(R.id.result_text);
        pointText = (TextView) findViewById(R.id.point_text);
        resultIcon = (ImageView) findViewById(R.id.result_icon);
        shareResultIcon = (ImageView) findViewById(R.id.share_result);

        matchSection = (CardView) findViewById(R.id.match_detail_card);
        battingSectionCard = (CardView) findViewById(R.id.bating_section_card);
        timeSectionCard = (CardView) findViewById(R.id.time_section);
        timeMessageText = (TextView) findViewById(R.id.time_message);
        teamNameText = (TextView) findViewById(R.id.team_name_text);
        matchResultText = (TextView) findViewById(R.id.match_result_text);
        resultSectionCard = (CardView) findViewById(R.id.result_section);
        userResultSectionCard = (CardView) findViewById(R.id.user_result_section);
        choiceTeamNameText = (TextView) findViewById(R.id.choice_team_name);
        userChoiceTitleText = (TextView) findViewById(R.id.user_choice_title);
        userChoiceBlock = (LinearLayout) findViewById(R.id.user_choice_block);
        team1Radio = (RadioButton) findViewById(R.id.team_1);
        team2Radio = (RadioButton) findViewById(R.id.team_2);
        tieRadio = (RadioButton) findViewById(R.id.tie);

        myGivenVoteText = (TextView) findViewById(R.id.my_given_vote);
        myChoiceText = (TextView) findViewById(R.id.my_choice);

        titleText = (TextView) findViewById(R.id.title_text);
        voteGroup = (RadioGroup)findViewById(R.id.voteGroup);

        errorSectionCard = (CardView) findViewById(R.id.error_section);
        developerEmailText = (TextView) findViewById(R.id.developer_email);
        participateButton = (Button) findViewById(R.id.participate);

        loadMatchDetails();

        participateButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // getCheckedRadioButtonId returns -1 when nothing is checked. Otherwise the
                // checked button's tag, set in loadMatchDetails, is the team id sent, and its
                // label is shown back after a successful submit.
                int selectedId=voteGroup.getCheckedRadioButtonId();
                if(selectedId != -1) {
                    RadioButton selectedRadioButton = (RadioButton) findViewById(selectedId);
                    selectedTeamId = selectedRadioButton.getTag().toString();
                    selectedTeamName = selectedRadioButton.getText().toString();
                    submitParticipation(selectedTeamId, selectedTeamName);
                }else{
                    Toast.makeText(getApplicationContext(), "Please select any team", Toast.LENGTH_SHORT).show();
                }
            }
        });

        developerEmailText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The address passed to emailUs is read from the text of the view itself.
                appHelper.emailUs(developerEmailText.getText().toString());
            }
        });

        shareResultIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shareRank receives the text built from the loaded match fields.
                appHelper.shareRank(buildShareMessage());
            }
        });

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to stop further handling. The home arrow acts like the
        // back button, and unknown items go to the superclass.
        switch (item.getItemId()) {
            case R.id.help:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                return true;

            case R.id.share_app:
                appHelper.shareApp();
                return true;

            case R.id.rate_app:
                appHelper.rateApp();
                return true;

            case R.id.rank:
                intent = new Intent(this, UserRankActivity.class);
                startActivity(intent);
                return true;

            case R.id.share_rank:
                appHelper.fetchRank();
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }
}
