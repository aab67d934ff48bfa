/*
 * Shows a grid of other apps from a remote catalog, with buttons to open the main screen or rate
 * this app. onCreate sets up the views and opens a preferences file named after the package. It
 * then calls loadApps, which either rebuilds the shared apps list from a JSON string cached the
 * same day or requests the catalog over Volley and caches it with today's date. AppListAdapter
 * draws that list and loads icons through the lazily built ImageLoaderHolder singleton. Tapping an
 * item or the rate button opens a store page, falling back to a web URL when no market handler
 * exists, and a native ad is added once it loads.
 */
package com.norbemex.iplbetting;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.NetworkImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdView;
import com.norbemex.iplbetting.api.AppHelper;
import com.norbemex.iplbetting.api.VolleySingleton;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartActivity extends AppCompatActivity {

    /**
     * Base of the catalog request; loadApps appends the package name, a slash, contactEmail and
     * ".json".
     */
    public static String apiUrl = "http://api.apps.example/admin/api/getAllApplications/";

    public static String contactEmail = "developer@mail.example";

    /**
     * Keys in the package-named preferences file: dateKey holds the formatted day of the last
     * successful fetch, and appDataKey holds the raw apps JSON array saved with it.
     */
    public static String dateKey = "date";
    public static String appDataKey = "appData";

    /**
     * Opened in onCreate before loadApps runs; loadApps reads the cache through prefs, and the
     * network path writes through prefsEditor.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    String appJson;

    RequestQueue requestQueue;

    GridView gridView;
    ProgressBar loader;
    Button startButton, rateButton;
    AppHelper appHelper;
    /**
     * packageName and fallbackUrl stay empty until onCreate fills them from AppHelper, so the
     * catalog URL and openMarket both depend on onCreate having run.
     */
    String selectedPackage, packageName = "", fallbackUrl = "";
    Intent launchIntent;

    /**
     * The same list object is handed to AppListAdapter, so adding to it and calling
     * notifyDataSetChanged is how new items reach the grid; loadApps only ever appends to it.
     */
    private List<AppInfo> apps = new ArrayList<>();
    private AppListAdapter adapter;

    private NativeAd nativeAd;

    /**
     * Process-wide lazy singleton holding an image loader backed by its own Volley queue, separate
     * from the VolleySingleton queue that loadApps uses.
     */
    public static class ImageLoaderHolder {
        private static ImageLoaderHolder instance;
        private RequestQueue requestQueue;
        private ImageLoader imageLoader;
        /**
         * Static so getRequestQueue can reach the cache directory; it is set by the first
         * construction, and the adapter passes the application context.
         */
        private static Context context;

        private ImageLoaderHolder(Context context) {
            ImageLoaderHolder.context = context;
            requestQueue = getRequestQueue();

            imageLoader = new ImageLoader(requestQueue,
                    new ImageLoader.ImageCache() {
                        // LruCache's default size of one per entry is not overridden, so this
                        // holds at most 20 bitmaps by count and evicts the least recently used,
                        // rather than bounding bytes.
                        private final LruCache<String, Bitmap>
                                cache = new LruCache<String, Bitmap>(20);

                        @Override
                        public Bitmap getBitmap(String url) {
                            return cache.get(url);
                        }

                        @Override
                        public void putBitmap(String url, Bitmap bitmap) {
                            cache.put(url, bitmap);
                        }
                    });
        }

        /**
         * Synchronized so two callers cannot build two holders; the context of the first call is
         * kept, and contexts passed later are ignored.
         */
        public static synchronized ImageLoaderHolder getInstance(Context context) {
            if (instance == null) {
                instance = new ImageLoaderHolder(context);
            }
            return instance;
        }

        /**
         * Builds the queue on first use, with a disk cache in the app cache directory and an
         * HttpURLConnection-based network stack.
         */
        public RequestQueue getRequestQueue() {
            if (requestQueue == null) {
                // 10 MB disk cache
                DiskBasedCache cache = new DiskBasedCache(context.getCacheDir(), 10 * 1024 * 1024);
                BasicNetwork network = new BasicNetwork(new HurlStack());
                requestQueue = new RequestQueue(cache, network);
                // A hand-built RequestQueue processes no requests until it is started.
                requestQueue.start();
            }
            return requestQueue;
        }


        public ImageLoader getImageLoader() {
            return imageLoader;
        }
    }

    /**
     * One catalog entry as parsed from an "Application" object; icon is an image URL handed to
     * NetworkImageView, and packageName picks the store page on tap.
     */
    public class AppInfo {

        private String name;
        private String icon;
        private String packageName;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

    }

    /**
     * Fills apps at most once per day from the network: a stored date equal to today's formatted
     * date means the cached JSON is reused and no request is made.
     */
    private void loadApps() {
        String previousDate = prefs.getString(dateKey, null);

        DateFormat dateFormat = DateFormat.getDateInstance();
        Date date = new Date();
        String todayDate = dateFormat.format(date);
        // Dates are compared as strings in the default-locale date format, so a fetch stored under
        // today's formatted day matches until the day changes, after which the else branch fetches
        // again; a missing date key yields null and also fetches.
        if (previousDate != null && previousDate.equals(todayDate)) {
            loader.setVisibility(View.GONE);

            // This runs inside onCreate before the grid is first laid out, so no
            // notifyDataSetChanged is needed here; the adapter reads the filled list when the grid
            // first draws.
            appJson = prefs.getString(StartActivity.appDataKey, null);

            try {
                JSONArray response = new JSONArray(appJson);

                for (int i = 0; i < response.length(); i++) {
                    // Each array element wraps its fields in an "Application" object holding name,
                    // icon and package_name strings.
                    JSONObject obj = response.getJSONObject(i).getJSONObject("Application");
                    AppInfo a = new AppInfo();
                    a.setName(obj.getString("name"));
                    a.setIcon(obj.getString("icon"));
                    a.setPackageName(obj.getString("package_name"));

                    apps.add(a);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            // For example, a package a.b gives apiUrl + "a.b/" + contactEmail + ".json".
            String url = apiUrl + packageName + "/" + contactEmail + ".json";

            // The null body sends no JSON.
            JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            loader.setVisibility(View.GONE);
                            try {
                                JSONArray apiResponse = response.getJSONArray("apps");

                                // Getting apps response as string format and storing it in shared preferences and date
                                DateFormat dateFormat = DateFormat.getDateInstance();
                                Date date = new Date();
                                String todayDate = dateFormat.format(date);
                                // The array is saved before its entries are parsed, so a later
                                // JSONException still leaves today's date and data cached for the
                                // next launch.
                                prefsEditor.putString(StartActivity.appDataKey, apiResponse.toString());
                                prefsEditor.putString(StartActivity.dateKey, todayDate);
                                prefsEditor.commit();

                                for (int i = 0; i < apiResponse.length(); i++) {
                                    JSONObject obj = apiResponse.getJSONObject(i).getJSONObject("Application");
                                    AppInfo a = new AppInfo();
                                    a.setName(obj.getString("name"));
                                    a.setIcon(obj.getString("icon"));
                                    a.setPackageName(obj.getString("package_name"));

                                    apps.add(a);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached even after a JSONException, so any entries added before the
                            // failure are still shown.
                            adapter.notifyDataSetChanged();
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Nothing is cached on failure, so the stored date stays old and the
                            // next loadApps call retries the request.
                            loader.setVisibility(View.GONE);
                        }
                    });
            // Adding request to request queue
            requestQueue.add(jsonReq);
        }
    }

    /**
     * Opens this app's own store page for rating, using the package name that AppHelper reported.
     */
    private void openMarket() {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY drops the store screen from history once it is left, and NEW_DOCUMENT with
        // MULTIPLE_TASK launches it in a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Reached when no app handles market: URIs; the browser URL from AppHelper is used
            // instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl)));
        }
    }

    /**
     * Adapter over the activity's apps list; it holds the same reference, so it sees items added
     * later once notified.
     */
    public class AppListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private Activity activity;
        private List<AppInfo> apps;
        ImageLoader imageLoader;

        public AppListAdapter(Activity activity, List<AppInfo> apps) {
            this.activity = activity;
            this.apps = apps;
            imageLoader = ImageLoaderHolder.getInstance(activity.getApplicationContext()).getImageLoader();
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int location) {
            return apps.get(location);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The inflater is fetched on the first getView call and reused after that.
            if (inflater == null)
                inflater = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled cell is reused as is; its icon and title are overwritten below, so no
            // data from another position remains.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.app_list, null);

            if (imageLoader == null)
                imageLoader = ImageLoaderHolder.getInstance(activity.getApplicationContext()).getImageLoader();
            NetworkImageView icon = (NetworkImageView) convertView.findViewById(R.id.thumbnail);
            TextView name = (TextView) convertView.findViewById(R.id.title);

            AppInfo m = apps.get(position);
            // NetworkImageView fetches the URL through the shared loader, and repeat URLs are
            // served from the 20-bitmap memory cache.
            icon.setImageUrl(m.getIcon(), imageLoader);
            name.setText(m.getName());

            return convertView;
        }

    }

    /**
     * Order matters here: prefs, requestQueue, the adapter and the grid's adapter are all set
     * before loadApps, which reads prefs and updates the adapter from its response callback.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appHelper = new AppHelper(this);

        // requestWindowFeature has to come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_start);

        gridView = (GridView) findViewById(R.id.app_list);
        loader = (ProgressBar) findViewById(R.id.app_loader);
        startButton = (Button) findViewById(R.id.start);
        rateButton = (Button) findViewById(R.id.rate);

        packageName = appHelper.getPackageName();
        fallbackUrl = appHelper.getPlayStoreUrl();

        // The preferences file is named after the package, so the cached catalog lives in this
        // app's own private file.
        prefs = getSharedPreferences(packageName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        requestQueue = VolleySingleton.getInstance(getApplicationContext()).getRequestQueue();

        adapter = new AppListAdapter(StartActivity.this, apps);

        gridView.setAdapter(adapter);

        loadApps();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppInfo m = apps.get(position);
                selectedPackage = m.getPackageName();

                // Entries without a package are ignored: either empty, or the text "null" that
                // getString yields for a JSON null.
                if (!selectedPackage.equals("") && !selectedPackage.equals("null")) {
                    Uri uri = Uri.parse("market://details?id=" + selectedPackage);
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        startActivity(goToMarket);
                    } catch (ActivityNotFoundException e) {
                        // Browser fallback when no market handler exists, built from the tapped
                        // package rather than from fallbackUrl.
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + selectedPackage)));
                    }
                }
            }

        });

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchIntent = new Intent(StartActivity.this, MainActivity.class);
                startActivity(launchIntent);
            }
        });

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMarket();
            }
        });

        // The ad view is added only on success; errors are just logged, so without an ad the
        // container stays empty.
        nativeAd = new NativeAd(this, getString(R.string.start_native));
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Renders the ad as a 120-height template view and appends it to the start_native
                // container.
                View adView = NativeAdView.render(StartActivity.this, nativeAd, NativeAdView.Type.HEIGHT_120);

                LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.start_native);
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
        // Any exception from loadAd is swallowed, so the screen still opens.
        try {
            nativeAd.loadAd();
        } catch (Exception e) {

        }
    }
}
