package com.solrovia.contrast.entity;

import org.json.JSONObject;

/**
 * The client logged in to their gallery, as the server's login answer gives it. JSON keys equal
 * the field names.
 */
public class UserInfo {
    public long id;
    public String GUID = "";

    public UserInfo() {
    }

    public UserInfo(JSONObject json) throws Exception {
        id = json.optLong("id");
        GUID = json.optString("GUID");
    }

    public boolean isLogined() {
        return id > 0;
    }
}
