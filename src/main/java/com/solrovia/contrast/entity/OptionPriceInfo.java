/*
 * Holds SKU, barcode, availability, price, discount and a simulation URL, alongside a list of
 * string pairs that toString prints.
 */
package com.solrovia.contrast.entity;

import com.solrovia.contrast.utils.Pair;

import java.util.ArrayList;
import java.util.List;

public class OptionPriceInfo {

    public String sku;
    public String barcode;
    public int available;

    public double discountPrice = 0;
    public String discountText = "";
    public double price = 0;
    public String simulationURL;
    public List<Pair<String, String>> combinedInfos = new ArrayList<>();

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Pair<String, String> pair : combinedInfos) {
            stringBuilder.append(pair.first);
            stringBuilder.append(" : ");
            stringBuilder.append(pair.second);
            stringBuilder.append(" ");
        }

        return stringBuilder.toString();
    }
}
