/*
 * Robolectric tests that log the couple in through the login screen, open the guests' statistics
 * from the menu, and check each screen reached from there. Every test seeds the same JSON with one
 * user and five guests, then drives the app only through clicks and typing. Assertions read either
 * the screens or the JSON that state() returns, which is where the app's changes show up.
 * openStatistics is the shared entry point. next, openRow, row and the text helpers turn the
 * intent an activity sent, or a list row, into something a test can assert on.
 */
package com.solrovia.contrast;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrovia.contrast.activity.AddGuestActivity;
import com.solrovia.contrast.activity.EditGuestActivity;
import com.solrovia.contrast.activity.ImportContactsActivity;
import com.solrovia.contrast.activity.InviteActivity;
import com.solrovia.contrast.activity.InviteSettingActivity;
import com.solrovia.contrast.activity.LoginActivity;
import com.solrovia.contrast.activity.NoCommingActivity;
import com.solrovia.contrast.activity.RespondedActivity;
import com.solrovia.contrast.activity.StatisticsActivity;
import com.solrovia.contrast.activity.ThanksActivity;
import com.solrovia.contrast.activity.WaitingActivity;
import com.solrovia.contrast.utils.PrefManager;
import com.solrovia.contrast.view.EditableText;
import com.solrovia.contrast.view.TopNavigationBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

/**
 * A couple manages their wedding's guests: from the app's start, through the login, to the guests'
 * statistics (which the menu opens) and the screens it leads to.
 */
public class GuestsTest extends AppTestBase {
    /**
     * Single-quoted JSON with one guest per status: Avi 0, Lea and Tom 1, Mira 2, Oren 3. The
     * statistics asserted below are derived from these values, so changing a guest's status,
     * comming or maybe changes the expected counts. Each postfix becomes the guest's invitation
     * link ('g201' gives base + "invite/g201"), and '{base}' in the picture URL is left to be
     * filled in by load.
     */
    static final String DATA = "{'photographer': {'id': 7, 'isbussinessCard': 1, 'txtToInvite': 'To invite',"
            + " 'txtResponded': 'Responded', 'txtWaitingResponse': 'Waiting', 'txtNotComing': 'Not coming',"
            + " 'txtInvite': 'Invite', 'txtInviteTitleSMS': 'Invite by SMS', 'txtThanksTitleSMS': 'Say thanks'},"
            + " 'users': [{'username': 'Dana', 'password': '1234', 'id': 101, 'GUID': 'dana', 'daysLeft': 30,"
            + " 'views': 4, 'smsInvite': 'Come to our wedding', 'smsRemind': 'Please answer', 'smsThanks': 'Thank you',"
            + " 'event': {'invCoupleName': 'Dana and Noam', 'dateWed': '6/14/2026', 'invPlace': 'Willow Hall',"
            + " 'invUserPicUrl': '{base}files/event/dana.jpg'}, 'guests': ["
            + "{'id': 201, 'Name': 'Avi', 'Phone': '+15550201', 'status': 0, 'comming': 0, 'maybe': 0, 'postfix': 'g201'},"
            + "{'id': 202, 'Name': 'Lea', 'Phone': '+15550202', 'status': 1, 'comming': 2, 'maybe': 0, 'postfix': 'g202'},"
            + "{'id': 203, 'Name': 'Tom', 'Phone': '+15550203', 'status': 1, 'comming': 1, 'maybe': 1, 'postfix': 'g203'},"
            + "{'id': 204, 'Name': 'Mira', 'Phone': '+15550204', 'status': 2, 'comming': 0, 'maybe': 0, 'postfix': 'g204'},"
            + "{'id': 205, 'Name': 'Oren', 'Phone': '+15550205', 'status': 3, 'comming': 0, 'maybe': 0, 'postfix': 'g205'}]}]}";

    /**
     * Runs before each test, so every test starts from the same five guests.
     */
    @Before
    public void setUp() {
        load(DATA);
        // Marks the welcome screen as already shown before any activity is built.
        PrefManager.saveHasShowWelcome(RuntimeEnvironment.getApplication(), true);
    }

    /**
     * Starts the app (a photographer with no pages opens the login), joins the couple's gallery,
     * and opens the guests' statistics from the menu.
     */
    static StatisticsActivity openStatistics() {
        // StartTest.startApp() provides the launch intent; with this data it leads to the login
        // screen, which setup() drives through create, start and resume.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, StartTest.startApp()).setup().get();
        ((EditText) login.findViewById(R.id.ed_your_name)).setText("Dana");
        ((EditText) login.findViewById(R.id.ed_gallery_code)).setText("1234");
        // The join runs asynchronously, so the next line polls until the signed-in user's id
        // matches the 101 in DATA.
        login.findViewById(R.id.btn_join).performClick();
        waitFor(() -> WZApplication.userInfo.id == 101);
        // Consumes the gallery intent from the queue so that next() below finds the statistics
        // intent and not the gallery's.
        shadowOf(login).getNextStartedActivity(); // the gallery
        login.findViewById(R.id.txt_show_menu).performClick();
        // Item index 4 of the menu dialog is the one that opens the statistics.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        StatisticsActivity statistics = next(login, StatisticsActivity.class).get();
        // The statistics load asynchronously; an empty days-left field means they have not arrived
        // yet.
        waitFor(() -> !text(statistics, R.id.txt_days_left).isEmpty());
        return statistics;
    }

    /** The screen that the activity opened last, started from the intent it sent. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so each started
        // screen can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails fast with a class-name mismatch rather than building the wrong activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // setup() takes the new screen to resumed, so its views and any load it starts in onResume
        // exist when the caller gets it.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Opens one of the statistics' rows by clicking it. */
    static <T extends Activity> ActivityController<T> openRow(StatisticsActivity statistics, int labelId, Class<T> type) {
        ((View) statistics.findViewById(labelId).getParent()).performClick();
        // Clicking the label's parent matters because the click listener sits on the whole row,
        // not on the label view that labelId names.
        return next(statistics, type);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String title(Activity activity) {
        // Uses the first TextView child of the top bar as the title; returns null if the bar has
        // no TextView child.
        ViewGroup bar = (TopNavigationBar) activity.findViewById(R.id.top_nav_bar);
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof TextView)
                return ((TextView) bar.getChildAt(i)).getText().toString();
        return null;
    }

    static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** Row i of the list, as the list draws it. */
    static View row(Activity activity, int listId, int i) {
        ListView list = list(activity, listId);
        // Passing null as the convert view makes the adapter inflate a fresh row each call, so a
        // click on it reaches whatever listeners the adapter attached to that new row.
        return list.getAdapter().getView(i, null, list);
    }

    static String rowText(Activity activity, int listId, int i, int id) {
        return ((TextView) row(activity, listId, i).findViewById(id)).getText().toString();
    }

    /** Clicks the button that shows the text. */
    static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        // Searches the whole window for views whose text matches; views.get(0) throws if none is
        // found, and only the first match is clicked.
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((EditableText) activity.findViewById(id)).setText(text);
    }

    static JsonObject guest(long id) {
        // Linear search over the JSON guests by id; returns null for an id that is not there, such
        // as a deleted guest.
        for (var g : guests())
            if (g.getAsJsonObject().get("id").getAsLong() == id)
                return g.getAsJsonObject();
        return null;
    }

    static JsonArray guests() {
        // Reads the first user's guests from the JSON that state() returns, which mirrors what the
        // app has saved.
        return state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("guests");
    }

    static JsonObject event() {
        return state().getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonObject("event");
    }

    static ShadowSmsManager.TextSmsParams lastSms() {
        // Returns only the most recently sent message, so a send to several numbers shows just its
        // last recipient here.
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void statisticsCountGuestsByStatusAndRefresh() throws Exception {
        StatisticsActivity statistics = openStatistics();

        // DATA's daysLeft and views come back unchanged as days left and invitation views.
        assertEquals("30", text(statistics, R.id.txt_days_left));
        assertEquals("4", text(statistics, R.id.tv_invitation_count));
        assertEquals("1", text(statistics, R.id.tv_invites_count));
        // Counts by status: one guest at 0 (Avi), two at 1 (Lea, Tom), one at 2 (Mira), one at 3
        // (Oren).
        assertEquals("2", text(statistics, R.id.tv_responds_count));
        // Responded is the sum of comming over status-1 guests: Lea 2 + Tom 1 = 3, and maybe is
        // Tom's 1.
        assertEquals("3", text(statistics, R.id.tv_responded));
        assertEquals("1", text(statistics, R.id.tv_maybe));
        assertEquals("1", text(statistics, R.id.tv_waitings_count));
        assertEquals("1", text(statistics, R.id.tv_no_commings_count));

        // Mira answers on her invitation page that two are coming.
        try (InputStream page = new URL(server.base() + "invite/g204?comming=2&maybe=0").openStream()) {
            // Reading the page through sends the answer; the app sees it only after Refresh.
            page.readAllBytes();
        }
        click(statistics, "Refresh");
        // Mira's answer takes her out of waiting, so waiting drops from 1 to 0.
        waitFor(() -> text(statistics, R.id.tv_waitings_count).equals("0"));
        assertEquals("3", text(statistics, R.id.tv_responds_count));
        // Responders rise to 3, and comming to 2 + 1 + 2 = 5 with Mira's two.
        assertEquals("5", text(statistics, R.id.tv_responded));
    }

    @Test
    public void eachListShowsTheGuestsOfItsStatus() {
        StatisticsActivity statistics = openStatistics();

        // Each openRow consumes its own intent, so the four screens can be opened one after
        // another from the same statistics screen.
        InviteActivity invite = openRow(statistics, R.id.tv_to_invites, InviteActivity.class).get();
        waitFor(() -> list(invite, R.id.invite_list).getCount() == 1);
        assertEquals("To invite(1)", title(invite));
        assertEquals("Avi", rowText(invite, R.id.invite_list, 0, R.id.tv_name));
        assertEquals("Invite", rowText(invite, R.id.invite_list, 0, R.id.tv_invite));

        // Lea and Tom, in DATA order, so Tom is row 1.
        RespondedActivity responded = openRow(statistics, R.id.tv_responds, RespondedActivity.class).get();
        waitFor(() -> list(responded, R.id.responded_list).getCount() == 2);
        assertEquals("Responded(2)", title(responded));
        // Footer totals over the two responders: comming 2 + 1 = 3, maybe 0 + 1 = 1.
        assertEquals("3", text(responded, R.id.tv_comming_count));
        assertEquals("1", text(responded, R.id.tv_maybe_count));
        assertEquals("Tom", rowText(responded, R.id.responded_list, 1, R.id.tv_name));
        assertEquals("1", rowText(responded, R.id.responded_list, 1, R.id.tv_maybe));

        WaitingActivity waiting = openRow(statistics, R.id.tv_waitings, WaitingActivity.class).get();
        waitFor(() -> list(waiting, R.id.guest_list).getCount() == 1);
        assertEquals("Waiting(1)", title(waiting));
        assertEquals("Mira", rowText(waiting, R.id.guest_list, 0, R.id.tv_name));

        NoCommingActivity notComing = openRow(statistics, R.id.tv_not_commings, NoCommingActivity.class).get();
        waitFor(() -> list(notComing, R.id.guest_list).getCount() == 1);
        assertEquals("Not coming(1)", title(notComing));
        assertEquals("+15550205", rowText(notComing, R.id.guest_list, 0, R.id.tv_phone));
        // The not-coming screen hides the reminder button that the waiting screen uses.
        assertEquals(View.GONE, notComing.findViewById(R.id.tv_remind).getVisibility());
    }

    @Test
    public void aGuestIsAddedEditedAndDeleted() {
        StatisticsActivity statistics = openStatistics();
        ActivityController<InviteActivity> controller = openRow(statistics, R.id.tv_to_invites, InviteActivity.class);
        InviteActivity invite = controller.get();
        waitFor(() -> list(invite, R.id.invite_list).getCount() == 1);

        // The add screen opens over the invite list, which is paused meanwhile and resumed after
        // the add screen finishes, as Android would do.
        invite.findViewById(R.id.tv_invite_add).performClick();
        controller.pause();
        AddGuestActivity add = next(invite, AddGuestActivity.class).get();
        type(add, R.id.tv_name, "Gil");
        type(add, R.id.tv_phone, "+15550206");
        add.findViewById(R.id.tv_save).performClick();
        waitFor(add::isFinishing);
        controller.resume();
        // After resume the list has Avi plus the new guest Gil at index 1.
        waitFor(() -> list(invite, R.id.invite_list).getCount() == 2);
        assertEquals("Gil", rowText(invite, R.id.invite_list, 1, R.id.tv_name));

        // Index 1 is Gil, the guest added above.
        row(invite, R.id.invite_list, 1).findViewById(R.id.iv_edit).performClick();
        controller.pause();
        EditGuestActivity edit = next(invite, EditGuestActivity.class).get();
        type(edit, R.id.tv_name, "Gil Levi");
        type(edit, R.id.tv_phone, "+15550207");
        type(edit, R.id.tv_comming, "2");
        type(edit, R.id.tv_maybe, "1");
        // Item index 1 of the status dialog moves Gil to responded, so he leaves the to-invite
        // list and it drops back to 1.
        edit.findViewById(R.id.tv_status).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(edit::isFinishing);
        controller.resume();
        waitFor(() -> list(invite, R.id.invite_list).getCount() == 1);

        RespondedActivity responded = openRow(statistics, R.id.tv_responds, RespondedActivity.class).get();
        // Gil joins Lea and Tom as the third responder, at index 2.
        waitFor(() -> list(responded, R.id.responded_list).getCount() == 3);
        assertEquals("Gil Levi", rowText(responded, R.id.responded_list, 2, R.id.tv_name));
        assertEquals("+15550207", rowText(responded, R.id.responded_list, 2, R.id.tv_phone));
        assertEquals("2", rowText(responded, R.id.responded_list, 2, R.id.tv_comming));
        // Comming total becomes 2 + 1 + 2 = 5 with Gil's two.
        assertEquals("5", text(responded, R.id.tv_comming_count));

        row(responded, R.id.responded_list, 2).findViewById(R.id.iv_edit).performClick();
        EditGuestActivity again = next(responded, EditGuestActivity.class).get();
        // The edit screen is opened without pausing the responded screen; only the saved guests
        // are checked afterwards.
        again.findViewById(R.id.tv_delete_guest).performClick();
        waitFor(again::isFinishing);
        // Adding Gil made six guests; deleting him brings the count back to DATA's five.
        assertEquals(5, guests().size());
    }

    @Test
    public void savingOnlyANewNameKeepsTheGuestsCountsAndStatusAndAnEmptyCountSavesNone() {
        RespondedActivity responded = openRow(openStatistics(), R.id.tv_responds, RespondedActivity.class).get();
        waitFor(() -> list(responded, R.id.responded_list).getCount() == 2);

        row(responded, R.id.responded_list, 0).findViewById(R.id.iv_edit).performClick();
        EditGuestActivity edit = next(responded, EditGuestActivity.class).get();
        // The edit form is prefilled with Lea's stored comming value.
        assertEquals("2", ((EditableText) edit.findViewById(R.id.tv_comming)).getText());
        type(edit, R.id.tv_name, "Lea Cohen");
        edit.findViewById(R.id.tv_save).performClick();
        waitFor(edit::isFinishing);

        // Only the name was typed, and the status and comming count must survive the save
        // unchanged.
        JsonObject lea = guest(202);
        assertEquals("Lea Cohen", lea.get("Name").getAsString());
        assertEquals(1, lea.get("status").getAsInt());
        assertEquals(2, lea.get("comming").getAsInt());

        row(responded, R.id.responded_list, 1).findViewById(R.id.iv_edit).performClick();
        EditGuestActivity tom = next(responded, EditGuestActivity.class).get();
        // A blank maybe field is saved as 0 while Tom's comming stays 1.
        type(tom, R.id.tv_maybe, "");
        tom.findViewById(R.id.tv_save).performClick();
        waitFor(tom::isFinishing);
        assertEquals(0, guest(203).get("maybe").getAsInt());
        assertEquals(1, guest(203).get("comming").getAsInt());
    }

    /** The phone's contacts: a stand-in for the contacts provider. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Answers any query the same way, ignoring uri, selection, args and sort, and returns
            // columns in the order the caller's projection asks for.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] contact : new String[][]{{"Noa", "+15550301"}, {"Yoni", "+15550302"}}) {
                Object[] row = new Object[projection.length];
                // Every column except the phone number gets the contact's name, so the app reads
                // Noa or Yoni whatever other column it asks for.
                for (int i = 0; i < projection.length; i++)
                    row[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? contact[1] : contact[0];
                cursor.addRow(row);
            }
            // Always two rows: Noa then Yoni.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used by the import; the other operations return null or 0 and change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void guestsAreImportedFromThePhonesContacts() {
        // Registers the provider under the contacts authority so the app's contact queries reach
        // it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // Granting READ_CONTACTS up front lets the import screen read contacts without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ActivityController<InviteActivity> controller = openRow(openStatistics(), R.id.tv_to_invites, InviteActivity.class);
        InviteActivity invite = controller.get();

        invite.findViewById(R.id.tv_invite_import).performClick();
        controller.pause();
        ImportContactsActivity contacts = next(invite, ImportContactsActivity.class).get();
        ListView list = list(contacts, R.id.contact_list);
        waitFor(() -> list.getCount() == 2);
        // Position 1 selects Yoni only, so exactly one guest is imported.
        list.performItemClick(null, 1, 1);
        contacts.findViewById(R.id.tv_import).performClick();
        waitFor(contacts::isFinishing);

        // Resuming the invite screen after the import finishes brings the list to Avi plus Yoni.
        controller.resume();
        waitFor(() -> list(invite, R.id.invite_list).getCount() == 2);
        assertEquals("Yoni", rowText(invite, R.id.invite_list, 1, R.id.tv_name));
        assertEquals("+15550302", rowText(invite, R.id.invite_list, 1, R.id.tv_phone));
    }

    @Test
    public void importAsksToReadTheContactsAndLeavesWhenRefused() {
        // No permission is granted here, so the import screen has to ask for it.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        InviteActivity invite = openRow(openStatistics(), R.id.tv_to_invites, InviteActivity.class).get();

        invite.findViewById(R.id.tv_invite_import).performClick();
        ImportContactsActivity contacts = next(invite, ImportContactsActivity.class).get();
        ShadowActivity.PermissionsRequest asked = shadowOf(contacts).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        // The denial is delivered by calling the callback directly with the request's own code and
        // permissions.
        contacts.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // On refusal the screen finishes without loading any contacts.
        assertTrue(contacts.isFinishing());
        assertEquals(0, list(contacts, R.id.contact_list).getCount());
    }

    @Test
    public void anInvitationGoesBySmsWithItsLinkAndTheGuestWaits() {
        InviteActivity invite = openRow(openStatistics(), R.id.tv_to_invites, InviteActivity.class).get();
        waitFor(() -> list(invite, R.id.invite_list).getCount() == 1);

        // The row's Invite button opens the SMS screen for that one guest.
        row(invite, R.id.invite_list, 0).findViewById(R.id.tv_invite).performClick();
        ThanksActivity sms = next(invite, ThanksActivity.class).get();
        EditText edtText = (EditText) sms.findViewById(R.id.edt_text);
        assertEquals("Invite by SMS", text(sms, R.id.tv_title));
        assertEquals("Come to our wedding", edtText.getText().toString());
        // A 101-character text is rejected and the field keeps its old text, so 101 characters
        // exceed the field's length limit.
        edtText.setText("x".repeat(101));
        assertEquals("Come to our wedding", edtText.getText().toString());
        edtText.setText("Join us on June 14");

        sms.findViewById(R.id.tv_send_text).performClick();
        waitFor(sms::isFinishing);
        assertEquals("+15550201", lastSms().getDestinationAddress());
        // The text typed above is not what goes out: the SMS body is the guest's invitation link,
        // built from the server base and postfix g201.
        assertEquals(server.base() + "invite/g201", lastSms().getText());
        // The server records type 1 for an invitation, together with the recipients' phones.
        JsonObject sent = state().getAsJsonArray("sms").get(0).getAsJsonObject();
        assertEquals(1, sent.get("type").getAsInt());
        assertEquals("+15550201", sent.getAsJsonArray("phones").get(0).getAsString());
        // Once invited, Avi moves from status 0 to 2, waiting for an answer.
        assertEquals(2, guest(201).get("status").getAsInt());
    }

    @Test
    public void thanksGoToEveryGuestWhoResponded() {
        RespondedActivity responded = openRow(openStatistics(), R.id.tv_responds, RespondedActivity.class).get();
        waitFor(() -> list(responded, R.id.responded_list).getCount() == 2);

        // The thanks button addresses the whole list rather than one row.
        responded.findViewById(R.id.tv_say_thanks).performClick();
        ThanksActivity sms = next(responded, ThanksActivity.class).get();
        assertEquals("Say thanks", text(sms, R.id.tv_title));
        sms.findViewById(R.id.tv_send_text).performClick();
        waitFor(sms::isFinishing);

        // Tom is the last responder in list order, so his number is the last SMS sent.
        assertEquals("+15550203", lastSms().getDestinationAddress());
        assertEquals("Thank you", lastSms().getText());
        JsonObject sent = state().getAsJsonArray("sms").get(0).getAsJsonObject();
        assertEquals(3, sent.get("type").getAsInt());
        // Type 3 marks thanks; both responders' phones are recorded in one entry.
        assertEquals(2, sent.getAsJsonArray("phones").size());
    }

    @Test
    public void aReminderGoesToTheGuestsWhoHaveNotAnswered() {
        WaitingActivity waiting = openRow(openStatistics(), R.id.tv_waitings, WaitingActivity.class).get();
        waitFor(() -> list(waiting, R.id.guest_list).getCount() == 1);

        // Mira is the only waiting guest, so she is the only recipient.
        waiting.findViewById(R.id.tv_remind).performClick();
        ThanksActivity sms = next(waiting, ThanksActivity.class).get();
        sms.findViewById(R.id.tv_send_text).performClick();
        waitFor(sms::isFinishing);

        assertEquals("+15550204", lastSms().getDestinationAddress());
        assertEquals("Please answer", lastSms().getText());
        // Type 2 marks a reminder, between invitation 1 and thanks 3.
        assertEquals(2, state().getAsJsonArray("sms").get(0).getAsJsonObject().get("type").getAsInt());
    }

    @Test
    public void theInvitationsDetailsLoadAndAreSaved() {
        StatisticsActivity statistics = openStatistics();
        statistics.findViewById(R.id.tv_invitation_settings).performClick();
        InviteSettingActivity settings = next(statistics, InviteSettingActivity.class).get();
        EditableText date = (EditableText) settings.findViewById(R.id.tv_date);
        // The form fills asynchronously; the couple's name showing up means the event has loaded.
        waitFor(() -> ((EditableText) settings.findViewById(R.id.tv_couple_name)).getText().equals("Dana and Noam"));
        assertEquals("6/14/2026", date.getText());
        assertEquals("Willow Hall", ((EditableText) settings.findViewById(R.id.tv_place_name)).getText());

        date.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 8 is September and the field shows 9/20/2026.
        picker.updateDate(2026, 8, 20);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // Runs the pending main-thread work so the picked date reaches the field before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9/20/2026", date.getText());
        type(settings, R.id.tv_place_name, "Olive Garden Hall");
        click(settings, "Save");
        waitFor(settings::isFinishing);

        // Only the date and the place changed; the unchanged couple name must be saved as it was.
        assertEquals("9/20/2026", event().get("dateWed").getAsString());
        assertEquals("Olive Garden Hall", event().get("invPlace").getAsString());
        assertEquals("Dana and Noam", event().get("invCoupleName").getAsString());
    }

    @Test
    public void theCouplesPhotoIsCroppedAndUploaded() throws Exception {
        StatisticsActivity statistics = openStatistics();
        statistics.findViewById(R.id.tv_invitation_settings).performClick();
        InviteSettingActivity settings = next(statistics, InviteSettingActivity.class).get();
        ShadowActivity shadow = shadowOf(settings);
        waitFor(() -> !((EditableText) settings.findViewById(R.id.tv_couple_name)).getText().isEmpty());

        // Picking goes through two results in order: the gallery pick first, then the crop of the
        // picked image.
        settings.findViewById(R.id.iv_couple_image).performClick();
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The picked image's URI is fed back as the pick result, which makes the screen start the
        // crop.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop request names the file where the cropped image must be written, given in its
        // "output" extra.
        File cropped = new File(((Uri) crop.getParcelableExtra("output")).getPath());
        byte[] photo = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
        // Writing the bytes stands in for the crop app's output; the upload must send exactly
        // these bytes.
        Files.write(cropped.toPath(), photo);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);

        // The picture URL in the saved event changes away from dana.jpg once the upload is stored.
        waitFor(() -> !event().get("invUserPicUrl").getAsString().endsWith("/dana.jpg"));
        try (InputStream in = new URL(event().get("invUserPicUrl").getAsString()).openStream()) {
            assertArrayEquals(photo, in.readAllBytes());
        }
        // After the upload the screen deletes its temporary crop file.
        waitFor(() -> !cropped.exists());
    }
}
