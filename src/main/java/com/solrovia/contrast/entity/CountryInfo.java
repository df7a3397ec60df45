package com.solrovia.contrast.entity;

/**
 * A country that the store ships to; GetCountriesTask fills it through Gson.
 */
public class CountryInfo {

    public int id;
    public String name;
    public String code;
}
