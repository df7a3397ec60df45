/*
 * Shows the guest invitation list and routes the user to screens that add, import, edit or message
 * guests. Each onResume runs a GetListVisitorsStatusTask. Its callback replaces mVisitors, stores
 * the statistics and base URL, and refreshes both the adapter and the title count, so the list is
 * rebuilt whenever the user comes back from another screen. The inner adapter reads mVisitors
 * directly and calls back into sendInvite and editGuest from each row's buttons. Both send paths
 * build matching phone and URL lists, each URL being mBaseUrl plus the visitor's postfix, and hand
 * them to ThanksActivity.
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
import com.solrovia.contrast.entity.PhotographerInfo;
import com.solrovia.contrast.entity.StatisticsInfo;
import com.solrovia.contrast.entity.VisitorInfo;
import com.solrovia.contrast.network.GetListVisitorsStatusTask;
import com.solrovia.contrast.utils.ResolutionSet;
import com.solrovia.contrast.view.TopNavigationBar;

import java.util.ArrayList;

public class InviteActivity extends BaseActivity {

    TopNavigationBar mTopBar;
    ListView lvInvites;
    InvitesAdapter mAdapter;

    /**
     * Statistics from the latest load. This is null until the first callback arrives, and
     * editGuest reads its status from here.
     */
    StatisticsInfo mStatistic;
    /**
     * Cleared and refilled in place by each load, and read directly by the adapter for both its
     * count and its rows.
     */
    ArrayList<VisitorInfo> mVisitors = new ArrayList<>();
    /**
     * Prefix joined to each visitor's postfix to form invite URLs. It is empty until the first
     * load, so a URL built before then is just the postfix.
     */
    String mBaseUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_invites);

        // Neither step loads data; the list is filled by loadInvites, which runs from onResume.
        loadResources();
        init();
    }

    public void loadResources() {

        // Labels come from the application-wide photographerInfo, which must already be set when
        // this screen opens.
        PhotographerInfo photographer = WZApplication.photographerInfo;
        setTextOfView(R.id.tv_invite_add, photographer.txtAdd);
        setTextOfView(R.id.tv_invite_import, photographer.txtImport);
        setTextOfView(R.id.tv_invite_send_all, photographer.txtSendAll);


        mTopBar = (TopNavigationBar)findViewById(R.id.top_nav_bar);
        mTopBar.setTitle(photographer.txtToInvite);
    }

    public void init() {
        lvInvites = (ListView)findViewById(R.id.invite_list);
        mAdapter = new InvitesAdapter(this);
        lvInvites.setAdapter(mAdapter);
    }

    public void loadInvites() {

        // The listener replaces the whole list on each result, and a null visitors list leaves it
        // empty rather than keeping stale rows.
        GetListVisitorsStatusTask task = new GetListVisitorsStatusTask(this, 0L, true, new GetListVisitorsStatusTask.OnGetVisitorsListner() {
            @Override
            public void OnGetVisitors(StatisticsInfo statisticsInfo, ArrayList<VisitorInfo> visitors, String baseUrl) {
                mStatistic = statisticsInfo;
                mVisitors.clear();
                if (visitors != null)
                    mVisitors.addAll(visitors);
                mAdapter.notifyDataSetChanged();
                mBaseUrl = baseUrl;

                PhotographerInfo photographer = WZApplication.photographerInfo;
                // Title is the invite label followed by the count in parentheses: label "Invite"
                // with count 12 gives "Invite(12)". This line requires statisticsInfo to be
                // non-null.
                mTopBar.setTitle(String.format("%s(%d)", photographer.txtToInvite, mStatistic.count));
            }
        });

        task.execute();
    }

    @Override
    public void onTopLeftClick(View view) {
        finish();
    }

    public void onAddInvite(View view) {
        Intent intent = new Intent(this, AddGuestActivity.class);
        startActivity(intent);
    }

    public void onImport(View view) {
        final Intent intent = new Intent(this, ImportContactsActivity.class);
        startActivity(intent);
        // Slides the import screen up over this one; both ThanksActivity launches use the same
        // transition.
        overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
    }

    /**
     * Sends to every loaded visitor at once. For three visitors it builds three phones and three
     * URLs in the same order, so index i of each list belongs to the same guest. An empty list
     * sends two empty lists.
     */
    public void onSendAll(View view) {
        Intent intent = new Intent(this, ThanksActivity.class);

        ArrayList<String> phones = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i < mVisitors.size(); i ++) {
            VisitorInfo visitor = mVisitors.get(i);
            phones.add(visitor.phone);
            urls.add(mBaseUrl + visitor.postfix);
        }
        intent.putExtra("type", 1);
        intent.putStringArrayListExtra("phones", phones);
        intent.putStringArrayListExtra("urls", urls);

        startActivity(intent);
        overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
    }

    /**
     * Copies the visitor's fields into extras for EditGuestActivity. The status comes from the
     * last loaded statistics rather than from the visitor, so a completed load is needed first.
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

        // Reloading here refreshes the list on every return from the add, import, edit or send
        // screens, as well as after onCreate.
        loadInvites();
    }

    /**
     * Single-guest form of onSendAll: it builds one-element phone and URL lists and passes the
     * same type extra.
     */
    public void sendInvite(VisitorInfo visitor) {

        Intent intent = new Intent(this, ThanksActivity.class);
        ArrayList<String> phones = new ArrayList<>();
        phones.add(visitor.phone);
        intent.putStringArrayListExtra("phones", phones);

        ArrayList<String> urls = new ArrayList<>();
        urls.add(mBaseUrl + visitor.postfix);
        intent.putStringArrayListExtra("urls", urls);
        intent.putExtra("type", 1);

        startActivity(intent);
        overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
    }


    /**
     * Row adapter backed by the outer mVisitors. getItem returns null and getItemId returns 0, so
     * rows are bound by position only.
     */
    class InvitesAdapter extends BaseAdapter {

        Context mContext;
        private LayoutInflater inflater = null;

        public InvitesAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {

            if (mVisitors != null)
                return mVisitors.size();
            return 0;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            View row = convertView;
            // A row is inflated only when no recycled view is supplied, so the ResolutionSet pass
            // runs once per inflated view, not on every bind.
            if (row == null) {
                row = inflater.inflate(R.layout.item_statistics_invite, null);
                ResolutionSet._instance.iterateChild(row);
            }

            // The visitor is final so the listeners below capture the guest at this position.
            // Listeners are set again on every bind, so a recycled row never keeps the previous
            // guest's handler.
            final VisitorInfo visitor = mVisitors.get(position);
            ((TextView)row.findViewById(R.id.tv_name)).setText(visitor.name);
            TextView tvInvite = (TextView)row.findViewById(R.id.tv_invite);
            final ImageView ivEdit = (ImageView) row.findViewById(R.id.iv_edit);
            final TextView tvPhone = (TextView)row.findViewById(R.id.tv_phone);

            tvPhone.setText(visitor.phone);

            PhotographerInfo photographerInfo = WZApplication.photographerInfo;

            // Only the label reflects the invited state; tapping it sends the invite again either
            // way.
            if (!visitor.invited) {
                tvInvite.setText(photographerInfo.txtInvite);
            } else {
                tvInvite.setText(photographerInfo.txtInvited);
            }

            tvInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InviteActivity.this.sendInvite(visitor);
                }
            });

            ivEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InviteActivity.this.editGuest(visitor);
                }
            });

            return row;
        }
    }


}
