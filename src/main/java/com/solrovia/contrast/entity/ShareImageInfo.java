/*
 * Plain holder for result, facebookAlbumKey and message text, each starting as an empty string.
 */
package com.solrovia.contrast.entity;

public class ShareImageInfo {

    public String result;
    public String facebookAlbumKey;
    public String message;

    public ShareImageInfo() {
        result = "";
        facebookAlbumKey = "";
        message = "";
    }
}
