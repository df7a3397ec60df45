/*
 * Lets the user edit and send an SMS: an invite, a reminder or a thanks, chosen by the "type"
 * extra. The title and starting text depend on that type and come from the shared photographer and
 * user info. The text is capped at 100 characters. Sending passes the type, phones, URLs and
 * current text to SendSMSTask, and the screen closes with a slide-down once the task reports done.
 */
package com.solrovia.contrast.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.network.SendSMSTask;

import java.util.ArrayList;

public class ThanksActivity extends BaseActivity {
	EditText mEdtText;
	TextView mTvTitle;
	
	ArrayList<String> mPhones = new ArrayList<>();
	ArrayList<String> mUrls = new ArrayList<>();
	
	// 1 = invite, 2 = remind, 3 = thanks
	int mType = 1;

	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
  
        setContentView(R.layout.activity_thanks);
        
        init();
    }

	public void init()
	{
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mEdtText = (EditText) findViewById(R.id.edt_text);
		
		Bundle extras = getIntent().getExtras();
		// The intent must carry extras; a missing type reads as 0, which matches no branch and
		// leaves the title and text unset.
		mType = extras.getInt("type");
		
		if(mType == 1)
		{
			mTvTitle.setText(WZApplication.photographerInfo.txtInviteTitleSMS);
			mEdtText.setText(WZApplication.userInfo.smsInvite);
		}
		else if(mType == 3)
		{
			mTvTitle.setText(WZApplication.photographerInfo.txtThanksTitleSMS);
			mEdtText.setText(WZApplication.userInfo.smsThanks);
		}
		else if(mType == 2)
		{
			mTvTitle.setText(WZApplication.photographerInfo.txtRemindTitleSMS);
			mEdtText.setText(WZApplication.userInfo.smsRemind);
		}
		setTextOfView(R.id.tv_send_text, WZApplication.photographerInfo.smsTitleText);

		// The cap works by snapshot: before each change the current text, cut to 100 characters,
		// is saved, and if the result is longer than 100 the snapshot is put back. For example,
		// pasting 5 characters into 98 gives 103, so the view reverts to the 98-character text.
		mEdtText.addTextChangedListener(new TextWatcher() {
			String message;
			int LIMIT=100;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				message = mEdtText.getText().toString();
				message = message.substring(0, Math.min(LIMIT, message.length()));
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s.length() > LIMIT) {
					mEdtText.setText(message);
				}
			}
		});
		
		// Both the "urls" and "phones" lists must be present in the extras, since addAll needs a
		// collection.
		mUrls.addAll(extras.getStringArrayList("urls"));
		mPhones.addAll(extras.getStringArrayList("phones"));
		
	}
	
	public void onSendSms(View v)
	{
		// Sends the text as the user has edited it, not the prefilled message.
		String content = mEdtText.getText().toString();
		new SendSMSTask(this, mType, mPhones, mUrls, content, true, new SendSMSTask.OnSendSmsListner() {
			@Override
			public void onDone() {
				finish();
				// Every exit path uses the same slide-down transition, so closing looks the same
				// however the user leaves.
				overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
			}
		}).execute();
	}
	
	public void onClickBack(View v)
	{
		finish();
		overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
	}
}
