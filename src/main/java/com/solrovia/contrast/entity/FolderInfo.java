package com.solrovia.contrast.entity;

import java.util.ArrayList;

/**
 * One folder of a gallery: its title and the names of its photo files.
 */
public class FolderInfo {
    public String title = "";
    public ArrayList<String> files = new ArrayList<>();
}
