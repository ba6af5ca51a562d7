/*
 * Collects one product, its chosen attribute and its shop in a single mutable object that travels
 * between screens through Java serialization. Every field has a plain getter and setter with no
 * checks, so numbers that are never set stay 0 and strings stay null. Prices are doubles while the
 * score is a string, so the score must be parsed before any arithmetic.
 */
package com.norridor.soldierhousekeep.homeManager.model;

import java.io.Serializable;

/**
 * Product and shop picked on one screen, built with setters and handed on as the Intent extra
 * "STOREINFO"; not parsed from JSON.
 */
public class MyShopBean implements Serializable {

    private String attributeId;
    private String attributeName;
    /**
     * 0.0 until set, like every numeric field here.
     */
    private double attributePrice;
    /**
     * Starts at 0 if setNumber is never called.
     */
    private int number;
    private String productDescription;
    private String productId;
    private String productImg;
    private String productName;
    /**
     * Both prices are binary doubles, so a summed total can carry rounding noise: 0.1 + 0.2 gives
     * 0.30000000000000004 and needs formatting before display.
     */
    private double productPrice;
    private String shopId;
    private int from;
    /**
     * Text rather than a number; parse it before comparing or averaging.
     */
    private String productScore;
    private int productStock;
    private String shopAddress;
    private String shopDescription;
    private String shopImg;
    private String shopName;

    public String getAttributeId() {
        return attributeId;
    }

    public void setAttributeId(String attributeId) {
        this.attributeId = attributeId;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public double getAttributePrice() {
        return attributePrice;
    }

    public void setAttributePrice(double attributePrice) {
        this.attributePrice = attributePrice;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getProductDescription() {
        return productDescription;
    }

    public void setProductDescription(String productDescription) {
        this.productDescription = productDescription;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public double getProductPrice() {
        return productPrice;
    }

    /**
     * Takes a boxed Double while the field and getter use double. The value is unboxed on
     * assignment, so passing null throws NullPointerException.
     */
    public void setProductPrice(Double productPrice) {
        this.productPrice = productPrice;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getProductScore() {
        return productScore;
    }

    public void setProductScore(String productScore) {
        this.productScore = productScore;
    }

    public int getProductStock() {
        return productStock;
    }

    public void setProductStock(int productStock) {
        this.productStock = productStock;
    }

    public String getShopAddress() {
        return shopAddress;
    }

    public void setShopAddress(String shopAddress) {
        this.shopAddress = shopAddress;
    }

    public String getShopDescription() {
        return shopDescription;
    }

    public void setShopDescription(String shopDescription) {
        this.shopDescription = shopDescription;
    }

    public String getShopImg() {
        return shopImg;
    }

    public void setShopImg(String shopImg) {
        this.shopImg = shopImg;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }
}
