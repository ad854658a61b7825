/*
 * Describes one purchasable product: id, product type, description, price with its money unit, and
 * time length with its time unit. Fields are primitives or Strings, so an unset number reads as 0
 * and an unset unit or description reads as null. The two static codes, 1 and 2, are the
 * product-type values this class provides.
 */
package com.norvivik.solvelia.body.i.model;

public class PaymentConfig {
    public static int PRODUCT_TYPE_SOS = 1;
    
    public static int PRODUCT_TYPE_PROTECT = 2;
    
    private int id;
    private int productType;
    private String productDesc;
    private double everyPrice;
    private String moneyUnit;
    private int timeLength;
    private String timesUnit;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getEveryPrice() {
        return everyPrice;
    }

    public void setEveryPrice(int everyPrice) {
        this.everyPrice = everyPrice;
    }

    public String getMoneyUnit() {
        return moneyUnit;
    }

    public void setMoneyUnit(String moneyUnit) {
        this.moneyUnit = moneyUnit;
    }

    public int getTimeLength() {
        return timeLength;
    }

    public void setTimeLength(int timeLength) {
        this.timeLength = timeLength;
    }

    public String getTimesUnit() {
        return timesUnit;
    }

    public void setTimesUnit(String timesUnit) {
        this.timesUnit = timesUnit;
    }

    public int getProductType() {
        return productType;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

}
