/*
 * Shows and submits a user's pick of one player for a cap-owner contest, chosen from eight team
 * lists. onCreate binds the views and sets capType from the intent's type extra. It then checks
 * the current time against a fixed window: outside the window it shows a message, inside it
 * loadParticipation asks the server for the user's state. With no stored pick, populateTeam fills
 * the eight spinners and setupSpinnerListener wires them so only one pick across all teams is kept
 * in shared fields, which the participate button hands to submitParticipation. Otherwise the
 * stored pick, any winner and a win or loss message are shown, and a win can be shared through
 * buildShareMessage.
 */
package com.norbemex.iplbetting;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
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
 * State lives in package-private fields shared by the spinner listeners, click handlers and Volley
 * callbacks; Volley delivers responses on the main thread, so these fields are only touched there.
 */
public class ParticipateCapOwnerActivity extends AppCompatActivity {

    Toolbar toolbar;
    /**
     * Kept as a field so the ad listener can render this same ad once loading finishes, after
     * loadAd has already returned.
     */
    private NativeAd nativeAd;

    /**
     * One spinner per team slot; slot N is filled from element N-1 of the server's player_list and
     * reports teamIndex N to setupSpinnerListener.
     */
    Spinner team1Spinner, team2Spinner, team3Spinner, team4Spinner, team5Spinner, team6Spinner, team7Spinner, team8Spinner;
    TextView team1Name, team2Name, team3Name, team4Name, team5Name, team6Name, team7Name, team8Name,
            selectedTeamView, selectedPlayerView, winnerTeamName, winnerPlayerName, greetingText, resultText, pointText, timeMessage, developerEmail;
    ImageView resultIcon, shareResultIcon;
    Button participateButton;
    /**
     * Only visibility is toggled on these cards; which ones appear depends on the time window and
     * on what the server reports.
     */
    CardView timeSection, capResultSection, userSelectionSection, playerSelectionSection, greetingSection, errorSection;
    ProgressBar loader;
    /**
     * teamId, teamName, playerList and playerNames are scratch values overwritten on every
     * populateTeam call, so after loading they hold the eighth team's data.
     */
    String teamId;
    String teamName, contestType, selectedPlayerName, selectedTeamName;
    JSONArray playerList;
    /**
     * Stays 0 unless the type extra matches one of the two cap labels in onCreate; it is sent as
     * cap_type and picks the points value.
     */
    int capType = 0;
    /**
     * selectedPlayerId holds the server id of the current pick (0 means none yet),
     * selectedTeamIndex its slot 1..8, and points the value shown and shared after a win.
     */
    int selectedPlayerId = 0, selectedTeamIndex = 0, points = 0;
    String[] playerNames;
    /**
     * Each map links a spinner position (1 and up) to that player's id string; position 0 is the
     * prompt row and has no entry.
     */
    HashMap<Integer, String> team1PlayerIds, team2PlayerIds, team3PlayerIds, team4PlayerIds, team5PlayerIds, team6PlayerIds, team7PlayerIds, team8PlayerIds;
    Intent intent;
    AppHelper appHelper;
    /**
     * Only the adapter created by the last populateTeam call stays here; each spinner keeps its
     * own adapter.
     */
    ArrayAdapter<String> playerAdapter;

    /**
     * Makes a pick in this spinner the single active pick: it records the player's id, name, slot
     * and team label into the shared fields, highlights that label, and resets every other spinner
     * to its prompt row.
     */
    private void setupSpinnerListener(Spinner spinner, final int teamIndex, final TextView teamLabel, final HashMap<Integer, String> playerIds) {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the prompt row. The guard matters because setting the adapter and
                // resetting the other spinners both fire this callback with position 0, and those
                // events must not overwrite the current pick.
                if (position != 0) {
                    participateButton.setEnabled(true);
                    // Maps the position back to the id stored by populateTeam; the id must be a
                    // numeric string, or parseInt throws.
                    selectedPlayerId = Integer.parseInt(playerIds.get(position));
                    selectedPlayerName = parent.getItemAtPosition(position).toString();
                    selectedTeamIndex = teamIndex;

                    // Clears the highlight from all eight labels first, so only this spinner's
                    // label ends up bold and in the primary colour.
                    resetTeamLabels();
                    selectedTeamName = teamLabel.getText().toString();
                    teamLabel.setTypeface(null, Typeface.BOLD);
                    teamLabel.setTextColor(ApiConstants.colorPrimary);

                    // only one player of all teams can be selected at a time
                    if (teamIndex == 1) {
                        // Each reset fires that spinner's listener with position 0, which the
                        // guard above ignores, so the pick just recorded stays in
                        // selectedPlayerId, selectedPlayerName and selectedTeamIndex.
                        team2Spinner.setSelection(0);
                        team3Spinner.setSelection(0);
                        team4Spinner.setSelection(0);
                        team5Spinner.setSelection(0);
                        team6Spinner.setSelection(0);
                        team7Spinner.setSelection(0);
                        team8Spinner.setSelection(0);
                    } else if (teamIndex == 2) {
                        team1Spinner.setSelection(0);
                        team3Spinner.setSelection(0);
                        team4Spinner.setSelection(0);
                        team5Spinner.setSelection(0);
                        team6Spinner.setSelection(0);
                        team7Spinner.setSelection(0);
                        team8Spinner.setSelection(0);
                    } else if (teamIndex == 3) {
                        team1Spinner.setSelection(0);
                        team2Spinner.setSelection(0);
                        team4Spinner.setSelection(0);
                        team5Spinner.setSelection(0);
                        team6Spinner.setSelection(0);
                        team7Spinner.setSelection(0);
                        team8Spinner.setSelection(0);
                    } else if (teamIndex == 4) {
                        team1Spinner.setSelection(0);
                        team2Spinner.setSelection(0);
                        team3Spinner.setSelection(0);
                        team5Spinner.setSelection(0);
                        team6Spinner.setSelection(0);
                        team7Spinner.setSelection(0);
                        team8Spinner.setSelection(0);
                    } else if (teamIndex == 5) {
                        team1Spinner.setSelection(0);
                        team2Spinner.setSelection(0);
                        team3Spinner.setSelection(0);
                        team4Spinner.setSelection(0);
                        team6Spinner.setSelection(0);
                        team7Spinner.setSelection(0);
                        team8Spinner.setSelection(0);
                    } else if (teamIndex == 6) {
                        team1Spinner.setSelection(0);
                        team2Spinner.setSelection(0);
                        team3Spinner.setSelection(0);
                        team4Spinner.setSelection(0);
                        team5Spinner.setSelection(0);
                        team7Spinner.setSelection(0);
                        team8Spinner.setSelection(0);
                    } else if (teamIndex == 7) {
                        team1Spinner.setSelection(0);
                        team2Spinner.setSelection(0);
                        team3Spinner.setSelection(0);
                        team4Spinner.setSelection(0);
                        team5Spinner.setSelection(0);
                        team6Spinner.setSelection(0);
                        team8Spinner.setSelection(0);
                    } else if (teamIndex == 8) {
                        team1Spinner.setSelection(0);
                        team2Spinner.setSelection(0);
                        team3Spinner.setSelection(0);
                        team4Spinner.setSelection(0);
                        team5Spinner.setSelection(0);
                        team6Spinner.setSelection(0);
                        team7Spinner.setSelection(0);
                    }
                }
            }

            // Left empty, so the last recorded pick stays in the shared fields.
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Fills one spinner from one team object: a prompt row followed by each player's name in
     * server order, recording each player's id under its spinner position. A missing team_name,
     * team_id or player_list key throws JSONException to the caller.
     */
    private void populateTeam(Spinner teamSpinner, HashMap<Integer, String> playerIds, JSONObject team, TextView teamLabel) throws JSONException {
        teamName = team.getString("team_name");
        teamId = team.getString("team_id");
        playerList = team.getJSONArray("player_list");
        // One extra slot for the prompt; for example, a team with 3 players gives an array of
        // length 4, with players at positions 1 to 3.
        playerNames = new String[playerList.length() + 1];
        playerNames[0] = "Please select Player";
        JSONObject player;

        // Index i is the spinner position, and i - 1 the matching entry in player_list, so
        // position 1 holds the first player.
        for (int i = 1; i < playerList.length() + 1; i++) {
            player = playerList.getJSONObject(i - 1);
            playerNames[i] = player.getString("name");

            // The map is not cleared first; a new load overwrites keys 1..n, and keys beyond n
            // from a longer earlier list would remain.
            playerIds.put(i, player.getString("id"));
        }

        // A fresh adapter is built for every team, so the spinners never share one data array.
        playerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, playerNames);
        playerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        teamSpinner.setAdapter(playerAdapter);

        // The label's text is later read back as selectedTeamName when a player from this team is
        // picked.
        teamLabel.setText(teamName);
    }

    /**
     * Sends the chosen pick to the participation endpoint and, on success, swaps the selection UI
     * for a summary of the pick; the server's message is toasted whatever the status.
     */
    private void submitParticipation(final String teamId, final String teamName, final String playerName, final String playerId) {

        // The network check runs before any validation or loader change; the loader is hidden here
        // even if it was not visible.
        if (!appHelper.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.no_internet), ApiConstants.toastDuration).show();
            loader.setVisibility(View.GONE);
            return;
        }

        // Rejects empty ids without a request; the loader has not been shown yet at this point, so
        // nothing needs hiding.
        if (teamId.equals("") || playerId.equals("")) {
            Toast.makeText(this, "Please select any player", Toast.LENGTH_SHORT).show();
            return;
        }

        loader.setVisibility(View.VISIBLE);

        // The base URL carries the device's Android id, and the pick and cap type are added as
        // encoded query parameters.
        String apiUrl = ApiConstants.buildApiUrl(ApiConstants.apiParticipateCapOwner, appHelper.getAndroidId());
        String submitParticipateUrl = Uri.parse(apiUrl)
                .buildUpon()
                .appendQueryParameter("team_id", teamId)
                .appendQueryParameter("player_id", playerId)
                .appendQueryParameter("cap_type", "" + capType)
                .build().toString();

        Log.d("cap owner url", submitParticipateUrl);

        // A plain GET with no body; all the UI changes happen later in the callbacks below, not
        // when this method returns.
        JsonObjectRequest participationRequest = new JsonObjectRequest(Request.Method.GET, submitParticipateUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loader.setVisibility(View.GONE);

                try {
                    Toast toast;
                    // Only a success status hides the button and the spinners, so after a failure
                    // the user can change the pick and try again.
                    if (response.getString("status").equals("success")) {
                        participateButton.setVisibility(View.GONE);
                        playerSelectionSection.setVisibility(View.GONE);

                        // The summary shows the team and player passed in by the caller, not
                        // values taken from the response.
                        selectedTeamView.setText(teamName);
                        selectedPlayerView.setText(playerName);
                        userSelectionSection.setVisibility(View.VISIBLE);

                        toast = Toast.makeText(ParticipateCapOwnerActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                    } else {
                        toast = Toast.makeText(ParticipateCapOwnerActivity.this, response.getString("message"), Toast.LENGTH_SHORT);
                    }

                    toast.show();
                } catch (JSONException ex) {
                    // A response without a status or message key shows the generic error card
                    // instead of any toast.
                    errorSection.setVisibility(View.VISIBLE);
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show the error card and stop the loader; the selection
                // UI stays as it was.
                errorSection.setVisibility(View.VISIBLE);
                loader.setVisibility(View.GONE);
            }
        });

        VolleySingleton.getInstance(this).addToRequestQueue(participationRequest);
    }

    /**
     * Asks the server for this device's state in the current cap contest. With no stored pick it
     * builds the eight team spinners; with one it shows the pick, the winner if one is known, and
     * a win or loss greeting.
     */
    private void loadParticipation() {

        if (!appHelper.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.no_internet), ApiConstants.toastDuration).show();
            loader.setVisibility(View.GONE);
            return;
        }

        String apiUrl = ApiConstants.buildApiUrl(ApiConstants.apiGetCapOwnerDetails, appHelper.getAndroidId());
        String capOwnerUrl = Uri.parse(apiUrl)
                .buildUpon()
                .appendQueryParameter("cap_type", "" + capType)
                .build().toString();

        JsonObjectRequest participationRequest;

        Log.d("url", capOwnerUrl);

        // The loader is shown only after the network check passes, since that check returns early.
        loader.setVisibility(View.VISIBLE);

        participationRequest = new JsonObjectRequest(Request.Method.GET, capOwnerUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                loader.setVisibility(View.GONE);

                try {
                    // Any status other than success shows the error card and leaves every other
                    // section as it is.
                    if (!response.getString("status").equals("success")) {
                        errorSection.setVisibility(View.VISIBLE);
                    } else {
                        JSONObject data = response.getJSONObject("data");
                        // participation_detail arrives as a string holding a JSON array and is
                        // parsed separately; if it is not valid array text, the JSONException
                        // shows the error card.
                        JSONArray participationDetails = new JSONArray(data.getString("participation_detail"));

                        // An empty array means the user has not taken part yet, so the selection
                        // card and spinners are set up.
                        if (participationDetails.length() <= 0) {
                            playerSelectionSection.setVisibility(View.VISIBLE);

                            JSONArray playerListArray = data.getJSONArray("player_list");

                            // Needs at least eight team objects in player_list; fewer makes
                            // getJSONObject throw, and the catch below shows the error card after
                            // the earlier spinners are already filled.
                            populateTeam(team1Spinner, team1PlayerIds, playerListArray.getJSONObject(0), team1Name);
                            populateTeam(team2Spinner, team2PlayerIds, playerListArray.getJSONObject(1), team2Name);
                            populateTeam(team3Spinner, team3PlayerIds, playerListArray.getJSONObject(2), team3Name);
                            populateTeam(team4Spinner, team4PlayerIds, playerListArray.getJSONObject(3), team4Name);
                            populateTeam(team5Spinner, team5PlayerIds, playerListArray.getJSONObject(4), team5Name);
                            populateTeam(team6Spinner, team6PlayerIds, playerListArray.getJSONObject(5), team6Name);
                            populateTeam(team7Spinner, team7PlayerIds, playerListArray.getJSONObject(6), team7Name);
                            populateTeam(team8Spinner, team8PlayerIds, playerListArray.getJSONObject(7), team8Name);

                            // Listeners are attached only after all eight adapters exist, because
                            // each listener resets the other spinners and reads its own team's
                            // filled id map.
                            setupSpinnerListener(team1Spinner, 1, team1Name, team1PlayerIds);
                            setupSpinnerListener(team2Spinner, 2, team2Name, team2PlayerIds);
                            setupSpinnerListener(team3Spinner, 3, team3Name, team3PlayerIds);
                            setupSpinnerListener(team4Spinner, 4, team4Name, team4PlayerIds);
                            setupSpinnerListener(team5Spinner, 5, team5Name, team5PlayerIds);
                            setupSpinnerListener(team6Spinner, 6, team6Name, team6PlayerIds);
                            setupSpinnerListener(team7Spinner, 7, team7Name, team7PlayerIds);
                            setupSpinnerListener(team8Spinner, 8, team8Name, team8PlayerIds);
                        } else {
                            // A stored pick exists, so spinners are not filled and the participate
                            // flow cannot be reached from this screen.
                            playerSelectionSection.setVisibility(View.GONE);

                            // Only the first participation entry is read.
                            JSONObject participation = participationDetails.getJSONObject(0);
                            String isWin = participation.getString("is_win");
                            // result_detail is also a JSON array sent as a string; it is empty
                            // until a winner is known.
                            JSONArray capResult = new JSONArray(data.getString("result_detail"));
                            JSONObject result;

                            // The winner card appears only when a result exists; otherwise only
                            // the user's own pick is shown.
                            if (capResult.length() > 0) {
                                capResultSection.setVisibility(View.VISIBLE);

                                result = capResult.getJSONObject(0);
                                winnerTeamName.setText(result.getString("team_name"));
                                winnerPlayerName.setText(result.getString("player_name"));
                            }

                            // Starts from the purple-cap value and changes only for capType 1, so
                            // capType 2 and the unmatched case 0 both use the purple value.
                            points = ApiConstants.pointsPurpleCap;

                            if (capType == 1) {
                                points = ApiConstants.pointsOrangeCap;
                            }

                            // Only "0" and "1" are handled; any other is_win value, such as before
                            // a result exists, leaves the greeting card hidden.
                            if (isWin.equals("0")) // lose
                            {
                                // A loss hides the share icon and the points line, so nothing
                                // about a loss can be shared from here.
                                greetingText.setText("Sorry");
                                greetingText.setTextColor(getResources().getColor(R.color.colorFail));
                                resultText.setText("You Loss");
                                shareResultIcon.setVisibility(View.GONE);
                                pointText.setVisibility(View.GONE);
                                resultIcon.setImageResource(R.drawable.dislike);
                                greetingSection.setVisibility(View.VISIBLE);

                            } else if (isWin.equals("1")) // win
                            {
                                // A win shows the points value, which buildShareMessage also reads
                                // if the user taps share.
                                greetingText.setText("Congratulation");
                                greetingText.setTextColor(getResources().getColor(R.color.colorSuccess));
                                resultText.setText("You Win");
                                pointText.setText("Earn " + points + " points");
                                resultIcon.setImageResource(R.drawable.like);
                                greetingSection.setVisibility(View.VISIBLE);
                            }

                            // Whatever the result, this branch shows the team and player the
                            // server stored for the user.
                            selectedTeamView.setText(participation.getString("team_name"));
                            selectedPlayerView.setText(participation.getString("player_name"));
                            userSelectionSection.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException ex) {
                    // Any missing key or bad nested JSON lands here and shows the error card.
                    errorSection.setVisibility(View.VISIBLE);
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                errorSection.setVisibility(View.VISIBLE);
                loader.setVisibility(View.GONE);
            }
        });

        VolleySingleton.getInstance(this).addToRequestQueue(participationRequest);
    }

    /**
     * Creates the eight id maps and looks up every view. It must run before loadParticipation and
     * before the click listeners are attached, since both use these fields.
     */
    private void bindViews() {
        team1PlayerIds = new HashMap<Integer, String>();
        team2PlayerIds = new HashMap<Integer, String>();
        team3PlayerIds = new HashMap<Integer, String>();
        team4PlayerIds = new HashMap<Integer, String>();
        team5PlayerIds = new HashMap<Integer, String>();
        team6PlayerIds = new HashMap<Integer, String>();
        team7PlayerIds = new HashMap<Integer, String>();
        team8PlayerIds = new HashMap<Integer, String>();
        team1Spinner = (Spinner) findViewById(R.id.team_1_players);
        team2Spinner = (Spinner) findViewById(R.id.team_2_players);
        team3Spinner = (Spinner) findViewById(R.id.team_3_players);
        team4Spinner = (Spinner) findViewById(R.id.team_4_players);
        team5Spinner = (Spinner) findViewById(R.id.team_5_players);
        team6Spinner = (Spinner) findViewById(R.id.team_6_players);
        team7Spinner = (Spinner) findViewById(R.id.team_7_players);
        team8Spinner = (Spinner) findViewById(R.id.team_8_players);

        team1Name = (TextView) findViewById(R.id.team_1_name);
        team2Name = (TextView) findViewById(R.id.team_2_name);
        team3Name = (TextView) findViewById(R.id.team_3_name);
        team4Name = (TextView) findViewById(R.id.team_4_name);
        team5Name = (TextView) findViewById(R.id.team_5_name);
        team6Name = (TextView) findViewById(R.id.team_6_name);
        team7Name = (TextView) findViewById(R.id.team_7_name);
        team8Name = (TextView) findViewById(R.id.team_8_name);

        // Needs all eight label views bound above, so it must stay after those lookups.
        resetTeamLabels();

        loader = (ProgressBar) findViewById(R.id.loader);
        // Tints the loader's indeterminate drawable with the app's primary colour using MULTIPLY
        // blending.
        loader.getIndeterminateDrawable().setColorFilter(ApiConstants.colorPrimary, PorterDuff.Mode.MULTIPLY);

        timeSection = (CardView) findViewById(R.id.time_section);
        capResultSection = (CardView) findViewById(R.id.cap_result_section);
        userSelectionSection = (CardView) findViewById(R.id.user_selection_section);
        playerSelectionSection = (CardView) findViewById(R.id.player_selection_section);
        greetingSection = (CardView) findViewById(R.id.greeting_section);
        errorSection = (CardView) findViewById(R.id.error_section);

        timeMessage = (TextView) findViewById(R.id.time_message);
        selectedTeamView = (TextView) findViewById(R.id.selected_team_name);
        selectedPlayerView = (TextView) findViewById(R.id.selected_player_name);
        winnerTeamName = (TextView) findViewById(R.id.winner_team_name);
        winnerPlayerName = (TextView) findViewById(R.id.winner_player_name);
        greetingText = (TextView) findViewById(R.id.greeting_text);
        resultText = (TextView) findViewById(R.id.result_text);
        pointText = (TextView) findViewById(R.id.point_text);
        resultIcon = (ImageView) findViewById(R.id.result_icon);
        shareResultIcon = (ImageView) findViewById(R.id.share_result);
        // Its displayed text is later passed as the address to emailUs.
        developerEmail = (TextView) findViewById(R.id.developer_email);
        participateButton = (Button) findViewById(R.id.participate);
    }

    /**
     * Returns all eight team labels to normal weight and black, undoing the highlight from a
     * previous pick.
     */
    private void resetTeamLabels() {
        team1Name.setTypeface(null, Typeface.NORMAL);
        team2Name.setTypeface(null, Typeface.NORMAL);
        team3Name.setTypeface(null, Typeface.NORMAL);
        team4Name.setTypeface(null, Typeface.NORMAL);
        team5Name.setTypeface(null, Typeface.NORMAL);
        team6Name.setTypeface(null, Typeface.NORMAL);
        team7Name.setTypeface(null, Typeface.NORMAL);
        team8Name.setTypeface(null, Typeface.NORMAL);

        team1Name.setTextColor(Color.BLACK);
        team2Name.setTextColor(Color.BLACK);
        team3Name.setTextColor(Color.BLACK);
        team4Name.setTextColor(Color.BLACK);
        team5Name.setTextColor(Color.BLACK);
        team6Name.setTextColor(Color.BLACK);
        team7Name.setTextColor(Color.BLACK);
        team8Name.setTextColor(Color.BLACK);
    }

    /**
     * Builds the share text from points and contestType plus the Play Store link; points is still
     * 0 unless loadParticipation reached the win branch.
     */
    private String buildShareMessage() {
        return "Hey,\n" +
                "I win the bet and got *" + points + " points* in " + contestType + " Contest in this IPL\n\n\n" +
                "Check your prediction power here\n" + appHelper.getPlayStoreUrl();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_participate_cap_owner);

        appHelper = new AppHelper(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The placement id comes from a string resource; the ad is shown only if loading succeeds.
        nativeAd = new NativeAd(this, getString(R.string.cap_owner_native));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Native ad finished downloading all assets
                View adView = NativeAdView.render(ParticipateCapOwnerActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100);
                // Add the Ad view into the ad container.
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.cap_owner_native);
                // Add the ad view to your activity layout
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });
        // Loading is asynchronous; the listener above runs later and may never add a view if
        // loading fails.
        nativeAd.loadAd();

        // init variables
        bindViews();

        // The launching intent must carry a "type" extra; it sets both the toolbar title and
        // capType.
        contestType = getIntent().getStringExtra("type");

        // A label matching neither constant leaves capType at 0, which is still sent as cap_type.
        if (contestType.equals(ApiConstants.labelOrangeCapOwner)) {
            capType = 1;
        } else if (contestType.equals(ApiConstants.labelPurpleCapOwner)) {
            capType = 2;
        }

        // set title and enable back button on ActionBar
        getSupportActionBar().setTitle(contestType);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The window bounds are parsed with this English-locale day-month-year pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy", Locale.ENGLISH);
        Date startTime = null;
        Date endTime = null;

        try {
            startTime = sdf.parse("09-05-2018");
            endTime = sdf.parse("20-05-2018");
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        // The current device clock decides which branch runs, so a changed system time changes
        // what is shown.
        Date currentTime = new Date();

        // Before the window and after it, the same time card shows a different message and the
        // spinners stay hidden; only inside the window is the server contacted.
        if (currentTime.before(startTime)) {
            timeMessage.setText(getString(R.string.early_cap_message));
            timeSection.setVisibility(View.VISIBLE);
            playerSelectionSection.setVisibility(View.GONE);
        } else if (currentTime.after(startTime) && currentTime.before(endTime)) {
            // The only call that fetches contest data; outside the window the screen never makes a
            // network request.
            loadParticipation();
        } else if (currentTime.after(endTime)) {
            timeMessage.setText(getString(R.string.late_cap_message));
            timeSection.setVisibility(View.VISIBLE);
            playerSelectionSection.setVisibility(View.GONE);
        }

        // The click handler reads the shared pick fields set by the spinner listeners, so it
        // submits whichever pick was made last.
        participateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selectedPlayerId of 0 means no player has been picked since the screen opened.
                if (selectedPlayerId == 0) {
                    Toast.makeText(ParticipateCapOwnerActivity.this, "Please select one player", Toast.LENGTH_SHORT).show();
                } else {
                    // The team_id sent is the 1-based slot number (selectedTeamIndex), converted
                    // to a string along with the player id.
                    submitParticipation(selectedTeamIndex + "", selectedTeamName, selectedPlayerName, selectedPlayerId + "");
                }
            }
        });

        // The share icon is hidden on a loss, so this handler runs in practice only after a win.
        shareResultIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appHelper.shareRank(buildShareMessage());
            }
        });

        // Uses the on-screen text as the address, so changing that view's text changes where the
        // email goes.
        developerEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appHelper.emailUs(developerEmail.getText().toString());
            }
        });
    }

    /**
     * Uses the shared main menu; returning true makes it appear in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true to mark the event as used; anything else falls through to
        // the superclass.
        switch (item.getItemId()) {
            case R.id.help:
                // The intent field is reused for each navigation and not read anywhere else in
                // this class.
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                return true;

            case R.id.rank:
                intent = new Intent(this, UserRankActivity.class);
                startActivity(intent);
                return true;

            case R.id.share_rank:
                // fetchRank is used here rather than a direct share.
                appHelper.fetchRank();
                return true;

            case R.id.share_app:
                appHelper.shareApp();
                return true;

            case R.id.rate_app:
                appHelper.rateApp();
                return true;

            // The toolbar's up arrow, enabled in onCreate, behaves like the back button instead of
            // moving to a parent screen.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        // Items not handled above go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
