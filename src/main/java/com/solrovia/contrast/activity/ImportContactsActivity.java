/*
 * Shows the phone's contacts in a list with a tick box each and sends the ticked ones to the
 * server in one request. Loading waits on the contacts permission: if it is already granted,
 * loading starts straight away; otherwise the system is asked, and a refusal closes the screen.
 * mContacts is the one list that the task fills, the adapter draws, and the taps and the import
 * read. Each tap flips a contact's selected flag and redraws the list. After the server reports
 * the import done, the screen closes.
 */
package com.solrovia.contrast.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solrovia.contrast.R;
import com.solrovia.contrast.WZApplication;
import com.solrovia.contrast.entity.ContactInfo;
import com.solrovia.contrast.network.BulkAddGuestTask;
import com.solrovia.contrast.network.ImportContactsTask;
import com.solrovia.contrast.utils.ResolutionSet;
import com.solrovia.contrast.view.TopNavigationBar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lists the phone's contacts, one row per number; the couple ticks the ones to invite and imports
 * them all at once as guests to invite. Reading the contacts needs the user's permission.
 */
public class ImportContactsActivity extends BaseActivity {
    /**
     * Request code passed with the permission request.
     */
    static final int REQUEST_READ_CONTACTS = 1;

    ListView lvContacts;
    ContactsAdapter mAdapter;
    /**
     * Shared with ContactsAdapter, which reads it directly; loadContacts refills it in place so
     * the adapter sees the new rows.
     */
    ArrayList<ContactInfo> mContacts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_contacts);

        loadResources();
        init();
    }

    public void loadResources() {
        ((TopNavigationBar) findViewById(R.id.top_nav_bar)).setTitle(WZApplication.photographerInfo.txtImport);
        setTextOfView(R.id.tv_import, WZApplication.photographerInfo.txtImport);
    }

    public void init() {
        lvContacts = (ListView) findViewById(R.id.contact_list);
        mAdapter = new ContactsAdapter(this);
        lvContacts.setAdapter(mAdapter);
        lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag lives on the contact itself, so it survives rows being recycled;
                // notifyDataSetChanged redraws the tick box.
                ContactInfo contact = mContacts.get(position);
                contact.selected = !contact.selected;
                mAdapter.notifyDataSetChanged();
            }
        });

        // With the permission already granted, the contacts load at once; otherwise loading waits
        // for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
            loadContacts();
        else
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, as when the request is interrupted, counts as refused and closes the
        // screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            loadContacts();
        else
            close();
    }

    public void loadContacts() {
        ImportContactsTask task = new ImportContactsTask(this, true, new ImportContactsTask.OnImportContactsListner() {
            @Override
            public void onDone(ArrayList<ContactInfo> contacts) {
                // A null answer leaves the list empty rather than keeping old rows.
                mContacts.clear();
                if (contacts != null)
                    mContacts.addAll(contacts);
                mAdapter.notifyDataSetChanged();
            }
        });
        task.execute();
    }

    /**
     * Sends the ticked contacts as a JSON array of {"Name", "Phone"}, the keys of a guest.
     */
    public void onImportContacts(View v) {
        // With nothing ticked, the array stays empty and "[]" is sent.
        JSONArray visitors = new JSONArray();
        try {
            for (ContactInfo contact : mContacts)
                if (contact.selected)
                    visitors.put(new JSONObject().put("Name", contact.name).put("Phone", contact.phone));
        } catch (JSONException e) {
            // On a JSON error, the array keeps the contacts put before it and is still sent.
            e.printStackTrace();
        }
        BulkAddGuestTask task = new BulkAddGuestTask(this, visitors.toString(), true, new BulkAddGuestTask.OnBulkAddGuestListner() {
            @Override
            public void onBulkAddGuest() {
                // Closes only once the server call reports completion.
                close();
            }
        });
        task.execute();
    }

    @Override
    public void onTopLeftClick(View v) {
        // Here the top bar's left button closes the screen instead of opening the inherited menu.
        close();
    }

    /**
     * Leaves with the slide-down that matches the slide-up it was opened with.
     */
    void close() {
        finish();
        // Must follow finish so that the closing transition uses these animations.
        overridePendingTransition(R.anim.move_in_down, R.anim.move_out_down);
    }

    class ContactsAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        Context mContext;

        public ContactsAdapter(Context context) {
            mContext = context;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return mContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View rowView = view;
            // Only new rows are scaled by ResolutionSet, because inflating here skips
            // setContentView's scaling, and a recycled row was already scaled when it was made.
            if (view == null) {
                rowView = inflater.inflate(R.layout.item_contact, null);
                ResolutionSet._instance.iterateChild(rowView);
            }
            // Every field, the tick box included, is set on each bind, since a recycled row still
            // shows the previous contact.
            ContactInfo contact = mContacts.get(position);
            ((TextView) rowView.findViewById(R.id.tv_name)).setText(contact.name);
            ((TextView) rowView.findViewById(R.id.tv_phone)).setText(contact.phone);
            ((CheckBox) rowView.findViewById(R.id.cb_selected)).setChecked(contact.selected);
            return rowView;
        }
    }
}
