/*
 * Entry screen that lists the betting types with their icons and offers the full app menu.
 * onCreate reads a stored flag from SharedPreferences, and while that flag is true it builds a
 * non-cancellable notice dialog about the cap contests. Choosing the dialog's negative button
 * writes false, so later launches skip the notice. onCreate then sets up the toolbar, starts an
 * asynchronous native ad load that inserts the ad view only on success, and binds the type list.
 * Menu choices open HelpActivity or UserRankActivity, or pass sharing and rating to AppHelper.
 */
package com.norbemex.iplbetting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.shashank.sony.fancydialoglib.Animation;
import com.shashank.sony.fancydialoglib.FancyAlertDialog;
import com.shashank.sony.fancydialoglib.FancyAlertDialogListener;
import com.shashank.sony.fancydialoglib.Icon;
import com.norbemex.iplbetting.adapters.BattingTypeAdapter;
import com.norbemex.iplbetting.api.ApiConstants;
import com.norbemex.iplbetting.api.AppHelper;

public class MainActivity extends AppCompatActivity {

    private NativeAd nativeAd;
    private Toolbar toolbar;
    AppHelper appActions;

    /**
     * typeTitles and typeIcons are parallel: index i of each describes the same type, so both must
     * keep the same length and order. The second entry uses labelTeamScore, unlike the starred
     * label on the help screen.
     */
    String [] typeTitles = {
            ApiConstants.labelMatchResult,
            ApiConstants.labelTeamScore,
            ApiConstants.labelHighestRun,
            ApiConstants.labelHighestWickets,
            ApiConstants.labelManOfMatch,
            ApiConstants.labelOrangeCapOwner,
            ApiConstants.labelPurpleCapOwner
    };

    Integer[] typeIcons = {
            R.drawable.match_result, R.drawable.team_score, R.drawable.highest_runs,
            R.drawable.highest_wickets, R.drawable.man_of_the_match, R.drawable.orange_cap, R.drawable.purple_cap
    };

    ListView battingTypeList;
    SharedPreferences prefs;
    /**
     * Taken once from prefs and held so the dialog's negative-button listener can write through it
     * later.
     */
    SharedPreferences.Editor prefsEditor;
    /**
     * Reused by every screen launch from the menu; it only ever holds the last intent built.
     */
    Intent intent;
    /**
     * Its initial true is overwritten in onCreate before it is read.
     */
    boolean showDateNotice = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appActions = new AppHelper(this);

        // The preferences file is named by AppHelper.getPackageName(); any other code reading this
        // flag must open the same file name.
        prefs = getSharedPreferences(appActions.getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // Read before the dialog is built; a missing key gives true, so a fresh install sees the
        // notice.
        showDateNotice = prefs.getBoolean(ApiConstants.doNotRemindMeKey, true);

        if (showDateNotice) {

            new FancyAlertDialog.Builder(this)
                    .setTitle("Good News")
                    .setBackgroundColor(Color.parseColor("#3ca649"))

                    .setMessage("Date extend, You can now participate in " + ApiConstants.labelOrangeCapOwner
                            + " & " + ApiConstants.labelPurpleCapOwner +  " contest till 20th May 2018")

                    .setNegativeBtnText("Do Not Remind")
                    .setPositiveBtnBackground(Color.parseColor("#FF4081"))

                    .setPositiveBtnText("Ok")
                    .setNegativeBtnBackground(Color.parseColor("#FFA9A7A8"))

                    .setAnimation(Animation.POP)
                    .isCancellable(false)
                    .setIcon(R.drawable.cap, Icon.Visible)
                    .OnPositiveClicked(new FancyAlertDialogListener() {
                        // Ok only closes the dialog and saves nothing, so the notice appears again
                        // on the next launch.
                        @Override
                        public void OnClick() {


                        }
                    })
                    // "Do Not Remind" stops the notice from showing again
                    .OnNegativeClicked(new FancyAlertDialogListener() {
                        @Override
                        public void OnClick() {
                            // Writes false under the same key read at startup; commit saves it
                            // synchronously, so the next onCreate reads false.
                            prefsEditor.putBoolean(ApiConstants.doNotRemindMeKey, false);
                            prefsEditor.commit();
                        }
                    })
                    .build();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // native ad
        nativeAd = new NativeAd(this, getString(R.string.main_native));
        // Attached before loadAd; on success the rendered ad is appended to main_native, and on
        // failure the container is left empty.
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

                View adView = NativeAdView.render(MainActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.main_native);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });


        // Request an ad
        nativeAd.loadAd();


        battingTypeList = (ListView) findViewById(R.id.batting_type_list);
        // Only titles and icons are passed here; point values appear only on the help screen.
        BattingTypeAdapter battingTypeAdapter = new BattingTypeAdapter(this, typeTitles, typeIcons);
        battingTypeList.setAdapter(battingTypeAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Every menu entry stays visible here, unlike the help screen, which hides help and rank.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.help:
                // Each launch builds a fresh intent in the shared field with no extras.
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                return true;
            case R.id.rank:
                intent = new Intent(this, UserRankActivity.class);
                startActivity(intent);
                return true;
            case R.id.share_app:
                appActions.shareApp();
                return true;
            case R.id.rate_app:
                appActions.rateApp();
                return true;
            // Share, rate and share-rank are handed to AppHelper, which was built with this
            // activity.
            case R.id.share_rank:
                appActions.fetchRank();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
