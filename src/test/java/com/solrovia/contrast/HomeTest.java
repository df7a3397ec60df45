/*
 * Builds the photographer's home screen from the welcome screen and checks its name, its link
 * buttons and its menu. Two extra links are inserted ahead of StartTest.PHOTOGRAPHER's own, and
 * each button must send the intent matching its link type: a screen, a map or a dialer.
 */
package com.solrovia.contrast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrovia.contrast.activity.AboutPhotographerActivity;
import com.solrovia.contrast.activity.LoginActivity;
import com.solrovia.contrast.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeTest extends AppTestBase {
    @Test
    public void showsThePhotographerOpensEachLinkByItsTypeAndTheMenu() {
        // The two inserted links come before the ones PHOTOGRAPHER already has, which is why three
        // rows are expected below.
        load(StartTest.PHOTOGRAPHER.replace("'links': [", "'links': [{'type': 'about', 'link': '{base}files/l0.png'},"
                + " {'type': 'address', 'link': '{base}files/l2.png', 'content': 'Main Street 5'},"));
        WelcomeTest.openWelcome().findViewById(R.id.btn_go_to_photographer_portfolio).performClick();
        Intent toHome = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        MainActivity home = Robolectric.buildActivity(MainActivity.class, toHome).setup().get();

        assertEquals("Lumen", ((TextView) home.findViewById(R.id.tv_user_name)).getText().toString());
        RecyclerView links = home.findViewById(R.id.rv_links);
        assertEquals(3, links.getChildCount());

        links.getChildAt(0).findViewById(R.id.iv_link_button).performClick();
        assertEquals(AboutPhotographerActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        links.getChildAt(1).findViewById(R.id.iv_link_button).performClick();
        // The map and dial intents arrive wrapped in another intent under EXTRA_INTENT, so the
        // test unwraps them.
        Intent map = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The address content goes into a geo query with spaces encoded as '+'.
        assertEquals("geo:0,0?q=Main+Street+5", map.getData().toString());
        links.getChildAt(2).findViewById(R.id.iv_link_button).performClick();
        Intent dial = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555", dial.getData().toString());

        // Item index 3 of the home menu leads to the login screen.
        PhotographerPagesTest.tapMenu(home).clickOnItem(3);
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
