package com.solrovia.contrast.entity;

import java.util.ArrayList;

/**
 * A product's colours, as GetPropertiesTask reads them from "colors": each value a name and its
 * colour code.
 */
public class ColorItem {

    public ArrayList<ValueItem> values = new ArrayList<>();
}
