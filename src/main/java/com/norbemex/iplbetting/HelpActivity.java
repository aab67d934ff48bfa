/*
 * Shows a help screen that lists each betting type with its icon and the points it awards, built
 * from three parallel arrays handed to a list adapter. onCreate sets up the toolbar with an up
 * button and binds the list. It also starts an asynchronous native ad load, whose listener inserts
 * the rendered ad into its container only once loading succeeds. The shared main menu is reused
 * with the help and rank entries hidden, and the remaining entries go to back navigation or to the
 * AppHelper created in onCreate.
 */
package com.norbemex.iplbetting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.norbemex.iplbetting.adapters.BattingTypeHelpAdapter;
import com.norbemex.iplbetting.api.ApiConstants;
import com.norbemex.iplbetting.api.AppHelper;

public class HelpActivity extends AppCompatActivity {
    /**
     * Kept as a field because the load listener reads it back to render the ad once it has
     * arrived.
     */
    private NativeAd nativeAd;
    private Toolbar toolbar;
    /**
     * Created in onCreate; menu selections only reach onOptionsItemSelected after onCreate has set
     * it.
     */
    AppHelper appActions;
    ListView helpList;

    /**
     * typeTitles, typeIcons and typePoints are parallel arrays. Index i of each describes
     * the same betting type, so all three must keep the same length (seven now) and the same
     * order. The second title uses labelTeamScoreStar, while MainActivity uses labelTeamScore.
     */
    String [] typeTitles = {
            ApiConstants.labelMatchResult,
            ApiConstants.labelTeamScoreStar,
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

    /**
     * Point values are matched to titles by position only, so typePoints[1] belongs to the starred
     * team-score title; adding a betting type means extending all three arrays together.
     */
    Integer[] typePoints = {
            ApiConstants.pointsMatchResult,
            ApiConstants.pointsTeamScore,
            ApiConstants.pointsHighestRun,
            ApiConstants.pointsHighestWicket,
            ApiConstants.pointsManOfMatch,
            ApiConstants.pointsOrangeCap,
            ApiConstants.pointsPurpleCap
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        appActions = new AppHelper(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // native ad
        nativeAd = new NativeAd(this, getString(R.string.help_native));
        // The listener is attached before loadAd so the load result has somewhere to go.
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

                // Runs only after a successful load; the ad is rendered at the fixed HEIGHT_100
                // type and appended to help_native, and onError adds nothing, so the container
                // stays empty when loading fails.
                View adView = NativeAdView.render(HelpActivity.this, nativeAd, NativeAdView.Type.HEIGHT_100);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.help_native);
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


        // Request an ad
        nativeAd.loadAd();

        // Relies on setSupportActionBar having run above, which makes the toolbar the support
        // action bar.
        getSupportActionBar().setTitle("Help");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        helpList = (ListView) findViewById(R.id.type_list);
        BattingTypeHelpAdapter battingTypeAdapter = new BattingTypeHelpAdapter(this, typeTitles, typeIcons, typePoints);
        helpList.setAdapter(battingTypeAdapter);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // The inflated menu is the same one MainActivity uses, so the entries left visible are the
        // ones handled in onOptionsItemSelected below.
        menu.findItem(R.id.help).setVisible(false);
        menu.findItem(R.id.rank).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button is handled as a back press, returning to the previous screen rather
            // than starting a new one.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.share_app:
                appActions.shareApp();
                return true;
            case R.id.rate_app:
                appActions.rateApp();
                return true;
            case R.id.share_rank:
                appActions.fetchRank();
                return true;
            // Any id not matched above falls back to the superclass's handling.
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
