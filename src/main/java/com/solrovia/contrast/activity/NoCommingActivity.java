package com.solrovia.contrast.activity;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;

/**
 * Lists the guests who answered that they are not coming (status 3); each row opens the guest
 * editor. The screen of WaitingActivity, without the reminder.
 */
public class NoCommingActivity extends WaitingActivity {

    @Override
    long getStatus() {
        return 3L;
    }

    @Override
    String getTitleText() {
        return WZApplication.photographerInfo.txtNotComing;
    }

    @Override
    public void loadResources() {
        super.loadResources();
        setVisibleView(R.id.tv_remind, false);
    }
}
