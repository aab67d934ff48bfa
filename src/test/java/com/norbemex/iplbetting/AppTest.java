package com.norbemex.iplbetting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbemex.iplbetting.api.ApiConstants;
import com.norbemex.iplbetting.stub.ContestServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the contest server's stand-in, and a wait for what Volley and Glide post. */
public abstract class AppTest {
    ContestServer server;
    JSONObject data;

    /** Starts the stand-in with the shipped data and points the app at it, as device-1. */
    ContestServer serve() throws Exception {
        data = ContestServer.shippedData();
        server = ContestServer.start(data);
        ApiConstants.baseUrl = server.url();
        StartActivity.apiUrl = server.url() + "apps/";
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        return server;
    }

    /**
     * Also drops Glide's singleton: Robolectric clears the main looper after a test, so a load
     * still in flight never completes, and the same image asked for later would wait on it.
     */
    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        java.lang.reflect.Method tearDown = com.bumptech.glide.Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /** A match of the stand-in's data, to change before or between loads. */
    JSONObject match(String id) throws JSONException {
        JSONArray matches = data.getJSONArray("matches");
        for (int i = 0; ; i++) {
            if (matches.getJSONObject(i).getString("id").equals(id)) {
                return matches.getJSONObject(i);
            }
        }
    }

    /** Puts match 1 (team 1 against team 2) days from today at 7:30 PM with the given status. */
    JSONObject matchIn(int days, String status) throws JSONException {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, days);
        return match("1").put("date", new SimpleDateFormat("dd-M-yyyy", Locale.ENGLISH).format(day.getTime()))
                .put("result_status", status);
    }

    /** Stores device-1's pick with the stand-in, as the app's participate call does. */
    void store(String actionAndParameters) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server.url()
                + "Ipl%20Batting?device_id=device-1&action=" + actionAndParameters).openConnection();
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Waits until the stand-in has answered count requests and the main thread has handled them. */
    void answered(final int count) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.requests.size() >= count;
            }
        });
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** How many requests the stand-in has had whose path or query holds part. */
    int requests(String part) {
        int count = 0;
        for (String request : server.requests) {
            count += request.contains(part) ? 1 : 0;
        }
        return count;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).isShown();
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts a participate screen with the extras that the match list sends, and waits for its load. */
    <T extends Activity> T participate(Class<T> type, int matchId, String battingType) throws Exception {
        int before = server.requests.size();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        intent.putExtra("match_id", matchId);
        intent.putExtra("batting_type", battingType);
        T activity = start(type, intent);
        answered(before + 1);
        loaded(activity.getWindow().getDecorView());
        return activity;
    }

    /** Waits until the screen hides its loader, as it does once a call is answered or has failed. */
    static void loaded(final View screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !screen.findViewById(R.id.loader).isShown();
            }
        });
    }

    /** The intent of the last startActivity call; null when none. */
    static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The text that a chooser started last would share. */
    static String shared() {
        Intent chooser = next();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view under root that shows text. */
    static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull(text, view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View content(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }
}
