package com.norbemex.iplbetting;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.norbemex.iplbetting.stub.ContestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends AppTest {

    @Test
    public void launcherStartsMainScreenWithTypesAndNotice() throws Exception {
        serve(ContestServer.shippedData());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.norbemex.iplbetting");
        final StartActivity start = start(StartActivity.class, launch);
        assertEquals("Start", text(start, R.id.start));
        assertEquals("Rate Us", text(start, R.id.rate));

        start.findViewById(R.id.start).performClick();
        Intent intent = next();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        MainActivity main = start(MainActivity.class, intent);
        ListView list = main.findViewById(R.id.batting_type_list);
        assertEquals(7, list.getAdapter().getCount());
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
    }
}
