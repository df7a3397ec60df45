package com.solrovia.contrast.entity;

import java.util.ArrayList;

/**
 * One folder of the photographer's portfolio: its name and photos.
 */
public class FBImageInfo {
    public String name = "";
    public ArrayList<ImageInfo> images = new ArrayList<>();
}
