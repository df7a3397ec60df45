/*
 * Lists the guests who responded, with overall counts, and leads to the thanks, reminder and
 * edit-guest screens. onCreate binds the views, and each onResume reloads through
 * GetListVisitorsStatusTask. The task's callback refills the shared mVisitors list, which both the
 * adapter and the thanks/remind handlers read. mStatistic from the latest load supplies the
 * counters, the title count and the status passed on when a guest is edited.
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

public class RespondedActivity extends BaseActivity {

    ListView lvRespondeds;
    RespondedAdapter mAdapter;
    TopNavigationBar mTopBar;
    TextView mTvComming ;
    TextView mTvMaybe;
    StatisticsInfo mStatistic;
    /**
     * One list instance lives as long as the activity. It is cleared and refilled rather than
     * replaced, so the adapter always reads the current rows.
     */
    ArrayList<VisitorInfo> mVisitors = new ArrayList<>();
    String mBaseUrl = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_responded);
        // loadResources sets the title and button texts. init binds the list and the counter views
        // that the load callback later writes to.
        loadResources();
        init();
    }

    public void loadResources() {
        mTopBar = (TopNavigationBar) findViewById(R.id.top_nav_bar);
        mTopBar.setTitle(WZApplication.photographerInfo.txtResponded);
        setTextOfView(R.id.tv_remind, WZApplication.photographerInfo.txtRemind);
        setTextOfView(R.id.tv_say_thanks, WZApplication.photographerInfo.txtThanks);
    }

    public void init() {
        lvRespondeds = (ListView) findViewById(R.id.responded_list);
        mAdapter = new RespondedAdapter(this);
        lvRespondeds.setAdapter(mAdapter);
        mTvComming = (TextView) findViewById(R.id.tv_comming_count);
        mTvMaybe = (TextView) findViewById(R.id.tv_maybe_count);
    }

    public void loadRespondeds() {
        // Results replace the list. A null visitors list leaves it empty. A null statistic keeps the
        // previous counters and title but still refreshes the rows.
        GetListVisitorsStatusTask task = new GetListVisitorsStatusTask(this, 1L, true, new GetListVisitorsStatusTask.OnGetVisitorsListner() {
            @Override
            public void OnGetVisitors(StatisticsInfo statistic, ArrayList<VisitorInfo> visitors, String baseURL) {
                mStatistic = statistic;
                mVisitors.clear();
                if (visitors != null)
                    mVisitors.addAll(visitors);
                mBaseUrl = baseURL;
                if (mStatistic != null) {
                    mTvComming.setText(String.format("%d", mStatistic.comming));
                    mTvMaybe.setText(String.format("%d", mStatistic.maybe));
                    // Title example: with txtResponded "Responded" and a count of 12, the title
                    // becomes "Responded(12)".
                    mTopBar.setTitle(String.format("%s(%d)", WZApplication.photographerInfo.txtResponded, mStatistic.count));
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        task.execute();
    }

    @Override
    public void onTopLeftClick(View v){
        finish();
    }

    /**
     * Builds one phone per visitor in list order, with an empty url for each so both lists keep
     * the same length. With no visitors, the lists are empty but ThanksActivity still opens. This
     * handler differs from onRemind only in the type extra, 3 here and 2 there.
     */
    public void onSayThanks(View v){
        Intent intent = new Intent(this, ThanksActivity.class);
        ArrayList<String> phones = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i< mVisitors.size(); i++){
            phones.add(mVisitors.get(i).phone);
            urls.add("");
        }
        intent.putExtra("type", 3);
        intent.putStringArrayListExtra("phones", phones);
        intent.putStringArrayListExtra("urls", urls);
        startActivity(intent);
        overridePendingTransition(R.anim.move_in_up, R.anim.move_out_up);
    }

    /**
     * Sends the same phone and url lists as onSayThanks, but with type 2.
     */
    public void onRemind(View v){
        Intent intent = new Intent(this, ThanksActivity.class);
        ArrayList<String> phones = new ArrayList<>();
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 0; i< mVisitors.size(); i++){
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
     * Passes the visitor's own fields plus the status from mStatistic. It therefore relies on the
     * latest load having delivered a statistic.
     */
    public void editGuest(VisitorInfo visitor){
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
        // Reloading on every resume re-fetches the list, so changes made on the screens opened
        // from here appear on return.
        super.onResume();
        loadRespondeds();
    }

    class RespondedAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        Context mContext;

        public RespondedAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mVisitors != null ? mVisitors.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId carry no data; getView reads rows straight from mVisitors by
            // position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View rowView = view;
            // New rows are inflated and passed through ResolutionSet._instance.iterateChild only
            // once. Recycled rows skip that step, but every field and the edit listener are set
            // again below, so a recycled row never keeps the previous visitor.
            if (view == null) {
                rowView = inflater.inflate(R.layout.item_statistics_responded, null);
                ResolutionSet._instance.iterateChild(rowView);
            }
            final VisitorInfo visitor = mVisitors.get(position);
            TextView tvName = (TextView) rowView.findViewById(R.id.tv_name);
            tvName.setText(visitor.name);
            ImageView ivEdit = (ImageView) rowView.findViewById(R.id.iv_edit);
            TextView tvPhone = (TextView) rowView.findViewById(R.id.tv_phone);
            tvPhone.setText(visitor.phone);
            TextView tvComming = (TextView) rowView.findViewById(R.id.tv_comming);
            tvComming.setText(String.format("%d", visitor.comming));
            TextView tvMaybe = (TextView) rowView.findViewById(R.id.tv_maybe);
            tvMaybe.setText(String.format("%d", visitor.maybe));

            // A new listener is attached on each bind and captures this row's visitor.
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
