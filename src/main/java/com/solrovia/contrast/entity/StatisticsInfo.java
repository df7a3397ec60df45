/*
 * Holds a status and three counts (count, comming and maybe), all starting at 0.
 */
package com.solrovia.contrast.entity;

public class StatisticsInfo {

    public long status;

    public long count;
    public long comming;
    public long maybe;

    public StatisticsInfo() {
        status = 0;
        count = 0;
        comming = 0;
        maybe = 0;
    }
}
