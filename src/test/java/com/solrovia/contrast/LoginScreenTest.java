/*
 * Opens the login screen from the welcome screen and checks that it shows the photographer's
 * texts, opens the photographer's page, and refuses to join without a gallery code. A second test
 * enables the privacy policy, so joining shows an agreement dialog whose link fetches the policy
 * text and shows it in another dialog.
 */
package com.solrovia.contrast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrovia.contrast.activity.LoginActivity;
import com.solrovia.contrast.activity.PhotographerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginScreenTest extends AppTestBase {
    /**
     * Adds the login texts by inserting them after the photographer's id, so every other field of
     * PHOTOGRAPHER stays the same.
     */
    static final String TEXTS = StartTest.PHOTOGRAPHER.replace("'id': 7,", "'id': 7, 'txtYourName': 'Your name',"
            + " 'txtGalleryCode': 'Gallery code', 'txtJoinBig': 'JOIN', 'txtEmpty': 'Fill in both',"
            + " 'txtYouAreAlmostIn': 'Almost in', 'txtAuthorizationAgreement': 'Read the policy',"
            + " 'txtphotographerButton': 'The photographer',");

    /**
     * The welcome screen starts the login through the application context, so the intent is read
     * from the application's shadow rather than from an activity's.
     */
    static LoginActivity openLogin() {
        WelcomeTest.openWelcome().findViewById(R.id.btn_join_the_gallery).performClick();
        Intent toLogin = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
    }

    @Test
    public void showsThePhotographersTextsOpensThePhotographerAndRefusesAnEmptyCode() {
        load(TEXTS);
        LoginActivity login = openLogin();

        assertEquals("Your name", ((EditText) login.findViewById(R.id.ed_your_name)).getHint().toString());
        assertEquals("Gallery code", ((EditText) login.findViewById(R.id.ed_gallery_code)).getHint().toString());
        assertEquals("Almost in", ((TextView) login.findViewById(R.id.txt_youre_almost_in)).getText().toString());
        TextView photographer = login.findViewById(R.id.tv_photographer);
        assertEquals("The photographer", photographer.getText().toString());
        photographer.performClick();
        assertEquals(PhotographerActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        ((EditText) login.findViewById(R.id.ed_your_name)).setText("Dana");
        // Only the name is filled, and the empty gallery code triggers the txtEmpty dialog.
        login.findViewById(R.id.btn_join).performClick();

        assertEquals("Fill in both", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theAgreementLinkShowsThePolicyFromTheServer() {
        // Turns on privacyPolicyShow and adds the policy text at the top level of the data, beside
        // the photographer.
        load(TEXTS.replace("'id': 7,", "'id': 7, 'privacyPolicyShow': true,").replace("{'photographer'", "{'privacyPolicy': 'We keep your photos private.', 'photographer'"));
        LoginActivity login = openLogin();
        ((EditText) login.findViewById(R.id.ed_your_name)).setText("Dana");
        ((EditText) login.findViewById(R.id.ed_gallery_code)).setText("1234");
        // With both fields filled and the policy enabled, the agreement dialog appears.
        login.findViewById(R.id.btn_join).performClick();

        AlertDialog agreement = ShadowAlertDialog.getLatestAlertDialog();
        agreement.findViewById(R.id.txtAuthorizationAgreement).performClick();
        // The policy is fetched asynchronously, so the test polls until a dialog other than the
        // agreement is the latest.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != agreement);

        ScrollView policy = (ScrollView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        // The policy dialog's view is a ScrollView whose first child holds the policy text.
        assertEquals("We keep your photos private.", ((TextView) policy.getChildAt(0)).getText().toString());
    }
}
