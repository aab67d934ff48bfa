package com.norbemex.iplbetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.b;
import com.facebook.ads.d;
import com.facebook.ads.e;
import com.facebook.ads.n;
import com.facebook.ads.o;
import com.norbemex.iplbetting.adapters.TabsPagerAdapter;
import com.norbemex.iplbetting.fragments.MatchListFragment;
import com.norbemex.iplbetting.api.AppHelper;

/**
 * Shows matches in two tabs, upcoming and completed. Both tabs are filtered by the "type" extra of
 * the launching intent.
 */
public class MatchListActivity extends c {

    private ViewPager viewPager;
    private n nativeAd;
    private TabLayout tabs;
    private Toolbar toolbar;
    AppHelper appActions;

    String matchType;
    Intent intent;

    /**
     * Both fragments get the same matchType, so it must already be read when this runs. Upcoming
     * is added before completed even though completed is created first; the adapter receives the
     * add order.
     */
    private void setupViewPager(ViewPager viewPager) {
        TabsPagerAdapter adapter = new TabsPagerAdapter(f());
        MatchListFragment completedMatchesFragment =  MatchListFragment.newInstance("completed", matchType);
        MatchListFragment upcomingMatchesFragment =  MatchListFragment.newInstance("upcoming", matchType);

        adapter.addFragment(upcomingMatchesFragment, "Upcoming Matches");
        adapter.addFragment(completedMatchesFragment, "Completed Matches");
        viewPager.setAdapter(adapter);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_list);

        nativeAd = new n(getApplicationContext(), getString(R.string.match_list_native));
        nativeAd.a(new e() {
            @Override
            public void a(b ad) {
                View adView = o.a(getApplicationContext(), nativeAd, o.a.HEIGHT_100);
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.match_list_native);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void a(b ad, d adError) {
                // Failures are only logged under the tag "adError", and the ad container stays
                // empty.
                Log.d("adError", adError.b());
            }

            @Override
            public void b(b ad) {

            }

            @Override
            public void c(b ad) {

            }
        });
        nativeAd.c();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);

        g().a(true);

        appActions = new AppHelper(this);

        // Must stay before setupViewPager below, or the fragments would get null. getStringExtra
        // returns null when the extra is missing, and that null is passed to both fragments.
        matchType = getIntent().getStringExtra("type");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        // Linked after the pager's adapter is set, so the tabs are built from pages that already
        // exist.
        tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.help:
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
