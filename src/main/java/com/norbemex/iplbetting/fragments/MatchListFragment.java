/*
 * One tab of match listings: it reads a match type and a betting type from its arguments, fetches
 * matches of that type with Volley, and shows them through MatchListAdapter. onCreate must run
 * first, because it sets the arguments, helper, user id and preferences editor that loadMatches
 * uses. A successful response saves the raw data array and today's date to shared preferences,
 * replaces the matches list and refreshes the adapter. Without network, a toast is shown and no
 * request is sent.
 */
package com.norbemex.iplbetting.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbemex.iplbetting.R;
import com.norbemex.iplbetting.adapters.MatchListAdapter;
import com.norbemex.iplbetting.api.ApiConstants;
import com.norbemex.iplbetting.api.AppHelper;
import com.norbemex.iplbetting.api.VolleySingleton;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchListFragment extends Fragment {

    View rootView;
    ListView listView;
    MatchListAdapter adapter;
    List<JSONObject> matches = new ArrayList<>();
    ProgressBar progressBar;
    AppHelper helper;
    public String userId;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private String matchType;
    private String battingType;


    /**
     * The keys "tabType" and "bettingType" must match those read back in onCreate.
     */
    public static MatchListFragment newInstance(String matchType, String battingType) {
        MatchListFragment fragment = new MatchListFragment();
        Bundle args = new Bundle();
        args.putString("tabType", matchType);
        args.putString("bettingType", battingType);
        fragment.setArguments(args);
        return fragment;
    }

    private void loadMatches() {

        // Hides the loader and returns before any request when there is no connection.
        if(!helper.isNetworkAvailable()) {
            Toast.makeText(getActivity(), getString(R.string.no_internet), ApiConstants.toastDuration).show();
            progressBar.setVisibility(View.GONE);
            return;
        }

        Date date = Calendar.getInstance().getTime();
        // Locale.ENGLISH keeps the month abbreviation in English whatever the device language,
        // giving a two-digit day, short month name and four-digit year.
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
        final String today = dateFormat.format(date);

        progressBar.setVisibility(View.VISIBLE);
        // The endpoint path and user id form the base URL, and match_type is appended as a query
        // parameter, which Uri encodes.
        String url = Uri.parse(ApiConstants.buildApiUrl(ApiConstants.apiGetMatches, userId))
                .buildUpon()
                .appendQueryParameter("match_type", matchType)
                .build().toString();

        Log.d("url", url);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.GET, url, null, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            progressBar.setVisibility(View.GONE);
                            JSONArray jsonArray = response.getJSONArray("data");
                            // commit writes synchronously, so the cached list and its date are
                            // stored before the rows are rebuilt.
                            prefsEditor.putString(ApiConstants.savedMatchListKey, jsonArray.toString());
                            prefsEditor.putString(ApiConstants.savedDateKey, today);
                            prefsEditor.commit();
                            // Rows replace an earlier load's in the same list the adapter holds,
                            // so notifyDataSetChanged shows them without building a new adapter.
                            matches.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject match = jsonArray.getJSONObject(i);
                                matches.add(match);
                            }
                            adapter.notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                    }
                });

        // The request runs asynchronously; Volley delivers the response on the main thread after
        // this method returns.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_match_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.match_list);
        progressBar = (ProgressBar)rootView.findViewById(R.id.loader);
        progressBar.getIndeterminateDrawable().setColorFilter(ApiConstants.colorPrimary, PorterDuff.Mode.MULTIPLY);

        // loadMatches runs before the adapter is assigned; its callback uses adapter, which is set
        // below before a main-thread response can arrive.
        loadMatches();

        // The adapter gets the same matches list that the response callback fills.
        adapter = new MatchListAdapter(getActivity(), matches, battingType);

        listView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            matchType = getArguments().getString("tabType");
            battingType = getArguments().getString("bettingType");
        }

        helper = new AppHelper(getActivity());
        // The Android ID from AppHelper becomes the userId passed into the API URL.
        userId = helper.getAndroidId();
        // Preferences go to a private file named after the package, which is where the cached
        // match list is stored.
        prefs = getActivity().getSharedPreferences(helper.getPackageName(), Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }
}
