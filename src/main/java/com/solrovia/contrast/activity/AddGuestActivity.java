/*
 * Screen for entering a guest's name and phone number, with its title, hints and save label taken
 * from WZApplication.photographerInfo. Saving hands both strings to AddGuestTask and closes the
 * screen from the task's callback.
 */
package com.solrovia.contrast.activity;

import android.os.Bundle;
import android.view.View;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.network.AddGuestTask;
import com.solrovia.contrast.view.EditableText;
import com.solrovia.contrast.view.TopNavigationBar;

public class AddGuestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_quest);

        loadResources();
        init();
    }

    /**
     * Assigned in loadResources, so onSaveGuest relies on onCreate having run.
     */
    EditableText mEdtName, mEdtPhone;
    public void loadResources() {
        ((TopNavigationBar)findViewById(R.id.top_nav_bar)).setTitle(WZApplication.photographerInfo.txtaddguest);
        mEdtName = (EditableText)findViewById(R.id.tv_name);
        mEdtPhone = (EditableText)findViewById(R.id.tv_phone);

        mEdtName.setHintText(WZApplication.photographerInfo.TxtDefaultName);
        mEdtPhone.setHintText(WZApplication.photographerInfo.TxtDefaultPhone);

        setTextOfView(R.id.tv_save, WZApplication.photographerInfo.txtSave);
    }

    public void init() {

    }

    @Override
    public void onTopLeftClick(View v) {
        finish();
    }

    public void onSaveGuest(View v) {
        // The raw field text is sent as entered; no check for empty name or phone happens here.
        String name = mEdtName.getText();
        String phone = mEdtPhone.getText();
        // finish runs only from onAddGuest, so the form stays open until the task calls its
        // listener.
        AddGuestTask addGuestTask = new AddGuestTask(this, name, phone, true, new AddGuestTask.OnAddGuestListner() {
            @Override
            public void onAddGuest() {
                finish();
            }
        });
        addGuestTask.execute(new Boolean[0]);
    }
}
