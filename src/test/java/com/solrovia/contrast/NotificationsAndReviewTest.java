/*
 * Drives the notification screens and the review prompt through Robolectric, reusing the
 * navigation helpers of PhotographerPagesTest. DATA extends that class's WITH_MOVIES data with two
 * notifications and the review texts. A test reaches PhotoDetailActivity either from the about
 * page's menu or from a push-style intent that carries the notification in its extras.
 * RatingActivity is reached through review(), which loads the data and runs the app's start before
 * building the screen. Each test then checks what the screen shows and which intent it starts
 * next.
 */
package com.solrovia.contrast;

import static com.solrovia.contrast.PhotographerPagesTest.about;
import static com.solrovia.contrast.PhotographerPagesTest.next;
import static com.solrovia.contrast.PhotographerPagesTest.open;
import static com.solrovia.contrast.PhotographerPagesTest.shown;
import static com.solrovia.contrast.PhotographerPagesTest.tapMenu;
import static com.solrovia.contrast.PhotographerPagesTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solrovia.contrast.activity.AboutPhotographerActivity;
import com.solrovia.contrast.activity.PhotoDetailActivity;
import com.solrovia.contrast.activity.RatingActivity;
import com.solrovia.contrast.entity.PhotographerInfo;
import com.solrovia.contrast.view.TopNavigationBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * A notification's details, reached from the menu or from a push, and the review prompt.
 */
public class NotificationsAndReviewTest extends AppTestBase {
    /**
     * The replace looks for the exact text "'photographer': {". The notifications array lands in
     * front of it as a sibling key, and the review texts become the first keys inside
     * photographer. If WITH_MOVIES spelled that text differently, nothing would be inserted. The
     * second notification has an empty link, time and description, so it only makes sense through
     * the push test's extras.
     */
    static final String DATA = PhotographerPagesTest.WITH_MOVIES.replace("'photographer': {",
            "'notifications': [{'id': 1, 'title': 'Spring sale', 'description': '20% off canvas', 'time': '2026-03-01',"
                    + " 'link': 'https://lumen.example/sale', 'image': ''}, {'id': 2, 'title': 'Closed', 'description': '',"
                    + " 'time': '', 'link': '', 'image': ''}], 'photographer': {'facebookReviewPageID': 'lumenpage',"
                    + " 'txtFacebookReview': 'Review us', 'txtNotNow': 'Not now', 'txtDontShowAgain': 'Never again',"
                    + " 'txtReviewFirstLine': 'Happy?',");

    @Test
    public void aNotificationChosenFromTheMenuShowsItsDetails() {
        AboutPhotographerActivity about = about(DATA);
        // Menu item 2 is the notifications entry. Its list dialog appears only once the data
        // arrive, so the test waits for a dialog titled with the notifications text rather than
        // reading the latest dialog at once.
        tapMenu(about).clickOnItem(2);
        waitFor(() -> "Notifications".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertArrayEquals(new CharSequence[]{"Spring sale", "Closed"}, list.getItems());

        list.clickOnItem(0);
        PhotoDetailActivity detail = open(PhotoDetailActivity.class, next(about));
        TopNavigationBar bar = detail.findViewById(R.id.top_nav_bar);
        // Child 2 of the top bar holds the title. The detail screen uses the notifications text
        // there, not the notification's own title, which appears in txt_title instead.
        assertEquals("Notifications", ((TextView) bar.getChildAt(2)).getText().toString());
        assertEquals("Spring sale", text(detail, R.id.txt_title));
        assertEquals("2026-03-01", text(detail, R.id.txt_time));
        assertEquals("20% off canvas", text(detail, R.id.txt_description));
        // trim drops any padding around the link text, so only the address itself is compared.
        assertEquals("https://lumen.example/sale", text(detail, R.id.txt_link).trim());

        // Tapping the link line starts an intent whose data string is the notification's link.
        detail.findViewById(R.id.txt_link).performClick();
        assertEquals("https://lumen.example/sale", next(detail).getDataString());
    }

    @Test
    public void aPushOpensTheNotificationFromItsExtrasOnceTheDataArrive() {
        load(DATA);
        // Replacing the photographer info with a fresh, empty one makes the detail screen start
        // without any loaded settings.
        WZApplication.photographerInfo = new PhotographerInfo(); // the app was not running
        // The push's description differs from the empty one that notification 2 has in DATA, so
        // the assertion on it proves that the screen reads the extras.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), PhotoDetailActivity.class).putExtra("From", "Notification")
                .putExtra("postkey", "2").putExtra("notTitle", "Closed").putExtra("notDescription", "Back on Monday")
                .putExtra("notTime", "today").putExtra("notLink", "").putExtra("notImage", "");
        PhotoDetailActivity detail = open(PhotoDetailActivity.class, push);
        // The title appears only after the screen's data arrive, so the test waits for it before
        // reading anything else.
        waitFor(() -> "Closed".equals(text(detail, R.id.txt_title)));
        assertEquals("Back on Monday", text(detail, R.id.txt_description));
        assertFalse("no link, no link line", shown(detail, R.id.txt_link));
        // The photographer's settings are loaded again for a screen opened from outside the app.
        waitFor(() -> "Notifications".equals(((TextView) ((TopNavigationBar) detail.findViewById(R.id.top_nav_bar))
                .getChildAt(2)).getText().toString()));
    }

    @Test
    public void withTheServerDownTheMenuShowsTheErrorAndNoList() {
        AboutPhotographerActivity about = about(DATA);
        // Inside whileDown, as the test's name says, the menu's request meets a server that is
        // down.
        whileDown(() -> {
            tapMenu(about).clickOnItem(2);
            // The error is the last dialog: no list of notifications follows it.
            waitFor(() -> "Network Connection Error".equals(String.valueOf(
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
            // Draining the looper after the error gives any late list dialog the chance to be
            // created. The repeated check then proves that the error is still the newest dialog.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals("Network Connection Error", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        });
    }

    /** The review prompt as UserGalleryActivity.onFacebookReview opens it, after the start. */
    static RatingActivity review() {
        // The data must be loaded before startApp so that the start reads them. RatingActivity is
        // then built without an intent, so it depends only on the state the start left behind.
        load(DATA);
        StartTest.startApp();
        return Robolectric.buildActivity(RatingActivity.class).setup().get();
    }

    @Test
    public void theReviewPromptOpensTheFacebookPageAndKeepsDontShowAgain() {
        RatingActivity rating = review();
        assertEquals("Lumen", text(rating, R.id.tv_name));
        assertEquals("Happy?", text(rating, R.id.tv_satisfaction));
        assertEquals("Review us", text(rating, R.id.tv_facebook_review));
        assertEquals("Never again", text(rating, R.id.tv_dont_show_message));

        rating.findViewById(R.id.tv_facebook_review).performClick();
        // At this point Robolectric does not check whether any activity handles an intent, so the
        // app-scheme page link is what gets started.
        assertEquals("fb://page/lumenpage", next(rating).getDataString());

        Context context = RuntimeEnvironment.getApplication();
        ((CheckBox) rating.findViewById(R.id.chk_dont_show)).setChecked(true);
        // Each read uses the opposite value as its default. A matching result therefore proves the
        // checkbox wrote the preference, rather than the key simply being absent.
        assertTrue(context.getSharedPreferences("contrast", Context.MODE_PRIVATE).getBoolean("showFacebookReview", false));
        ((CheckBox) rating.findViewById(R.id.chk_dont_show)).setChecked(false);
        assertFalse(context.getSharedPreferences("contrast", Context.MODE_PRIVATE).getBoolean("showFacebookReview", true));

        rating.findViewById(R.id.tv_sorry_not_now).performClick();
        // "Not now" only closes the prompt.
        assertTrue(rating.isFinishing());
    }

    @Test
    public void withoutTheFacebookAppTheReviewPageOpensOnTheWeb() {
        RatingActivity rating = review();
        // checkActivities(true) makes starting an intent that no activity resolves fail. The
        // app-scheme link then has no handler, and only the web address registered below can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/lumenpage"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The registered intent must equal, action and URI alike, the one the prompt builds for
        // its fallback, or the fallback would fail too.
        shadowOf(rating.getPackageManager()).addResolveInfoForIntent(web, browser);

        rating.findViewById(R.id.tv_facebook_review).performClick();
        assertEquals("https://www.facebook.com/lumenpage", next(rating).getDataString());
    }
}
