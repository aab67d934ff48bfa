/*
 * Shows one match to the device user, takes a team pick with a predicted score before the match,
 * and later grades a stored pick against that team's real score. onCreate starts the ads, reads
 * the match id and batting type from the launching intent, takes userId from
 * helper.getAndroidId(), binds views, and then calls loadMatchDetails. That request's response
 * fills the shared match fields (names, scores, date, time) and chooses which card to show: the
 * open form, a time or status message, the match result, or the user's graded result. The
 * participate button checks the input and calls submitVote, which replaces the form with a
 * confirmation. Network, JSON, date or number failures all end in showError.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.android.volley.Request;
import com.android.volley.Response;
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
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State is held in fields. View references are bound once by initViews, and match data strings are
 * filled by the load response. The string fields start as "" so showResult, showMatchResult and
 * buildShareText write empty text, not null, if they run before that response arrives.
 */
public class ParticipateTeamScoreActivity extends AppCompatActivity {


    private Toolbar toolbar;
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;

    /**
     * Created in onCreate before anything else uses it. Network checks, the user id, email,
     * sharing and most menu actions all go through this object.
     */
    AppHelper helper;
    /**
     * Read from the "match_id" intent extra, or 0 when the extra is absent. Both requests send it
     * as the match_id query parameter.
     */
    int matchId;
    /**
     * Read from the "batting_type" intent extra and used as the toolbar title.
     */
    String battingType;
    ProgressBar loader;

    TextView dateText;
    TextView team1NameText;
    TextView team2NameText;
    TextView timeView;
    TextView locationView;
    TextView givenVoteText;
    TextView myChoiceTeamText;
    TextView myChoiceScoreText;
    TextView matchScoreTeam1;
    TextView matchScoreTeam2;
    TextView developerEmail;
    TextView choiceTeamNameText;
    TextView choiceTeamScoreText;

    TextView timeMessage;
    TextView titleText;
    TextView greetingText;
    TextView resultText;
    TextView pointText;

    TextView matchScoreTeam1NameText;
    TextView matchScoreTeam2NameText;

    TextView userChoiceTitle;

    EditText teamScoreInput;
    ImageView team1Logo;
    ImageView team2Logo;
    ImageView resultIcon;
    ImageView shareResultButton;
    RadioButton team1Radio;
    RadioButton team2Radio;
    CardView matchDetailCard;
    CardView battingSectionCard;
    CardView timeSectionCard;
    CardView resultSectionCard;
    CardView userResultSectionCard;
    CardView errorSectionCard;
    RadioGroup voteGroup;
    /**
     * Set only when the load response already holds a participation for this user. It is the first
     * element of participation_detail.
     */
    JSONObject myChoice;
    LinearLayout userChoiceBlock;
    Button participateButton;

    String userId;
    Intent intent;
    /**
     * These three are set by the participate click handler just before submitVote is called with
     * the same values.
     */
    String selectedTeamId;
    String selectedTeamName;
    String enteredScore;
    /**
     * These stay null until a load response shows an earlier entry. showResult copies them into
     * the result card's "your choice" block.
     */
    String myChoiceTeamName;
    String myChoiceScore;
    /**
     * Set only when winner_team equals one of the two team ids. Otherwise it keeps its previous
     * value, which starts as "".
     */
    String winnerName = "";
    String matchResult = "";
    String team1Score = "";
    String team2Score = "";
    String team1Name = "";
    String team2Name = "";
    String matchDate = "";
    String matchTime = "";

    /**
     * Must run after setContentView and before loadMatchDetails or any listener is attached,
     * because every later method uses the fields bound here. The loader spinner is tinted with
     * ApiConstants.colorPrimary through a MULTIPLY filter.
     */
    private void initViews(String battingType) {
        loader = (ProgressBar) findViewById(R.id.loader);
        loader.getIndeterminateDrawable().setColorFilter(ApiConstants.colorPrimary, PorterDuff.Mode.MULTIPLY);
        bindMatchViews(battingType);
        bindBettingViews(battingType);
        bindUserResultViews(battingType);
        bindResultViews(battingType);
        bindErrorViews();
        timeSectionCard = (CardView) findViewById(R.id.time_section);
        timeMessage = (TextView) findViewById(R.id.time_message);

    }

    /**
     * Sends the user's pick and predicted score for matchId. On success the form is swapped for a
     * confirmation without reloading the screen. On a transport or server error the whole screen
     * switches to the error card.
     */
    private void submitVote(final String selectedTeamId, final String selectedTeamName, final String score) {
        // With no network the request is never queued. The user gets a toast and the form stays as
        // it was, so they can tap again.
        if (!helper.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.no_internet), ApiConstants.toastDuration).show();
            loader.setVisibility(View.GONE);
            return;
        }
        loader.setVisibility(View.VISIBLE);

        // The base URL carries userId. The three query parameters are added after it, giving for
        // example "...?match_id=7&team_id=3&score=160", where match_id is the int turned into
        // text.
        String apiUrl = ApiConstants.buildApiUrl(ApiConstants.apiParticipateTeamScore, userId);
        String urlString = Uri.parse(apiUrl).buildUpon()
                .appendQueryParameter("match_id", matchId + "")
                .appendQueryParameter("team_id", selectedTeamId)
                .appendQueryParameter("score", score)
                .build().toString();
        Log.d("participate : url", urlString);
        // A GET, so the vote travels in the query string rather than a body.
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, urlString, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply body is not read. Any successful response hides the title,
                        // radio group, score box and button, and shows the chosen team name and
                        // score taken from the arguments.
                        loader.setVisibility(View.GONE);
                        titleText.setVisibility(View.GONE);
                        voteGroup.setVisibility(View.GONE);
                        givenVoteText.setText("Thank you for participating, Your choice has been recored");
                        givenVoteText.setVisibility(View.VISIBLE);
                        myChoiceTeamText.setVisibility(View.VISIBLE);
                        myChoiceTeamText.setText(selectedTeamName);
                        myChoiceScoreText.setVisibility(View.VISIBLE);
                        myChoiceScoreText.setText(score);
                        teamScoreInput.setVisibility(View.GONE);
                        participateButton.setVisibility(View.GONE);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any Volley error, including a non-2xx status or a body that is not JSON,
                        // hides the match card and shows the error card.
                        showError();
                    }
                }
        );

        VolleySingleton.getInstance(this).addToRequestQueue(jsonRequest);


    }

    /**
     * Binds the match header: date, team names, time, location and both logos. loadMatchDetails
     * fills these.
     */
    private void bindMatchViews(String battingType) {
        matchDetailCard = (CardView) findViewById(R.id.match_detail_card);
        dateText = (TextView) findViewById(R.id.date);
        team1NameText = (TextView) findViewById(R.id.team1_name);
        team2NameText = (TextView) findViewById(R.id.team2_name);
        timeView = (TextView) findViewById(R.id.time);
        locationView = (TextView) findViewById(R.id.location);
        team1Logo = (ImageView) findViewById(R.id.team1_logo);
        team2Logo = (ImageView) findViewById(R.id.team2_logo);
    }

    /**
     * Binds the entry form and the "already voted" texts. The load and submit handlers switch the
     * visibility of these views between the two states.
     */
    private void bindBettingViews(String battingType) {

        battingSectionCard = (CardView) findViewById(R.id.bating_section_card);
        team1Radio = (RadioButton) findViewById(R.id.team_1);
        team2Radio = (RadioButton) findViewById(R.id.team_2);
        givenVoteText = (TextView) findViewById(R.id.my_given_vote);
        myChoiceTeamText = (TextView) findViewById(R.id.my_choice_team);
        myChoiceScoreText = (TextView) findViewById(R.id.my_choice_score);
        teamScoreInput = (EditText) findViewById(R.id.team_score_input);
        titleText = (TextView) findViewById(R.id.title_text);


        voteGroup = (RadioGroup) findViewById(R.id.voteGroup);
        participateButton = (Button) findViewById(R.id.participate);
    }

    /**
     * Binds the score card. showMatchResult and showResult both fill it. Only showResult keeps the
     * user-choice rows visible.
     */
    private void bindResultViews(String battingType) {
        resultSectionCard = (CardView) findViewById(R.id.result_section);
        matchScoreTeam1 = (TextView) findViewById(R.id.match_score_team_1);
        matchScoreTeam2 = (TextView) findViewById(R.id.match_score_team_2);
        matchScoreTeam1NameText = (TextView) findViewById(R.id.match_score_team_1_name);
        matchScoreTeam2NameText = (TextView) findViewById(R.id.match_score_team_2_name);
        userChoiceTitle = (TextView) findViewById(R.id.user_choice_title);
        userChoiceBlock = (LinearLayout) findViewById(R.id.user_choice_block);
        choiceTeamNameText = (TextView) findViewById(R.id.choice_team_name);
        choiceTeamScoreText = (TextView) findViewById(R.id.choice_team_score);
    }

    /**
     * Binds the win/lose card. Its share icon is the only way into buildShareText.
     */
    private void bindUserResultViews(String battingType) {
        userResultSectionCard = (CardView) findViewById(R.id.user_result_section);
        greetingText = (TextView) findViewById(R.id.greeting_text);
        resultText = (TextView) findViewById(R.id.result_text);
        pointText = (TextView) findViewById(R.id.point_text);
        resultIcon = (ImageView) findViewById(R.id.result_icon);
        shareResultButton = (ImageView) findViewById(R.id.share_result);
    }

    /**
     * Grades the user's stored pick on screen. Only the exact string "success" counts as a win;
     * any other value takes the loss branch. Both branches first fill the real scores, the team
     * names and the user's team and score.
     */
    private void showResult(String status) {
        userResultSectionCard.setVisibility(View.VISIBLE);
        resultSectionCard.setVisibility(View.VISIBLE);
        matchScoreTeam1.setText(team1Score);
        matchScoreTeam2.setText(team2Score);
        matchScoreTeam1NameText.setText(team1Name);
        matchScoreTeam2NameText.setText(team2Name);
        choiceTeamNameText.setText(myChoiceTeamName);
        choiceTeamScoreText.setText(myChoiceScore);

        // A win shows the share button and a line with the fixed points value from
        // ApiConstants.pointsTeamScore.
        if (status.equals("success")) {
            shareResultButton.setVisibility(View.VISIBLE);
            resultIcon.setImageResource(R.drawable.like);
            greetingText.setText("Congratulation");
            greetingText.setTextColor(getResources().getColor(R.color.colorSuccess));
            resultText.setText("You Win");
            pointText.setText("Earn " + ApiConstants.pointsTeamScore + " points");
        } else {
            shareResultButton.setVisibility(View.GONE);
            resultIcon.setImageResource(R.drawable.dislike);
            greetingText.setText("Sorry");
            greetingText.setTextColor(getResources().getColor(R.color.colorFail));
            resultText.setText("You Loss");
            // On a loss the points line is hidden, and the share button is hidden too.
            pointText.setVisibility(View.GONE);
        }
    }

    private void bindErrorViews() {
        errorSectionCard = (CardView) findViewById(R.id.error_section);
        developerEmail = (TextView) findViewById(R.id.developer_email);
    }

    /**
     * Fetches the match, the team details and any earlier entry by this user, then sets the screen
     * to match one of these states: open for entry, too early, too late, tie, finished, cancelled,
     * or graded. Each exit path makes only its own card visible.
     */
    private void loadMatchDetails() {
        if (!helper.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.no_internet), ApiConstants.toastDuration).show();
            loader.setVisibility(View.GONE);
            return;
        }
        // The loader stays visible until the response or error handler hides it.
        loader.setVisibility(View.VISIBLE);
        // userId identifies the user to the API. It is part of every request URL built here.
        String apiUrl = ApiConstants.buildApiUrl(ApiConstants.apiGetParticipationTeamScore, userId);
        String urlString = Uri.parse(apiUrl).buildUpon()
                .appendQueryParameter("match_id", matchId + "")
                .build().toString();
        Log.d("url", urlString);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, urlString, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        loader.setVisibility(View.GONE);
                        try {
                            participateButton.setEnabled(true);
                            // The fields inside "data" are JSON text held as strings, so each one
                            // is read with getString and parsed again into a JSONObject or
                            // JSONArray.
                            JSONObject resultData = response.getJSONObject("data");
                            JSONObject matchDetail = new JSONObject(resultData.getString("match_detail"));
                            JSONArray userParticipantDetail = new JSONArray(resultData.getString("participant_detail"));
                            // participation_detail picks the main branch. An empty array means
                            // this user has not entered for this match.
                            JSONArray participantDetail = new JSONArray(resultData.getString("participation_detail"));
                            JSONObject team1 = new JSONObject(matchDetail.getString("team_1"));
                            JSONObject team2 = new JSONObject(matchDetail.getString("team_2"));
                            matchDate = matchDetail.getString("date");
                            matchTime = matchDetail.getString("time");
                            String location = matchDetail.getString("location");
                            matchResult = matchDetail.getString("result");
                            String winnerTeam = matchDetail.getString("winner_team");
                            String resultStatus = matchDetail.getString("result_status");
                            team1Score = matchDetail.getString("team_1_score");
                            team2Score = matchDetail.getString("team_2_score");
                            String team1Id = team1.getString("id");
                            team1Name = team1.getString("name");
                            String team2Id = team2.getString("id");
                            team2Name = team2.getString("name");

                            // The winner is found by comparing winner_team with each team's id as
                            // strings. A value that matches neither, such as one for a tie, leaves
                            // winnerName unchanged.
                            if (winnerTeam.equals(team1Id)) {
                                winnerName = team1Name;
                            } else if (winnerTeam.equals(team2Id)) {
                                winnerName = team2Name;
                            }

                            dateText.setText(matchDate);
                            team1NameText.setText(team1Name);
                            team2NameText.setText(team2Name);
                            timeView.setText(matchTime);
                            locationView.setText(location);
                            // Logos load through Glide with the application context, so the image
                            // request is not tied to this activity's lifecycle.
                            Glide.with(getApplicationContext()).load(team1.getString("logo")).into(team1Logo);
                            Glide.with(getApplicationContext()).load(team2.getString("logo")).into(team2Logo);
                            // No entry yet: the outcome depends on result_status and, while the
                            // match is still pending, on the current time.
                            if (participantDetail.length() <= 0) {

                                // The pattern uses day, then month with no zero padding, then an
                                // hour of 1 to 12 followed by an AM/PM marker. Locale.ENGLISH
                                // keeps the AM/PM text parseable whatever the device language is.
                                SimpleDateFormat formatter = new SimpleDateFormat("dd-M-yyyy h:m a", Locale.ENGLISH);
                                // Date and time are joined with one space before parsing. A string
                                // that does not fit the pattern throws ParseException, which the
                                // handler below turns into showError.
                                Date matchDateTime = formatter.parse(matchDate + " " + matchTime);
                                Date todayDate = new Date();
                                // Status "0" and "1" both show the scores with the user rows
                                // hidden. They differ only in the message resource. "2" shows only
                                // the cancelled message. Any other status means the match is still
                                // pending.
                                if (resultStatus.equals("0")) {
                                    timeSectionCard.setVisibility(View.VISIBLE);
                                    timeMessage.setText(getString(R.string.match_tie_message));
                                    showMatchResult();
                                    return;
                                }
                                if (resultStatus.equals("1")) {
                                    timeSectionCard.setVisibility(View.VISIBLE);
                                    timeMessage.setText(getString(R.string.time_finished_message));
                                    showMatchResult();
                                    return;
                                } else if (resultStatus.equals("2")) {
                                    timeSectionCard.setVisibility(View.VISIBLE);
                                    timeMessage.setText(getString(R.string.match_canceled_message));
                                    return;
                                } else {
                                    // Computed before the past-start check but only used after it.
                                    // Both dates come from the device clock and the parsed match
                                    // string.
                                    int daysDiff = AppHelper.daysBetween(todayDate, matchDateTime);

                                    // Once the start time has passed, entry is closed even though
                                    // result_status still says pending.
                                    if (matchDateTime.compareTo(todayDate) < 0) {
                                        timeSectionCard.setVisibility(View.VISIBLE);
                                        timeMessage.setText(getString(R.string.time_out_message));
                                        return;
                                    }

                                    // The form opens only when the start is still ahead and
                                    // daysBetween returns 1 or less. A larger gap falls through to
                                    // the "too early" message.
                                    if (daysDiff <= 1) {
                                        battingSectionCard.setVisibility(View.VISIBLE);
                                        voteGroup.setVisibility(View.VISIBLE);
                                        titleText.setVisibility(View.VISIBLE);
                                        givenVoteText.setVisibility(View.GONE);
                                        myChoiceTeamText.setVisibility(View.GONE);
                                        participateButton.setVisibility(View.VISIBLE);

                                        // Each radio button gets its team's name as its label and
                                        // the team id as its tag. The click handler reads the tag
                                        // back as the team_id it sends.
                                        team1Radio.setText(team1.getString("name"));
                                        team2Radio.setText(team2.getString("name"));
                                        team1Radio.setTag(team1.getString("id"));
                                        team2Radio.setTag(team2.getString("id"));
                                        return;
                                    }

                                    timeSectionCard.setVisibility(View.VISIBLE);
                                    timeMessage.setText(getString(R.string.time_early_message));
                                    return;
                                }
                            } else {
                                // Already entered: the form controls are hidden and only the first
                                // participation record is used.
                                battingSectionCard.setVisibility(View.VISIBLE);
                                myChoice = participantDetail.getJSONObject(0);
                                String myChoiceTeamId = myChoice.getString("team_id");
                                myChoiceTeamName = myChoice.getString("team_name");
                                myChoiceScore = myChoice.getString("score");
                                voteGroup.setVisibility(View.GONE);
                                titleText.setVisibility(View.GONE);
                                teamScoreInput.setVisibility(View.GONE);
                                participateButton.setVisibility(View.GONE);
                                // Grading runs only for status "0" or "1". The pick is compared
                                // with the real score of the team the user chose, not with the
                                // winner.
                                if (resultStatus.equals("0") || resultStatus.equals("1")) {

                                    if (myChoiceTeamId.equals(team1Id)) {
                                        // A win needs the guess to lie strictly inside the bonus
                                        // range around the actual score. For example, with a score
                                        // of 150 and a bonus of 10, guesses 141 to 159 win while
                                        // 140 and 160 lose.
                                        if (Integer.parseInt(myChoiceScore) > Integer.parseInt(team1Score) - ApiConstants.pointsBonus && Integer.parseInt(myChoiceScore) < Integer.parseInt(team1Score) + ApiConstants.pointsBonus) {
                                            showResult("success");
                                        } else {
                                            showResult("fail");
                                        }
                                        return;
                                    } else if (myChoiceTeamId.equals(team2Id)) {
                                        if (Integer.parseInt(myChoiceScore) > Integer.parseInt(team2Score) - ApiConstants.pointsBonus && Integer.parseInt(myChoiceScore) < Integer.parseInt(team2Score) + ApiConstants.pointsBonus) {
                                            showResult("success");
                                        } else {
                                            showResult("fail");
                                        }
                                    }
                                } else if (resultStatus.equals("2")) {
                                    timeSectionCard.setVisibility(View.VISIBLE);
                                    timeMessage.setText(getString(R.string.match_canceled_message));
                                    return;
                                } else {
                                    givenVoteText.setVisibility(View.VISIBLE);
                                    myChoiceTeamText.setVisibility(View.VISIBLE);
                                    myChoiceScoreText.setVisibility(View.VISIBLE);
                                    myChoiceTeamText.setText(myChoice.getString("team_name"));
                                    myChoiceScoreText.setText(myChoice.getString("score"));
                                }

                            }
                        } catch (JSONException e) {
                            showError();
                        } catch (ParseException e) {
                            showError();
                        } catch (NumberFormatException e) {
                            // a stored guess or score that no int holds can't be graded
                            showError();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showError();
                    }
                }
        );

        VolleySingleton.getInstance(this).addToRequestQueue(jsonRequest);
    }

    /**
     * The stars around the points text suit chat apps that treat * as bold. The text also uses
     * team names, date and time from the last load, so it is only meaningful after a graded win.
     */
    private String buildShareText() {
        return "Hey,\nI win the bet and got *" + ApiConstants.pointsTeamScore + " points* in " + team1Name + " Vs " + team2Name + " " + matchDate + " " + matchTime
                + "\n\n\nCheck your prediction power here\n" + helper.getPlayStoreUrl();

    }

    /**
     * Shows the real scores without any user pick. It is used when the user never entered, so the
     * user-choice title and block are hidden.
     */
    private void showMatchResult() {
        resultSectionCard.setVisibility(View.VISIBLE);
        matchScoreTeam1.setText(team1Score);
        matchScoreTeam2.setText(team2Score);
        matchScoreTeam1NameText.setText(team1Name);
        matchScoreTeam2NameText.setText(team2Name);
        userChoiceTitle.setVisibility(View.GONE);
        userChoiceBlock.setVisibility(View.GONE);
    }

    /**
     * The loader is hidden here as well, because this runs from inside network callbacks that
     * would otherwise leave it spinning.
     */
    private void showError() {
        matchDetailCard.setVisibility(View.GONE);
        errorSectionCard.setVisibility(View.VISIBLE);
        loader.setVisibility(View.GONE);
    }

    /**
     * The order matters: helper before its uses, the content view before any findViewById,
     * initViews before loadMatchDetails and before the listeners are set, since they all use the
     * bound fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participate_team_score);
        helper = new AppHelper(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The native ad is rendered only when it loads, into the participate_native container.
        // Load errors, clicks and impressions are ignored.
        nativeAd = new NativeAd(this, getString(R.string.participate_native));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // HEIGHT_100 selects the fixed-height native template. The rendered view is added
                // to the end of the container each time this callback fires.
                View adView = NativeAdView.render(ParticipateTeamScoreActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.participate_native);
                nativeAdContainer.addView(adView);

            }

            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

        });

        nativeAd.loadAd();

        interstitialAd = new InterstitialAd(this, getString(R.string.participate_interstitial));
        interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The interstitial is shown as soon as it finishes loading, on top of this screen.
                interstitialAd.show();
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

        matchId = getIntent().getIntExtra("match_id", 0);
        battingType = getIntent().getStringExtra("batting_type");
        // The same id goes into every request URL, so entries are stored per device.
        userId = helper.getAndroidId();
        initViews(battingType);
        loadMatchDetails();

        getSupportActionBar().setTitle(battingType);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        participateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no radio button in the group is checked.
                int selectedId = voteGroup.getCheckedRadioButtonId();
                enteredScore = teamScoreInput.getText().toString();

                if (selectedId != -1) {
                    RadioButton selectedRadioButton = (RadioButton) findViewById(selectedId);
                    // The tag was set to the team id in loadMatchDetails. Radios only become
                    // visible through that path, so a checked one already holds a tag.
                    selectedTeamId = selectedRadioButton.getTag().toString();
                    selectedTeamName = selectedRadioButton.getText().toString();
                    // Only an empty string is rejected here. Any other text is sent as the score
                    // unchanged.
                    if (!enteredScore.equals("")) {
                        submitVote(selectedTeamId, selectedTeamName, enteredScore);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Please enter score for your team", Toast.LENGTH_SHORT).show();
                    }


                } else {
                    Toast.makeText(getApplicationContext(),
                            "Please select any team", Toast.LENGTH_SHORT).show();
                }
            }
        });

        developerEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the address shown on the error card to the helper's email action.
                helper.emailUs(developerEmail.getText().toString());
            }
        });

        shareResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the text built from the fields of the last load response.
                helper.shareRank(buildShareText());
            }
        });

    }

    /**
     * Returning true makes the menu from R.menu.main appear.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to consume the event. Anything else goes to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.share_app:
                helper.shareApp();
                return true;
            case R.id.rate_app:
                helper.rateApp();
                return true;
            case R.id.help:
                // The intent field is reused for both screens it starts. It is only a holder for
                // the next startActivity call.
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                return true;
            case R.id.share_rank:
                helper.fetchRank();
                return true;
            case R.id.rank:
                intent = new Intent(this, UserRankActivity.class);
                startActivity(intent);
                return true;
            // The toolbar's up arrow, enabled in onCreate, acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
