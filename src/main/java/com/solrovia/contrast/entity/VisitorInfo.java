/*
 * Holds one visitor read from JSON, with an invited flag that is false unless set later.
 */
package com.solrovia.contrast.entity;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitorInfo {

    public String name;
    public long id;
    public long comming;
    public long maybe;

    public String phone;
    public String postfix;
    public boolean invited;

    public VisitorInfo() {
    }

    /**
     * The keys Name and Phone are capitalized while the rest are not. Each key is required: at the
     * first missing key the error is logged, and the later fields stay null, 0 or false.
     */
    public VisitorInfo(JSONObject json) {
        try {
            this.id = json.getLong("id");
            this.name = json.getString("Name");
            this.phone = json.getString("Phone");
            this.comming = json.getLong("comming");
            this.maybe = json.getLong("maybe");
            this.postfix = json.getString("postfix");
            this.invited = false;
        } catch (JSONException e) {
            Log.d("Visitor Info", e.getMessage());
        }
    }
}
