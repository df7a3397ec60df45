/*
 * Pairs a directory string with a share flag stored as text, which starts as "Yes".
 */
package com.solrovia.contrast.entity;

public class FolderShareInfo {

    public String dir;
    public String IsShare;

    public FolderShareInfo() {
        dir = "";
        IsShare = "Yes";
    }
}
