/*
 * Plain holder for a movie's name, path, images text and index, which start as empty strings and
 * 0.
 */
package com.solrovia.contrast.entity;

public class MovieInfo {

    public String name;
    public String path;
    public String images;
    public int index;

    public MovieInfo() {
        name = "";
        path = "";
        images = "";
        index = 0;
    }
}
