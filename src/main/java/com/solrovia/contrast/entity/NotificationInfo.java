/*
 * Plain holder for one notification; with no constructor, every field starts null or 0.
 */
package com.solrovia.contrast.entity;

public class NotificationInfo {

    public long id;
    public String title;
    public String description;
    public String time;
    public String link;
    public String image;
}
