package com.solrovia.contrast.entity;

/**
 * One phone number of the phone's contacts, as a guest to import: the contact's name and the
 * number, and whether the couple picked it.
 */
public class ContactInfo {
    public String name = "";
    public String phone = "";
    public boolean selected;
}
