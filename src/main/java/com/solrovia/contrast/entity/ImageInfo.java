/*
 * Plain holder for an image id and two URL strings; every field starts null.
 */
package com.solrovia.contrast.entity;

public class ImageInfo {

    public String id;
    public String url;
    public String url_s;
}
