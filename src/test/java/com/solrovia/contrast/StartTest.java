/*
 * These tests start the app from its splash screen under Robolectric and check which screen the
 * splash opens next and what it stored on the way. Each test hands the photographer data to the
 * shared test base's load before it builds the splash. startApp builds the splash, waits until it
 * has queued a start, then takes that intent, and StoreTest reuses it to reach the login. The
 * cases cover a first start, a start after the welcome was seen, and a start while the server is
 * down.
 */
package com.solrovia.contrast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.solrovia.contrast.activity.MainActivity;
import com.solrovia.contrast.activity.SplashActivity;
import com.solrovia.contrast.activity.WelcomeActivity;
import com.solrovia.contrast.utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTestBase {
    /**
     * The photographer record loaded in the tests below; its id 7, name 'Lumen' and key 'k1' are
     * the values the first test expects in the app, the preferences and the push tokens.
     */
    static final String PHOTOGRAPHER = "{'photographer': {'id': 7, 'name': 'Lumen', 'isbussinessCard': 0, 'logowatermark': '{base}files/wm.png',"
            + " 'isFirebase': true, 'extremepushKey': 'k1', 'txtJoinTheGallery': 'Join',"
            + " 'welcomImages': ['{base}files/w1.jpg', '{base}files/w2.jpg'],"
            + " 'links': [{'type': 'phone', 'link': '{base}files/l1.png', 'content': '555'}]}}";

    /** Starts the app as the launcher does and returns what the splash opens. */
    static Intent startApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash queues its next screen only after its own work is done, so the test polls;
        // peek leaves the intent queued for getNextStartedActivity on the next line to take.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartLoadsThePhotographerAndOpensTheWelcome() {
        load(PHOTOGRAPHER);
        Intent next = startApp();

        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        // The splash keeps the loaded record in the application's static photographerInfo, where
        // other screens read it.
        assertEquals("Lumen", WZApplication.photographerInfo.name);
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("k1", PrefManager.readPrefString(context, "extremepushKey"));
        // The push token is registered without blocking the splash, so the test waits until
        // exactly one token is in the state; its sapakID must be the photographer's id, 7.
        waitFor(() -> state().getAsJsonArray("pushTokens").size() == 1);
        assertEquals(7, state().getAsJsonArray("pushTokens").get(0).getAsJsonObject().get("sapakID").getAsInt());
    }

    @Test
    public void laterStartsOpenTheHomeScreen() {
        load(PHOTOGRAPHER);
        // With the same data, saving this flag before the start is the only change from the first
        // test, and it makes the splash choose MainActivity over WelcomeActivity.
        PrefManager.saveHasShowWelcome(RuntimeEnvironment.getApplication(), true);

        assertEquals(MainActivity.class.getName(), startApp().getComponent().getClassName());
    }

    @Test
    public void withTheServerDownTheSplashSaysSoAndMovesOn() {
        whileDown(() -> {
            Intent next = startApp();
            // Even when its load fails, the splash shows this toast and still moves on to
            // MainActivity, so a start without a server does not stop on the splash.
            assertEquals("Failed to connect server.", ShadowToast.getTextOfLatestToast());
            assertTrue(next.getComponent().getClassName().equals(MainActivity.class.getName()));
        });
    }
}
