/*
 * Holds one review: the reviewer's name and image, the review text, a float rating, the source,
 * the source website and a post date kept as text.
 */
package com.solrovia.contrast.entity;

public class ReviewInfo {

    public int id;
    public String name;
    public String image;
    public String review;
    public float rating;
    public String source;
    public String sourceWebsite;
    public String postDate;

    /**
     * Strings start empty and rating starts at 0.0, so a blank review has no null fields.
     */
    public ReviewInfo() {
        id = 0;
        name = "";
        image = "";
        review = "";
        rating = 0.0f;
        source = "";
        sourceWebsite = "";
        postDate = "";
    }

    /**
     * Assigns each argument as given, null included; the parameters follow the field order.
     */
    public ReviewInfo(int id,
                      String name,
                      String image,
                      String review,
                      float rating,
                      String source,
                      String sourceWebsite,
                      String postDate) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.review = review;
        this.rating = rating;
        this.source = source;
        this.sourceWebsite = sourceWebsite;
        this.postDate = postDate;
    }
}
