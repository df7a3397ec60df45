package com.solrovia.contrast.entity;

import java.util.ArrayList;

/**
 * One album style: its name, cover, photos, and whether it is the current theme.
 */
public class AlbumStyleInfo {
    public String guid = "";
    public String name = "";
    public String cover_photo = "";
    public ArrayList<ImageInfo> images = new ArrayList<>();
    public boolean selected;
}
