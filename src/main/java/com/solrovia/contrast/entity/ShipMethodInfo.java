package com.solrovia.contrast.entity;

public class ShipMethodInfo {

    /**
     * Plain holder. sapakID is a String here, unlike the long in GroupInfo and CategoryInfo.
     */
    public long id;
    public String shippingMethodName;
    public long shippingMethodID;
    public String sapakID;
    public float oldPrice;
    public float price;
    public long countryID;
    public String shippingMethodDescription;
    public float fixedPrice;
    public float weightPrice;
    public float weightFrom;
    public float weightTo;
    public String shippingtime;
}
