/*
 * Tests StartActivity as started from the package's launch intent, against the ContestServer that
 * setUp starts before each test. launched() builds the screen and waits for the app grid's three
 * rows. The first test clicks Start, Rate Us and the grid items and checks each intent they start:
 * first as store links, then as two web pages once a browser is registered for them. The second
 * test starts the screen again and checks the app list was not fetched twice. next() pops one
 * started intent per call, so the checks must follow the click order.
 */
package com.norbemex.iplbetting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTest {
    Intent launch;

    @Before
    public void setUp() throws Exception {
        serve();
        launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.norbemex.iplbetting");
    }

    StartActivity launched() throws Exception {
        final StartActivity start = start(StartActivity.class, launch);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((GridView) start.findViewById(R.id.app_list)).getChildCount() == 3;
            }
        });
        return start;
    }

    @Test
    public void launcherShowsAppsAndOpensMainScreenAndStorePages() throws Exception {
        StartActivity start = launched();
        GridView grid = start.findViewById(R.id.app_list);
        assertEquals("Quiz Time", text(start, R.id.title));

        click(start.getWindow().getDecorView(), "Start");
        // MainActivity is built from the intent that Start started; its seven types and its
        // showing notice dialog show the click reached the main screen.
        MainActivity main = start(MainActivity.class, next());
        assertEquals(7, ((android.widget.ListView) main.findViewById(R.id.batting_type_list)).getAdapter().getCount());
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        click(start.getWindow().getDecorView(), "Rate Us");
        assertEquals("market://details?id=com.norbemex.iplbetting", next().getDataString());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("market://details?id=com.example.scorekeeper", next().getDataString());
        // "Coming Soon" has the package "null": nothing opens
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertNull(next());

        // with no store app, the web pages open
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        for (String url : new String[]{"https://play.google.com/store/apps/details?id=com.norbemex.iplbetting",
                "http://play.google.com/store/apps/details?id=com.example.quiztime"}) {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                    .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), browser);
        }
        click(start.getWindow().getDecorView(), "Rate Us");
        assertEquals("https://play.google.com/store/apps/details?id=com.norbemex.iplbetting", next().getDataString());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("http://play.google.com/store/apps/details?id=com.example.quiztime", next().getDataString());
    }

    @Test
    public void secondStartTheSameDayReadsTheCachedApps() throws Exception {
        launched();
        StartActivity again = start(StartActivity.class, launch);
        assertEquals(3, ((GridView) again.findViewById(R.id.app_list)).getAdapter().getCount());
        // A single .json request across both starts shows that the second start read the saved
        // list instead of fetching it.
        assertEquals(1, requests(".json"));
    }
}
