/*
 * Holds one group record, built from defaults, copied from another instance, or read from JSON
 * after the defaults are set.
 */
package com.solrovia.contrast.entity;

import org.json.JSONObject;

public class GroupInfo {

    public long id;
    public String name;
    public long sapakID;
    public String imageURL;
    public String description;
    public int isMain;
    public int ord;
    public int available;

    public GroupInfo(GroupInfo other) {
        this.id = other.id;
        this.name = other.name;
        this.sapakID = other.sapakID;
        this.imageURL = other.imageURL;
        this.description = other.description;
        this.isMain = other.isMain;
        this.ord = other.ord;
        this.available = other.available;
    }

    public GroupInfo() {
        id = 0;
        name = "";
        sapakID = 0;
        imageURL = "";
        description = "";
        isMain = 0;
        ord = 0;
        available = 0;
    }

    /**
     * Every key is required. A missing or mistyped key throws, the stack trace is printed, and the
     * fields from that key onward keep their defaults.
     */
    public GroupInfo(JSONObject json) {
        this();

        try {
            this.id = json.getLong("id");
            this.name = json.getString("name");
            this.sapakID = json.getLong("sapakID");
            this.imageURL = json.getString("imageURL");
            this.description = json.getString("description");
            this.isMain = json.getInt("isMain");
            this.ord = json.getInt("ord");
            this.available = json.getInt("available");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the value 1 counts as main; 0, 2 or any other number gives false.
     */
    public boolean isMain() {
        return isMain == 1;
    }
}
