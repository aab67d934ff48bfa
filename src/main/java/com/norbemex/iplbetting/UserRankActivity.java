/*
 * Shows this device's rank and point total, with a list of point history entries, all fetched in
 * one request. onCreate sets up the toolbar, a native ad, the views and a one-column RecyclerView
 * whose adapter shares the pointData list. It calls loadRank last, so every view the response
 * touches already exists. loadRank's callback sets the rank and points fields and their text views
 * and appends history entries to pointData. The collapsing toolbar shows the rank in its title
 * only when fully collapsed, reading the rank field that the response sets.
 */
package com.norbemex.iplbetting;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.norbemex.iplbetting.adapters.PointHistoryAdapter;
import com.norbemex.iplbetting.api.ApiConstants;
import com.norbemex.iplbetting.api.AppHelper;
import com.norbemex.iplbetting.api.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRankActivity extends AppCompatActivity {

    String userId;

    /**
     * Null until a successful response parses them; while rank is null, the collapsed toolbar
     * title shows plain text without a number.
     */
    Integer points, rank;
    TextView rankView, pointsView;
    ProgressBar loader;
    AppHelper appHelper;
    Intent intent;

    PointHistoryAdapter adapter;
    RecyclerView recyclerView;

    private Toolbar toolbar;
    private NativeAd nativeAd;

    /**
     * Shared with PointHistoryAdapter, so appending here and calling notifyDataSetChanged shows
     * the new rows.
     */
    List<JSONObject> pointData = new ArrayList<>();

    /**
     * Returns early without a request when offline, hiding the loader; otherwise one GET fills
     * both the rank header and the history list.
     */
    private void loadRank() {
        // Checking for network connectivity
        if (!appHelper.isNetworkAvailable()) {
            Toast.makeText(this, getString(R.string.no_internet), ApiConstants.toastDuration).show();
            loader.setVisibility(View.GONE);
            return;
        }
        loader.setVisibility(View.VISIBLE);

        Log.d("url", ApiConstants.buildApiUrl(ApiConstants.apiGetParticipantHistory, userId));

        // The URL is built from the history endpoint and the device's Android id.
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, ApiConstants.buildApiUrl(ApiConstants.apiGetParticipantHistory, userId), null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        loader.setVisibility(View.GONE);
                        try {
                            // Expected shape: a data object holding rank_detail, with points and
                            // rank as strings, and a point_data array of history objects.
                            JSONObject apiResponse = response.getJSONObject("data");
                            JSONObject rankData = apiResponse.getJSONObject("rank_detail");
                            JSONArray pointsHistory = apiResponse.getJSONArray("point_data");

                            // Both values arrive as strings and are parsed to integers, so for
                            // example "42" becomes 42 before it is shown.
                            points = Integer.parseInt(rankData.getString("points"));
                            rank = Integer.parseInt(rankData.getString("rank"));

                            pointsView.setText("" + points);
                            rankView.setText("" + rank);

                            // Entries are appended as raw JSONObjects for the adapter to read,
                            // after any already in the list.
                            for (int i = 0; i < pointsHistory.length(); i++) {
                                JSONObject obj = pointsHistory.getJSONObject(i);
                                pointData.add(obj);
                            }
                            Log.d("pointsData", pointData.toString());

                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            // A missing key stops parsing; fields and texts set before it stay as
                            // they were set.
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the header keeps its layout text and the list stays empty; no
                        // retry is made.
                        loader.setVisibility(View.GONE);
                    }
                });

        // Adding request to request queue
        VolleySingleton.getInstance(this).addToRequestQueue(jsonReq);
    }

    /**
     * Keeps the collapsing toolbar's title blank while it is expanded and shows the rank only when
     * it is fully collapsed.
     */
    private void setupCollapsingToolbar() {
        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setTitle(" ");

        final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);

        // hiding & showing the title when toolbar expanded & collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            // -1 marks the range as not yet measured; it is read on the first offset callback and
            // then kept.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range when
                // collapsed. With a range of 300, an offset of -300 sums to 0 and the title is
                // shown; the next other offset blanks it once and clears isShow.
                if (scrollRange + verticalOffset == 0) {
                    if (rank != null)
                        collapsingToolbar.setTitle("My Rank - #" + rank);
                    else
                        collapsingToolbar.setTitle("My Rank");
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_rank);

        appHelper = new AppHelper(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The ad view is added only once loading succeeds; errors are logged and the container
        // stays empty.
        nativeAd = new NativeAd(getApplicationContext(), getString(R.string.rank_native));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                View adView = NativeAdView.render(getApplicationContext(), nativeAd, NativeAdView.Type.HEIGHT_120);

                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.rank_native);
                nativeAdContainer.addView(adView);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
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

        // userId has to be set before loadRank builds its request URL.
        userId = appHelper.getAndroidId();

        getSupportActionBar().setTitle("My Rank");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rankView = (TextView) findViewById(R.id.rank);
        pointsView = (TextView) findViewById(R.id.point);
        loader = (ProgressBar) findViewById(R.id.loader);

        // Tints the indeterminate spinner with the white constant using MULTIPLY blending.
        loader.getIndeterminateDrawable().setColorFilter(ApiConstants.colorWhite, PorterDuff.Mode.MULTIPLY);

        setupCollapsingToolbar();

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        adapter = new PointHistoryAdapter(this, pointData);
        // A GridLayoutManager with one span lays the rows out as a plain vertical list.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // Called last because its callbacks use the loader, the text views and the adapter, all
        // assigned above.
        loadRank();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // The rank entry is hidden because this screen already shows the rank.
        menu.findItem(R.id.rank).setVisible(false);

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
            // Still handled even though it is hidden here; selecting it would open a new instance
            // of this screen.
            case R.id.rank:
                intent = new Intent(this, UserRankActivity.class);
                startActivity(intent);

                return true;
            case R.id.rate_app:
                appHelper.rateApp();

                return true;
            case R.id.share_app:
                appHelper.shareApp();

                return true;
            // Rating, sharing and rank sharing are left to AppHelper, and home simply acts as
            // back.
            case R.id.share_rank:
                appHelper.fetchRank();

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
