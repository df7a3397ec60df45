/*
 * Target type that Product's Gson calls fill from each entry of the options array. hidden is text
 * defaulting to "false", and values defaults to an empty list.
 */
package com.solrovia.contrast.entity;

import java.util.ArrayList;

public class OptionInfo {

    public String name;
    public String shape;
    public String type;
    public String hidden = "false";
    public ArrayList<OptionValueInfo> values = new ArrayList<>();

    //Values

    public String value = "";
}
