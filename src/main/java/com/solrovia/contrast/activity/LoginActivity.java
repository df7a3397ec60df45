/*
 * Join screen that takes a name and a gallery code, can show a privacy consent dialog, and logs in
 * through the inherited loginWithPassword. On creation it labels every view from
 * WZApplication.photographerInfo and, if a user name and password are already saved, starts that
 * login at once. The keyboard's Done action on the code field and the join button share one path
 * in onClick, which rejects empty input before any login. When privacyPolicyShow is set, login
 * runs only from the Agree button. The agreement link in that dialog fetches the policy text
 * asynchronously and shows it in a scrolling dialog.
 */
package com.solrovia.contrast.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.network.GetPrivacyPolicyTask;
import com.solrovia.contrast.utils.PrefManager;
import com.solrovia.contrast.utils.ResolutionSet;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText edUsername;

    private EditText edGalleryCode;
    private Button btnJoin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login, false);

        this.edUsername = (EditText) findViewById(R.id.ed_your_name);
        this.edGalleryCode = (EditText) findViewById(R.id.ed_gallery_code);
        this.edUsername.setHint(WZApplication.photographerInfo.txtYourName);
        this.edGalleryCode.setHint(WZApplication.photographerInfo.txtGalleryCode);
        this.btnJoin = (Button) findViewById(R.id.btn_join);
        this.btnJoin.setText(WZApplication.photographerInfo.txtJoinBig);
        this.btnJoin.setOnClickListener(this);

        ((TextView)findViewById(R.id.txt_show_menu)).setText(Html.fromHtml("<u>" + WZApplication.photographerInfo.txtGoMenu + "</u>"));

        ((TextView)findViewById(R.id.txt_youre_almost_in)).setText(WZApplication.photographerInfo.txtYouAreAlmostIn);
        ((TextView)findViewById(R.id.txt_insert_the_gallery_code)).setText(WZApplication.photographerInfo.txtInsertGalleryCode);
        setTextOfView(R.id.tv_photographer, WZApplication.photographerInfo.txtphotographerButton);

        findViewById(R.id.img_btn_close).setOnClickListener(this);
        findViewById(R.id.txt_show_menu).setOnClickListener(this);

        // Done on the keyboard acts like tapping Join. Returning true consumes the action, so the
        // keyboard's default handling does not run.
        edGalleryCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    LoginActivity.this.onClick(btnJoin);
                    return true;
                }
                return false;
            }
        });
        
        // Saved credentials log in automatically, and the consent dialog is not shown on this
        // path.
        String userName = PrefManager.readPrefString(getActivity(), "UserName");
        String password = PrefManager.readPrefString(getActivity(), "UserPassword");
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
            this.loginWithPassword(userName, password, null);
        }
        // Asks for the keyboard on the name field. SHOW_IMPLICIT lets the system decline, and the
        // null check covers a missing service.
        InputMethodManager imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this.edUsername, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onTopLeftClick(View view) {
        super.onTopLeftClick(view);

    }

    public void onPhotographerClicked(View view) {
        startActivity(new Intent(this, PhotographerActivity.class));
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_show_menu:
                // The menu link delegates to the inherited top-left handler, passing a null view.
                onTopLeftClick(null);
                break;
            case R.id.img_btn_close:
                // Close opens WelcomeActivity and finishes this screen, so Back does not return
                // here.
                startActivity(new Intent(this, WelcomeActivity.class));
                finish();
                break;
            case R.id.btn_join:
                this.hideKeyboard();
                final String username = this.edUsername.getText().toString();
                final String password = this.edGalleryCode.getText().toString();
                // If either field is empty, the empty-input message is shown and nothing else
                // happens. Text made only of whitespace passes this check.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    this.showInformDialog(WZApplication.photographerInfo.txtEmpty);
                    return;
                }
                if (WZApplication.photographerInfo.privacyPolicyShow) {
                    // Login happens only from the Agree button. Not Accept just dismisses the
                    // dialog and leaves the typed values in place for another try.
                    new AlertDialog.Builder(this)
                            .setView(buildPrivacyLayout())
                            .setPositiveButton(Html.fromHtml("<b><font color=\"#0278ff\">" + WZApplication.photographerInfo.txtAgree + "</font></b>"), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    LoginActivity.this.loginWithPassword(username, password, null);
                                }
                            }).setNeutralButton(Html.fromHtml("<font color=\"#0278ff\">" + WZApplication.photographerInfo.txtNotAccept + "</font>"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }else {
                    this.loginWithPassword(username, password, null);
                }
                break;
        }
    }
    /**
     * Builds the consent view. It hides the title, shows privacyPolicyTitle as the body at 16 sp,
     * and turns the agreement label into an underlined link.
     */
    private View buildPrivacyLayout() {
        View rootView = LayoutInflater.from(this).inflate(R.layout.layout_user_privacy, null);
        ResolutionSet._instance.iterateChild(rootView);
        TextView tvPrivacyTitle = rootView.findViewById(R.id.tv_privacy_title);
        TextView tvGoToAgreement = rootView.findViewById(R.id.txtAuthorizationAgreement);
        tvGoToAgreement.setText(Html.fromHtml("<u><font color=\"#0278ff\">" + WZApplication.photographerInfo.txtAuthorizationAgreement + "</font></u>"));
        TextView tvPrivacyValue = rootView.findViewById(R.id.tv_privacy_description);
        tvPrivacyTitle.setVisibility(View.GONE);
        tvPrivacyValue.setTextSize(16);
        tvPrivacyValue.setText(WZApplication.photographerInfo.privacyPolicyTitle);
        tvGoToAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new fetch. The callback wraps the HTML result in a scrollable
                // TextView and opens it as a separate dialog above the consent one.
                GetPrivacyPolicyTask task = new GetPrivacyPolicyTask(LoginActivity.this, new GetPrivacyPolicyTask.OnCompletedListener() {
                    @Override
                    public void callback(String result) {
                        ScrollView sv = new ScrollView(LoginActivity.this);
                        final TextView textView = new TextView(LoginActivity.this);
                        textView.setText(Html.fromHtml(result));
                        // These padding values are pixels, not dp.
                        textView.setPadding(16, 0, 16, 0);
                        sv.addView(textView);
                        new AlertDialog.Builder(LoginActivity.this)
                                .setView(sv)
                                .setPositiveButton("OK", null)
                                .create()
                                .show();
                    }
                });

                task.execute();
            }
        });
        return rootView;
    }
}
