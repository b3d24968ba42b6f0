package com.adjust.sdk;

/**
 * Stand-in for Adjust's event (not served here): an event token and its revenue.
 */
public class AdjustEvent {

    public final String eventToken;
    public double revenue;
    public String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }
}
