package com.norbemex.iplbetting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.c;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.b.a.a.d;
import com.facebook.ads.b;
import com.facebook.ads.e;
import com.facebook.ads.n;
import com.facebook.ads.o;
import com.norbemex.iplbetting.adapters.BattingTypeAdapter;
import com.norbemex.iplbetting.api.ApiConstants;
import com.norbemex.iplbetting.api.AppHelper;

/**
 * Lists the betting types and shows a date notice on each launch until the user opts out.
 */
public class MainActivity extends c {

    private n nativeAd;
    private Toolbar toolbar;
    AppHelper appActions;

    /**
     * typeTitles and typeIcons are parallel arrays: index i of each is the same betting type, so
     * keep both the same length and order.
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
    SharedPreferences.Editor prefsEditor;
    Intent intent;
    /**
     * This initializer is always overwritten in onCreate from preferences. true is the default
     * while the key is absent, so a fresh install shows the notice.
     */
    boolean showDateNotice = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appActions = new AppHelper(this);

        // The preferences file is named after the package name. The doNotRemindMeKey flag lives
        // there, so the choice survives restarts.
        prefs = getSharedPreferences(appActions.getPackageName(), MODE_PRIVATE);
        prefsEditor = prefs.edit();
        showDateNotice = prefs.getBoolean(ApiConstants.doNotRemindMeKey, true);

        if (showDateNotice) {

            new com.b.a.a.b.a(this)
                    .a("Good News")
                    .a(Color.parseColor("#3ca649"))

                    .b("Date extend, You can now participate in " + ApiConstants.labelOrangeCapOwner
                            + " & " + ApiConstants.labelPurpleCapOwner +  " contest till 20th May 2018")

                    .d("Do Not Remind")
                    .b(Color.parseColor("#FF4081"))

                    .c("Ok")
                    .c(Color.parseColor("#FFA9A7A8"))

                    .a(com.b.a.a.a.POP)
                    .a(false)
                    .a(R.drawable.cap, d.Visible)
                    .a(new com.b.a.a.c() {
                        // Left empty: this path writes nothing, so the flag stays true and the
                        // notice appears again on the next onCreate.
                        @Override
                        public void a() {


                        }
                    })
                    // "Do Not Remind" stops the notice from showing again
                    .b(new com.b.a.a.c() {
                        @Override
                        public void a() {
                            // Storing false makes the check in onCreate skip the notice from then
                            // on. commit() writes synchronously, so the choice is saved before the
                            // listener returns.
                            prefsEditor.putBoolean(ApiConstants.doNotRemindMeKey, false);
                            prefsEditor.commit();
                        }
                    })
                    .a();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);

        // native ad
        nativeAd = new n(this, getString(R.string.main_native));
        nativeAd.a(new e() {
            @Override
            public void a(b ad) {

                View adView = o.a(MainActivity.this, nativeAd, o.a.HEIGHT_100);
                // This lookup only works because setContentView ran earlier in onCreate.
                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.main_native);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void a(b ad, com.facebook.ads.d adError) {

            }

            @Override
            public void b(b ad) {

            }

            @Override
            public void c(b ad) {

            }
        });


        // Request an ad
        nativeAd.c();


        battingTypeList = (ListView) findViewById(R.id.batting_type_list);
        BattingTypeAdapter battingTypeAdapter = new BattingTypeAdapter(this, typeTitles, typeIcons);
        battingTypeList.setAdapter(battingTypeAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Unlike HelpActivity, every item of the shared menu stays visible here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.help:
                // The intent field is reused for each navigation; every case replaces it before
                // calling startActivity.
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
