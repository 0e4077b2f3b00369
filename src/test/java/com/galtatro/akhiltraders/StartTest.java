/*
 * Starts the app the way a launcher would and checks the first list screen. Every test reads the
 * launch intent from the package manager and builds that activity, so the check does not depend on
 * which class the manifest names. The tests cover an empty database and two stored parties.
 */
package com.galtatro.akhiltraders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as a launcher would: the MAIN/LAUNCHER activity that the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static Activity launch() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // The manifest's MAIN/LAUNCHER entry decides which activity this is, and its class is
        // loaded by name from the intent.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    @Test
    public void emptyDatabaseShowsTheHelpPage() throws Exception {
        Activity start = launch();
        ViewGroup list = (ViewGroup) start.findViewById(R.id.layverti);
        // With no parties, the list holds exactly one child, the help text.
        assertEquals(1, list.getChildCount());
        assertTrue(Screen.text(list).contains("No parties yet"));
    }

    @Test
    public void eachStoredPartyGetsACard() throws Exception {
        // Suresh is stored second, so he is the newer of the two parties.
        Screen.storeParty("Ramesh", 500);
        Screen.storeParty("Suresh", 1200);
        Activity start = launch();
        ViewGroup list = (ViewGroup) start.findViewById(R.id.layverti);
        assertEquals(2, list.getChildCount());
        // Cards are listed newest first, so Suresh is at index 0 and Ramesh is at index 1.
        String newest = Screen.text(list.getChildAt(0));
        assertTrue(newest, newest.startsWith("Suresh") && newest.contains("Total Bakaya 1200\u20B9 and Payment will be on"));
        assertTrue(Screen.text(list.getChildAt(1)).contains("Ramesh"));
    }
}
