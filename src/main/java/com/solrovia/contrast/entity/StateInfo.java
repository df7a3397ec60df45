/*
 * Plain holder pairing a numeric id with a name, which start as 0 and null.
 */
package com.solrovia.contrast.entity;

public class StateInfo {

    public int id;
    public String name;
}
