/*
 * Tests the proofing flow of a client gallery: joining, starring photos for products up to their
 * limits, finishing a product, and the screens that follow the last one. DATA is a format string
 * whose %s adds keys to its single user, so each test states only what it changes. Tests that
 * repeat a key, such as isProofing or products, expect the repeated value to apply. join runs the
 * app's start through login into UserGalleryActivity, and later screens are built from the intent
 * their previous screen started. Assertions read the screens and the stored user, whose products
 * hold selected lists of "folder/file" paths.
 */
package com.solrovia.contrast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrovia.contrast.activity.UserShopPrintActivity;
import com.solrovia.contrast.activity.CreateDesignAlbumActivity;
import com.solrovia.contrast.activity.LoginActivity;
import com.solrovia.contrast.activity.MoodboardActivity;
import com.solrovia.contrast.activity.ProofingActivity;
import com.solrovia.contrast.activity.ProofingCongratulationActivity;
import com.solrovia.contrast.activity.ProofingContinueActivity;
import com.solrovia.contrast.activity.ProofingStartActivity;
import com.solrovia.contrast.activity.QuickAlbumSlideShowActivity;
import com.solrovia.contrast.activity.SorryActivity;
import com.solrovia.contrast.activity.UpdateDateCoverActivity;
import com.solrovia.contrast.activity.UserGalleryActivity;
import com.solrovia.contrast.activity.UserSlideShowActivity;
import com.solrovia.contrast.activity.WelComeProofingActivity;
import com.solrovia.contrast.utils.PrefManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProofingTest extends AppTestBase {
    /** A proofing gallery of three photos and two products; "%s" takes more keys of the user. */
    static final String DATA = "{'photographer': {'id': 7, 'isbussinessCard': 1, 'txtFinishSelection': 'Finish',"
            + " 'txtYesContinueSelecting': 'Continue', 'txtSelectinNotFinished': 'Not finished', 'txtYesGoDesignAndFav': 'Go design',"
            + " 'txtSelectYMoreFavorites': 'Select {n} more', 'txtIsLimitedToXPhotos': 'is limited to {n} photos',"
            + " 'txtApply': 'Apply', 'txtCheckout': 'Checkout', 'txtPhotoSelection': 'Photos'},"
            + " 'users': [{'username': 'Dana', 'password': '1234', 'id': 101, 'GUID': 'g1', 'isProofing': 1, 'isLimited': 1,"
            + " 'remindImageCount': 5, 'txtStart': 'Start', 'txtSorry': 'Sorry', 'txtWhichProductSelectionDoYouWantToChange': 'Which?',"
            + " 'txtYouHaveToSelectYYPhotosFortTheProduct': 'Select {n} for {product}',"
            + " 'folders': [{'title': 'Ceremony', 'files': ['c1.jpg', 'c2.jpg', 'c3.jpg']}],"
            + " 'products': [{'id': 11, 'name': 'Album', 'limit': 2, 'main': true, 'selected': []},"
            + " {'id': 12, 'name': 'Canvas', 'limit': 1, 'selected': []}]%s}]}";

    /** Joins the gallery of the data from the app's start. */
    static UserGalleryActivity join(String userKeys) {
        // userKeys must be empty or begin with a comma, since it follows the products array. DATA
        // itself must contain no other percent sign, or format would read it as a conversion.
        load(String.format(DATA, userKeys));
        PrefManager.saveHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        PrefManager.savePrefString(RuntimeEnvironment.getApplication(), "UserName", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, StartTest.startApp()).setup().get();
        GalleryTest.typeAndJoin(login, "Dana", "1234");
        // The gallery is built from the intent that login started after joining.
        return Robolectric.buildActivity(UserGalleryActivity.class, GalleryTest.nextStarted(login)).setup().get();
    }

    /**
     * Unlike PhotographerPagesTest.open, this takes the intent from the previous screen itself and
     * does not idle the looper afterwards, so callers wait where the work is asynchronous.
     */
    static <T extends Activity> T open(Class<T> screen, Activity from) {
        Intent next = GalleryTest.nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** A photo's view in the gallery's list, laid out anew. */
    static View photo(UserGalleryActivity gallery, int index) {
        return GalleryTest.photos(gallery).getChildAt(index);
    }

    /** A product's button under a photo of the gallery's list. */
    static View product(UserGalleryActivity gallery, int index, int button) {
        // The search is limited to the row's layout_buttons group because the first product button
        // reuses btn_star_me, the id of the proofing star.
        return photo(gallery, index).findViewById(R.id.layout_buttons).findViewById(button);
    }

    static JsonObject user() {
        return state().getAsJsonArray("users").get(0).getAsJsonObject();
    }

    static JsonArray selected(int product) {
        // product indexes the user's products array; with DATA's products, 0 is Album and 1 is
        // Canvas.
        return user().getAsJsonArray("products").get(product).getAsJsonObject().getAsJsonArray("selected");
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theWelcomeCardOfAProofingGalleryShowsOnce() {
        UserGalleryActivity gallery = join("");
        WelComeProofingActivity welcome = open(WelComeProofingActivity.class, gallery);
        // The welcome card joins all product names with a comma and a space.
        assertEquals("Album, Canvas", text(welcome, R.id.txtalbname));

        welcome.findViewById(R.id.txtStart).performClick();
        assertTrue(welcome.isFinishing());
        // After Start, a newly built gallery starts nothing, which shows the card appears only
        // once.
        Activity again = Robolectric.buildActivity(UserGalleryActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void theStarSelectsInTheGalleryAndFullScreenAndPastTheLimitSorryOpens() {
        UserGalleryActivity gallery = join("");
        // Discards the welcome card's intent so that later reads see only what the stars start.
        shadowOf(gallery).getNextStartedActivity();
        gallery.onTopRightClick(null);
        photo(gallery, 0).findViewById(R.id.btn_star_me).performClick();
        // Each star reaches the stored user asynchronously, so the test waits on selected(0).
        waitFor(() -> selected(0).size() == 1);
        photo(gallery, 1).findViewById(R.id.btn_star_me).performClick();
        waitFor(() -> selected(0).size() == 2);

        // Album's limit is 2, so a third star opens SorryActivity instead of selecting. The size
        // check after "Got it" proves the third photo was not added.
        photo(gallery, 2).findViewById(R.id.btn_star_me).performClick();
        SorryActivity sorry = open(SorryActivity.class, gallery);
        assertEquals("Sorry", text(sorry, R.id.txtSorry));
        sorry.findViewById(R.id.txtGotIT).performClick();
        assertTrue(sorry.isFinishing());
        assertEquals(2, WZApplication.userInfo.ProofingProduct().images.size());

        // Unstarring photo 0 leaves c2 as Album's only pick.
        photo(gallery, 0).findViewById(R.id.btn_star_me).performClick();
        waitFor(() -> selected(0).size() == 1);
        assertEquals("Ceremony/c2.jpg", selected(0).get(0).getAsString());

        // Full screen, the star that fills the product to its limit opens the product's page.
        photo(gallery, 2).findViewById(R.id.image).performClick();
        // The slide show opens on photo 2, c3.
        UserSlideShowActivity show = open(UserSlideShowActivity.class, gallery);
        // This star fills Album to 2 of 2, so the show finishes and starts ProofingActivity, which
        // shows the count as "2/2".
        show.findViewById(R.id.Proofing_But).performClick();
        waitFor(() -> selected(0).size() == 2);
        assertTrue(show.isFinishing());
        ProofingActivity full = open(ProofingActivity.class, show);
        assertEquals("2/2", text(full, R.id.tv_product_count));
        // "Continue selecting" just closes the product page and starts nothing.
        full.findViewById(R.id.btn_continue_selecting).performClick();
        assertTrue(full.isFinishing());
        assertNull(shadowOf(full).getNextStartedActivity());
    }

    @Test
    public void aSelectionOnTheFullScreenPhotoShowsInTheGalleryWhenItCloses() {
        UserGalleryActivity gallery = join("");
        shadowOf(gallery).getNextStartedActivity();
        gallery.onTopRightClick(null);
        photo(gallery, 1).findViewById(R.id.image).performClick();
        UserSlideShowActivity show = open(UserSlideShowActivity.class, gallery);
        show.findViewById(R.id.Proofing_But).performClick();
        waitFor(() -> selected(0).size() == 1);
        show.findViewById(R.id.btn_close).performClick();

        // The gallery's star shows the full-screen pick only after the show closes, which this
        // wait on the toggle checks.
        waitFor(() -> ((ToggleButton) photo(gallery, 1).findViewById(R.id.btn_star_me)).isChecked());
    }

    @Test
    public void theProductButtonsSelectForEachProductUpToItsLimit() {
        // With isProofing set to 0, no welcome card starts and each row carries per-product
        // buttons.
        UserGalleryActivity gallery = join(", 'isProofing': 0");
        assertNull(shadowOf(gallery).getNextStartedActivity());
        gallery.onTopRightClick(null);
        // The first button of a row shares its id with the proofing star.
        product(gallery, 0, R.id.btn_star_me).performClick();
        // Photo 0 goes into Album through the first button and into Canvas through the second.
        product(gallery, 0, R.id.btn_star_me_2).performClick();
        waitFor(() -> selected(0).size() == 1 && selected(1).size() == 1);

        product(gallery, 1, R.id.btn_star_me_2).performClick();
        // Canvas already holds one photo against a limit of 1. The second pick is refused with a
        // toast built from the product name followed by txtIsLimitedToXPhotos, with {n} replaced
        // by 1.
        assertEquals("Canvas is limited to 1 photos", ShadowToast.getTextOfLatestToast());
        product(gallery, 0, R.id.btn_star_me).performClick();
        // Tapping Album's button on photo 0 again removes it from Album, while Canvas keeps c1.
        waitFor(() -> selected(0).size() == 0);
        assertEquals("Ceremony/c1.jpg", selected(1).get(0).getAsString());
    }

    /** A row of the full-screen photo's product picker, clicked. */
    static void pick(ListView picker, int row) {
        // The row's view comes from the adapter, since the picker may not be laid out, and goes to
        // the click listener with id 0.
        picker.performItemClick(picker.getAdapter().getView(row, null, picker), row, 0);
    }

    @Test
    public void thePickerOfMoreProductsSendsOnlyConfirmedPicksOnceAndFindsEveryPhoto() {
        // Builds the names c1 to c130. Canvas starts full with the last of them, so that photo
        // must be found far down the folder.
        StringBuilder files = new StringBuilder("'c1.jpg'");
        for (int i = 2; i <= 130; i++)
            files.append(", 'c").append(i).append(".jpg'");
        UserGalleryActivity gallery = join(", 'isProofing': 0, 'folders': [{'title': 'Ceremony', 'files': [" + files + "]}],"
                + " 'products': [{'id': 11, 'name': 'Album', 'limit': 2, 'main': true, 'selected': []},"
                + " {'id': 12, 'name': 'Canvas', 'limit': 1, 'selected': ['Ceremony/c130.jpg']}]");
        gallery.onTopRightClick(null);
        photo(gallery, 0).findViewById(R.id.image).performClick();
        UserSlideShowActivity show = open(UserSlideShowActivity.class, gallery);
        ListView picker = show.findViewById(R.id.button_list);

        show.findViewById(R.id.btn_more_products).performClick();
        pick(picker, 0);
        // A pick followed by cancel is dropped, so the next confirm, with nothing picked, leaves
        // Album empty.
        show.onCancelAdding(null);
        show.findViewById(R.id.btn_more_products).performClick();
        show.onConfirmAdding(null);
        assertTrue("a cancelled pick is dropped", WZApplication.userInfo.products.get(0).images.isEmpty());
        show.findViewById(R.id.btn_more_products).performClick();
        pick(picker, 0);
        show.onConfirmAdding(null);
        // Confirming a pick changes the in-memory product at once, while the stored selection
        // follows asynchronously.
        assertEquals(1, WZApplication.userInfo.products.get(0).images.size());
        waitFor(() -> selected(0).size() == 1);

        // The 130th photo is found in the full Canvas, so a pick takes it out.
        ((ViewPager) show.findViewById(R.id.viewPager)).setCurrentItem(129);
        // Pager page 129 is c130, which Canvas already holds. Picking Canvas, row 1, therefore
        // removes it rather than hitting the limit.
        show.findViewById(R.id.btn_more_products).performClick();
        pick(picker, 1);
        // No toast at all appears, although a second photo for the full Canvas would raise the
        // limit message.
        assertNull(ShadowToast.getTextOfLatestToast());
        show.onConfirmAdding(null);
        waitFor(() -> selected(1).size() == 0);
    }

    @Test
    public void finishingOpensTheNextProductWhoseSheetCanChangeIt() {
        UserGalleryActivity gallery = join("");
        shadowOf(gallery).getNextStartedActivity();
        gallery.onTopRightClick(null);
        // Photo 0 starred in the gallery and photo 1 starred full screen fill Album to 2, so the
        // show starts ProofingActivity.
        photo(gallery, 0).findViewById(R.id.btn_star_me).performClick();
        photo(gallery, 1).findViewById(R.id.image).performClick();
        UserSlideShowActivity show = open(UserSlideShowActivity.class, gallery);
        show.findViewById(R.id.Proofing_But).performClick();
        ProofingActivity full = open(ProofingActivity.class, show);
        full.findViewById(R.id.btn_finish_selection).performClick();

        ProofingContinueActivity question = open(ProofingContinueActivity.class, full);
        // The question puts a line under its heading for each product, with name and count, each
        // ending in a newline.
        assertEquals("Not finished\nAlbum - 2/2\n", text(question, R.id.txtSelectinNotFinished));
        question.findViewById(R.id.txtFinishSelection).performClick();
        // Confirming marks Album as finished in the stored user and moves nextAlbumKeyProof to
        // Canvas's id, 12. The start page then fills its text with Canvas's limit, 1, and its
        // name.
        Intent next = GalleryTest.nextStarted(question);
        ProofingStartActivity start = Robolectric.buildActivity(ProofingStartActivity.class, next).setup().get();
        assertTrue(user().getAsJsonArray("products").get(0).getAsJsonObject().get("finished").getAsBoolean());
        assertEquals(12, WZApplication.userInfo.nextAlbumKeyProof);
        assertEquals("Select 1 for Canvas", text(start, R.id.txtYouHaveToSelectYYPhotosFortTheProduct));

        start.findViewById(R.id.txtIWantToChangeSomething).performClick();
        // The change link's list dialog appears only after posted work runs, hence the idle before
        // reading it.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Album 2/2", shadowOf(sheet).getItems()[0].toString());
        shadowOf(sheet).clickOnItem(0);
        // Choosing Album's row sets the next product back to its id, 11, closes the page and
        // returns to the gallery.
        assertEquals(11, WZApplication.userInfo.nextAlbumKeyProof);
        assertTrue(start.isFinishing());
        assertEquals(UserGalleryActivity.class.getName(), GalleryTest.nextStarted(start).getComponent().getClassName());

        // Start goes back to the gallery, whose star now selects for the next product.
        WZApplication.userInfo.nextAlbumKeyProof = 12;
        // The key is put back to Canvas and the start page is rebuilt from the same intent,
        // undoing the sheet's change before Start is tested.
        start = Robolectric.buildActivity(ProofingStartActivity.class, next).setup().get();
        start.findViewById(R.id.txtStart).performClick();
        gallery = open(UserGalleryActivity.class, start);
        gallery.onTopRightClick(null);
        photo(gallery, 2).findViewById(R.id.btn_star_me).performClick();
        // The star now adds the photo to Canvas, selected(1), rather than Album.
        waitFor(() -> selected(1).size() == 1);
    }

    @Test
    public void afterTheLastProductComeTheDesignAlbumTheCongratulationsOrTheQuickAlbum() {
        // Each case pairs a user feature flag with the screen that must follow the last product.
        String[][] cases = {{"featureMoodBoardEnable", CreateDesignAlbumActivity.class.getName()},
                {"featureNormalSelectionEnable", ProofingCongratulationActivity.class.getName()},
                {"featureQuickAlbumEnable", QuickAlbumSlideShowActivity.class.getName()}};
        for (String[] feature : cases) {
            // Album is full at 1 of 1 and Canvas is already finished, so no product is left after
            // this one. The flag alone chooses the next screen, and nextAlbumKeyProof becomes -1.
            // The welcome card's intent is discarded first.
            shadowOf(join(", 'products': [{'id': 11, 'name': 'Album', 'limit': 1, 'selected': ['Ceremony/c1.jpg']},"
                    + " {'id': 12, 'name': 'Canvas', 'limit': 1, 'finished': true}], '" + feature[0] + "': true")).getNextStartedActivity();
            // The question is built without an intent and works from the joined user alone.
            ProofingContinueActivity question = Robolectric.buildActivity(ProofingContinueActivity.class).setup().get();
            question.findViewById(R.id.txtFinishSelection).performClick();
            Intent next = GalleryTest.nextStarted(question);
            assertEquals(feature[1], next.getComponent().getClassName());
            assertEquals(-1, WZApplication.userInfo.nextAlbumKeyProof);
            assertTrue(question.isFinishing());
        }
        ProofingCongratulationActivity done = Robolectric.buildActivity(ProofingCongratulationActivity.class).setup().get();
        done.findViewById(R.id.btn_back_to_gallery).performClick();
        // The congratulations page's button leads back to the gallery.
        assertEquals(UserGalleryActivity.class.getName(), GalleryTest.nextStarted(done).getComponent().getClassName());

        // Nothing selected: the question offers no finish.
        join("");
        ProofingContinueActivity question = Robolectric.buildActivity(ProofingContinueActivity.class).setup().get();
        // With no selections, the finish button is GONE, and continuing only closes the question.
        assertEquals(View.GONE, question.findViewById(R.id.txtFinishSelection).getVisibility());
        question.findViewById(R.id.txtYesContinueSelecting).performClick();
        assertTrue(question.isFinishing());
    }

    @Test
    public void theDesignAlbumGoesFromFavouritesToTheCoverAndTheOrderCompletesInTheGallery() {
        // A single product with a limit of 1 means one star fills it. With the moodboard feature
        // on, a dialog then asks before going on.
        UserGalleryActivity gallery = join(", 'featureMoodBoardEnable': true, 'favoriteToSelect': 1,"
                + " 'products': [{'id': 11, 'name': 'Album', 'limit': 1, 'main': true, 'selected': []}],"
                + " 'moodboards': [{'id': 51, 'name': 'Classic', 'description': 'Soft and light', 'image': ['{base}files/m1.jpg']}]");
        shadowOf(gallery).getNextStartedActivity();
        gallery.onTopRightClick(null);
        photo(gallery, 1).findViewById(R.id.btn_star_me).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button accepts the dialog, which starts the favourites screen.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        CreateDesignAlbumActivity favourites = open(CreateDesignAlbumActivity.class, gallery);
        assertFalse(favourites.isFinishing());
        View goOn = favourites.findViewById(R.id.lv_design_album);
        assertEquals("Select 1 more", text(favourites, R.id.tv1));
        // The go-on button stays disabled until a favourite is chosen. The label fills
        // txtSelectYMoreFavorites with {n} = 1.
        assertFalse(goOn.isEnabled());
        RecyclerView grid = favourites.findViewById(R.id.recycler_view);
        // The RecyclerView is measured and laid out by hand at 480 by 800 so that child 0 exists
        // to click.
        grid.measure(0, 0);
        grid.layout(0, 0, 480, 800);
        grid.getChildAt(0).performClick();
        waitFor(() -> user().getAsJsonArray("favourites").size() == 1);
        assertEquals("Go design", text(favourites, R.id.tv1));
        goOn.performClick();

        MoodboardActivity designs = open(MoodboardActivity.class, favourites);
        LinearLayout list = designs.findViewById(R.id.layout_moodboards);
        assertEquals("Classic", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).performClick();

        UpdateDateCoverActivity cover = open(UpdateDateCoverActivity.class, designs);
        cover.findViewById(R.id.button_ok).performClick();
        // Empty cover fields are refused with a toast before any request is made.
        assertEquals("Fields must not be empty!", ShadowToast.getTextOfLatestToast());
        ((EditText) cover.findViewById(R.id.ed_editNameOnCover)).setText("Dana & Noam");
        ((EditText) cover.findViewById(R.id.ed_editDateOnCover)).setText("14.06.2026");
        // While the server is down, saving fails with a toast, and the loading dialog must be
        // closed rather than left showing.
        whileDown(() -> {
            cover.findViewById(R.id.button_ok).performClick();
            waitFor(() -> "Something went wrong! Please try again later!".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse("the loading dialog closes", ShadowDialog.getLatestDialog().isShowing());
        });
        cover.findViewById(R.id.button_ok).performClick();
        // Success is marked by a dialog that holds btn_ok; any other dialog, such as the loading
        // one, does not count.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        assertEquals("Dana & Noam", user().get("albumCoverTitle").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // OK returns to the gallery. The stored user then carries moodboard 51 and doneGallery 1,
        // and the selection reads as finished.
        assertEquals(UserGalleryActivity.class.getName(), GalleryTest.nextStarted(cover).getComponent().getClassName());
        waitFor(() -> user().has("moodboardID"));
        assertEquals(51, user().get("moodboardID").getAsInt());
        assertEquals(1, user().get("doneGallery").getAsInt());
        assertTrue(WZApplication.userInfo.hasFinishedSelection());
    }

    @Test
    public void theQuickAlbumCountsAgainstItsMinimumAndOpensItsPage() throws Exception {
        UserGalleryActivity gallery = join(", 'isProofing': 0, 'quickAlbumEnable': true, 'featureQuickAlbumEnable': true,"
                + " 'quickAlbumButtonMin': 2, 'quickAlbum': ['Ceremony/c1.jpg']");
        LinearLayout strip = gallery.findViewById(R.id.layout_preview_images);
        TextView count = gallery.findViewById(R.id.tv_album_count);
        waitFor(() -> strip.getChildCount() == 1);
        // The user starts with one photo in the quick album and a minimum of 2, so the strip shows
        // one preview and the counter reads "1/2".
        assertEquals("1/2", count.getText().toString());

        gallery.onTopRightClick(null);
        photo(gallery, 1).findViewById(R.id.image_button_check).performClick();
        // Adding c2 gives "2/2" and two previews. Removing c1 then leaves c2 as the only entry.
        waitFor(() -> "2/2".equals(count.getText().toString()));
        assertEquals(2, user().getAsJsonArray("quickAlbum").size());
        assertEquals(2, strip.getChildCount());
        photo(gallery, 0).findViewById(R.id.image_button_check).performClick();
        waitFor(() -> "1/2".equals(count.getText().toString()));
        assertEquals("Ceremony/c2.jpg", user().getAsJsonArray("quickAlbum").get(0).getAsString());

        photo(gallery, 2).findViewById(R.id.image).performClick();
        UserSlideShowActivity show = open(UserSlideShowActivity.class, gallery);
        show.findViewById(R.id.image_button_check).performClick();
        waitFor(() -> user().getAsJsonArray("quickAlbum").size() == 2);
        // Adding c3 full screen updates the show's own counter, and the gallery's counter after
        // the show closes.
        waitFor(() -> "2/2".equals(text(show, R.id.txtQuickAlbum)));
        show.findViewById(R.id.btn_close).performClick();
        waitFor(() -> "2/2".equals(count.getText().toString()));
        assertEquals(2, strip.getChildCount());

        gallery.findViewById(R.id.layout_album_preview).performClick();
        QuickAlbumSlideShowActivity page = open(QuickAlbumSlideShowActivity.class, gallery);
        // The page loads the quick-album address on the test server, with the user's GUID as the
        // uguid query.
        assertEquals(server.base() + "albums/quick-album/?uguid=g1",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("Checkout", text(page, R.id.btn_check_out));
        page.findViewById(R.id.btn_check_out).performClick();
        // Checkout closes the page and opens the print shop.
        assertTrue(page.isFinishing());
        Intent store = GalleryTest.nextStarted(page);
        assertEquals(UserShopPrintActivity.class.getName(), store.getComponent().getClassName());
    }
}
