/*
 * Shows the matches for one betting type in two swipeable tabs, upcoming first and completed
 * second. onCreate starts a native ad load and sets up the toolbar with an up button. It then
 * reads the betting type from the launching intent's "type" extra and builds the pager adapter
 * with two MatchListFragment instances that share that type. Last, it links the tab strip to the
 * pager. The options menu matches the main screen's: it opens the help or rank screens or passes
 * sharing and rating to AppHelper.
 */
package com.norbemex.iplbetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.norbemex.iplbetting.adapters.TabsPagerAdapter;
import com.norbemex.iplbetting.fragments.MatchListFragment;
import com.norbemex.iplbetting.api.AppHelper;

public class MatchListActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private NativeAd nativeAd;
    private TabLayout tabs;
    private Toolbar toolbar;
    AppHelper appActions;

    /**
     * Taken from the "type" extra; getStringExtra yields null when the extra is absent, and that
     * null is passed on to both fragments.
     */
    String battingType;
    Intent intent;

    /**
     * Both fragments get the same battingType, so it must already be read when this runs. Upcoming
     * is added before completed even though completed is created first; the adapter receives the
     * add order.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager());
        MatchListFragment completedMatchesFragment =  MatchListFragment.newInstance("completed", battingType);
        MatchListFragment upcomingMatchesFragment =  MatchListFragment.newInstance("upcoming", battingType);

        adapter.addFragment(upcomingMatchesFragment, "Upcoming Matches");
        adapter.addFragment(completedMatchesFragment, "Completed Matches");
        viewPager.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_list);

        // Both the ad and its rendered view use the application context rather than the activity.
        nativeAd = new NativeAd(getApplicationContext(), getString(R.string.match_list_native));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                View adView = NativeAdView.render(getApplicationContext(), nativeAd, NativeAdView.Type.HEIGHT_100);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.match_list_native);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Failures are only logged under the adError tag, and the container stays empty.
                Log.d("adError", adError.getErrorMessage());
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        appActions = new AppHelper(this);

        // Launchers must put the type string under "type"; no other extra is read.
        battingType = getIntent().getStringExtra("type");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabs = (TabLayout) findViewById(R.id.tabs);
        // Linked after setAdapter, so the tab strip builds its tabs from the adapter's pages in
        // the order they were added: upcoming, then completed.
        tabs.setupWithViewPager(viewPager);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Nothing is hidden, so the help and rank entries are available here too.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up is treated as back, returning to whichever screen launched this one.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.help:
                // The help or rank screen starts on top of this one, and this activity stays on
                // the back stack.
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
            case R.id.share_rank:
                appActions.fetchRank();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
