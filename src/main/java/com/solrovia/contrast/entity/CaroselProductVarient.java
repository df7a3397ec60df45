package com.solrovia.contrast.entity;

import com.solrovia.contrast.utils.Pair;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The product as the client chose it for one photo: its price and the chosen options, each a pair
 * (option name, chosen value).
 */
public class CaroselProductVarient implements Serializable {

    public double price;
    public ArrayList<Pair<String, String>> acceptedFields = new ArrayList<>();
}
