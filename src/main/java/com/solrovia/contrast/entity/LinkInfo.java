/*
 * Plain holder for link-related text fields; the constructor starts each one as an empty string
 * rather than null.
 */
package com.solrovia.contrast.entity;

public class LinkInfo {

    public String type;
    public String link;
    public String content;
    public String google;
    public String faceLink;

    public LinkInfo() {
        type = "";
        link = "";
        content = "";
        google = "";
        faceLink = "";
    }
}
