/*
 * Pairs a name with a value string; the empty constructor leaves both null.
 */
package com.solrovia.contrast.entity;

public class ValueItem {

    public String name;
    public String value;

    public ValueItem() {
    }

    public ValueItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
