/*
 * These tests drive the store from end to end: joining a gallery, choosing products and options,
 * cropping, the cart, and the checkout and payment calls. Each test runs against data passed to
 * load and then reads state(), which returns the server's JSON, to see what was saved. join goes
 * from the splash through the login to Dana's gallery using the StartTest and GalleryTest helpers.
 * next checks the class of the screen that was just started and builds it. layOut and laidOut
 * measure and lay out views so their children exist before a click. answer turns a task's listener
 * callback into a return value.
 */
package com.solrovia.contrast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrovia.contrast.activity.CaroselActivity;
import com.solrovia.contrast.activity.CartPreviewForQuickAlbumActivity;
import com.solrovia.contrast.activity.ImageCroppingActivity;
import com.solrovia.contrast.activity.LoginActivity;
import com.solrovia.contrast.activity.NewImageCroppingActivity;
import com.solrovia.contrast.activity.NewImageCroppingPostActivity;
import com.solrovia.contrast.activity.SplashActivity;
import com.solrovia.contrast.activity.UserCartActivity;
import com.solrovia.contrast.activity.UserGalleryActivity;
import com.solrovia.contrast.activity.UserGalleryForProductActivity;
import com.solrovia.contrast.activity.UserShopPrintActivity;
import com.solrovia.contrast.activity.UserSlideShowActivity;
import com.solrovia.contrast.entity.ChainPaymentInfo;
import com.solrovia.contrast.entity.CountryInfo;
import com.solrovia.contrast.entity.ShipAddressInfo;
import com.solrovia.contrast.entity.ShipMethodInfo;
import com.solrovia.contrast.entity.StateInfo;
import com.solrovia.contrast.entity.UserInfo;
import com.solrovia.contrast.network.DeleteCartTask;
import com.solrovia.contrast.network.GetChainPaymentInfoTask;
import com.solrovia.contrast.network.GetCountriesTask;
import com.solrovia.contrast.network.GetLastShipAddressTask;
import com.solrovia.contrast.network.GetMakeAnOfferTask;
import com.solrovia.contrast.network.GetPaymentIFrameTask;
import com.solrovia.contrast.network.GetPaymentSuccessTask;
import com.solrovia.contrast.network.GetShipmentPriceTask;
import com.solrovia.contrast.network.GetShippingMethodTask;
import com.solrovia.contrast.network.GetStatesTask;
import com.solrovia.contrast.network.RequestDeliveryDateTask;
import com.solrovia.contrast.network.SaveProductAndPicInCartTask;
import com.solrovia.contrast.network.SavePlaceOrderTask;
import com.solrovia.contrast.network.SaveShipAddressTask;
import com.solrovia.contrast.network.ServerInfo;
import com.solrovia.contrast.network.UpdateCartNumTask;
import com.solrovia.contrast.utils.PrefManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

public class StoreTest extends AppTestBase {
    /**
     * The store data for these tests. Dana has two folders with two photos each, so the picker
     * grid holds four photos. The group Prints holds two categories. Print takes one photo, asks
     * for a crop, has a Finish option, a hidden paper and a price line of 14 for Glossy. Canvas is
     * premium. Album takes 2 to 3 photos. Only Port Ellis has a shipping method, 401, at a fixed
     * 5.
     */
    static final String DATA = "{'photographer': {'id': 7, 'isbussinessCard': 1, 'txtAddToCart': 'Add', 'txtselectUpFrom': 'Pick {min} to {max}'},"
            + " 'users': [{'username': 'Dana', 'password': '1234', 'id': 101, 'GUID': 'g1', 'showStore': 1, 'txtCurrencyUser': '$',"
            + "  'txtVertical': 'Portrait', 'txtHorizontal': 'Landscape', 'quickAlbum': ['Party/p1.jpg', 'Party/p2.jpg'], 'cart': [],"
            + "  'folders': [{'title': 'Ceremony', 'files': ['c1.jpg', 'c2.jpg']}, {'title': 'Party', 'files': ['p1.jpg', 'p2.jpg']}]}],"
            + " 'groups': [{'id': 1, 'name': 'Prints'}],"
            + " 'categories': [{'id': 21, 'name': 'Paper', 'groupID': 1}, {'id': 22, 'name': 'Albums', 'groupID': 1}],"
            + " 'products': [{'id': 301, 'name': 'Print', 'categoryID': 21, 'price': 12, 'croppingProperty': 1, 'minSelectedImage': '1',"
            + "  'maxSelectedImage': '1', 'properties': {'options': [{'name': 'Finish', 'type': 'select', 'values': ["
            + "   {'title': 'Matte', 'croppingProperty': '20x30'}, {'title': 'Glossy', 'croppingProperty': '20x30', 'fixedPrice': 1}]},"
            + "   {'name': 'paper', 'type': 'hidden', 'value': 'p300', 'values': []}], 'values': [{'price': 14, 'Finish': 'Glossy'}]},"
            + "  'colors': {'values': [{'name': 'White', 'value': '#ffffff'}, {'name': 'Black', 'value': '#000000'}]}},"
            + "  {'id': 302, 'name': 'Canvas', 'categoryID': 21, 'price': 49, 'premium': true},"
            + "  {'id': 303, 'name': 'Album', 'categoryID': 22, 'price': 89, 'minSelectedImage': '2', 'maxSelectedImage': '3'}],"
            + " 'countries': [{'id': 1, 'name': 'Port Ellis', 'states': [{'id': 1, 'name': 'North'}, {'id': 2, 'name': 'South'}],"
            + "  'shippingMethods': [{'id': 401, 'shippingMethodName': 'Post', 'fixedPrice': 5, 'weightPrice': 0, 'shippingtime': '5 days'}]},"
            + "  {'id': 2, 'name': 'Far Isles', 'shippingMethods': []}]}";

    /** Joins as Dana from the app's start, on the given data, and returns her gallery. */
    static UserGalleryActivity join(String data) {
        load(data);
        // With the welcome marked as seen, the splash skips the welcome screen, and the intent it
        // starts is then handed with its extras to LoginActivity.
        PrefManager.saveHasShowWelcome(RuntimeEnvironment.getApplication(), true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, StartTest.startApp()).setup().get();
        GalleryTest.typeAndJoin(login, "Dana", "1234");
        // typeAndJoin fills in the form and submits it, and the gallery is built from the intent
        // the login started after it.
        return Robolectric.buildActivity(UserGalleryActivity.class, GalleryTest.nextStarted(login)).setup().get();
    }

    static <T extends Activity> T next(Class<T> screen, Activity from) {
        // Asserting the class before building means a wrong navigation fails at this step, not
        // later at a missing view.
        Intent intent = GalleryTest.nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lays the screen out as its next frame would: new views get their place, and spinners report. */
    static void layOut(Activity screen) {
        View root = screen.getWindow().getDecorView();
        // Exact 480x800 specs give every view a fixed size, so rows and spinners added since the
        // last pass get bounds.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // Idling the main looper runs the work that layout posted, including spinner selection
        // callbacks, so prices and labels reflect the current choice when this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView laidOut(RecyclerView rv) {
        // Zero is MeasureSpec.UNSPECIFIED in both directions, and the 2000-pixel height lets the
        // list bind every row, for example all four photos of the picker grid, so getChildAt
        // reaches each one.
        rv.measure(0, 0);
        rv.layout(0, 0, 480, 2000);
        return rv;
    }

    static JsonArray cart() {
        // DATA has only one user, so index 0 is Dana, and this reads her cart as the server holds
        // it, not as the app shows it.
        return state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("cart");
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** The store, opened as its callers open it: the quick album's checkout, and the menu once it comes. */
    static UserShopPrintActivity store(UserGalleryActivity gallery, boolean quickAlbum) {
        // newIntent carries the quick-album flag; true opens the checkout of the quick album,
        // false the full store.
        return Robolectric.buildActivity(UserShopPrintActivity.class, UserShopPrintActivity.newIntent(gallery, quickAlbum)).setup().get();
    }

    @Test
    public void theStoreShowsTheGroupsCategoriesAndProductsOfTheServer() {
        UserGalleryActivity gallery = join(DATA);
        UserShopPrintActivity store = store(gallery, false);
        LinearLayout products = store.findViewById(R.id.layout_products);
        // Paper holds both Print and Canvas, but only one row appears and it is Print, so the
        // premium Canvas stays out of the list.
        waitFor(() -> products.getChildCount() == 1);
        assertEquals("Prints", text(((LinearLayout) store.findViewById(R.id.layout_groups)).getChildAt(0), R.id.tv_folder_button));
        assertEquals("Print", text(products.getChildAt(0), R.id.tv_name));
        // The product's price of 12 is shown with two decimals and then the user's currency sign
        // '$'.
        assertEquals("12.00$", text(products.getChildAt(0), R.id.tv_price));

        // Row 1 of the categories is Albums; the test then waits until the product list has
        // changed to Album alone.
        laidOut(store.findViewById(R.id.rv_categories)).getChildAt(1).performClick();
        waitFor(() -> products.getChildCount() == 1 && text(products.getChildAt(0), R.id.tv_name).equals("Album"));
        products.getChildAt(0).performClick();
        Intent pick = shadowOf(store).getNextStartedActivity();
        // The minimum and maximum are strings in the data ('2' and '3') but travel as int extras.
        assertEquals(2, pick.getIntExtra(UserGalleryForProductActivity.EXTRA_MIN_VAL, 0));
        assertEquals(3, pick.getIntExtra(UserGalleryForProductActivity.EXTRA_MAX_VAL, 0));
        // The default of true makes this pass only when the extra is actually present and false,
        // since Album has no croppingProperty.
        assertFalse(pick.getBooleanExtra(UserGalleryForProductActivity.EXTRA_NEED_CROPPING, true));

        // Without groups the store shows every category.
        load(DATA.replace("'groups': [{'id': 1, 'name': 'Prints'}],", ""));
        // The same gallery opens a new store, which reads the data again without groups.
        UserShopPrintActivity all = store(gallery, false);
        RecyclerView categories = all.findViewById(R.id.rv_categories);
        waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getItemCount() == 2);
    }

    @Test
    public void aPhotoIsPrintedWithItsOptionsAndCropAndTheCartHoldsIt() throws Exception {
        UserGalleryActivity gallery = join(DATA);
        gallery.onTopRightClick(null);
        // Photo 1 of the grid is the first folder's second file, the one the cart line's picture
        // is compared with at the end.
        GalleryTest.photos(gallery).getChildAt(1).findViewById(R.id.btn_print_me).performClick();
        CaroselActivity carosel = next(CaroselActivity.class, gallery);
        LinearLayout products = carosel.findViewById(R.id.layout_products);
        waitFor(() -> products.getChildCount() == 2);
        products.getChildAt(0).performClick();
        // The print button is enabled only once the chosen product has been loaded, so the options
        // and the price are ready before the test uses them.
        waitFor(() -> carosel.findViewById(R.id.btn_print).isEnabled());
        assertEquals("12.00$", text(carosel, R.id.tv_product_price));
        // Glossy: the server's price line for it wins over the product's price plus its fixed price.
        ((Spinner) ((LinearLayout) carosel.findViewById(R.id.layout_options)).getChildAt(1)).setSelection(1);
        layOut(carosel);
        // With Glossy's fixed price of 1, the sum would be 12 + 1 = 13, but the server's line for
        // Glossy gives 14.
        assertEquals("14.00$", text(carosel, R.id.tv_product_price));
        carosel.findViewById(R.id.btn_print).performClick();

        // The 480x320 photo under an upright 20x30 frame, dragged as far right as it goes.
        NewImageCroppingActivity crop = next(NewImageCroppingActivity.class, carosel);
        waitFor(() -> crop.findViewById(R.id.btn_add_to_cart).isEnabled());
        View frame = crop.findViewById(R.id.cropping_image_view);
        long now = SystemClock.uptimeMillis();
        // The move to x 3000 is far beyond the 480-pixel-wide screen, so the crop frame stops at
        // the photo's right edge.
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 3000, 100, 0));
        crop.findViewById(R.id.btn_add_to_cart).performClick();

        Intent toPost = GalleryTest.nextStarted(crop);
        Bitmap saved = BitmapFactory.decodeFile(new File(((Uri) toPost.getParcelableExtra("cropping_outputUri")).getPath()).getPath());
        // An upright 20x30 frame at the photo's full height of 320 is 320 × 20 / 30 ≈ 213.3 pixels
        // wide, so 213.
        assertEquals(213, saved.getWidth());
        assertEquals(320, saved.getHeight());
        NewImageCroppingPostActivity post = Robolectric.buildActivity(NewImageCroppingPostActivity.class, toPost).setup().get();
        // A save that fails shows the error and stays on this screen.
        whileDown(() -> {
            post.findViewById(R.id.btn_add_to_cart).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // No started screen and a screen that is not finishing together show that the failed
            // save kept the user here.
            assertNull(shadowOf(post).getNextStartedActivity());
            assertFalse(post.isFinishing());
        });
        // Outside whileDown the same click succeeds and moves on to the cart.
        post.findViewById(R.id.btn_add_to_cart).performClick();

        UserCartActivity cartScreen = next(UserCartActivity.class, post);
        LinearLayout lines = cartScreen.findViewById(R.id.layout_cart_items);
        waitFor(() -> lines.getChildCount() == 1);
        // White appears though no color was picked, because it is the first of the product's
        // colors; the hidden paper option is listed too.
        assertEquals("Finish: Glossy, color: White, paper: p300", text(lines.getChildAt(0), R.id.tv_options));
        // The line's picture (the server's crop preview) shows the crop.
        Bitmap shown = BitmapFactory.decodeStream(new URL(String.format(ServerInfo.SHOPPING_CART_PREVIEW_URL, cart().get(0).getAsJsonObject().get("id").getAsInt())).openStream());
        assertEquals(213, shown.getWidth());
        JsonObject line = cart().get(0).getAsJsonObject();
        // The frame at the right edge starts at 480 − 213.3 ≈ 266.7, so x is 266, and it covers
        // the full height from y 0.
        assertEquals("{\"x\":266,\"y\":0,\"width\":213,\"height\":320}", line.get("croppingData").toString());
        // The line costs the Glossy price of 14, not the product's 12.
        assertEquals(14, line.get("totalPrice").getAsDouble(), 0);
        // The cart stores the picture exactly as the app holds it for photo 1 of the first folder.
        assertEquals(WZApplication.userInfo.images.get(0).files.get(1), line.get("picture").getAsString());
    }

    @Test
    public void theFullScreenPhotoBuysThatPhoto() {
        UserGalleryActivity gallery = join(DATA);
        GalleryTest.photos(gallery).getChildAt(1).performClick();
        UserSlideShowActivity show = Robolectric.buildActivity(UserSlideShowActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
        show.findViewById(R.id.tv_buy_photo).performClick();
        Intent print = shadowOf(show).getNextStartedActivity();
        assertEquals(CaroselActivity.class.getName(), print.getComponent().getClassName());
        // The image extra is the app's full entry for the photo, while pictureName is its file
        // name as listed in the data.
        assertEquals(WZApplication.userInfo.images.get(0).files.get(1), print.getStringExtra("image"));
        assertEquals("c2.jpg", print.getStringExtra("pictureName"));
    }

    @Test
    public void aProductOfSeveralPhotosTakesBetweenItsMinimumAndMaximumAndIsCroppedWhenItAsks() {
        UserShopPrintActivity store = store(join(DATA), false);
        LinearLayout products = store.findViewById(R.id.layout_products);
        waitFor(() -> products.getChildCount() == 1);
        laidOut(store.findViewById(R.id.rv_categories)).getChildAt(1).performClick();
        waitFor(() -> text(products.getChildAt(0), R.id.tv_name).equals("Album"));
        products.getChildAt(0).performClick();
        UserGalleryForProductActivity pick = next(UserGalleryForProductActivity.class, store);
        // The photographer's template 'Pick {min} to {max}' is filled with Album's 2 and 3.
        assertEquals("Pick 2 to 3", text(pick, R.id.text_select_description));
        RecyclerView photos = laidOut(pick.findViewById(R.id.folder_grid));
        // Four cells, two from Ceremony and two from Party, show that the picker lists every
        // folder in one grid.
        assertEquals(4, photos.getChildCount());

        photos.getChildAt(0).findViewById(R.id.image_view).performClick();
        pick.findViewById(R.id.btn_add_cart).performClick();
        // One photo is below Album's minimum of 2, so adding shows the same hint as a toast and
        // starts nothing.
        assertEquals("Pick 2 to 3", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(pick).getNextStartedActivity());
        // Cell 3 is the second Party photo, so the line holds the first folder's first file and
        // the second folder's second file, in grid order.
        photos.getChildAt(3).findViewById(R.id.image_view).performClick();
        pick.findViewById(R.id.btn_add_cart).performClick();
        next(UserCartActivity.class, pick);
        assertEquals("[\"" + WZApplication.userInfo.images.get(0).files.get(0) + "\",\"" + WZApplication.userInfo.images.get(1).files.get(1) + "\"]",
                cart().get(0).getAsJsonObject().get("pictures").toString());

        // The print takes one photo and asks for a crop, which comes back to be added.
        laidOut(store.findViewById(R.id.rv_categories)).getChildAt(0).performClick();
        waitFor(() -> text(products.getChildAt(0), R.id.tv_name).equals("Print"));
        // Print takes one photo and has croppingProperty 1, so after a photo is chosen the picker
        // goes to the crop screen and not straight to the cart.
        products.getChildAt(0).performClick();
        UserGalleryForProductActivity pickOne = next(UserGalleryForProductActivity.class, store);
        // Cell 2 is the first Party photo.
        laidOut(pickOne.findViewById(R.id.folder_grid)).getChildAt(2).findViewById(R.id.image_view).performClick();
        pickOne.findViewById(R.id.btn_add_cart).performClick();
        Intent toCrop = GalleryTest.nextStarted(pickOne);
        ImageCroppingActivity crop = Robolectric.buildActivity(ImageCroppingActivity.class, toCrop).setup().get();
        waitFor(() -> crop.findViewById(R.id.btn_add_to_cart).isEnabled()
                && crop.findViewById(R.id.cropping_spinner_options).getVisibility() == View.VISIBLE);
        // The crop screen opens with option position 1 already selected.
        assertEquals(1, ((Spinner) crop.findViewById(R.id.cropping_spinner_options)).getSelectedItemPosition());
        crop.findViewById(R.id.btn_add_to_cart).performClick();
        // Robolectric does not pass results between activities built on their own, so the crop's
        // result is handed to the picker here.
        shadowOf(pickOne).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        next(UserCartActivity.class, pickOne);
        JsonObject line = cart().get(1).getAsJsonObject();
        // Adding without a drag keeps the whole 480x320 photo.
        assertEquals("{\"x\":0,\"y\":0,\"width\":480,\"height\":320}", line.get("croppingData").toString());
        // No option was changed, so the line costs the product's own 12.
        assertEquals(12, line.get("totalPrice").getAsDouble(), 0);
    }

    @Test
    public void theCartListsItsLinesChangesTheirNumberDeletesThemAndPreviewsAQuickAlbum() {
        // The seeded line is one Print at 14, placed before the quick album's line.
        UserGalleryActivity gallery = join(DATA.replace("'cart': []", "'cart': [{'id': 900, 'productID': 301, 'name': 'Print', 'count': 1,"
                + " 'price': 14, 'totalPrice': 14, 'options': {'Finish': 'Glossy'}, 'pictures': []}]"));
        // The quick album's checkout: the store offers what takes its two photos, and adds them.
        UserShopPrintActivity store = store(gallery, true);
        // Only one category and one product are offered, which is the choice that takes the quick
        // album's two photos.
        LinearLayout products = store.findViewById(R.id.layout_products);
        waitFor(() -> products.getChildCount() == 1);
        assertEquals(1, ((RecyclerView) store.findViewById(R.id.rv_categories)).getAdapter().getItemCount());
        products.getChildAt(0).performClick();
        UserCartActivity cartScreen = next(UserCartActivity.class, store);
        LinearLayout lines = cartScreen.findViewById(R.id.layout_cart_items);
        waitFor(() -> lines.getChildCount() == 2 && text(cartScreen, R.id.tv_cart_count).equals("Items in the cart: 2"));
        // The seeded Print at 14 plus the Album at 89 gives 103.
        assertEquals("Total: 103.00$", text(cartScreen, R.id.tv_total));
        View print = lines.getChildAt(0), album = lines.getChildAt(1);
        // At a count of 1 the minus button is disabled, so a line never drops to zero this way,
        // and only the album line offers a preview.
        assertFalse(print.findViewById(R.id.btn_minus).isEnabled());
        assertEquals(View.GONE, print.findViewById(R.id.btn_preview).getVisibility());

        print.findViewById(R.id.btn_plus).performClick();
        waitFor(() -> text(cartScreen, R.id.tv_cart_count).equals("Items in the cart: 3"));
        assertEquals("2", text(lines.getChildAt(0), R.id.tv_count));
        // Two prints at 14 each give 28 on the server as well as on screen.
        assertEquals(28, cart().get(0).getAsJsonObject().get("totalPrice").getAsDouble(), 0);

        album.findViewById(R.id.btn_preview).performClick();
        CartPreviewForQuickAlbumActivity preview = next(CartPreviewForQuickAlbumActivity.class, cartScreen);
        long id = cart().get(1).getAsJsonObject().get("id").getAsLong();
        // The preview loads the server's page for this cart line, with Dana's GUID g1 and the
        // line's id.
        assertEquals(server.base() + "albums/shopping-cart-item/?uguid=g1&id=" + id,
                shadowOf((WebView) preview.findViewById(R.id.web_view)).getLastLoadedUrl());

        lines.getChildAt(0).findViewById(R.id.btn_delete).performClick();
        waitFor(() -> lines.getChildCount() == 1);
        assertEquals(1, cart().size());
        // Deleting the first line leaves one line on screen and on the server, and that line is
        // the album.
        assertEquals(id, cart().get(0).getAsJsonObject().get("id").getAsLong());
    }


    /** Starts a task that reports to the given listener, and returns what it reported. */
    @SuppressWarnings("unchecked")
    static <T> T answer(Consumer<Consumer<T>> task) {
        // Lambdas can only capture effectively final variables, so the reported value and the done
        // flag are kept in one-element arrays.
        Object[] got = {null};
        boolean[] done = {false};
        task.accept(value -> {
            got[0] = value;
            done[0] = true;
        });
        // The flag, not the value, ends the wait, so a task that reports null still returns.
        waitFor(() -> done[0]);
        return (T) got[0];
    }

    @Test
    public void theCheckoutAndPaymentCallsWorkAgainstTheServerAndNothingIsPaid() throws Exception {
        // The seeded cart is two prints totalling 24, the amount the shipment, order and chain
        // payment figures below build on.
        UserGalleryActivity app = join(DATA.replace("'cart': []", "'cart': [{'id': 900, 'productID': 301, 'count': 2, 'totalPrice': 24}]"));
        ArrayList<CountryInfo> countries = answer(l -> new GetCountriesTask(app, false, l::accept).execute());
        // Far Isles, which has no shipping method, is not among the countries returned.
        assertEquals(1, countries.size());
        assertEquals("Port Ellis", countries.get(0).name);
        ArrayList<StateInfo> states = answer(l -> new GetStatesTask(app, false, countries.get(0).id, l::accept).execute());
        assertEquals("South", states.get(1).name);
        ArrayList<ShipMethodInfo> methods = answer(l -> new GetShippingMethodTask(app, false, 1, l::accept).execute());
        assertEquals(401, methods.get(0).id);
        assertEquals(5, methods.get(0).price, 0);
        // Shipping 5 plus the cart's 24 gives the total of 29.
        assertEquals("5.00 29.00", answer(l -> new GetShipmentPriceTask(app, false, 401, (ship, total) -> l.accept(ship + " " + total)).execute()));
        assertEquals(LocalDate.now().plusDays(5).toString(),
                answer(l -> new RequestDeliveryDateTask(app, 401, false, (title, date) -> l.accept(date)).execute()));

        // Null before any save shows Dana has no stored address yet.
        assertNull(answer(l -> new GetLastShipAddressTask(app, false, l::accept).execute()));
        JSONObject address = new JSONObject("{'uguid': 'g1', 'firstName': 'Dana', 'countryID': 1, 'shipmentPricingID': 401}");
        ShipAddressInfo saved = answer(l -> new SaveShipAddressTask(app, address, false, l::accept).execute());
        assertEquals(5, saved.price, 0);
        ShipAddressInfo last = answer(l -> new GetLastShipAddressTask(app, false, l::accept).execute());
        // The address read back is the one just saved, so the save persists on the server.
        assertEquals(saved.id, last.id);
        assertEquals("Dana", last.firstName);

        JSONObject request = new JSONObject("{'uguid': 'g1', 'shipmentPricingID': 401}");
        answer(l -> new SavePlaceOrderTask(app, request, false, () -> l.accept(null)).execute());
        JsonObject order = state().getAsJsonArray("orders").get(0).getAsJsonObject();
        // The order total is the same 29, and placing an order does not pay for it.
        assertEquals(29, order.get("total").getAsDouble(), 0);
        assertEquals("unpaid", order.get("paymentStatus").getAsString());
        assertEquals("", answer(l -> new GetPaymentIFrameTask(app, request, false, l::accept).execute()));
        JSONObject paypal = answer(l -> new GetPaymentSuccessTask(app, "1000", "approved", l::accept).execute());
        assertEquals("unpaid", paypal.getString("status"));
        answer(l -> new GetMakeAnOfferTask(app, false, l::accept).execute());
        JsonArray payments = state().getAsJsonArray("payments");
        // The three payment calls above each left one record, and every record is unpaid.
        assertEquals(3, payments.size());
        for (var payment : payments)
            assertEquals("unpaid", payment.getAsJsonObject().get("result").getAsString());
        ChainPaymentInfo split = answer(l -> new GetChainPaymentInfoTask(app, false, l::accept).execute());
        assertFalse(split.paid);
        // The amount due is the cart's 24 without the 5 for shipping.
        assertEquals("24.00", split.due);
    }

    @Test
    public void cartChangesThatFailAreReportedAsFailed() {
        UserGalleryActivity app = join(DATA);
        whileDown(() -> {
            // Each cart change reports false when the server cannot be reached, and does not wait
            // forever.
            assertFalse(StoreTest.<Boolean>answer(l -> new DeleteCartTask(app, new JSONObject(), false, l::accept).execute()));
            assertFalse(StoreTest.<Boolean>answer(l -> new UpdateCartNumTask(app, 900, 2, false, l::accept).execute()));
            assertFalse(StoreTest.<Boolean>answer(l -> new SaveProductAndPicInCartTask(app, new JSONObject(), false, l::accept).execute()));
        });
    }

    @Test
    public void theStoreScreensWithNobodyLoggedInGoBackToTheStart() {
        // An empty UserInfo means nobody is logged in.
        WZApplication.userInfo = new UserInfo();
        for (Class<? extends Activity> screen : Arrays.asList(CaroselActivity.class, UserShopPrintActivity.class, UserCartActivity.class,
                NewImageCroppingActivity.class, NewImageCroppingPostActivity.class, ImageCroppingActivity.class,
                UserGalleryForProductActivity.class, CartPreviewForQuickAlbumActivity.class)) {
            // Each screen is only created, with no intent, which is enough for it to send the user
            // back to the splash and finish.
            Activity activity = Robolectric.buildActivity(screen).create().get();
            assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }
}
