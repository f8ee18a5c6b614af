/*
 * Holds the product ID, product name and extension string of a finished payment as plain settable
 * fields with no checks, so any of them may be null.
 */
package com.u8.sdk.ParamsData;

/**
 * What a channel reports for a finished payment.
 */
public class PayResult {

    private String productID;
    private String productName;
    private String extension;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
