/*
 * Lists the guests whose status is getStatus, fetching them again on every onResume so changes
 * made in the guest editor or by a reminder show on return. loadGuests refills mVisitors in place,
 * which the inner GuestsAdapter reads directly, and puts the server's count into the title.
 * onRemind turns the listed guests into parallel phone and url lists for ThanksActivity. editGuest
 * reads mStatistic, so it needs a response that carried statistics.
 */
package com.solrovia.contrast.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.StatisticsInfo;
import com.solrovia.contrast.entity.VisitorInfo;
import com.solrovia.contrast.network.GetListVisitorsStatusTask;
import com.solrovia.contrast.utils.ResolutionSet;
import com.solrovia.contrast.view.TopNavigationBar;

import java.util.ArrayList;

/**
 * Lists the guests who were invited and haven't answered yet (status 2). A reminder goes to every
 * listed guest, and each row opens the guest editor.
 */
public class WaitingActivity extends BaseActivity {

    ListView lvGuests;
    GuestsAdapter mAdapter;
    TopNavigationBar mTopBar;
    /**
     * The last statistics from the server; null before the first response, or when a response has
     * none.
     */
    StatisticsInfo mStatistic;
    /**
     * Shared with GuestsAdapter; it is cleared and refilled rather than replaced, so the adapter
     * always reads the current list.
     */
    ArrayList<VisitorInfo> mVisitors = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_guests);
        loadResources();
        // loadResources sets up the title before init attaches the adapter; neither one fetches
        // guests, since onResume does that.
        init();
    }

    /**
     * The guests' status on this screen.
     */
    long getStatus() {
        return 2L;
    }

    /**
     * The title without the count; loadGuests adds the count in parentheses.
     */
    String getTitleText() {
        return WZApplication.photographerInfo.txtWaitingResponse;
    }

    public void loadResources() {
        mTopBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        mTopBar.setTitle(getTitleText());
        setTextOfView(R.id.tv_remind, WZApplication.photographerInfo.txtRemind);
    }

    public void init() {
        lvGuests = (ListView) findViewById(R.id.guest_list);
        mAdapter = new GuestsAdapter(this);
        lvGuests.setAdapter(mAdapter);
    }

    public void loadGuests() {
        GetListVisitorsStatusTask task = new GetListVisitorsStatusTask(this, getStatus(), true, new GetListVisitorsStatusTask.OnGetVisitorsListner() {
            @Override
            public void OnGetVisitors(StatisticsInfo statistic, ArrayList<VisitorInfo> visitors, String baseURL) {
                mStatistic = statistic;
                // Clearing before the null check means a response without visitors empties the
                // list instead of leaving the old rows.
                mVisitors.clear();
                if (visitors != null)
                    mVisitors.addAll(visitors);
                // The count comes from the statistics, not from the list size; with a title of
                // Waiting and a count of 5, the title becomes Waiting(5).
                if (mStatistic != null)
                    mTopBar.setTitle(String.format("%s(%d)", getTitleText(), mStatistic.count));
                mAdapter.notifyDataSetChanged();
            }
        });
        task.execute();
    }

    @Override
    public void onTopLeftClick(View v) {
        finish();
    }

    /**
     * Type 2, with an empty url for each phone, as RespondedActivity sends it.
     */
    public void onRemind(View v) {
        // Only guests in mVisitors at the time are included; when there are none, both lists are
        // empty and ThanksActivity still opens.
        Intent intent = new Intent(this, ThanksActivity.class);
        ArrayList<String> phones = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < mVisitors.size(); i++) {
            phones.add(mVisitors.get(i).phone);
            urls.add("");
        }
        intent.putExtra("type", 2);
        intent.putStringArrayListExtra("phones", phones);
        intent.putStringArrayListExtra("urls", urls);
        startActivity(intent);
        overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
    }

    /**
     * Sends the guest's fields under plain string keys; status comes from mStatistic, which must
     * not be null here.
     */
    public void editGuest(VisitorInfo visitor) {
        Intent intent = new Intent(this, EditGuestActivity.class);
        intent.putExtra("id", visitor.id);
        intent.putExtra("name", visitor.name);
        intent.putExtra("phone", visitor.phone);
        intent.putExtra("comming", visitor.comming);
        intent.putExtra("maybe", visitor.maybe);
        intent.putExtra("status", mStatistic.status);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to this screen.
        loadGuests();
    }

    class GuestsAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        Context mContext;

        public GuestsAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The count follows mVisitors, so notifyDataSetChanged after a refill is enough to
            // redraw.
            return mVisitors != null ? mVisitors.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View rowView = view;
            if (view == null) {
                // A new row is inflated without a parent, then adjusted once by ResolutionSet;
                // recycled rows skip both steps.
                rowView = inflater.inflate(R.layout.item_statistics_guest, null);
                ResolutionSet._instance.iterateChild(rowView);
            }
            // Text and a new listener are set on every bind, so a recycled row's edit icon opens
            // the guest now at this position.
            final VisitorInfo visitor = mVisitors.get(position);
            ((TextView) rowView.findViewById(R.id.tv_name)).setText(visitor.name);
            ((TextView) rowView.findViewById(R.id.tv_phone)).setText(visitor.phone);
            ImageView ivEdit = (ImageView) rowView.findViewById(R.id.iv_edit);
            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editGuest(visitor);
                }
            });
            return rowView;
        }
    }
}
