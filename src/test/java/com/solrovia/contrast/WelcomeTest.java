package com.solrovia.contrast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.contrast.activity.LoginActivity;
import com.solrovia.contrast.activity.MainActivity;
import com.solrovia.contrast.activity.WelcomeActivity;
import com.solrovia.contrast.utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WelcomeTest extends AppTestBase {
    static WelcomeActivity openWelcome() {
        return Robolectric.buildActivity(WelcomeActivity.class, StartTest.startApp()).setup().get();
    }

    @Test
    public void showsTheWelcomeImagesWithTheirDots() {
        load(StartTest.PHOTOGRAPHER);
        WelcomeActivity welcome = openWelcome();

        LinearLayout dots = welcome.findViewById(R.id.layout_dots);
        assertEquals(2, dots.getChildCount());
        assertEquals(Color.BLACK, ((TextView) dots.getChildAt(0)).getCurrentTextColor());
        assertEquals("Join", ((Button) welcome.findViewById(R.id.btn_join_the_gallery)).getText().toString());
    }

    @Test
    public void joinRecordsTheWelcomeAndOpensTheLogin() {
        load(StartTest.PHOTOGRAPHER);
        WelcomeActivity welcome = openWelcome();

        welcome.findViewById(R.id.btn_join_the_gallery).performClick();

        assertTrue(PrefManager.hasShowWelcome(welcome));
        assertEquals(LoginActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePortfolioButtonOpensTheHomeScreenOnlyWithoutABusinessCard() {
        load(StartTest.PHOTOGRAPHER);
        WelcomeActivity welcome = openWelcome();
        welcome.findViewById(R.id.btn_go_to_photographer_portfolio).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        load(StartTest.PHOTOGRAPHER.replace("'isbussinessCard': 0", "'isbussinessCard': 1"));
        assertEquals(View.GONE, openWelcome().findViewById(R.id.btn_go_to_photographer_portfolio).getVisibility());
    }
}
