/*
 * Holds one category record, built from defaults, copied field by field from another instance, or
 * read from JSON. The JSON constructor first runs the no-argument constructor so every field has a
 * default, then overwrites the fields one key at a time.
 */
package com.solrovia.contrast.entity;

import org.json.JSONObject;

public class CategoryInfo {

    public long id;
    public String name;
    public long sapakID;
    public String imageURL;
    public String description;
    public int isMain;
    public int ord;
    public int catWight;
    public int available;
    public long groupID;

    public CategoryInfo(CategoryInfo other) {
        this.id = other.id;
        this.name = other.name;
        this.sapakID = other.sapakID;
        this.imageURL = other.imageURL;
        this.description = other.description;
        this.isMain = other.isMain;
        this.catWight = other.catWight;
        this.ord = other.ord;
        this.available = other.available;
        this.groupID = other.groupID;
    }

    public CategoryInfo() {
        id = 0;
        name = "";
        sapakID = 0;
        imageURL = "";
        description = "";
        isMain = 0;
        ord = 0;
        catWight = 0;
        available = 0;
        groupID = 0;
    }

    /**
     * Every key is required. The first missing or mistyped key throws, and the stack trace is
     * printed and swallowed. Fields read before that key keep their JSON values and the rest keep
     * the defaults. For example, with no sapakID key, id and name are set but sapakID through
     * groupID stay 0 or empty.
     */
    public CategoryInfo(JSONObject json) {
        this();

        try {
            this.id = json.getLong("id");
            this.name = json.getString("name");
            this.sapakID = json.getLong("sapakID");
            this.imageURL = json.getString("imageURL");
            this.description = json.getString("description");
            this.isMain = json.getInt("isMain");
            this.catWight = json.getInt("catWight");
            this.ord = json.getInt("ord");
            this.available = json.getInt("available");
            this.groupID = json.getLong("groupID");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
