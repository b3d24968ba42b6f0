/*
 * Holds a price in millionths of a currency unit with its currency code, converting on read:
 * 1990000 gives 1.99.
 */
package br.com.belvizo.balboa.models.entities;

public class ZURevenue {

    private String currency;
    private int price;

    public ZURevenue(int price, String currency) {
        this.currency = currency;
        this.price = price;
    }

    public double getPrice() {
        return this.price / 1000000.0;
    }

    public String getCurrency() {
        return currency;
    }
}
