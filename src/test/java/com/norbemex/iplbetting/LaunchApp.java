/*
 * Starts the app the way the launcher would and records what it shows. serve() runs the
 * ContestServer with its shipped data and points the app's URLs at it, then StartActivity is built
 * from the package's launch intent. The run polls until the app grid has laid out a row for every
 * adapter item and every row's thumbnail has a drawable. It then prints the two button labels and
 * each app title, and renders the screen into a PNG; nothing is asserted beyond waitFor's timeout.
 */
package com.norbemex.iplbetting;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The README's start: the app as Android starts it, StartActivity from the launcher intent,
 * against the contest server's stand-in with its shipped data. Prints what the screen shows and
 * saves target/start.png. Not a test: run it with mvn -B -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp extends AppTest {

    @Test
    public void run() throws Exception {
        serve();
        // Resolving the launch intent through the package manager goes through the manifest's
        // launcher entry instead of naming StartActivity directly.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final StartActivity activity = start(StartActivity.class, launch);
        final GridView grid = activity.findViewById(R.id.app_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (int i = 0; i < grid.getChildCount(); i++) {
                    if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                        return false;
                    }
                }
                // An empty grid would pass the thumbnail loop with no rows, so a positive count is
                // required; with three adapter items the wait goes on while only two rows are laid
                // out.
                return grid.getCount() > 0 && grid.getChildCount() == grid.getCount();
            }
        });
        System.out.println("Buttons: " + text(activity, R.id.rate) + " | " + text(activity, R.id.start));
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("App: " + ((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view; the NATIVE graphics mode on the
        // class makes draw put real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screenshot: target/start.png");
    }
}
