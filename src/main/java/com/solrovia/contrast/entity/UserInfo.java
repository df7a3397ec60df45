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
        daysLeft = json.optLong("daysLeft");
        views = json.optLong("views");
        smsInvite = json.optString("smsInvite");
        smsRemind = json.optString("smsRemind");
        smsThanks = json.optString("smsThanks");
        dateWed = json.optString("dateWed");
        invCoupleName = json.optString("invCoupleName");
        invText = json.optString("invText");
        invPlace = json.optString("invPlace");
        invAddress = json.optString("invAddress");
        invCerTime = json.optString("invCerTime");
        invRecTime = json.optString("invRecTime");
        invBrideParent = json.optString("invBrideParent");
        invGroomParent = json.optString("invGroomParent");
        invUserPicUrl = json.optString("invUserPicUrl");
        invLink = json.optString("invLink");
    }

    public boolean isLogined() {
        return id > 0;
    }

    // The wedding: days left, invitation views, SMS texts and the event's details.
    public long daysLeft;
    public long views;
    public String smsInvite = "", smsRemind = "", smsThanks = "";
    public String dateWed = "", invCoupleName = "", invText = "", invPlace = "", invAddress = "",
            invCerTime = "", invRecTime = "", invBrideParent = "", invGroomParent = "", invUserPicUrl = "",
            invLink = "";
}
