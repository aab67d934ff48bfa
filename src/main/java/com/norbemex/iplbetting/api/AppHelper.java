/*
 * Wraps a Context to supply the device's Android ID, a connectivity check, date helpers and
 * user-facing intents for sharing, emailing and rating. The constructor captures the package name
 * and Android ID and builds the store URL from them. fetchRank checks connectivity, shows a
 * progress dialog, queues a GET for rank details on the shared VolleySingleton queue and, on
 * success, formats the rank and points into text passed to shareRank. The intents add no
 * FLAG_ACTIVITY_NEW_TASK, so callers need an Activity context.
 */
package com.norbemex.iplbetting.api;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.norbemex.iplbetting.R;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AppHelper
{

    Context context;
    String androidId;
    String packageName = "";
    String playStoreUrl = "";

    public AppHelper(Context context)
    {
        this.context = context;
        packageName = context.getPackageName();
        // Read once per instance and sent as device_id on every API call, so the server identifies
        // the user by device.
        androidId = Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        playStoreUrl = "https://play.google.com/store/apps/details?id=" + packageName;
    }

    /**
     * Counts calendar days by stepping day1 forward one day at a time until it is no longer before
     * day2, so the cost grows with the gap. Example: Monday 23:00 to Wednesday 01:00 truncates to
     * both midnights and returns 2. Returns 0 when d1 is on or after d2's day, never a negative
     * number.
     */
    public static int daysBetween(Date d1, Date d2) {
        Calendar day1 = startOfDay(d1);
        Calendar day2 = startOfDay(d2);
        int days = 0;
        while(day1.before(day2)) {
            day1.add(Calendar.DAY_OF_MONTH, 1);
            days++;
        }
        return days;
    }

    /**
     * Truncates to midnight in the device's default time zone, so daysBetween compares whole local
     * days and ignores the time of day.
     */
    public static Calendar startOfDay(Date d) {
        Calendar day = Calendar.getInstance();
        day.setTime(d);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    public Context getContext()
    {
        return context;
    }


    /**
     * Opens a chooser each time, even if the user has picked a default app before.
     */
    public void shareRank(String data)
    {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, data);
        context.startActivity(Intent.createChooser(shareIntent, "Share Rank using"));


    }

    public String getPackageName()
    {
        return packageName;
    }

    public void emailUs(String emailId)
    {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("plain/text");
        shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailId});
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.contact_us_subject));
        shareIntent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.contact_us_body));
        context.startActivity(Intent.createChooser(shareIntent, "Email us using:"));
    }

    public String getPlayStoreUrl()
    {
        return playStoreUrl;
    }

    public String getAndroidId()
    {
        return androidId;
    }

    /**
     * Returns false when there is no active network or it is not connected. getActiveNetworkInfo
     * needs the ACCESS_NETWORK_STATE permission.
     */
    public boolean isNetworkAvailable()
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Stops early with a toast when offline, so no dialog is left showing with no request behind
     * it.
     */
    public void fetchRank()
    {
        if(!isNetworkAvailable())
        {
            Toast.makeText(context, context.getString(R.string.no_internet), ApiConstants.toastDuration).show();
            return;
        }
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Fetching Rank, Please wait...");
        progressDialog.show();
        JsonObjectRequest rankRequest = new JsonObjectRequest(Request.Method.GET, ApiConstants.buildApiUrl(ApiConstants.apiGetRankDetails, androidId), null, new Response.Listener<JSONObject>()
        {
            @Override
            public void onResponse(JSONObject response)
            {
                try
                {
                    // Dismissed before parsing, so the dialog closes even if the JSON lacks
                    // "data", "points" or "rank".
                    progressDialog.dismiss();
                    // Expects a response of the form {"data":{"points":...,"rank":...}}. getString
                    // also accepts numbers and returns their text.
                    JSONObject jObjectData = response.getJSONObject("data");
                    String points = jObjectData.getString("points");
                    String rank = jObjectData.getString("rank");
                    String shareText = "Hey,\n" +
                            "My rank in *" + context.getString(R.string.app_name) + "* is *" + rank + "*,\nI have total *" + points + "* points,\n" +
                            "Checkout app and lets bet on IPL 2018\n\n" + playStoreUrl;
                    shareRank(shareText);

                } catch (JSONException e)
                {
                    // A malformed response only logs a stack trace, so the user gets no share
                    // sheet and no message.
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Only closes the dialog. Network and server errors are not reported to the user.
                progressDialog.dismiss();
            }
        });
        VolleySingleton.getInstance(context).addToRequestQueue(rankRequest);
    }

    public void shareApp()
    {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey check out *\"" + context.getString(R.string.app_name) + "\"* app at: \n\n" + playStoreUrl);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, "Share App using"));

    }

    public void rateApp()
    {
        Toast.makeText(context, "Please Rate 5 star to " + context.getString(R.string.app_name), Toast.LENGTH_SHORT).show();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page out of the back stack, so pressing back returns to this
        // app.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try
        {
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e)
        {
            // No market app installed: fall back to the web page
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl)));
        }
    }
}
