/*
 * Tests the photographer's about and portfolio pages, the album styles and the top bar's menu, and
 * holds the helpers that the other test classes import. DATA contains a bare 'MOVIES' token, which
 * WITH_MOVIES replaces with one video and NO_MOVIES with an empty list. The helpers chain
 * together: home loads the data and opens MainActivity from the start intent, and about taps the
 * first link there. From then on, open builds each screen from the intent the previous screen
 * started, after checking its target class, and then lets the main looper run. Assertions read
 * texts, visibility, started intents and the stored state of the test base.
 */
package com.solrovia.contrast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solrovia.contrast.activity.AboutPhotographerActivity;
import com.solrovia.contrast.activity.AlbumGalleryActivity;
import com.solrovia.contrast.activity.AlbumStyleActivity;
import com.solrovia.contrast.activity.LoginActivity;
import com.solrovia.contrast.activity.UserCartActivity;
import com.solrovia.contrast.activity.UserShopPrintActivity;
import com.solrovia.contrast.activity.LoginActivity;
import com.solrovia.contrast.activity.MainActivity;
import com.solrovia.contrast.activity.PhotographerActivity;
import com.solrovia.contrast.activity.PhotographerGalleryActivity;
import com.solrovia.contrast.activity.PortofolioActivity;
import com.solrovia.contrast.activity.SlideShowActivity;
import com.solrovia.contrast.utils.PrefManager;
import com.solrovia.contrast.view.TopNavigationBar;
import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * The photographer's pages, the portfolio, the album styles and the menu, reached from the start.
 */
public class PhotographerPagesTest extends AppTestBase {
    /**
     * Keys and strings use single quotes, which strict JSON rejects. The links are in the order
     * about, phone, browser: about() taps index 0 and a test taps index 2, expecting the browser
     * content. Only the Portraits folder has two images, which is why the portfolio test expects
     * two photos there. The user's theme matches the first album style's guid.
     */
    static final String DATA = "{'photographer': {'id': 7, 'name': 'Lumen', 'language': 'en',"
            + " 'applicationAbout': 'We photograph weddings.', 'txtPhotographerAboutTitle': 'About us',"
            + " 'txtphoto': 'Photos', 'txtvideo': 'Videos', 'txtphotographerButton': 'The photographer',"
            + " 'txtAlbumStyle': 'Album style', 'txtNotification': 'Notifications', 'txtloginButton': 'Log in',"
            + " 'usernamePrefix': 'lumen', 'links': [{'type': 'about', 'link': '', 'content': ''},"
            + " {'type': 'phone', 'link': '', 'content': '555'}, {'type': 'browser', 'link': '', 'content': 'https://lumen.example/'}],"
            + " 'images': [{'title': 'Weddings', 'files': []}], 'MOVIES'"
            + " 'facebookImages': [{'name': 'Weddings', 'images': [{'id': 'w1', 'url': '', 'url_s': ''}]},"
            + " {'name': 'Portraits', 'images': [{'id': 'p1', 'url': '{base}files/p1.jpg', 'url_s': ''},"
            + " {'id': 'p2', 'url': '{base}files/p2.jpg', 'url_s': ''}]}]},"
            + " 'users': [{'username': 'Dana', 'password': '1234', 'id': 101, 'GUID': 'dana', 'theme': 'classic'}],"
            + " 'albumStyles': [{'guid': 'classic', 'name': 'Classic', 'images': [{'id': 'c1', 'url': '', 'url_s': ''}]},"
            + " {'guid': 'modern', 'name': 'Modern', 'images': [{'id': 'm1', 'url': '', 'url_s': ''}, {'id': 'm2', 'url': '', 'url_s': ''}]}]}";
    /**
     * The replacement ends in a comma so that the movies key stays separated from facebookImages,
     * which follows the token.
     */
    static final String WITH_MOVIES = DATA.replace("'MOVIES'", "'movies': [{'name': 'Showreel', 'path': 'https://lumen.example/reel.mp4', 'images': ''}],");
    static final String NO_MOVIES = DATA.replace("'MOVIES'", "'movies': [],");

    /**
     * The class-name check fails the test early if the previous screen started some other screen,
     * instead of building the wrong activity. setup runs create, start and resume, and settle then
     * lets posted work and layout finish before the caller reads any views.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns from the queue. Each started screen
        // can therefore be read only once, and null means nothing new was started since the last
        // read.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return intent;
    }

    /** Lets the screens lay out and the posted work run. */
    static void settle() {
        // idleFor advances the main looper's clock by half a second and runs every task that falls
        // due in that time, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts as shown; INVISIBLE and GONE both read false. Unlike View.isShown,
        // this ignores whether the parents are visible.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The home screen, on a start after the welcome was seen. */
    static MainActivity home(String data) {
        load(data);
        // Marking the welcome as seen lets the start go straight to MainActivity, which open then
        // asserts.
        PrefManager.saveHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        return open(MainActivity.class, StartTest.startApp());
    }

    /** Home, its "about" link, the about page. */
    static AboutPhotographerActivity about(String data) {
        MainActivity home = home(data);
        RecyclerView links = home.findViewById(R.id.rv_links);
        // Child 0 of the links list is the about link, the first entry in DATA's links. It exists
        // only after layout, which open's settle provides.
        links.getChildAt(0).findViewById(R.id.iv_link_button).performClick();
        return open(AboutPhotographerActivity.class, next(home));
    }

    /** Taps the top bar's left button and returns the dialog that it opens. */
    static ShadowAlertDialog tapMenu(Activity activity) {
        ((TopNavigationBar) activity.findViewById(R.id.top_nav_bar)).getChildAt(0).performClick();
        // Takes the newest dialog, so it relies on the left button's menu being the last dialog
        // created.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog());
    }

    static View row(AbsListView list, int position) {
        // An AbsListView's children are only the rows on screen, so the adapter position is
        // shifted by the first visible position. For example, position 3 with first visible 2 is
        // child 1. A row that has scrolled off returns null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    static void clickRow(AbsListView list, int position) {
        // Calls the list's item-click listener as a tap would, passing the position as the row id
        // as well.
        list.performItemClick(row(list, position), position, position);
    }

    @Test
    public void photographerAndAboutPagesShowTheirTextsAndOpenLinksByType() {
        AboutPhotographerActivity about = about(WITH_MOVIES);
        assertEquals("Lumen", text(about, R.id.tv_user_name));
        assertEquals("About us", text(about, R.id.aboutTitle));
        assertEquals("We photograph weddings.", text(about, R.id.aboutText));
        // With WITH_MOVIES both the photo and video buttons show.
        assertTrue(shown(about, R.id.layout_photo) && shown(about, R.id.layout_video));

        // Menu item 0 opens the photographer's page.
        tapMenu(about).clickOnItem(0);
        PhotographerActivity page = open(PhotographerActivity.class, next(about));
        assertEquals("Lumen", text(page, R.id.tv_user_name));
        assertEquals("Photos", text(page, R.id.tv_photo));
        assertEquals("Videos", text(page, R.id.tv_video));
        assertEquals("Log in", text(page, R.id.tv_my_corner));

        AbsListView links = page.findViewById(R.id.grid_links);
        // Each of the three links gets a cell, including those whose link field is empty.
        assertEquals(3, links.getChildCount());
        // Cell 2 is the browser link, and its content becomes the started intent's data.
        links.getChildAt(2).performClick();
        assertEquals("https://lumen.example/", next(page).getDataString());

        page.findViewById(R.id.layout_video).performClick();
        PortofolioActivity videos = open(PortofolioActivity.class, next(page));
        AbsListView list = videos.findViewById(R.id.lv_portfolio);
        assertEquals("Showreel", ((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString());
        clickRow(list, 0);
        // Clicking the video row starts an intent whose data is the movie's path.
        assertEquals("https://lumen.example/reel.mp4", next(videos).getDataString());
    }

    @Test
    public void theVideoButtonHidesWhenThereAreNoVideos() {
        AboutPhotographerActivity about = about(NO_MOVIES);
        assertTrue(shown(about, R.id.layout_photo));
        // Without videos, the spacer beside the video button hides as well as the button. Both the
        // about page and the photographer's page are checked.
        assertTrue(!shown(about, R.id.layout_video) && !shown(about, R.id.view_space));

        tapMenu(about).clickOnItem(0);
        PhotographerActivity page = open(PhotographerActivity.class, next(about));
        assertTrue(shown(page, R.id.layout_photo));
        assertTrue(!shown(page, R.id.layout_video) && !shown(page, R.id.view_space));
    }

    @Test
    public void portfolioFoldersOpenInGridAndListAndAPhotoFullScreenRotates() throws ReflectiveOperationException {
        AboutPhotographerActivity about = about(WITH_MOVIES);
        about.findViewById(R.id.layout_photo).performClick();
        PortofolioActivity portfolio = open(PortofolioActivity.class, next(about));
        AbsListView folders = portfolio.findViewById(R.id.lv_portfolio);
        // The folder list fills after a load, so the test waits for both folders and then settles
        // so that their rows are laid out.
        waitFor(() -> folders.getAdapter().getCount() == 2);
        settle();
        // Portraits is second in facebookImages, so it is row 1.
        assertEquals("Portraits", ((TextView) row(folders, 1).findViewById(R.id.tv_name)).getText().toString());

        clickRow(folders, 1);
        PhotographerGalleryActivity gallery = open(PhotographerGalleryActivity.class, next(portfolio));
        TopNavigationBar bar = gallery.findViewById(R.id.top_nav_bar);
        assertEquals("Portraits", ((TextView) bar.getChildAt(2)).getText().toString());
        AbsListView grid = gallery.findViewById(R.id.grid_photos), list = gallery.findViewById(R.id.lv_photos);
        // The gallery opens in grid mode. isShown also checks the parents, which matters because
        // the grid and the list share one screen.
        assertTrue(grid.isShown() && !list.isShown());
        assertEquals(2, grid.getChildCount());

        // Tapping a grid cell switches to the list. Back returns to the grid rather than closing
        // the screen, and top bar child 1 switches to the list directly.
        grid.getChildAt(1).performClick();
        settle();
        assertTrue(list.isShown() && !grid.isShown());
        gallery.onBackPressed();
        assertTrue(grid.isShown());
        bar.getChildAt(1).performClick();
        settle();
        assertTrue(list.isShown());

        row(list, 1).performClick();
        Intent intent = next(gallery);
        assertTrue(intent.getBooleanExtra("IsPhotographer", false));
        SlideShowActivity slides = open(SlideShowActivity.class, intent);
        androidx.viewpager.widget.ViewPager pager = slides.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        // The slide show opens on the tapped photo, index 1 of the folder's two.
        assertEquals(1, pager.getCurrentItem());
        // Picasso from here on records the angle each photo is asked for.
        Map<String, Float> angles = new HashMap<>();
        // Picasso keeps one static instance and throws on setSingletonInstance once one exists.
        // The test therefore clears the private singleton field by reflection and shuts down the
        // old instance before installing its own.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        Picasso last = (Picasso) singleton.get(null);
        singleton.set(null, null);
        if (last != null)
            last.shutdown();
        // The request transformer records each URI's requested rotation and passes the request on
        // unchanged. Because the map is overwritten on every load, it keeps only each photo's
        // latest angle.
        Picasso.setSingletonInstance(new Picasso.Builder(slides).requestTransformer(request -> {
            angles.put(request.uri.toString(), request.rotationDegrees);
            return request;
        }).build());

        slides.findViewById(R.id.btn_rotate).performClick();
        settle();
        // The first tap turns photo 1 to 90 degrees and the second to 180, and the pager stays on
        // the same photo. After moving to photo 0, a third tap gives 90 rather than 270, since
        // each photo keeps its own angle.
        assertEquals(90, WZApplication.angle);
        assertEquals(1, pager.getCurrentItem());
        slides.findViewById(R.id.btn_rotate).performClick();
        settle();
        assertEquals(180, WZApplication.angle);
        pager.setCurrentItem(0);
        settle();
        slides.findViewById(R.id.btn_rotate).performClick();
        settle();
        assertEquals("each photo keeps its own angle", 90, WZApplication.angle);
        // The final delta of 0 compares the recorded float angles exactly.
        assertEquals(90, angles.get(SlideShowActivity.photosArray.get(0).url), 0);
        assertEquals(180, angles.get(SlideShowActivity.photosArray.get(1).url), 0);
    }

    @Test
    public void albumStylesComeFromTheServerAndTheChosenOneIsKept() {
        // A photographer with no pages (a business card) starts on the gallery's login.
        load(WITH_MOVIES.replace("'id': 7,", "'id': 7, 'isbussinessCard': 1,"));
        // With the welcome marked as seen, a business-card photographer's start opens
        // LoginActivity directly.
        PrefManager.saveHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        LoginActivity login = open(LoginActivity.class, StartTest.startApp());
        ((TextView) login.findViewById(R.id.ed_your_name)).setText("Dana");
        ((TextView) login.findViewById(R.id.ed_gallery_code)).setText("1234");
        login.findViewById(R.id.btn_join).performClick();
        // Joining completes asynchronously, so the test waits until the user reads as logged in.
        waitFor(() -> WZApplication.userInfo.isLogined());

        login.findViewById(R.id.txt_show_menu).performClick();
        // Menu item 1 on the login screen opens the album styles.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        AlbumStyleActivity styles = open(AlbumStyleActivity.class, next(login));
        AbsListView list = styles.findViewById(R.id.lv_albums);
        // The styles come from the server's albumStyles, so the test waits for both and then
        // settles before reading rows.
        waitFor(() -> list.getAdapter().getCount() == 2);
        settle();
        assertEquals("Modern", ((TextView) row(list, 1).findViewById(R.id.tv_name)).getText().toString());
        // The user's theme, classic, equals the first style's guid, so row 0 carries the selected
        // mark.
        assertEquals(R.drawable.ic_red_selected, mark(list, 0));
        assertEquals(R.drawable.ic_red_unselected, mark(list, 1));

        // Tapping row 1's mark saves that style's guid as the user's theme in the stored state and
        // moves the mark to row 1.
        row(list, 1).findViewById(R.id.iv_selected).performClick();
        waitFor(() -> "Album style saved: Modern".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("modern", state().getAsJsonArray("users").get(0).getAsJsonObject().get("theme").getAsString());
        settle();
        assertEquals(R.drawable.ic_red_unselected, mark(list, 0));
        assertEquals(R.drawable.ic_red_selected, mark(list, 1));

        // Tapping the row itself opens the style's photos. Modern has two images, hence two grid
        // cells.
        clickRow(list, 1);
        AlbumGalleryActivity photos = open(AlbumGalleryActivity.class, next(styles));
        assertEquals(2, ((AbsListView) photos.findViewById(R.id.grid_photos)).getChildCount());
    }

    static int mark(AbsListView list, int position) {
        // getCreatedFromResId returns the drawable resource the background was loaded from, so the
        // selected and unselected marks are compared by resource id.
        return shadowOf(row(list, position).findViewById(R.id.iv_selected).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theMenuOpensEachScreenThatNothingElseStarts() {
        AboutPhotographerActivity about = about(WITH_MOVIES);
        ShadowAlertDialog menu = tapMenu(about);
        // The last three items have empty labels with this data.
        assertArrayEquals(new CharSequence[]{"The photographer", "Album style", "Notifications", "Log in", "", "", ""}, menu.getItems());
        // With nobody signed in, the wedding guests' item opens the login too.
        Class<?>[] screens = {PhotographerActivity.class, AlbumStyleActivity.class, null, LoginActivity.class, LoginActivity.class,
                UserCartActivity.class, UserShopPrintActivity.class};
        // Index 2, notifications, is skipped because it opens a dialog rather than a screen. next
        // consumes each intent, so every check sees only its own tap. With nobody signed in,
        // indexes 3 and 4 both lead to LoginActivity.
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] == null)
                continue;
            tapMenu(about).clickOnItem(i);
            assertEquals(screens[i].getName(), next(about).getComponent().getClassName());
        }

        // The photographer's page keeps its own left button: it shares the app.
        tapMenu(about).clickOnItem(0);
        PhotographerActivity page = open(PhotographerActivity.class, next(about));
        // The newest dialog is recorded before the tap; finding the same one afterwards proves the
        // button opened no menu.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        ((TopNavigationBar) page.findViewById(R.id.top_nav_bar)).getChildAt(0).performClick();
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        // The started intent is a chooser, and the share intent it wraps sits in EXTRA_INTENT.
        Intent share = next(page).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://share.example/lumen", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
