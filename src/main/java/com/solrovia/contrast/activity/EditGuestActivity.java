/*
 * Edits one guest record. `init` reads the guest's id, name, phone, status and counts from intent
 * extras into fields, fills the editable views, and sets labels from
 * `WZApplication.photographerInfo`. `onSelectStatus` changes `mStatus` through a list dialog.
 * `onSaveChanges` sends the edited values and the current `mStatus` with `SaveGuestTask`.
 * `onDeleteGuest` sends only the id with `DeleteGuestTask`. Both requests finish the activity only
 * when their listener callback fires.
 */
package com.solrovia.contrast.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.PhotographerInfo;
import com.solrovia.contrast.network.DeleteGuestTask;
import com.solrovia.contrast.network.SaveGuestTask;
import com.solrovia.contrast.view.EditableText;
import com.solrovia.contrast.view.TopNavigationBar;

public class EditGuestActivity extends BaseActivity {


    EditableText mEdtName;
    EditableText mEdtPhone;
    EditableText mEdtComming;
    EditableText mEdtMaybe;
    TextView txtComming;
    TextView txtMaybe;
    String name;
    String phone;
    /**
     * Guest id from the extras; both save and delete send it.
     */
    long id = 0;
    long comming = 0;
    long maybe = 0;

    /**
     * Status codes 0 to 3 mean to invite, responded, waiting for response and not coming; any
     * other value leaves the status label untouched.
     */
    int mStatus = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_quest);
        init();
    }

    public  void init() {
        // `getLong` returns 0 for a missing key, so an absent status or count shows as 0.
        Bundle extra = getIntent().getExtras() ;
        id = extra.getLong("id");
        name = extra.getString("name");
        phone = extra.getString("phone");
        // Status arrives as a long and is narrowed to int for the comparisons below.
        mStatus = (int) extra.getLong("status");
        comming = extra.getLong("comming");
        maybe = extra.getLong("maybe");
        mEdtName = (EditableText) findViewById(R.id.tv_name);
        mEdtName.setText(name);
        mEdtPhone = (EditableText) findViewById(R.id.tv_phone);
        mEdtPhone.setText(phone);
        mEdtComming = (EditableText) findViewById(R.id.tv_comming);
        // Counts are shown as plain integers, so they can be parsed back with `Integer.valueOf` on
        // save.
        mEdtComming.setText(String.format("%d", comming));
        mEdtMaybe = (EditableText) findViewById(R.id.tv_maybe);
        mEdtMaybe.setText(String.format("%d", maybe));

        txtComming = (TextView) findViewById(R.id.tv_comming_for_sure);
        txtMaybe = (TextView) findViewById(R.id.tv_comming_not_for_sure);

        TopNavigationBar topNavigationBar;
        topNavigationBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);

        PhotographerInfo info = WZApplication.photographerInfo;
        topNavigationBar.setTitle(info.txtEditTitle);
        txtComming.setText(info.txtCommingSure);
        txtMaybe.setText(info.txtCommingMaybe);
        setTextOfView(R.id.tv_delete_guest, info.txtDeleteGuest);
        if (mStatus == 0) {
            setTextOfView(R.id.tv_status, info.txtToInvite);
        } else  if (mStatus == 1){
            setTextOfView(R.id.tv_status, info.txtResponded);
        }else  if (mStatus == 2){
            setTextOfView(R.id.tv_status, info.txtWaitingForResponse);
        }else  if (mStatus == 3){
            setTextOfView(R.id.tv_status, info.txtNotComing);
        }
        setTextOfView(R.id.tv_save, info.txtSaveChanges);

    }

    @Override
    public void onTopLeftClick(View view) {
        finish();
    }


    public void onSaveChanges(View view) {
        name = mEdtName.getText();
        phone = mEdtPhone.getText();
        // Valid numbers are widened into the long fields; an empty or non-numeric count saves 0.
        try {
            // Text beyond int range, such as "3000000000", also throws `NumberFormatException` and
            // so also saves 0.
            comming =  Integer.valueOf(mEdtComming.getText()).intValue();
        } catch (NumberFormatException e) {
            comming = 0;
        }
        try {
            maybe =  Integer.valueOf(mEdtMaybe.getText()).intValue();
        } catch (NumberFormatException e) {
            maybe = 0;
        }

        // Note the argument order: `maybe` comes before `comming`. The activity stays open until
        // `OnSaveGuest` is called.
        SaveGuestTask task = new SaveGuestTask(EditGuestActivity.this,mStatus, id, name, phone, maybe, comming, true ,new SaveGuestTask.OnSaveGuestListner(){
            @Override
            public void OnSaveGuest() {
                finish();
            }
        });
        task.execute(  );

    }

    public void onDeleteGuest(View view) {
        // Deletion is keyed only by id; the screen closes when `OnDeleteGuest` fires.
        DeleteGuestTask task = new DeleteGuestTask(EditGuestActivity.this,id, true ,new DeleteGuestTask.OnDeleteGuestListner()  {
            @Override
            public void OnDeleteGuest() {
                finish();
            }
        });
        task.execute(  );
    }


    public void onSelectStatus(View view) {
        final PhotographerInfo info = WZApplication.photographerInfo;
        // Item order matches the status codes 0 to 3, so the dialog's item index can be stored
        // directly as `mStatus`.
        final CharSequence[] items  = {  info.txtToInvite,info.txtResponded,info.txtWaitingForResponse, info.txtNotComing   };

        AlertDialog.Builder builder = new AlertDialog.Builder(EditGuestActivity.this);


        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Only the in-memory status changes here; it reaches the server only when changes
                // are saved.
                mStatus = item;
                if (mStatus == 0) {
                    setTextOfView(R.id.tv_status, info.txtToInvite);
                } else  if (mStatus == 1){
                    setTextOfView(R.id.tv_status, info.txtResponded);
                }else  if (mStatus == 2){
                    setTextOfView(R.id.tv_status, info.txtWaitingForResponse);
                }else  if (mStatus == 3){
                    setTextOfView(R.id.tv_status, info.txtNotComing);
                }
            }
        });
        builder.show();
    }
}
