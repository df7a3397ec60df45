/*
 * Drives the client's path through the app against the stub server, loaded with DATA: one
 * photographer and one client, Dana, whose gallery has the folders Ceremony (two photos) and Party
 * (one). openLogin, typeAndJoin and nextStarted chain into join, which reaches Dana's gallery the
 * way a user would. Each test then works the gallery, the full-screen slideshow, downloads,
 * sharing or the stack calls, and checks both the screens and the server's recorded state. Network
 * answers arrive on other threads, so every check of their effect goes through waitFor.
 * Robolectric starts no activity by itself, so each next screen is built from the intent its
 * predecessor recorded.
 */
package com.solrovia.contrast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.solrovia.contrast.activity.LoginActivity;
import com.solrovia.contrast.activity.RatingActivity;
import com.solrovia.contrast.activity.SplashActivity;
import com.solrovia.contrast.activity.UserGalleryActivity;
import com.solrovia.contrast.activity.UserSlideShowActivity;
import com.solrovia.contrast.adapter.UserGalleryListAdapter;
import com.solrovia.contrast.entity.UserInfo;
import com.solrovia.contrast.network.AddToStackTask;
import com.solrovia.contrast.network.GetStackTask;
import com.solrovia.contrast.network.RemoveFromStackTask;
import com.solrovia.contrast.network.ResetStackTask;
import com.solrovia.contrast.network.ShareStackTask;
import com.solrovia.contrast.utils.Pair;
import com.solrovia.contrast.utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * In DATA, %s takes the privacy-policy flag, and {base} in basePathPrint ends up as the server's
 * base address, as the sharing test's expected text shows.
 */
public class GalleryTest extends AppTestBase {
    /** A photographer with no pages, so the start opens the gallery's login. */
    static final String DATA = "{'photographer': {'id': 7, 'isbussinessCard': 1, 'txtWrong': 'Wrong code',"
            + " 'basePathPrint': '{base}share/', 'txtToPrintPhone': 'Print:', 'privacyPolicyShow': %s},"
            + " 'users': [{'username': 'Dana', 'password': '1234', 'id': 101, 'GUID': 'g1', 'allowDownloadImage': 1,"
            + " 'addStoreToWhatsapp': '1', 'shareText': 'Our photos', 'favourites': ['Ceremony/c1.jpg'],"
            + " 'folders': [{'title': 'Ceremony', 'files': ['c1.jpg', 'c2.jpg']}, {'title': 'Party', 'files': ['p1.jpg']}]}]}";

    /** The start, as far as the login screen. */
    static LoginActivity openLogin(boolean privacyPolicyShow) {
        // String.format writes the boolean as true or false, which is valid JSON for
        // privacyPolicyShow.
        load(String.format(DATA, privacyPolicyShow));
        // With the welcome marked as seen, the start goes straight on, and because DATA's
        // photographer has no pages it lands on the login.
        PrefManager.saveHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        Intent next = StartTest.startApp();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    static void typeAndJoin(LoginActivity login, String name, String code) {
        ((EditText) login.findViewById(R.id.ed_your_name)).setText(name);
        ((EditText) login.findViewById(R.id.ed_gallery_code)).setText(code);
        login.findViewById(R.id.btn_join).performClick();
    }

    static Intent nextStarted(android.app.Activity activity) {
        // peek leaves the intent in place so the wait can poll it; getNext then takes it, so a
        // later call waits for a newer one.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Joins as Dana from the app's start and returns her gallery. */
    static UserGalleryActivity join() {
        LoginActivity login = openLogin(false);
        typeAndJoin(login, "Dana", "1234");
        return Robolectric.buildActivity(UserGalleryActivity.class, nextStarted(login)).setup().get();
    }

    static RecyclerView photos(UserGalleryActivity gallery) {
        // RecyclerView creates its rows only when laid out, so a fixed 480 by 4000 layout makes
        // every photo row exist for getChildAt.
        RecyclerView rv = gallery.rvImages;
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 4000);
        return rv;
    }

    /**
     * The heart's drawable is a plain colour; the tests read 0xFFE53935 as marked and 0xFF9E9E9E
     * as not marked.
     */
    static int color(ImageView view) {
        return ((ColorDrawable) view.getDrawable()).getColor();
    }

    @Test
    public void theRightNameAndCodeOpenTheGalleryAndTheNextStartLogsInByItself() {
        UserGalleryActivity gallery = join();

        // The gallery opens on the first folder, and the stored favourite 'Ceremony/c1.jpg'
        // becomes the pair (0, 0): folder 0, photo 0.
        assertEquals("Ceremony", gallery.title);
        assertEquals(2, gallery.rvImages.getAdapter().getItemCount());
        assertEquals(101, WZApplication.userInfo.id);
        assertEquals(Arrays.asList(Pair.create(0, 0)), WZApplication.userInfo.favouriteImages);
        // The request to user.php shows in the log, but no logged text holds the word password.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("user.php")));
        assertTrue("the gallery code stays out of the URL", ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("password")));

        // A second start finds the saved login and goes from the login screen to the gallery with
        // nothing typed.
        Intent next = StartTest.startApp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(UserGalleryActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void aWrongCodeShowsTxtWrongAndOpensNothing() {
        LoginActivity login = openLogin(false);
        typeAndJoin(login, "Dana", "9999");

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Wrong code", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // A refused code starts no screen and saves no user name.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", PrefManager.readPrefString(login, "UserName"));
    }

    @Test
    public void onlyAgreeingToThePolicyLogsIn() {
        LoginActivity login = openLogin(true);
        typeAndJoin(login, "Dana", "1234");
        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        // Declining the policy must leave the agreement as the latest dialog, meaning no login
        // request began; the idle first runs anything the click posted.
        agreement.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertSame("no login's loading dialog follows", agreement, ShadowDialog.getLatestDialog());

        // A second join shows the agreement again, and agreeing lets the login through.
        login.findViewById(R.id.btn_join).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(UserGalleryActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void browseFoldersGridAndListAndSwipeFullScreenPhotos() {
        UserGalleryActivity gallery = join();
        RecyclerView folders = gallery.findViewById(R.id.rv_folders);
        // Laid out 480 wide, the folder strip shows both folders; tapping one sets the title at
        // once, while its photos load later.
        folders.measure(0, 0);
        folders.layout(0, 0, 480, 100);
        assertEquals(2, folders.getChildCount());

        folders.getChildAt(1).performClick();
        assertEquals("Party", gallery.title);
        waitFor(() -> gallery.rvImages.getAdapter().getItemCount() == 1);

        folders.getChildAt(0).performClick();
        waitFor(() -> gallery.rvImages.getAdapter().getItemCount() == 2);
        // Each call switches the layout: the first gives the list adapter, and the second switches
        // again before the photo is tapped.
        gallery.onTopRightClick(null);
        assertTrue(gallery.rvImages.getAdapter() instanceof UserGalleryListAdapter);
        gallery.onTopRightClick(null);
        photos(gallery).getChildAt(1).performClick();

        Intent slideShow = shadowOf(gallery).getNextStartedActivity();
        assertEquals(UserSlideShowActivity.class.getName(), slideShow.getComponent().getClassName());
        // The second photo of Ceremony opens as (0, 1), so the pager starts on page 1 of two; c2
        // is not a favourite, while page 0's c1 is.
        assertEquals(Pair.create(0, 1), UserSlideShowActivity.selectedPhoto);
        UserSlideShowActivity show = Robolectric.buildActivity(UserSlideShowActivity.class, slideShow).setup().get();
        ViewPager pager = show.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        ImageView heart = show.findViewById(R.id.btn_favorite);
        assertEquals(0xFF9E9E9E, color(heart));

        pager.setCurrentItem(0);
        assertEquals(0xFFE53935, color(heart));
    }

    @Test
    public void aFavouriteReachesTheServerAndAFailedAnswerPutsTheMarkBack() {
        UserGalleryActivity gallery = join();
        photos(gallery).getChildAt(1).performClick();
        UserSlideShowActivity show = Robolectric.buildActivity(UserSlideShowActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        ImageView heart = show.findViewById(R.id.btn_favorite);

        // The mark shows before the server answers, and the server's favourites then gain
        // 'Ceremony/c2.jpg' after the existing entry.
        heart.performClick();
        assertEquals(0xFFE53935, color(heart));
        waitFor(() -> favourites().size() == 2);
        assertEquals("Ceremony/c2.jpg", favourites().get(1).getAsString());

        heart.performClick();
        waitFor(() -> favourites().size() == 1);
        assertFalse(WZApplication.userInfo.favouriteImages.contains(Pair.create(0, 1)));

        // The server no longer has the photo: it refuses, and the mark goes back.
        load(String.format(DATA, false).replace(", 'c2.jpg'", ""));
        heart.performClick();
        // Right after the tap, the photo counts as a favourite; only the refusal takes it back and
        // restores the unmarked colour.
        assertTrue(WZApplication.userInfo.favouriteImages.contains(Pair.create(0, 1)));
        waitFor(() -> !WZApplication.userInfo.favouriteImages.contains(Pair.create(0, 1)));
        assertEquals(0xFF9E9E9E, color(heart));
    }

    /**
     * Dana's favourites as the server holds them.
     */
    private static com.google.gson.JsonArray favourites() {
        return state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("favourites");
    }

    @Test
    public void aDownloadedPhotoIsSavedAndAddedToTheGallery() {
        UserGalleryActivity gallery = join();
        // The list layout gives each row its own download button; the saved file is passed to the
        // media scanner, which is what the wait watches.
        gallery.onTopRightClick(null);
        photos(gallery).getChildAt(1).findViewById(R.id.btn_download_image).performClick();

        waitFor(() -> !ShadowMediaScannerConnection.getSavedPaths().isEmpty());
        File saved = new File(ShadowMediaScannerConnection.getSavedPaths().iterator().next());
        assertEquals("c2.jpg", saved.getName());
        assertTrue(saved.length() > 100);

        // From the full-screen photo: the storage permission is asked, and once granted the photo comes.
        gallery.onTopRightClick(null);
        photos(gallery).getChildAt(0).performClick();
        UserSlideShowActivity show = Robolectric.buildActivity(UserSlideShowActivity.class,
                shadowOf(gallery).getNextStartedActivity()).setup().get();
        show.findViewById(R.id.btn_download_image).performClick();
        // The test grants the requested permissions and calls the result handler itself, after
        // which c1.jpg lands in the same folder as c2.jpg.
        ShadowActivity.PermissionsRequest asked = shadowOf(show).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        show.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().size() == 2);
        assertTrue(new File(saved.getParent(), "c1.jpg").length() > 100);
    }

    @Test
    public void theChosenPhotosAreDownloadedAndHandedToTheChosenAppWithTheServersLink() {
        // A chat app that accepts several images at once, so the share chooser has one entry to
        // pick.
        ResolveInfo chat = new ResolveInfo();
        chat.nonLocalizedLabel = "Chat";
        chat.activityInfo = new ActivityInfo();
        chat.activityInfo.packageName = "com.example.chat";
        chat.activityInfo.name = "ShareActivity";
        chat.activityInfo.applicationInfo = new ApplicationInfo();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*"), chat);
        UserGalleryActivity gallery = join();
        gallery.onTopRightClick(null);
        RecyclerView rv = photos(gallery);
        // Marking two photos for sharing brings up the sharing bar.
        rv.getChildAt(0).findViewById(R.id.btn_share).performClick();
        rv.getChildAt(1).findViewById(R.id.btn_share).performClick();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.layout_sharing).getVisibility());

        gallery.findViewById(R.id.btn_share_selected).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Picking the chat app sends both downloaded photos to its package, with a text built from
        // shareText, txtToPrintPhone and basePathPrint, followed by the id of the server's link
        // share.
        shadowOf(chooser).clickOnItem(0);

        Intent share = nextStarted(gallery);
        assertEquals("com.example.chat", share.getPackage());
        List<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        JsonObject link = null;
        // The 'link' entry among the server's shares holds both photo paths; the final wait
        // expects two share records in all.
        for (var e : state().getAsJsonArray("shares"))
            if (e.getAsJsonObject().get("channel").getAsString().equals("link"))
                link = e.getAsJsonObject();
        assertEquals("[\"Ceremony/c1.jpg\",\"Ceremony/c2.jpg\"]", link.get("pics").toString());
        assertEquals("Our photos Print: " + server.base() + "share/" + link.get("id").getAsString(),
                share.getStringExtra(Intent.EXTRA_TEXT));
        waitFor(() -> state().getAsJsonArray("shares").size() == 2);
    }

    @Test
    public void theStackCallsWorkAgainstTheServer() {
        UserGalleryActivity gallery = join();
        // Single-element arrays let the callbacks, which run later, pass values out of the
        // lambdas.
        int[] total = {-1};
        // Stack paths start with a slash, the form urlToFileName gives, and each add or remove
        // reports the stack's new size.
        new AddToStackTask(gallery, "/Ceremony/c1.jpg", false, t -> total[0] = t).execute();
        waitFor(() -> total[0] == 1);
        new AddToStackTask(gallery, "/Party/p1.jpg", false, t -> total[0] = t).execute();
        waitFor(() -> total[0] == 2);
        new RemoveFromStackTask(gallery, "/Ceremony/c1.jpg", false, t -> total[0] = t).execute();
        waitFor(() -> total[0] == 1);

        List<List<String>> stack = new ArrayList<>();
        new GetStackTask(gallery, "", false, stack::add).execute();
        waitFor(() -> !stack.isEmpty());
        // After the removal only Party's p1 remains, and GetStackTask returns it as the photo's
        // full URL.
        assertEquals(Arrays.asList(WZApplication.userInfo.images.get(1).files.get(0)), stack.get(0));

        String[] message = {null};
        new ShareStackTask(gallery, "token", false, stack.get(0), m -> message[0] = m).execute();
        waitFor(() -> message[0] != null);
        // Sharing the stack comes back with the server's message that nobody is signed in to the
        // sharing service.
        assertEquals("Nobody is signed in to the sharing service", message[0]);

        new ResetStackTask(gallery, false).execute();
        // The reset is checked on the server: Dana's stack must end up empty.
        waitFor(() -> state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("stack").size() == 0);
    }

    @Test
    public void theGalleryAndTheFullScreenPhotoWithNobodyLoggedInGoBackToTheStart() {
        WZApplication.userInfo = new UserInfo();
        UserSlideShowActivity.selectedPhoto = Pair.create(0, 0);
        // With an empty UserInfo as the logged-in client, each screen restarts at the splash
        // screen on setup, clears the task and finishes itself.
        for (Class<? extends android.app.Activity> screen : Arrays.asList(UserGalleryActivity.class, UserSlideShowActivity.class)) {
            android.app.Activity activity = Robolectric.buildActivity(screen).setup().get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
            assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void theReviewHintOpensTheReviewPromptUnlessTheClientChoseNotToSeeItAgain() {
        UserGalleryActivity gallery = join();
        // The hint opens the review prompt until the showFacebookReview preference is saved as
        // true; after that, it starts nothing.
        gallery.onFacebookReview();
        assertEquals(RatingActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        PrefManager.savePrefBoolean(gallery, "showFacebookReview", true);
        gallery.onFacebookReview();
        assertEquals(null, shadowOf(gallery).getNextStartedActivity());
    }
}
