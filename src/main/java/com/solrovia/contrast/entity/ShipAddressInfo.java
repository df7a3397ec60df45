/*
 * Holds one shipping address, with the ids of its client, country, state, shipping method and
 * pricing, plus a weight and a price.
 */
package com.solrovia.contrast.entity;

public class ShipAddressInfo {

    public long id;
    public long clientID;
    public long countryID;
    public long shippingMethodID;
    public long shipmentPricingID;
    public String firstName;
    public String lastName;
    public String email;
    public String city;
    public String postalCode;
    public String address1;
    public String address2;
    public String phone;
    public float weight;
    public float price;
    public long stateID;

    /**
     * Sets every field to 0 or an empty string except phone, which is not assigned here and so
     * starts null.
     */
    public ShipAddressInfo() {
        id = 0;
        clientID = 0;
        countryID = 0;
        shippingMethodID = 0;
        shipmentPricingID = 0;
        firstName = "";
        lastName = "";
        email = "";
        city = "";
        postalCode = "";
        address1 = "";
        address2 = "";
        weight = 0.0f;
        price = 0.0f;
        stateID = 0;
    }
}
