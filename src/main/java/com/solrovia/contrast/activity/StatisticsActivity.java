/*
 * Shows guest-response counts for the invitation. onCreate sets the labels and puts "0" in every
 * counter. The statistics are reloaded on each resume and on refresh, and init writes the counts
 * by status code. The top-left button shares the guest-list URL. The other handlers open the list,
 * settings or tutorial screens.
 */
package com.solrovia.contrast.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.StatisticsInfo;
import com.solrovia.contrast.network.GetStatisticsTask;
import com.solrovia.contrast.view.TopNavigationBar;

import java.util.ArrayList;

public class StatisticsActivity extends BaseActivity {
	TextView mTvInviteCnt;
	TextView mTvResponded;
	TextView mTvMaybe;
	TextView mTvRespondCnt;
	TextView mTvWaitingCnt;
	TextView mTvNoCommingCnt;

	/**
	 * Holds only the latest response, because each load clears it before adding the new rows.
	 */
	ArrayList<StatisticsInfo> mStatistics = new ArrayList<>();
	
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);
  
        setContentView(R.layout.activity_statistics);
		loadResource();
    }

	@Override
	public void onTopLeftClick(View v) {
		// Sends the guest-list URL as plain text through the system chooser, so the user picks the
		// app that shares it.
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		String url = WZApplication.photographerInfo.shareguestslist;
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Guest List Url");
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		startActivity(Intent.createChooser(shareIntent, "Share Guest List Url"));
	}

	public void loadResource()
	{
		TopNavigationBar topNav = (TopNavigationBar) findViewById(R.id.top_nav_bar);
		topNav.setTitle(WZApplication.photographerInfo.txtWeddingGuests);

		mTvInviteCnt = (TextView) findViewById(R.id.tv_invites_count);
		mTvResponded = (TextView) findViewById(R.id.tv_responded);
		mTvMaybe = (TextView) findViewById(R.id.tv_maybe);
		mTvRespondCnt = (TextView) findViewById(R.id.tv_responds_count);
		mTvWaitingCnt = (TextView) findViewById(R.id.tv_waitings_count);
		mTvNoCommingCnt = (TextView) findViewById(R.id.tv_no_commings_count);

		// The counters show "0" until the first response arrives in init.
		mTvInviteCnt.setText("0");
		mTvResponded.setText("0");
		mTvMaybe.setText("0");
		mTvRespondCnt.setText("0");
		mTvWaitingCnt.setText("0");
		mTvNoCommingCnt.setText("0");

		setTextOfView(R.id.tv_days_left, WZApplication.photographerInfo.txtDaysLeft);
		setTextOfView(R.id.tv_invitation_settings, WZApplication.photographerInfo.txtInvetationSettings);
		setTextOfView(R.id.tv_to_invites, WZApplication.photographerInfo.txtToInvite);
		setTextOfView(R.id.tv_responds, WZApplication.photographerInfo.txtResponded);
		setTextOfView(R.id.tv_waitings, WZApplication.photographerInfo.txtWaitingResponse);
		setTextOfView(R.id.tv_not_commings, WZApplication.photographerInfo.txtNotComing);
		// Both label pairs are joined with a newline so each view shows its two texts on two
		// lines.
		setTextOfView(R.id.tv_video_tutorial, WZApplication.photographerInfo.txtVideoWed + "\n" + WZApplication.photographerInfo.txtTutorialWed);
		setTextOfView(R.id.tv_invitation_views, WZApplication.photographerInfo.txtInvitation + "\n" + WZApplication.photographerInfo.txtViews);
	}

	public void loadStatistics()
	{
		new GetStatisticsTask(this, true, new GetStatisticsTask.OnGetStatisticsListner() {
			@Override
			public void OnGetStatistics(ArrayList<StatisticsInfo> statistics) {
				// Clearing first keeps repeated loads from piling earlier rows onto the new ones.
				mStatistics.clear();
				mStatistics.addAll(statistics);
				init();
			}
		}).execute();
	}
	
	public void init()
	{
		final WZApplication wzApp = (WZApplication)getApplication();
		
		TextView tvDaysLeft = (TextView) findViewById(R.id.txt_days_left);
		// Days left and views come from userInfo, not from this response, so they show whatever
		// userInfo holds right now.
		tvDaysLeft.setText(String.format("%d", WZApplication.userInfo.daysLeft));

		TextView tvInvitationCnt = (TextView) findViewById(R.id.tv_invitation_count);
		tvInvitationCnt.setText(String.format("%d", WZApplication.userInfo.views));

		// A status missing from this response shows zero, not an earlier count.
		for (TextView counter : new TextView[]{mTvInviteCnt, mTvResponded, mTvMaybe, mTvRespondCnt, mTvWaitingCnt, mTvNoCommingCnt})
			counter.setText("0");
		// Status 0 sets the invited count, status 1 the responded count plus its coming and maybe
		// split, status 2 the waiting count and status 3 the not-coming count. Other codes are
		// ignored, and a repeated status keeps its last row. For example, {status 1, count 5,
		// comming 3, maybe 1} shows 5, 3 and 1.
		for(int i=0;i<mStatistics.size();i++)
		{
			StatisticsInfo statisticsInfo = mStatistics.get(i);

			if(statisticsInfo.status == 0)
			{
				mTvInviteCnt.setText(String.format("%d", statisticsInfo.count));
			}
			else if(statisticsInfo.status == 1)
			{
				mTvRespondCnt.setText(String.format("%d", statisticsInfo.count));
				mTvResponded.setText(String.format("%d", statisticsInfo.comming));
				mTvMaybe.setText(String.format("%d", statisticsInfo.maybe));
			}
			else if(statisticsInfo.status == 2)
			{
				mTvWaitingCnt.setText(String.format("%d", statisticsInfo.count));
			}
			else if(statisticsInfo.status == 3)
			{
				mTvNoCommingCnt.setText(String.format("%d", statisticsInfo.count));
			}
		}
	}
	
	public void onInvitationSettings(View v)
	{
		Intent intent = new Intent(this, InviteSettingActivity.class);
		startActivity(intent);
	}
	
	public void onRefresh(View v)
	{
		// Refresh runs the same load as onResume.
		loadStatistics();
	}
	
	public void onInviteView(View v)
	{
		Intent intent = new Intent(this, InviteActivity.class);
		startActivity(intent);
	}
	
	public void onRespondView(View v)
	{
		Intent intent = new Intent(this, RespondedActivity.class);
		startActivity(intent);
	}

	public void onWaitingView(View v)
	{
		Intent intent = new Intent(this, WaitingActivity.class);
		startActivity(intent);
	}

	public void onNoCommingsView(View v)
	{
		Intent intent = new Intent(this, NoCommingActivity.class);
		startActivity(intent);
	}

	public void onVideoTutorial(View v)
	{
		// The youtubeto string is parsed as a URI and opened with ACTION_VIEW, so the system picks
		// the app that handles it.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WZApplication.photographerInfo.youtubeto)));
	}

	/**
	 * Reloading on every resume updates the counts after the user returns from the list or
	 * settings screens.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadStatistics();
	}
}
