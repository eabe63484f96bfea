/*
 * Starts the activity the manifest marks as launcher and checks its toolbar. The launch intent
 * comes from the package manager, and its class is driven by Robolectric through setup to the
 * resumed state. The custom title view must show the activity's title, which must equal the login
 * string, and the toolbar must carry a navigation icon. The server is started first because
 * TestSupport.server also runs the app's init.
 */
package com.belvinex.shejiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a launcher would: the manifest's launcher activity, with the API-server
 * stand-in running, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherScreenShowsItsTitle() throws Exception {
        TestSupport.server();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull(launch);
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();

        TextView title = screen.findViewById(R.id.toolbar_title);
        Toolbar toolbar = screen.findViewById(R.id.actionbar);
        // Printed so a run's output shows which screen launched and what its title view held.
        System.out.println("screen " + screen.getClass().getName() + ": toolbar title view shows \""
                + title.getText() + "\" (" + (title.isShown() ? "shown" : "hidden") + ")");
        // The title must sit in toolbar_title, not only on the activity.
        assertEquals(screen.getTitle().toString(), title.getText().toString());
        assertEquals(screen.getString(R.string.login), title.getText().toString());
        assertNotNull(toolbar.getNavigationIcon());
    }
}
