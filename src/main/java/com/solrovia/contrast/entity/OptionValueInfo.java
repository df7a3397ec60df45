/*
 * Plain holder for one option value; Product.firstCroppingProperties reads its croppingProperty.
 */
package com.solrovia.contrast.entity;

public class OptionValueInfo {

    public String title;
    public String image;
    public boolean isTag;
    public String croppingProperty;
    public double fixedPrice;
}
